// Replaces MagicIndicator's IPagerNavigator (library not served by the registry).
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * The indicator now shows this navigator.
     */
    void onAttachToMagicIndicator();
}
