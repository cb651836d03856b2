// Stand-in for the ZBar Java binding (net.sourceforge.zbar, libs/zbar.jar of the dm7 zbar AAR, whose JNI libraries
// cannot load on the JVM): only the members this app and the dm7 scanner classes call. Decoding is done by ZXing.
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

/**
 * The symbols found by the last ImageScanner.scanImage.
 */
public class SymbolSet implements Iterable<Symbol> {

    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
