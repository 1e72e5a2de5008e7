/*
 * A PromoterLoader bound to a UMWallFragment. In onPrepare it copies its item type and style into
 * the loader config. When the config URL is null or empty, it uses the defaultUrl given at
 * construction rather than one taken from a WallPageSpec.
 */
package com.taobao.newxp.view.handler.umwall;

import android.text.TextUtils;

import com.taobao.newxp.WallItemType;
import com.taobao.newxp.WallStyle;
import com.taobao.newxp.cache.PromoterLoader;

final class UrlRequestWithFallback extends PromoterLoader {
    final UMWallFragment fragment;
    final WallItemType itemType;
    final WallStyle style;
    final String defaultUrl;

    UrlRequestWithFallback(UMWallFragment fragment, WallItemType wallItemType, WallStyle wallStyle, String defaultUrl) {
        this.fragment = fragment;
        this.itemType = wallItemType;
        this.style = wallStyle;
        this.defaultUrl = defaultUrl;
    }

    @Override
    protected final void onPrepare() {
        getConfig().itemType = this.itemType;
        getConfig().style = this.style;
        if (TextUtils.isEmpty(getConfig().url)) {
            getConfig().url = this.defaultUrl;
        }
    }
}
