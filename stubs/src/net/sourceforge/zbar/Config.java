// Stand-in for net.sourceforge.zbar.Config (ZBar), whose native scanner can't load here: the
// settings ImageScanner.setConfig takes.
package net.sourceforge.zbar;

public final class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}
