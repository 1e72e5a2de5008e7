package com.taobao.munion.view.webview.windvane.mraid;

/**
 * An enumeration to distinguish what kind of placement this MRAID Adapter is
 * being used for
 *
 */
public enum PlacementType {
	/**
	 * Interstitial placements never expand, because MraidMessageHandler rejects them.
	 */
	inline, interstitial
}
