/*
 * Stateless static helpers used by UI code. They apply a typeface across a view tree, show
 * centered toasts, read streams and parse floats leniently, convert dp to pixels, and query screen
 * size, ratio and rotation. They also do small PointF and Size arithmetic. Each result comes only
 * from the arguments and from system services.
 */
package com.taltelin.scanbaggo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.taltelin.scanbaggo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

public class Utils {

    /**
     * Walks the tree depth first. A ViewGroup recurses into each child, a TextView (including
     * subclasses such as Button) gets the typeface, and other views are skipped. An exception is
     * caught in the call where it occurs, so the failing view's siblings are still visited.
     */
    public static void applyFont(final View view, final Typeface typeface){
        try{
            if(view instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++){
                    applyFont(viewGroup.getChildAt(i), typeface);
                }
            }else if(view instanceof TextView){
                ((TextView)view).setTypeface(typeface);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * The toast is centered on screen and shown for the long duration; displayMessageShortDuration
	 * does the same with the short duration.
	 */
	public static void displayMessage(final Context context, final String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void displayMessageShortDuration(final Context context, final String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void displayGenericErrorMessage(final Context context) {
		Utils.displayMessage(context, context.getString(R.string.technical_difficulty_error));
	}

	public static void displayMessage(final Context context, final int messageId) {
		Utils.displayMessage(context, context.getString(messageId));
	}

	/**
	 * Joins lines with no separator, so line breaks are lost: the lines "a" and "b" give "ab". The
	 * reader uses the platform default charset, and read errors propagate to the caller.
	 */
	public static String convertStreamToString(final InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Parse String to float, returning 0.0f if the string could not be parsed
	 */
	public static float getFloat(final String value) {
		// A null input also ends here, because parseFloat throws on null. So null and "abc" both
		// give 0.0f, while "2.5" gives 2.5f.
		float floatValue = 0.0f;

            try {
                floatValue = Float.parseFloat(value);
            } catch (Exception e) { }

		return floatValue;
	}

    /**
     * Uses the system display density and truncates: 10 dp at density 2.75 gives 27.5, which is
     * cast to 27.
     */
    public static int dpToPx(int dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        Display display = Objects.requireNonNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    public static int getScreenWidth(Context context) {
        Display display = Objects.requireNonNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * Height divided by width in pixels, so a 1080 by 2340 screen gives about 2.17. Converting to
     * float first avoids integer division.
     */
    public static float getScreenRatio(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Float.valueOf(displayMetrics.heightPixels) / Float.valueOf(displayMetrics.widthPixels);
    }

    public static int getScreenRotation(Context context) {
        return Objects.requireNonNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * Euclidean distance truncated to an int: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1
     * from 1.414.
     */
    public static int distancePointsF(PointF p1, PointF p2) {
        return (int) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    public static PointF middlePoint(PointF p1, PointF p2) {
        return p1 == null || p2 == null ? null : new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * Returns a new array holding new Size objects with the same dimensions, in the same order.
     */
    public static Size[] sizeToSize(Size[] sizes) {
	    Size[] newSizes = new Size[sizes.length];
        for(int i = 0; i < sizes.length; i++)
            newSizes[i] = new Size(sizes[i].getWidth(), sizes[i].getHeight());
        return newSizes;
    }
}
