// Stand-in for the ZBar Java binding (net.sourceforge.zbar, libs/zbar.jar of the dm7 zbar AAR, whose JNI libraries
// cannot load on the JVM): only the members this app and the dm7 scanner classes call. Decoding is done by ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scans luminance images for the enabled symbologies with ZXing's MultiFormatReader. Every symbology that has a
 * ZXing counterpart starts enabled. The image is scanned across (when X_DENSITY is not 0) and, when nothing is found
 * that way, down (when Y_DENSITY is not 0), so barcodes standing upright are read too. Other settings, such as
 * 64 which the scanner view passes, have no counterpart in ZXing and are left aside.
 */
public class ImageScanner {

    /** zbar symbology -> ZXing format. */
    private static final Map<Integer, BarcodeFormat> FORMATS = new HashMap<>();
    /** ZXing format -> zbar symbology. */
    private static final Map<BarcodeFormat, Integer> TYPES = new EnumMap<>(BarcodeFormat.class);

    static {
        map(Symbol.UPCA, BarcodeFormat.UPC_A);
        map(Symbol.UPCE, BarcodeFormat.UPC_E);
        map(Symbol.EAN8, BarcodeFormat.EAN_8);
        map(Symbol.EAN13, BarcodeFormat.EAN_13);
        map(Symbol.I25, BarcodeFormat.ITF);
        map(Symbol.CODE39, BarcodeFormat.CODE_39);
        map(Symbol.CODE93, BarcodeFormat.CODE_93);
        map(Symbol.CODE128, BarcodeFormat.CODE_128);
        map(Symbol.CODABAR, BarcodeFormat.CODABAR);
        map(Symbol.DATABAR, BarcodeFormat.RSS_14);
        map(Symbol.DATABAR_EXP, BarcodeFormat.RSS_EXPANDED);
        map(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        map(Symbol.PDF417, BarcodeFormat.PDF_417);
    }

    private static void map(int type, BarcodeFormat format) {
        FORMATS.put(type, format);
        TYPES.put(format, type);
    }

    private final Set<Integer> enabled = new HashSet<>(FORMATS.keySet());
    private int xDensity = 1;
    private int yDensity = 1;
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public void setConfig(int symbology, int config, int value) {
        switch (config) {
            case Config.ENABLE:
                if (symbology == Symbol.NONE) {
                    enabled.clear();
                    if (value != 0) {
                        enabled.addAll(FORMATS.keySet());
                    }
                } else if (value != 0) {
                    enabled.add(symbology);
                } else {
                    enabled.remove(symbology);
                }
                break;
            case Config.X_DENSITY:
                xDensity = value;
                break;
            case Config.Y_DENSITY:
                yDensity = value;
                break;
        }
    }

    /**
     * Scans the crop of a "Y800"/"GREY" image; returns the number of symbols found, which getResults then lists.
     */
    public int scanImage(Image image) {
        if (!"Y800".equals(image.format) && !"GREY".equals(image.format)) {
            throw new UnsupportedOperationException("Only Y800/GREY images can be scanned, not " + image.format);
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Integer type : enabled) {
            if (FORMATS.containsKey(type)) {
                formats.add(FORMATS.get(type));
            }
        }
        Result result = null;
        if (!formats.isEmpty()) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            if (xDensity > 0) {
                result = decode(reader, new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                        image.cropX, image.cropY, image.cropWidth, image.cropHeight, false));
            }
            if (result == null && yDensity > 0) {
                result = decode(reader, rotatedCrop(image));
            }
        }
        List<Symbol> symbols = new ArrayList<>();
        if (result != null) {
            symbols.add(new Symbol(TYPES.get(result.getBarcodeFormat()), result.getText()));
        }
        results = new SymbolSet(symbols);
        return symbols.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private static Result decode(MultiFormatReader reader, LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** The crop turned a quarter clockwise, so that its columns become rows. */
    private static LuminanceSource rotatedCrop(Image image) {
        int width = image.cropWidth;
        int height = image.cropHeight;
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int row = (image.cropY + y) * image.width + image.cropX;
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = image.data[row + x];
            }
        }
        return new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
    }
}
