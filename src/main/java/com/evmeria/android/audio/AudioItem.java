/*
 * Audio entry identified by the chapter id of its download record; equals and hashCode both use
 * that id, so items sharing a non-empty id act as one key in a map or set.
 */
package com.evmeria.android.audio;

import android.text.TextUtils;

import com.evmeria.android.download.BaseAudioDownloadInfo;

/**
 * 音频对象
 */
public final class AudioItem extends AudioBase {

	public BaseAudioDownloadInfo downloadInfo;

	private boolean finished;

	/** 判断下载完成 */
	public final boolean isFinished() {
		return finished;
	}

	private String getAudioChapterId(){
		return downloadInfo == null ? "" : downloadInfo.audioChapterId;
	}
	@Override
	public final boolean equals(Object o) {
		boolean equal = false;
		if (o != null) {
			if (this == o) {
				equal = true;
			} else if (o instanceof AudioItem && !TextUtils.isEmpty(getAudioChapterId()) && getAudioChapterId().equals(((AudioItem) o).getAudioChapterId())) {
				equal = true;
			}
		}
		return equal;

	}

	@Override
	public final int hashCode() {
		return TextUtils.isEmpty(getAudioChapterId()) ? 0 : getAudioChapterId().hashCode();
	}

}
