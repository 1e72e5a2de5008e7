/*
 * Rebuilds OneChapterStory objects from a Parcel and makes typed arrays of them for Android's
 * parcel machinery.
 */
package com.evmeria.android.download;

import android.os.Parcel;
import android.os.Parcelable;

final class OneChapterStoryCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		// Values come out in this fixed order and with these types, so the writer must use the
		// same sequence. One mismatch shifts every later field; for example, writing audioSize as
		// a long would misread audioType.
		String audioChapterId = source.readString();
		int cansee = source.readInt();
		String chapterName = source.readString();
		String storyName = source.readString();
		String imgSrc = source.readString();
		String cover = source.readString();
		String thumbCover = source.readString();
		long duration = source.readLong();
		String audioUrl = source.readString();
		String audioFileMd5 = source.readString();
		int audioSize = source.readInt();
		String audioType = source.readString();
		int chapterPriceType = source.readInt();
		return new OneChapterStory(audioChapterId, cansee, chapterName, storyName, imgSrc, cover, thumbCover, duration, audioUrl, audioFileMd5, audioSize, audioType, chapterPriceType);
	}

	public final Object[] newArray(int size) {
		return new OneChapterStory[size];
	}
}
