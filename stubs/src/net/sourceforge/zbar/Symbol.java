// Stand-in for net.sourceforge.zbar.Symbol (ZBar), whose native scanner can't load here: a decoded
// code, its text, its corners in the frame (the code's top-left, bottom-left, bottom-right and
// top-right corner, in that order) and its orientation (0 upright, 1 turned a quarter clockwise,
// 2 upside down, 3 a quarter anticlockwise).
package net.sourceforge.zbar;

public class Symbol {
    public static final int QRCODE = 64;

    private final int mType;
    private final String mData;
    private final int[][] mLocation;
    private final int mOrientation;

    Symbol(int type, String data, int[][] location, int orientation) {
        mType = type;
        mData = data;
        mLocation = location;
        mOrientation = orientation;
    }

    public int getType() {
        return mType;
    }

    public String getData() {
        return mData;
    }

    public int getLocationSize() {
        return mLocation.length;
    }

    public int[] getLocationPoint(int index) {
        return mLocation[index].clone();
    }

    public int getOrientation() {
        return mOrientation;
    }
}
