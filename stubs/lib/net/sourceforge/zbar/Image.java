// Stand-in for the ZBar Java binding (net.sourceforge.zbar, libs/zbar.jar of the dm7 zbar AAR, whose JNI libraries
// cannot load on the JVM): only the members this app and the dm7 scanner classes call. Decoding is done by ZXing.
package net.sourceforge.zbar;

/**
 * A camera frame to scan: its size, its pixel format ("Y800"/"GREY": one luminance byte per pixel, row by row;
 * the Y plane at the start of an NV21 preview frame is one), its bytes and the part of it to scan (the crop).
 */
public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        setCrop(0, 0, width, height);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }
}
