/*
 * A PromoterLoader for a wall page that has no URL of its own. Its onPrepare stamps the given item
 * type and style onto the loader's config. When that config has no URL, it fills the URL from the
 * page spec's defaultUrl.
 */
package com.taobao.newxp.view.handler.umwall;

import android.text.TextUtils;

import com.taobao.newxp.WallItemType;
import com.taobao.newxp.WallStyle;
import com.taobao.newxp.cache.PromoterLoader;

final class DefaultRequest extends PromoterLoader {
    final WallPageSpec spec;
    final WallItemType itemType;
    final WallStyle style;

    DefaultRequest(WallPageSpec wallPageSpec, WallItemType wallItemType, WallStyle wallStyle) {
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
