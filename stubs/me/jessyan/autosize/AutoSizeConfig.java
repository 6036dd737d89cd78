// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: only the members this app calls.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

/** Process-wide adaptation settings. */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();
    volatile boolean excludeFontScale;
    volatile onAdaptListener adaptListener;
    volatile int screenWidth;
    volatile int screenHeight;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** When true, text sizes ignore the system font-scale setting. */
    public AutoSizeConfig setExcludeFontScale(boolean exclude) {
        this.excludeFontScale = exclude;
        return this;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        this.adaptListener = listener;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }

    public AutoSizeConfig setScreenWidth(int width) {
        this.screenWidth = width;
        return this;
    }

    public AutoSizeConfig setScreenHeight(int height) {
        this.screenHeight = height;
        return this;
    }
}
