/*
 * Rebuilds SingleStory objects from a Parcel by reading twenty-seven values and passing them, in
 * the same order, to the SingleStory constructor; newArray supplies typed arrays for Android's
 * parcel code.
 */
package com.evmeria.android.download;

import android.os.Parcel;
import android.os.Parcelable;

final class SingleStoryCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {

		// The read order and types must match the writer exactly; reading an int where a long was
		// written misaligns all later values.
		String imgSrc = source.readString();
		String appkey = source.readString();
		int albumAuthorCount = source.readInt();
		String name = source.readString();
		String id = source.readString();
		int followTag = source.readInt();
		int priceType = source.readInt();
		
		String category = source.readString();
		String chapter = source.readString();
		int cansee = source.readInt();
		int chapterPriceType = source.readInt();
		
		String currentPlayAudioUrl = source.readString();
		String currentPlayAudioId = source.readString();
		String currentPlayAudioName = source.readString();
		String currentPlayAudioCover = source.readString();
		int currentPlayAudioSize = source.readInt();
		int currentPlayAudioDuration = source.readInt();
		int chargeMod = source.readInt();
		// This is the only long in the sequence and is read with readLong, so the writer must use
		// writeLong at this same position.
		long currentPlayIndex = source.readLong();
		String currentPlayAudioType = source.readString();
		int storyType = source.readInt();
		String androidAudioUrl = source.readString();
		int listenCount = source.readInt();
		
		String endMessage = source.readString();
		String nextId = source.readString();
		String newChapter = source.readString();
		String author = source.readString();
		
		return new SingleStory(imgSrc, appkey, albumAuthorCount, name, id, followTag, priceType, 
				category, chapter, cansee, chapterPriceType, 
				currentPlayAudioUrl, currentPlayAudioId, currentPlayAudioName, currentPlayAudioCover,
				currentPlayAudioSize, currentPlayAudioDuration, chargeMod, currentPlayIndex, currentPlayAudioType,
				storyType, androidAudioUrl, listenCount,
				endMessage, nextId, newChapter, author);
	}

	/**
	 * Returns an array of nulls of the given size, typed as SingleStory so callers can cast it.
	 */
	public final Object[] newArray(int size) {
		return new SingleStory[size];
	}
}
