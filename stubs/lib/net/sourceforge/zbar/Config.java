// Stand-in for the ZBar Java binding (net.sourceforge.zbar, libs/zbar.jar of the dm7 zbar AAR, whose JNI libraries
// cannot load on the JVM): only the members this app and the dm7 scanner classes call. Decoding is done by ZXing.
package net.sourceforge.zbar;

/**
 * Settings of ImageScanner.setConfig.
 */
public class Config {
    /** Turns a symbology on (1) or off (0); symbology 0 means all of them. */
    public static final int ENABLE = 0;
    /** Scan density across the image: every n-th line is scanned, 0 scans no horizontal lines. */
    public static final int X_DENSITY = 0x100;
    /** Scan density down the image: every n-th column is scanned, 0 scans no vertical lines. */
    public static final int Y_DENSITY = 0x101;
}
