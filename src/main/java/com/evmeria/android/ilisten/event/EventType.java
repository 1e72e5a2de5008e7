/*
 * Lists the kinds of event that are posted through EventBus inside EventParams.
 */
package com.evmeria.android.ilisten.event;

public enum EventType {
	UPDATE_LISTENING_ACT, 
	UPDATE_DOWNLOADING_STATE, 
	UPDATE_DOWNLOADED_LIST, 
	UPDATE_COLLECT_LIST,
	UPDATE_LATEST_LIST, 
	COMMENT_LIST_ACT, 
	COMMENT_MIAN_ACT, 
	COMMENT_LIST_NOTIFY,
	CHAPTER_DELETE_NOTIFY, 
	UPDATE_DETAIL_PAYED_LIST, 
	FAILUE_PLAY_DECRPT,
	FAILUE_PLAY_ENOSPC, 
	ERROR_PLAY, 
	BALANCE_CHANGED,
	CATE_VOICE_SEARCH, 
	CATE_CHANGE_AGE,
	UPDATE_BABY_GENDER,
	MAIN_MORE_POINT,
	UPDATE_SAMEAGEPLAY_COUNT,
	UPDATE_DETAIL_PAY_BTN,
	UPDATE_DOWNLOAD_COUNT,
	FINISH_AUDIO_FILE_DELET,
	FINISH_AUDIO_FILE_CREATE,
    UPDATE_SCENE_CONTEMT_LIST,
    UPDATE_SCENE_CONTEMT_LIST_EDIT,
    UPDATE_SCENE_LIST,
	UPDATE_PLAY_MARK,
	MAIN_GO_STORY_TAB;
	
	/**
	 * Builds an UPDATE_PLAY_MARK event that carries the given audio id under the key "audioId",
	 * and posts it to the EventBus singleton.
	 */
	public static void postPlayMark(String audioId) {
		EventParams eventParams = new EventParams(UPDATE_PLAY_MARK);
        eventParams.put("audioId", audioId);
        EventBus.getInstance().post(eventParams);
	}
}
