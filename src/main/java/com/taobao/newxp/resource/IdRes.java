/*
 * Resolves view ids by name at runtime through ResourceHelper, for the gallery parent and the more
 * view.
 */
package com.taobao.newxp.resource;

import android.content.Context;

import com.taobao.newxp.common.util.ResourceHelper;

public final class IdRes {
	public static int getGalleryParentId(Context context) {
		return ResourceHelper.getInstance(context).getId("taobao_xp_gallery_parent");
	}

	public static int getMoreId(Context context) {
		return ResourceHelper.getInstance(context).getId("taobao_xp_more");
	}

}
