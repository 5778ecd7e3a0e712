// Stand-in for net.sourceforge.zbar.SymbolSet (ZBar), whose native scanner can't load here: the
// codes found by the last ImageScanner.scanImage.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> mSymbols;

    SymbolSet(List<Symbol> symbols) {
        mSymbols = Collections.unmodifiableList(new ArrayList<>(symbols));
    }

    public int size() {
        return mSymbols.size();
    }

    @Override
    public Iterator<Symbol> iterator() {
        return mSymbols.iterator();
    }
}
