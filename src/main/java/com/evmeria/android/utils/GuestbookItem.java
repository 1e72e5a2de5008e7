/*
 * Serializable record of one guestbook entry, holding its direction, content, sender, attached
 * file, send status and new flag, ordered by replyId.
 */
package com.evmeria.android.utils;

import java.io.Serializable;

public class GuestbookItem implements Serializable, Comparable{
	
	private Integer recordId;

	private String guestbookId;
	
	private Direction inOrOut;
	
	private String content;
	
	private String userId;
	
	private String replyId;
	
	private String fileType;
	
	private String fileUrl;
	
	private SendStatus sendStatus;
	
	private Boolean isNew;

	private String creatTimeStamp;
	
	@Override
	public int compareTo(Object another) {
		GuestbookItem other = (GuestbookItem) another;
		// Compares replyId as strings, so "10" sorts before "9". A null replyId on either side
		// throws NullPointerException, and a non-GuestbookItem argument throws ClassCastException.
		return this.replyId.compareTo(other.replyId);
	}
	
	@Override
	public String toString() {
		return "Guestbook [id=" + recordId + ", guestbookId=" + guestbookId + ", inOrOut=" + inOrOut + ", content=" + content + ", userId=" + userId + ", replyId=" + replyId
				+ ", fileType=" + fileType + ", fileUrl=" + fileUrl + ", sendStatus=" + sendStatus + ", isNew=" + isNew + ", creatTimeStamp=" + creatTimeStamp + "]";
	}
}
