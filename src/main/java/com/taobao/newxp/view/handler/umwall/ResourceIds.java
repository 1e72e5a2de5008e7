/*
 * Static lookups that turn the wall's resource names into runtime ids through ResourceHelper, so
 * callers resolve ids by name from the given Context instead of through compiled constants. Each
 * call asks ResourceHelper.getInstance(context) again, and this class stores no id.
 */
package com.taobao.newxp.view.handler.umwall;

import android.content.Context;

import com.taobao.newxp.common.util.ResourceHelper;

public final class ResourceIds {
    public static int getSearchResultContentId(Context context) {
        return ResourceHelper.getInstance(context).getId("umeng_xp_ew_search_result_content");
    }

    public static int getPagerId(Context context) {
        return ResourceHelper.getInstance(context).getId("umeng_xp_ew_pager");
    }

    public static int getItemPriceId(Context context) {
        return ResourceHelper.getInstance(context).getId("umeng_xp_ew_item_price");
    }

    public static int getPageIndicatorId(Context context) {
        return ResourceHelper.getInstance(context).getId("umeng_xp_ew_pageIndicator");
    }

    public static int getErrorId(Context context) {
        return ResourceHelper.getInstance(context).getId("umeng_xp_ew_error");
    }

    public static int getErrorButtonId(Context context) {
        return ResourceHelper.getInstance(context).getId("umeng_xp_ew_error_btn");
    }

    public static int getItemImageId(Context context) {
        return ResourceHelper.getInstance(context).getId("umeng_xp_ew_item_imv");
    }

    /**
     * Unlike the other methods, this one resolves a theme attribute rather than a view id, for use
     * as the tab indicator style.
     */
    public static int getTabPageIndicatorStyle(Context context) {
        return ResourceHelper.getInstance(context).getAttr("wallTabPageIndicatorStyle");
    }
}
