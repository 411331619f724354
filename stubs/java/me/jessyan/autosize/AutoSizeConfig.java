// Stand-in for AndroidAutoSize's me.jessyan.autosize.AutoSizeConfig (library not served by any registry here).
package me.jessyan.autosize;

/**
 * Global switches of the density adaptation.
 */
public final class AutoSizeConfig {
    private static final AutoSizeConfig sInstance = new AutoSizeConfig();
    private boolean mCustomFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    /**
     * Whether fragments may carry their own design size (CustomAdapt).
     */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        // The flag is only stored; the library uses it to adapt fragments.
        mCustomFragment = customFragment;
        return this;
    }

    public boolean isCustomFragment() {
        return mCustomFragment;
    }
}
