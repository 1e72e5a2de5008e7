package com.taobao.munion.view.webview.windvane.mraid;

import com.taobao.munion.view.webview.windvane.WindVaneBase;

/**
 * Holds the names of the MRAID action statuses.
 *
 */
public class MraidCommands extends WindVaneBase {

	/**
	 * Status strings an MRAID action can report, such as success or failed.
	 */
	static final String[] actionNames = { "start", "cancel", "pause", "failed",
			"success" };
}
