// Stand-in for AndroidAutoSize's me.jessyan.autosize.internal.CustomAdapt (library not served by any registry here).
package me.jessyan.autosize.internal;

/**
 * Implemented by a screen that adapts to its own design size instead of the app-wide one.
 */
public interface CustomAdapt {
    /**
     * @return true to scale by the design width, false by the design height
     */
    boolean isBaseOnWidth();

    /**
     * @return the design width or height in dp, matching {@link #isBaseOnWidth()}
     */
    float getSizeInDp();
}
