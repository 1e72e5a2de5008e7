/*
 * Settings for one wall page, which buildRequest turns into a PromoterLoader. A non-empty url
 * yields a UrlRequest; otherwise the result is a DefaultRequest carrying the page title. Both
 * kinds take their item type, style and options from the shared ViewConfig, and both fall back to
 * defaultUrl at prepare time.
 */
package com.taobao.newxp.view.handler.umwall;

import android.text.TextUtils;

import com.taobao.newxp.WallItemType;
import com.taobao.newxp.WallStyle;
import com.taobao.newxp.cache.PageSource;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.ViewConfig;

public final class WallPageSpec {
    public String defaultUrl;
    public int defaultType;
    public String title;
    public String url;
    public String extra;
    public boolean enabled = false;
    public PageSource source;

    public final PromoterLoader buildRequest(int index, ViewConfig config) {
        WallItemType itemType = config.itemType;
        WallStyle style = config.style;
        PromoterLoader request;
        if (!TextUtils.isEmpty(this.url)) {
            request = new UrlRequest(this, this.url, itemType, style);
        } else {
            request = new DefaultRequest(this, itemType, style);
            request.getConfig().title = this.title;
        }
        // Only the first page gets the page source. The first two pages copy the channel, and
        // later pages leave it unset.
        if (index == 0) {
            request.setSource(this.source);
            request.getConfig().channel = config.channel;
        } else if (index == 1) {
            request.getConfig().channel = config.channel;
        }
        // an unset type falls back to 7
        request.getConfig().type = this.defaultType == 0 ? 7 : this.defaultType;
        request.setOptions(config.getOptions());
        request.getConfig().extra = this.extra;
        return request;
    }
}
