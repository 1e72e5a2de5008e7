/*
 * Describes the download of one audio chapter; its audioChapterId is the identity AudioItem uses
 * for equality and hashing.
 */
package com.evmeria.android.download;

/**
 * 音频下载信息
 */
public final class BaseAudioDownloadInfo {
	/** url of file */
	private String downloadUrl;

	private AudioFileInfo audioFileInfo;
	public String md5File;

	public String storyName;
	public int audioType;

	public String audioChapterId;

	/**
	 * Volatile, so a size set on one thread is seen by readers on other threads without locking.
	 */
	public volatile long totalSize;

	public int priceType;

	@Override
	public String toString() {
		return "BaseAudioDownloadInfo [downloadUrl=" + downloadUrl + ", audioFileInfo=" + audioFileInfo + ", md5_file=" + md5File + ", storyName=" + storyName
				+ ", audioType=" + audioType + ", audioChapterId=" + audioChapterId + ", totalSize=" + totalSize + ", priceType=" + priceType + "]";
	}

}
