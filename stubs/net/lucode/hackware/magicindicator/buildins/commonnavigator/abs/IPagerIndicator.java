// Replaces MagicIndicator's IPagerIndicator (library not served by the registry): what a CommonNavigator draws under its tabs.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
