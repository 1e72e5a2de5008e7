/*
 * Resolves layout ids by name at runtime through ResourceHelper, for the web view screen and the
 * download dialog.
 */
package com.taobao.newxp.resource;

import android.content.Context;

import com.taobao.newxp.common.util.ResourceHelper;

public final class LayoutRes {
	public static int getWebviewLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayout("taobao_xp_cm_webview");
	}

	public static int getDownloadDialogLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayout("taobao_xp_cm_download_dialog");
	}
}
