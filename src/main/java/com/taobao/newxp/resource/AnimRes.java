/*
 * Looks up the fade-in animation's resource id by name through ResourceHelper for the given
 * context.
 */
package com.taobao.newxp.resource;

import android.content.Context;

import com.taobao.newxp.common.util.ResourceHelper;

public final class AnimRes {

	public static int getFadeInAnim(Context context) {
		return ResourceHelper.getInstance(context).getAnim("taobao_xp_cm_fade_in");
	}

}
