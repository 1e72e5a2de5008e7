/*
 * Parcelable creator that rebuilds MraidWebView.SavedState through its Parcel constructor and
 * allocates typed arrays of it.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel parcel) {
		return new MraidWebView.SavedState(parcel);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new MraidWebView.SavedState[size];
	}
}
