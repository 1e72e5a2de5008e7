/*
 * Drives the TV playback screen for the item PlaylistManager marks as current: cover image, title,
 * elapsed and total time, lyric or plain text, a seven-row playlist window and music-stream volume
 * controls. onCreate binds the views and listeners, draws the playlist centred on the playing
 * index and loads the now-playing item, which also starts a background lyric request. The playlist
 * group's tag holds the index shown in the centre row, which can drift from the playing index as
 * the user scrolls, and refreshPlaylist takes both. Static helpers take the activity as an
 * argument so the handler, receiver and runnables built around it can update the screen.
 */
package com.evmeria.android.ilisten.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.DisplayOptions;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.config.ScreenConfig;
import com.evmeria.android.lyric.LyricTextView;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.LogUtil;
import com.evmeria.android.utils.NetworkClient;
import com.evmeria.android.utils.ToastUtils;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;
import com.evmeria.android.utils.player.PlaylistManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class PlayActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private BroadcastReceiver receiver;
	RelativeLayout backLayout, coverLayout;

	TextView nameText, timeText;
	ProgressBar volumeProgress;
	/**
	 * isForeground is false from onPause until the next onStart or onResume; isSwitching is
	 * cleared through finishSwitching.
	 */
	boolean hasLyric, isForeground = true, isSwitching = false, isAutoPlay = true;
	ImageView coverImage, coverStopButton, volumeButton, volumePlusButton,
			volumeMinusButton;
	// 播放列表
	TextView[] playlistItems;
	// 当前播放分类名称
	TextView categoryTitle;
	LyricTextView lyricView;
	/**
	 * Set by onFocusChange while the volume button holds focus; onKeyDown reads it to turn D-pad
	 * up and down into volume steps.
	 */
	boolean isVolumeFocused;
	boolean isListFocused;
	View playlistGroup;
	int scrollState = 0;
	Handler uiHandler = new PlayHandler(this);
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * runnables posted to it, such as updateRunnable, run on that thread.
	 */
	Handler updateHandler = new Handler();
	Runnable updateRunnable = new PlayProgressRunnable(this);
	Thread lyricThread;
	int lastTick;

	/**
	 * Returns null rather than throwing for a null or empty list or an index outside 0 to size-1,
	 * so callers can probe neighbours: with 5 items, both -1 and 5 give null. The cast assumes
	 * each element is a JsonMap.
	 */
	static JsonMap getItemAt(int index, ArrayList items) {
		if (items == null || items.isEmpty()) {
			return null;
		} else if (index < 0 || index >= items.size()) {
			return null;
		}
		return (JsonMap) items.get(index);
	}

	/**
	 * Splits whole seconds into minutes and seconds, padding each to two digits; minutes are not
	 * folded into hours, so 125 gives "02:05" and 3725 gives "62:05".
	 */
	public static String formatTime(int seconds) {
		int m = seconds / 60;// 分
		int s = seconds % 60;// 秒
		String mString = m > 9 ? m + "" : "0" + m;
		String sString = s > 9 ? s + "" : "0" + s;
		return mString + ":" + sString;
	}

	/**
	 * The id may carry a chapter after an underscore (a chapter row's key is audio_id_chapter_id).
	 */
	private void requestLyric(JsonMap data) {
		HashMap<String, String> kvs = new HashMap<String, String>();
		String postId = AudioChapterUtil.getLocalKey(data);
		// A key "123_45" sends audio_id "123" and chapter_id "45"; a key without an underscore
		// goes out whole as audio_id with an empty chapter_id, and one with two or more
		// underscores, such as "1_2_3", sends both empty.
		String[] idParts = postId.split("_");
		String chapterId = "";
		if (idParts.length != 1) {
			if (idParts.length == 2) {
				postId = idParts[0];
				chapterId = idParts[1];
			} else {
				postId = "";
			}
		}
		kvs.put("audio_id", postId);
		kvs.put("chapter_id", chapterId);
		kvs.put("prd_ver", "3.0.1114020");
		kvs.put("caller", "5003");
		// Each call starts a fresh thread for AudioTextRequestRunnable, passing this activity and
		// the parameters, which keeps the request off the UI thread.
		new Thread(new AudioTextRequestRunnable(this, kvs)).start();
	}

	// 有时间标签时按歌词滚动显示，否则显示去掉时间标签的纯文本
	static void showLyric(PlayActivity activity, JsonMap data) {
		String content = data.getString("audio_content");
		LogUtil.logDebug("PlayActivity", content);
		try {
			// The view is hidden while it is reloaded and made visible again on every path, the
			// exception path included.
			activity.lyricView.setVisibility(View.INVISIBLE);
			// Only a tag shaped [mm:ss.xx] with two digits per part, e.g. [01:23.45], counts; a
			// single match anywhere switches the whole text to scrolling mode.
			activity.hasLyric = Pattern.compile(
					"\\[[0-9][0-9]\\:[0-9][0-9]\\.[0-9][0-9]\\]").matcher(content).find();
			if (activity.hasLyric) {
				// The text is split into lines for the static LyricTextView.parseLyric, then the
				// view is reset and offset by half the screen height.
				LyricTextView.parseLyric(content.split("\n"));
				activity.lyricView.resetLyric();
				activity.lyricView.setOffsetY(ScreenConfig
						.getInstance(MyApplication.getInstance()).height / 2);
				activity.lyricView.setVisibility(View.VISIBLE);
			} else {
				// Text without a timestamp is shown as it is; an empty text clears the view.
				LyricTextView.clearLyricFlag();
				activity.lyricView.setText(content);
				activity.lyricView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.lyricView.setVisibility(View.VISIBLE);
			// On any failure four timestamp shapes are stripped, [mm:ss.xx], [mm.ss.xx],
			// [mm:ss:xx] and [mm.ss:xx], and the rest is shown as plain text, so "[00:01.00]Hello"
			// shows as "Hello".
			content = content
					.replaceAll("\\[[0-9][0-9]\\:[0-9][0-9]\\.[0-9][0-9]\\]", "")
					.replaceAll("\\[[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]\\]", "")
					.replaceAll("\\[[0-9][0-9]\\:[0-9][0-9]\\:[0-9][0-9]\\]", "")
					.replaceAll("\\[[0-9][0-9]\\.[0-9][0-9]\\:[0-9][0-9]\\]", "");
			activity.lyricView.setText(content);
		}
	}

	/**
	 * Moves the centre row one item back or forward from the index stored in the playlist group's
	 * tag, falling back to the playing index when no tag is set yet. At either end the move is
	 * dropped: with 10 items and the centre at 9, moving forward probes index 10, gets null and
	 * returns without redrawing. The playing index is passed on so its marker stays on its own
	 * row.
	 */
	static void scrollPlaylist(PlayActivity activity, boolean toPrevious) {
		ArrayList items = (ArrayList) PlaylistManager.getInstance().getItems();
		if (items != null && !items.isEmpty()) {
			int curIndex = PlaylistManager.getInstance().getIndex();
			Integer tag = (Integer) activity.playlistGroup.getTag();
			int pos;
			if (tag == null) {
				pos = curIndex;
			} else {
				pos = tag;
			}
			if (toPrevious) {
				if (getItemAt(pos - 1, items) == null) {
					return;
				}
				pos--;
			} else {
				if (getItemAt(pos + 1, items) == null) {
					return;
				}
				pos++;
			}
			activity.refreshPlaylist(items, curIndex, pos);
		}
	}

	/**
	 * Draws seven rows around the centre index curIndex, row i showing item curIndex + i - 3, so
	 * centre 5 shows items 2 to 8 and centre 0 leaves rows 0 to 2 blank. selectIndex is the
	 * playing item: it gets a play or pause icon chosen from AudioPlayerService.playState and a
	 * blue colour, and every other item gets the normal icon and a white colour. The shade steps
	 * with the distance from row 3, from 0 to 3. A null list blanks every row.
	 */
	final void refreshPlaylist(ArrayList items, int selectIndex, int curIndex) {
		// Stored first so the next scrollPlaylist or refreshCurrentPlaylist continues from this
		// centre.
		playlistGroup.setTag(curIndex);
		for (int i = 0; i < playlistItems.length; i++) {
			int pos = curIndex + i - 3;
			JsonMap data = getItemAt(pos, items);
			if (data == null) {
				playlistItems[i].setCompoundDrawables(null, null, null, null);
				playlistItems[i].setText("");
				playlistItems[i].setTag(null);

			} else {
				// The position goes in a keyed tag and the JsonMap in the plain tag set at the end
				// of this branch, so both can be read back from the row.
				playlistItems[i].setTag(R.id.tag_position, pos);
				if (pos == selectIndex) {
					if (AudioPlayerService.playState == PlayState.PLAY) {

						Drawable playListState = getResources().getDrawable(
								R.drawable.play_list_state_play);
						playListState.setBounds(0, 0, playListState
								.getMinimumWidth(), playListState
								.getMinimumHeight());
						playlistItems[i].setCompoundDrawables(playListState,
								null, null, null);
						playlistItems[i].setCompoundDrawablePadding(10);// 设置图片和text之间的间距

					} else {

						Drawable playListState = getResources().getDrawable(
								R.drawable.play_list_state_pause);
						playListState.setBounds(0, 0, playListState
								.getMinimumWidth(), playListState
								.getMinimumHeight());
						playlistItems[i].setCompoundDrawables(playListState,
								null, null, null);
						playlistItems[i].setCompoundDrawablePadding(10);// 设置图片和text之间的间距
					}

				} else {

					Drawable playListState = getResources().getDrawable(
							R.drawable.play_list_state_normal);
					playListState.setBounds(0, 0, playListState
							.getMinimumWidth(), playListState
							.getMinimumHeight());
					playlistItems[i].setCompoundDrawables(playListState, null,
							null, null);
					playlistItems[i].setCompoundDrawablePadding(10);// 设置图片和text之间的间距
				}

				int turn = Math.abs(i - 3);
				switch (turn) {
				case 0:
					if (selectIndex == pos) {
						playlistItems[i].setTextColor(getResources().getColor(
								R.color.palylist_blue_center));
					} else {
						playlistItems[i].setTextColor(getResources().getColor(
								R.color.palylist_white_center));
					}
					break;
				case 1:
					if (selectIndex == pos) {
						playlistItems[i].setTextColor(getResources().getColor(
								R.color.palylist_blue_center_1));
					} else {
						playlistItems[i].setTextColor(getResources().getColor(
								R.color.palylist_white_center_1));
					}
					break;
				case 2:
					if (selectIndex == pos) {
						playlistItems[i].setTextColor(getResources().getColor(
								R.color.palylist_blue_center_2));
					} else {
						playlistItems[i].setTextColor(getResources().getColor(
								R.color.palylist_white_center_2));
					}
					break;
				case 3:
					if (selectIndex == pos) {
						playlistItems[i].setTextColor(getResources().getColor(
								R.color.palylist_blue_center_3));
					} else {
						playlistItems[i].setTextColor(getResources().getColor(
								R.color.palylist_white_center_3));
					}
					break;
				default:
					break;
				}

				String name = AudioChapterUtil.getChapterName(data);
				if (!playlistItems[i].getText().equals(name)) {
					playlistItems[i].setText(name);
				}
				playlistItems[i].setTag(data);
			}
		}
	}

	boolean fromPlayList;
	private IntentFilter receiverFilter = null;

	/**
	 * Static, so the level saved by a mute is shared by every PlayActivity instance and outlives
	 * this one while the process lives.
	 */
	public static int savedVolume = 0;

	/**
	 * When the music volume is above 0 it is saved into savedVolume and set to 0; at 0 it is
	 * restored from savedVolume. Volume 7 becomes 0 with 7 saved, and the next call restores 7.
	 * savedVolume starts at 0, so unmuting before any mute keeps the volume at 0. Flags 0 request
	 * no system volume panel, and the bar reads back the level actually applied.
	 */
	private void toggleMute() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
				savedVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				volumeButton.setSelected(true);
			} else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						savedVolume, 0);
				volumeButton.setSelected(false);
			}
			volumeProgress.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	/**
	 * Raises the music stream by one step, then reads the level back for the bar and the muted
	 * look, which is on only at level 0.
	 */
	private void volumeUp() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			volumeProgress.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			LogUtil.logDebug("haha",
					audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
							+ "");
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				volumeButton.setSelected(true);
			} else {
				volumeButton.setSelected(false);
			}
		}
	}

	/**
	 * Unlike the step methods it also sets the bar's maximum to the stream's maximum, so progress
	 * maps one-to-one to volume steps; volumeUp and volumeDown set only the progress.
	 */
	private void refreshVolumeUi() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			volumeProgress
					.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeProgress.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				volumeButton.setSelected(true);
			} else {
				volumeButton.setSelected(false);
			}
		}
	}
	/**
	 * Lowers the music stream by one step; reaching 0 selects the volume button, the same muted
	 * look toggleMute sets.
	 */
	private void volumeDown() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);

			volumeProgress.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			LogUtil.logDebug("haha",
					audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
							+ "");
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				volumeButton.setSelected(true);
			} else {
				volumeButton.setSelected(false);
			}
		}
	}

	/** Shows "mm:ss / mm:ss" from the player's position and duration, on the UI thread. */
	static void refreshTime(final PlayActivity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Position and duration are in milliseconds and are cut to whole seconds, so 65999
				// ms shows as 01:05.
				activity.timeText.setText(formatTime(AudioPlayerService.position / 1000) + " / "
						+ formatTime(AudioPlayerService.currentDuration / 1000));
			}
		});
	}

	/**
	 * Static so code holding the activity, such as its handler or runnables, can clear the flag.
	 */
	static void finishSwitching(PlayActivity activity) {
		activity.isSwitching = false;
	}

	/**
	 * Redraws the rows to move the playing marker while keeping the centre the user scrolled to; a
	 * group with no tag yet is centred on the playing item. Nothing is drawn when the playing
	 * index lies outside the list.
	 */
	static void refreshCurrentPlaylist(PlayActivity activity) {
		ArrayList items = (ArrayList) PlaylistManager.getInstance().getItems();
		if (items != null && !items.isEmpty()) {
			int curIndex = PlaylistManager.getInstance().getIndex();
			if (curIndex >= 0 && curIndex < items.size()) {
				Integer tag = (Integer) activity.playlistGroup.getTag();
				activity.refreshPlaylist(items, curIndex, tag == null ? curIndex : tag.intValue());
			}
		}
	}

	/**
	 * Loads the playing item's cover, name and lyric; it returns without change when the index is
	 * negative or past the end, or the list is null or empty.
	 */
	final void refreshNowPlaying() {
		int curIndex = PlaylistManager.getInstance().getIndex();
		if (curIndex < 0) {
			return;
		}
		ArrayList items = (ArrayList) PlaylistManager.getInstance().getItems();
		if (items == null || items.isEmpty()) {
			return;
		} else if (curIndex >= items.size()) {
			return;
		}
		JsonMap data = (JsonMap) items.get(curIndex);
		// The URL is stored on the view before loading starts; a chapter shows its album's cover.
		String iconUrl = AudioChapterUtil.getAudioItem(data).getString("icon_url");
		coverImage.setTag(iconUrl);
		ImageLoader.getInstance().displayImage(iconUrl, coverImage, DisplayOptions.getDefault());
		requestLyric(data);
		//设置当前歌的名字
		nameText.setText(AudioChapterUtil.getChapterName(data));
		// The time stays blank until refreshTime writes the new position and duration.
		timeText.setText("");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_back_layout:
			finish();
			break;
		case R.id.play_cover:
			LogUtil.logDebug("haha", "status: "
					+ AudioPlayerService.playState);
			// The icon flips at once from the state read here rather than from the service's
			// reply: in PLAY the service gets command 3 and the stop icon is selected, otherwise
			// it gets command 4 and the icon is cleared. onResume later sets the icon again from
			// playState.
			if (AudioPlayerService.playState == PlayState.PLAY) {
				coverStopButton.setSelected(true);
				Intent playIntent = new Intent(getBaseContext(), AudioPlayerService.class);
				playIntent
				.putExtra("media_commad", 3);
				startService(playIntent);
			} else {
				coverStopButton.setSelected(false);
				Intent playIntent = new Intent(getBaseContext(), AudioPlayerService.class);
				playIntent
				.putExtra("media_commad", 4);
				startService(playIntent);
			}

			break;
		case R.id.play_volumn_button:
			toggleMute();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver is built around this activity and handed to setPlaybackReceiver before the
		// layout is set.
		receiver = new PlayerStatusReceiver(this);
		setPlaybackReceiver(receiver);

		setContentView(R.layout.activity_play);

		this.categoryTitle = (TextView) this
				.findViewById(R.id.play_list_cate_title);
		this.backLayout = (RelativeLayout) this
				.findViewById(R.id.play_back_layout);
		this.coverLayout = (RelativeLayout) this.findViewById(R.id.play_cover);
		this.coverImage = (ImageView) this.findViewById(R.id.play_cover_image);
		this.coverStopButton = (ImageView) this
				.findViewById(R.id.play_cover_stop);
		this.nameText = (TextView) this.findViewById(R.id.play_name);
		this.timeText = (TextView) this.findViewById(R.id.play_time);
		this.playlistGroup = this.findViewById(R.id.playlist_group);
		// Seven rows, with index 3 as the centre that refreshPlaylist measures its offsets and
		// colours from.
		this.playlistItems = new TextView[7];
		this.playlistItems[0] = (TextView) this
				.findViewById(R.id.playlist_tv_1);
		this.playlistItems[1] = (TextView) this
				.findViewById(R.id.playlist_tv_2);
		this.playlistItems[2] = (TextView) this
				.findViewById(R.id.playlist_tv_3);
		this.playlistItems[3] = (TextView) this
				.findViewById(R.id.playlist_tv_4);
		this.playlistItems[4] = (TextView) this
				.findViewById(R.id.playlist_tv_5);
		this.playlistItems[5] = (TextView) this
				.findViewById(R.id.playlist_tv_6);
		this.playlistItems[6] = (TextView) this
				.findViewById(R.id.playlist_tv_7);
		this.volumePlusButton = (ImageView) this
				.findViewById(R.id.play_volumn_plus);
		this.volumeMinusButton = (ImageView) this
				.findViewById(R.id.play_volumn_minus);
		this.volumeButton = (ImageView) this
				.findViewById(R.id.play_volumn_button);
		this.lyricView = (LyricTextView) this
				.findViewById(R.id.play_lyric_content);
		this.volumeProgress = (ProgressBar) this
				.findViewById(R.id.play_volumn_progress_bar);

		coverLayout.setOnKeyListener(new PlayFocusKeyListener(this));
		// Only the centre row gets click, key and focus listeners; scrolling redraws the content
		// around it.
		playlistItems[3].setOnClickListener(new PlayItemClickListener(this));
		playlistItems[3].setOnKeyListener(new PlayVerticalKeyListener(this));
		playlistItems[3].setOnFocusChangeListener(this);

		final ArrayList items =  (ArrayList<JsonMap>) PlaylistManager.getInstance().getItems();
		final int curIndex = PlaylistManager.getInstance().getIndex();
		// Starts with the centre on the playing item; a null list leaves every row blank.
		refreshPlaylist(items, curIndex, curIndex);
		if (PlaylistManager.getInstance().getItems() != null && PlaylistManager
				.getInstance().getItems().size()>= 0) {
			// Shows the list name and its item count, so a 12-item list named Rock reads "Rock
			// (12首)".
			categoryTitle.setText(String.valueOf(PlaylistManager
					.getInstance().getName())
					+ " (" + PlaylistManager.getInstance().getItems().size() + "首)");
		}
		backLayout.setOnFocusChangeListener(this);
		coverLayout.setOnFocusChangeListener(this);
		volumeButton.setOnFocusChangeListener(this);
		volumeButton.setOnKeyListener(new PlayHorizontalKeyListener(this));

		backLayout.setOnClickListener(this);
		coverLayout.setOnClickListener(this);
		volumeButton.setOnClickListener(this);
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			if (audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				volumeButton.setSelected(true);
			} else {
				volumeButton.setSelected(false);
			}
		}
		int position = PlaylistManager.getInstance().getIndex();
		this.getIntent().getIntExtra("position", -1);
		// fromPlayList is true only when the caller passed iscurPlayList as true.
		fromPlayList = this.getIntent().getBooleanExtra("iscurPlayList", false);

		this.refreshNowPlaying();

		nameText.setSelected(true);

		isForeground = true;
		if (position >= 0) {
			ArrayList list =(ArrayList) PlaylistManager.getInstance().getItems();

			if (list != null && !list.isEmpty() && position < list.size()) {
				JsonMap data = (JsonMap) list.get(position);
				requestLyric(data);
			}
		}
		// Focus starts on the centre row, which onFocusChange then marks selected.
		playlistItems[3].setFocusable(true);
		playlistItems[3].requestFocus();

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The volume button shows its plus and minus icons and its bar only while focused, at full
		// opacity, and drops to half opacity without them otherwise; isVolumeFocused follows the
		// same focus.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.playlist_tv_4:
				playlistItems[3].setSelected(true);
				break;
			case R.id.play_volumn_button:
				isVolumeFocused = true;
				volumeButton.setAlpha(1);
				volumePlusButton.setVisibility(View.VISIBLE);
				volumeMinusButton.setVisibility(View.VISIBLE);
				volumeProgress.setVisibility(View.VISIBLE);
				refreshVolumeUi();

				break;
			default:
				break;

			}
		} else {
			switch (v.getId()) {
			case R.id.playlist_tv_4:
				playlistItems[3].setSelected(false);

				break;
			case R.id.play_volumn_button:
				isVolumeFocused = false;
				volumeButton.setAlpha(0.5f);
				volumePlusButton.setVisibility(View.INVISIBLE);
				volumeMinusButton.setVisibility(View.INVISIBLE);
				volumeProgress.setVisibility(View.INVISIBLE);
				refreshVolumeUi();
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		LogUtil.logDebug("PlayActivity", keyCode+"");
		// Hardware volume keys are handled here only, so the volume changes once.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			volumeUp();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			volumeDown();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_MUTE){
			toggleMute();
			return true;
		}
		// With the volume button focused, D-pad up and down change the volume, and centre or Enter
		// clicks the button, which toggles mute through onClick.
		if (isVolumeFocused) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				volumeUp();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				volumeDown();
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				volumeButton.performClick();
				return true;
			}
		} else if (isListFocused) {
			LogUtil.logDebug("PlayActivity", keyCode+"");
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				return true;
			}
		} else {
			// In every other case D-pad up and down are consumed here, so the framework never
			// moves focus vertically; vertical scrolling comes from the views' own key listeners,
			// which receive the key before the activity does.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetworkClient networkClient = NetworkClient.getInstance();
		// Without a network only a toast is shown before returning, so on that resume the cover
		// icon is not refreshed and no lyric thread is started.
		if (!networkClient.isNetworkAvailable(this)) {
			ToastUtils.show(this, "网络异常");
			return;
		}
		// The stop icon is selected whenever the player is not in PLAY.
		if (AudioPlayerService.playState == PlayState.PLAY) {
			coverStopButton.setSelected(false);
		} else {
			coverStopButton.setSelected(true);
		}
		isForeground = true;
		// One poller at a time: onPause ends it, and a resume starts it again.
		if (lyricThread == null || !lyricThread.isAlive()) {
			lyricThread = new Thread(new LyricScrollRunnable(this));
			lyricThread.start();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		isForeground = true;
	}

}
