// Replaces MagicIndicator's IPagerTitleView (library not served by the registry): one tab of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * leavePercent of this page has scrolled out; leftToRight when the pager moves back to a lower page.
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * enterPercent of this page has scrolled in; leftToRight when the pager moves back to a lower page.
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
