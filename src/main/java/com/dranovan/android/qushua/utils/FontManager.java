/*
 * Supplies the font at fonts/source_hei_medium.otf for TextViews. A lazily created singleton holds
 * the application's AssetManager. Loaded Typefaces are kept in a static map keyed by name, so
 * repeated calls reuse the same Typeface.
 */
package com.dranovan.android.qushua.utils;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dranovan.android.qushua.QSSApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class FontManager {
    private static FontManager FONT_MANAGER = null;
    public static final String FONT_SOURCE_HEI_MEDIUM = "font_source_hei_medium";
    private static final Map<String, Typeface> CACHE_FONT_MAP = new HashMap<String, Typeface>();
    private AssetManager mAssetManager;

    /**
     * A null TextView is ignored; otherwise it gets the shared font, which is loaded on first use.
     */
    public static void bindSerifMedium(TextView textView) {
        if (textView == null) return;
        textView.setTypeface(getInstance().getSerifMedium());
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FontType {

    }

    private FontManager(Application application) {
        mAssetManager = application.getAssets();
    }

    /**
     * Double-checked creation under the class lock builds the instance from QSSApplication's
     * Application.
     */
    public static FontManager getInstance() {
        if (FONT_MANAGER == null) {
            synchronized (FontManager.class) {
                if (FONT_MANAGER == null) {
                    FONT_MANAGER = new FontManager(QSSApplication.getApplication());
                }
            }
        }
        return FONT_MANAGER;
    }

    /**
     * Returns the cached Typeface when present; otherwise it creates the Typeface from the asset
     * and caches it under FONT_SOURCE_HEI_MEDIUM for later calls.
     */
    public Typeface getSerifMedium() {
        Typeface typeface = CACHE_FONT_MAP.get(FONT_SOURCE_HEI_MEDIUM);
        if (typeface != null) {
            return typeface;
        }
        typeface = Typeface.createFromAsset(mAssetManager, "fonts/source_hei_medium.otf");
        CACHE_FONT_MAP.put(FONT_SOURCE_HEI_MEDIUM, typeface);
        return typeface;

    }
}
