// Stand-in for the options class of zhpan ViewPagerIndicator (R8-renamed to i8.b_2 in this code), which no registry serves: only the members this app calls.
package i8;

/**
 * Indicator options. The app's only caller (IndicatorUtils.getCenterOffset) adds l() and f()
 * to get the distance between two slider centres, so they are the gap and the slider width.
 */
public class b_2 {
    private final float sliderGap;
    private final float sliderWidth;

    public b_2(float sliderGap, float sliderWidth) {
        this.sliderGap = sliderGap;
        this.sliderWidth = sliderWidth;
    }

    /** Gap between sliders, in pixels. */
    public float l() {
        return sliderGap;
    }

    /** Width of a slider, in pixels. */
    public float f() {
        return sliderWidth;
    }
}
