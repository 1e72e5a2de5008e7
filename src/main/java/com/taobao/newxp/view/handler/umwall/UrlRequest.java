/*
 * A PromoterLoader for a wall page that has its own URL, which is passed to the superclass
 * constructor. Its onPrepare sets the item type and style on the config. It falls back to the
 * spec's defaultUrl only when the config URL turns out to be empty.
 */
package com.taobao.newxp.view.handler.umwall;

import android.text.TextUtils;

import com.taobao.newxp.WallItemType;
import com.taobao.newxp.WallStyle;
import com.taobao.newxp.cache.PromoterLoader;

final class UrlRequest extends PromoterLoader {
    final WallPageSpec spec;
    final WallItemType itemType;
    final WallStyle style;

    UrlRequest(WallPageSpec wallPageSpec, String url, WallItemType wallItemType, WallStyle wallStyle) {
        super(url);
        this.spec = wallPageSpec;
        this.itemType = wallItemType;
        this.style = wallStyle;
    }

    @Override
    protected final void onPrepare() {
        getConfig().itemType = this.itemType;
        getConfig().style = this.style;
        getConfig().url = TextUtils.isEmpty(getConfig().url) ? this.spec.defaultUrl : getConfig().url;
    }
}
