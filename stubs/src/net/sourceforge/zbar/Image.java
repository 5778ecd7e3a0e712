// Stand-in for net.sourceforge.zbar.Image (ZBar), whose native scanner can't load here: a frame
// of the given size; the stand-in reads Y800 (8-bit grey, the first width*height bytes).
package net.sourceforge.zbar;

public class Image {
    private final int mWidth;
    private final int mHeight;
    private final String mFormat;
    private byte[] mData;

    public Image(int width, int height, String format) {
        if (!"Y800".equals(format) && !"GREY".equals(format)) {
            throw new IllegalArgumentException("unsupported image format " + format);
        }
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public void setData(byte[] data) {
        if (data.length < mWidth * mHeight) {
            throw new IllegalArgumentException("Y800 data of " + data.length + " bytes for " + mWidth + "x" + mHeight);
        }
        mData = data;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getFormat() {
        return mFormat;
    }

    public byte[] getData() {
        return mData;
    }
}
