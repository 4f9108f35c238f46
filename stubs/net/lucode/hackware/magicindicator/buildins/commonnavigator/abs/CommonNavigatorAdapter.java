// Replaces MagicIndicator's CommonNavigatorAdapter (library not served by the registry): the tabs of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * May be null: no indicator. CommonNavigator draws none either way.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
