/*
 * Straightens a camera frame: an NV21 byte buffer is reduced to its grayscale plane, and Otsu
 * thresholding and Canny edge detection feed a Hough line transform. The most frequent line angle
 * decides a rotation, and the rotated grayscale image is expanded to three channels and copied
 * into an RGB_565 Bitmap. Every method is static and keeps no state, so calls are independent of
 * one another.
 */
package com.taltelin.scanbaggo.ui.scanner.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

@SuppressLint("LogNotTimber")
public class BarcodeStraightener {

    public static Bitmap straighten_image(byte[] bytes, int width, int height){
        Mat image = imageToMat(bytes, width, height);
        // Returns 0 for an empty image or one with no Hough lines, and rotate_image then returns
        // its input unchanged.
        long angle = detect_lines_angle(image);
        Mat rotatedImage = rotate_image(image, angle);
        return convertToBytes(rotatedImage);
    }

    private static Bitmap convertToBytes(Mat image) {
        byte[] b = new byte[(int) image.total() * image.channels()];
        image.get(0, 0, b);
        Mat temp = new Mat();
        // Expands to three channels, which Utils.matToBitmap can copy into the Bitmap.
        Imgproc.cvtColor(image, temp, Imgproc.COLOR_GRAY2BGR, 3);
        Bitmap img = Bitmap.createBitmap(temp.cols(), temp.rows(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(temp, img);
        return img;
    }

    //Perform for basic image manipulation
    private static Mat preprocess_image(Mat image, boolean blurNeeded) {
        Mat clone = new Mat();
        if(blurNeeded) {
            Imgproc.GaussianBlur(image, clone, new Size(5,5),1.5);
        } else {
            clone = image;
        }
        Mat binaryMat = new Mat();
        Mat ret = new Mat();

        //Otsu threshold, then canny edge detection
        double high_threshold = Imgproc.threshold(clone, binaryMat, 0, 225,
            Imgproc.THRESH_BINARY + Imgproc.THRESH_OTSU);

        // With THRESH_OTSU the 0 passed in is ignored and the chosen threshold is returned. Canny
        // takes half of it as its low bound, so an Otsu value of 120 gives bounds 60 and 120.
        double low_threshold = 0.5 * high_threshold;

        Imgproc.Canny(binaryMat, ret, low_threshold, high_threshold);

        return ret;

    }

    //Detect Hough Lines in image at certain angles to use in detection of image angle
    private static long detect_lines_angle(Mat image) {

        if (image.empty()) {
            return 0;
        }

        // Edges are taken from the unblurred image first.
        Mat canny = preprocess_image(image, false);   //preprocess image
        int min_threshold=175, steps=25, low_threshold = 75;
        Mat lines = new Mat();
        Imgproc.HoughLines(canny, lines, 1, Math.PI/180, min_threshold);
        // lines.height() is the number of detected lines. The vote threshold drops by 25 per pass
        // until at least 10 lines appear or it reaches 75, so the passes are 175, 150, 125, 100
        // and 75 at most.
        while(lines.height() < 10 && min_threshold > low_threshold) {
            int min_threshold_new = min_threshold - steps;
            min_threshold = min_threshold_new;
            Imgproc.HoughLines(canny, lines, 1, Math.PI/180, min_threshold_new);
        }

        //if the lowest threshold was reached, retry on a blurred image
        if(min_threshold == low_threshold) {
            Mat blurred_image = preprocess_image(image, true);
            // Runs whenever the floor of 75 was reached, including when that final pass found ten
            // or more lines, and its output replaces lines.
            Imgproc.HoughLines(blurred_image, lines, 1, Math.PI/180, min_threshold);
        }

        //Get the angle that occurred most often
        Map<Double, Integer> mapWithCounts = new HashMap<>();

        if (!lines.empty()) {
            for (int line = 0; line < lines.rows(); line++) {
                // Each row holds rho and theta in radians. The Math.PI/180 resolution quantises
                // theta to one-degree steps, which lets equal angles share a map key.
                double theta = lines.get(line,0)[1];
                Integer count = mapWithCounts.get(theta);
                // A first sighting stores 0, so each count is one less than the number of
                // occurrences, which leaves the ranking between angles the same.
                mapWithCounts.put(theta, count != null ? count+1 : 0);
            }

            // Among angles with equal top counts, the winner depends on HashMap iteration order.
            Map.Entry<Double,Integer> entryUsingComparator = Collections.max(
                mapWithCounts.entrySet(),
                (e1, e2) -> e1.getValue().compareTo(e2.getValue()));
            double key = entryUsingComparator.getKey();

            double a = Math.cos(key);
            double b = Math.sin(key);

            // x0 and y0 leave out rho; they cancel when end is subtracted from start, so only
            // theta affects the angle.
            double x0 = a;
            double y0 = b;
            // start minus end is (-2000 sin θ, 2000 cos θ), so atan2 yields θ plus 90 degrees,
            // wrapped into the range -180 to 180, and the offset adds another 90. For example θ =
            // 0 gives 180 and θ = 120 degrees gives -60.
            Point start = new Point(x0 - b*1000, y0 + a*1000);
            Point end = new Point(x0 + b*1000, y0 - a*1000);
            //angle detection algorithm
            long angle = Math.round(Math.atan2(start.y - end.y, start.x - end.x) * (180 / Math.PI) + 90);  //offset by 90 degrees
            return angle;
        }

        //no lines detected
        return 0;
    }

    //Rotate the image by the given angle
    private static Mat rotate_image(Mat image, long angle) {

        if (angle == 0) {
            Log.e("Straightener", "Angle is zero");
            // Returns the same Mat instance, not a copy.
            return image;
        }
        // Rotation is about the pixel centre; OpenCV treats a positive angle as counter-clockwise.
        Point point = new Point((image.cols() - 1) / 2d, (image.rows() - 1) / 2d);    //get center point of image
        Mat transformation_matrix = Imgproc.getRotationMatrix2D(point, (double)angle, 1);   //get rotation matrix

        // The box enclosing the image rotated about the origin sets the output canvas size, so a
        // 100x50 image turned 90 degrees needs about 50x100.
        RotatedRect bounding_Rect = new RotatedRect(new Point(), image.size(), angle);
        Rect rotated_Rect = bounding_Rect.boundingRect();

        //add to matrix based on transformation
        double[] data;
        data = transformation_matrix.get(0,2);
        // Shifts the translation so the rotated centre lands in the middle of the enlarged canvas
        // and no corner is cut off.
        data[0] = data[0] + rotated_Rect.width/2d - image.cols()/2d;
        transformation_matrix.put(0,2,data);

        data = transformation_matrix.get(1,2);
        data[0] = data[0] + rotated_Rect.height/2d - image.rows()/2d;
        transformation_matrix.put(1,2,data);

        //create image from transformation matrix
        Mat final_image = new Mat();
        Imgproc.warpAffine(image, final_image, transformation_matrix, rotated_Rect.size());    //apply rotation with matrix

        return final_image;
    }

    private static Mat imageToMat(byte[] image, int width, int height){
        // NV21 frame: luma plane followed by a half-height chroma plane
        int rows = height + (height/2);
        // A 640x480 frame occupies 720 rows of 640 bytes, so the buffer must hold at least width
        // times rows bytes.
        Mat yuvMat = new Mat(rows,  width, CvType.CV_8UC1);
        Mat rgbMat = new Mat(rows, width, CvType.CV_8UC1);
        yuvMat.put(0,0,image);
        // Keeps only the luma plane, so the result is a height-by-width single-channel image even
        // though rgbMat was allocated with the taller row count.
        Imgproc.cvtColor(yuvMat,rgbMat, Imgproc.COLOR_YUV2GRAY_NV21);
        return rgbMat;
    }

}
