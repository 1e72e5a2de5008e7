/*
 * Resolves the placeholder drawable's resource id by name at runtime through ResourceHelper.
 */
package com.taobao.newxp.resource;

import android.content.Context;

import com.taobao.newxp.common.util.ResourceHelper;

public final class PlaceholderRes {

	public static int getPlaceholderDrawable(Context context) {
		return ResourceHelper.getInstance(context).getDrawable("taobao_xp_cm_zhanwei");
	}

}
