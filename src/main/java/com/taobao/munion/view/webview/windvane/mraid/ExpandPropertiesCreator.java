/*
 * Parcelable creator that rebuilds MraidWebView.ExpandProperties through its Parcel constructor
 * and allocates typed arrays for parcel unpacking.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.os.Parcel;
import android.os.Parcelable;

final class ExpandPropertiesCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel parcel) {
		return new MraidWebView.ExpandProperties(parcel);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new MraidWebView.ExpandProperties[size];
	}
}
