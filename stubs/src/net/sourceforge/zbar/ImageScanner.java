// Stand-in for net.sourceforge.zbar.ImageScanner (ZBar), whose native scanner can't load here.
// Decodes the Y800 frame with zxing core, really: every enabled symbology (symbol type 0 sets all;
// the stand-in knows QRCODE) that shows in the frame gives a Symbol with its text, corners and
// orientation. Density settings change nothing: zxing reads the whole frame.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private static final int[] sKnownSymbols = {Symbol.QRCODE};

    private final Map<Integer, Boolean> mEnabled = new HashMap<>();
    private SymbolSet mResults = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
        for (int symbol : sKnownSymbols) {
            mEnabled.put(symbol, true);
        }
    }

    public void setConfig(int symbol, int config, int value) {
        int[] symbols = symbol == 0 ? sKnownSymbols : new int[]{symbol};
        if (config == Config.ENABLE) {
            for (int s : symbols) {
                mEnabled.put(s, value != 0);
            }
        }
    }

    /** Returns the number of codes found; they are then in getResults(). */
    public int scanImage(Image image) {
        List<Symbol> symbols = new ArrayList<>();
        if (Boolean.TRUE.equals(mEnabled.get(Symbol.QRCODE))) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                    symbols.add(qrSymbol(result));
                }
            } catch (NotFoundException e) {
                // no code in this frame
            }
        }
        mResults = new SymbolSet(symbols);
        return symbols.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }

    /**
     * zxing gives the centres of the bottom-left, top-left and top-right finder patterns; the
     * corners lie 3.5 modules further out, the bottom-right one completes the parallelogram.
     */
    private static Symbol qrSymbol(Result result) {
        ResultPoint[] points = result.getResultPoints();
        ResultPoint bottomLeft = points[0];
        ResultPoint topLeft = points[1];
        ResultPoint topRight = points[2];
        float module = topLeft instanceof FinderPattern ? ((FinderPattern) topLeft).getEstimatedModuleSize() : 0f;
        float[] across = unit(topRight.getX() - topLeft.getX(), topRight.getY() - topLeft.getY(), 3.5f * module);
        float[] down = unit(bottomLeft.getX() - topLeft.getX(), bottomLeft.getY() - topLeft.getY(), 3.5f * module);
        float tlX = topLeft.getX() - across[0] - down[0];
        float tlY = topLeft.getY() - across[1] - down[1];
        float trX = topRight.getX() + across[0] - down[0];
        float trY = topRight.getY() + across[1] - down[1];
        float blX = bottomLeft.getX() - across[0] + down[0];
        float blY = bottomLeft.getY() - across[1] + down[1];
        float brX = trX + blX - tlX;
        float brY = trY + blY - tlY;
        int[][] location = {
                {Math.round(tlX), Math.round(tlY)},
                {Math.round(blX), Math.round(blY)},
                {Math.round(brX), Math.round(brY)},
                {Math.round(trX), Math.round(trY)}};
        // The direction from the top-left to the top-right corner: right 0, down 1, left 2, up 3.
        float dx = trX - tlX;
        float dy = trY - tlY;
        int orientation = Math.abs(dx) >= Math.abs(dy) ? (dx >= 0 ? 0 : 2) : (dy >= 0 ? 1 : 3);
        return new Symbol(Symbol.QRCODE, result.getText(), location, orientation);
    }

    private static float[] unit(float x, float y, float length) {
        float norm = (float) Math.sqrt(x * x + y * y);
        return norm == 0f ? new float[]{0f, 0f} : new float[]{x / norm * length, y / norm * length};
    }
}
