// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title. The app's code overrides these under the short names a and c, so they keep
 * those names here.
 */
public interface IPagerTitleView {
    /** This title is no longer the selected one. */
    void a(int index, int totalCount);

    /** This title became the selected one. */
    void c(int index, int totalCount);
}
