/*
 * Runs audio playback for a playlist of chapter JsonMaps as an Android service, together with
 * static helpers that any screen can call. Entry points such as playFromList, playWithSource,
 * resume and the commands in onStartCommand pick a chapter and check network rules and local
 * files. They then reach playCurrent, which settles a file path or URL, resets the shared progress
 * fields, starts the player through ensureServiceRunning and arms a loading-time reporter on a
 * Handler. Public static fields (playState, position, resumePosition, currentAudioId, playMode)
 * are shared between the service instance and static callers. Listeners learn of changes through
 * local broadcasts on the LISTENING action, each carrying an integer "media_commad" extra.
 * onCreate assigns exitTimer and telephonyManager, which stopPlayback and next depend on.
 */
package com.evmeria.android.utils.player;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.analytics.AnalyticsTracker;
import com.evmeria.android.common.util.AppLog;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.download.AudioFileUtil;
import com.evmeria.android.ilisten.config.StoragePaths;
import com.evmeria.android.ilisten.db.AudioDatabase;
import com.evmeria.android.ilisten.event.EventBus;
import com.evmeria.android.ilisten.event.EventParams;
import com.evmeria.android.ilisten.event.EventType;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.DownloadAuthCache;
import com.evmeria.android.utils.LyricCache;
import com.evmeria.android.utils.PlayProgress;
import com.evmeria.android.utils.PlayStatistics;
import com.evmeria.android.utils.PlaybackRecorder;
import com.evmeria.android.utils.SharedPrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerService extends Service {
	/**
	 * Assigned from ExitTimer.getInstance() in onCreate; stopPlayback resets it, and next consults
	 * checkTimeout only when called with isReduce set.
	 */
	public static ExitTimer exitTimer;

	/**
	 * 播放模式
	 */
	public static PlayMode playMode = PlayMode.LIST_CYCLE;
	/**
	 * Moves to LOADING in playCurrent and notifyLoading, to PAUSE in prepareAudio and command 10,
	 * to PLAY after a successful resume, to STOP_LOADING in stop and back to IDLE in onCreate and
	 * stopPlayback; command 15 toggles only between PAUSE and PLAY.
	 */
	public static PlayState playState = PlayState.IDLE;
	/**
	 * Holds the local key of the chapter handed to the player; stopPlayback and stop clear it to
	 * "".
	 */
	public static String currentAudioId = "";// 当前播放的Id
	/**
	 * Written through the synchronized setPosition, zeroed on every playCurrent, and copied into
	 * resumePosition when onDestroy takes the restart path.
	 */
	public static int position = 0;// 当前播放的时间
	public static int currentDuration = 0;
	/**
	 * Reset to 0 by playCurrent; seek command 5 reads it to decide whether a forward seek on an
	 * HTTP stream is applied or only reported.
	 */
	public static int seekBase = 0;// seek的基准位置
	/**
	 * Partial wake lock taken once in onCreate and made non-reference-counted, so the single
	 * release in onDestroy frees it.
	 */
	PowerManager.WakeLock wakeLock;
	public static int bufferPercent = 0;
	public static boolean isDebugMode = false;

	/**
	 * Created and acquired in onCreate, non-reference-counted, and released in onDestroy only
	 * while it is held.
	 */
	private WifiManager.WifiLock wifiLock;
	/**
	 * Read by canPlay: while false, a non-local chapter is refused whenever the mobile network is
	 * connected.
	 */
	private static boolean networkAllowed = false;

    /** 当前播放的音频ID */
    public static String currentChapterId = "";
    public static String currentUrl = null;
    /**
     * Start offset for the next playback, on the same scale as the saved record positions compared
     * against 5000; it is written before playback starts by playIndex, playFromList,
     * playWithSource, resume and onDestroy.
     */
    public static int resumePosition = 0; // 恢复播放位置
    private static Notification notification = null;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initialises
     * this class, so timeout tasks run on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * The one loading reporter this class keeps pending; playCurrent cancels the previous one
     * before posting a new one.
     */
    public static LoadingTimeReporter timeoutTask = null;

	/**
	 * Reports the pending task's loading time at once; the task stays posted on the handler.
	 */
	public static void triggerTimeout() {
		if(timeoutTask != null){
			LoadingTimeReporter.reportLoadingTime(timeoutTask);
		}
	}
	/**
	 * Synchronized on the class, so writes from static callers and the service instance do not
	 * interleave.
	 */
	public synchronized static void setPosition(int pos){
		position = pos;
	}
	
	/**
	 * The order matters: the id is cleared and the player stopped before the stop broadcast
	 * (command 2), then call listening is dropped and state set to IDLE. The timer is reset before
	 * stopSelf. It uses telephonyManager and exitTimer, so it must run only after onCreate.
	 */
	private void stopPlayback(Service service) {	
		currentAudioId = "";
		if (PlayerCore.getInstance() != null) {
			PlayerCore.getInstance().stop();
		}
        service.stopForeground(true);
		Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
		intent.putExtra("media_commad", 2);
		MyApplication.getInstance().sendLocalBroadcast(intent);
		// Undoes the LISTEN_CALL_STATE registration made in onCreate.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		playState = PlayState.IDLE;
		exitTimer.reset();

		service.stopSelf();
	}

    /**
     * Plays the playlist's current item. Free or download-authorised chapters prefer a downloaded
     * file and otherwise need network and a valid URL. Other chapters may play only from a local
     * copy. When no source is found it returns before any shared state changes, so the previous
     * playState and position stay as they were.
     */
    public static void playCurrent(Context context) {
        JsonMap chapter = getPlaylistManager().getCurrentItem();
        if (chapter != null) {
            String url = AudioChapterUtil.getPlayUrl(chapter);
            String name = AudioChapterUtil.getChapterName(chapter);
            JsonMap parent = AudioChapterUtil.getAudioItem(chapter);
            String key = AudioChapterUtil.getLocalKey(chapter);
            boolean isLocalFile = false;
            // Free or authorised: a downloaded file wins over the stream URL, and isLocalFile
            // records which one was chosen for the timeout length and the reporter.
            if (AudioChapterUtil.isFreeItem(chapter) || DownloadAuthCache.canDownloadAudio(chapter)) {
                File file = AudioFileUtil.getLocalAudioFile(key);
                if(file != null) {
                    url = file.getAbsolutePath();
                    isLocalFile = true;
                } else {
                    // Without network the method ends here with no state change and no player
                    // call.
                    if(!MyApplication.getInstance().checkNetwork(true)) {
                        return;
                    } else if(!URLUtil.isValidUrl(url)) {
                        MyApplication.getInstance().showToast("播放地址错误");
                        return;
                    }
                }
            } else {
                // 需付费，仅播放本地已下载的付费内容
                url = AudioFileUtil.getLocalAudioPath(key);
                // An empty local path means the paid chapter is not downloaded, so nothing is
                // played.
                if (TextUtils.isEmpty(url)) {
                    name = name + "(需购买)";
                    return;
                }
                isLocalFile = true;
            }
            // 记录当前播放音频
            PlayStatistics.logPlayType(context, chapter);

            // State is touched only from here on, once a playable source is settled.
            currentAudioId = key;
            playState = PlayState.LOADING;
            EventBus.getInstance().post(new EventParams(EventType.COMMENT_LIST_NOTIFY));
            Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
            intent.putExtra("media_commad", 1);
            MyApplication.getInstance().sendLocalBroadcast(intent);
            // Progress, duration and seek base are zeroed before play so listeners do not see the
            // previous chapter's numbers.
            setPosition(0);
            currentDuration = 0;
            seekBase = 0;
            // ensureServiceRunning starts this service if it is not listed as running and returns
            // the player; the current time in milliseconds is passed as a string.
            ensureServiceRunning(context).play(url, key, String.valueOf(System.currentTimeMillis()), AudioChapterUtil.isFreePrice(chapter));

            PlaybackUtils.sendPlayName(context, name);

            long startTime = System.currentTimeMillis();
            currentChapterId=key;
            // Both branches build a fresh reporter; the else branch also removes the old one from
            // the handler so a report for the previous chapter cannot fire.
            if (timeoutTask==null){
                timeoutTask = new LoadingTimeReporter(isLocalFile,startTime,key);
            }else{
                handler.removeCallbacks(timeoutTask);
                timeoutTask = new LoadingTimeReporter(isLocalFile,startTime,key);
            }

            // The reporter runs after 35000 ms for a local file and after 20000 ms for a stream
            // unless it is removed or triggered earlier.
            handler.postDelayed(timeoutTask, isLocalFile ? 35*1000 : 20*1000);
            // Database failures are only printed, so they cannot undo playback that has already
            // been started.
            try{
                AudioDatabase db = AudioDatabase.getInstance();
                db.saveAudio(parent);
                db.saveRelation(key);
            }catch (Exception e){
                e.printStackTrace();
            }

            //缓存歌词
            new LyricCache().loadLyric(key);
        }
    }

    /**
     * Used by skipToNext and playPrevious. If the target chapter belongs to another audio than the
     * current item, non-random mode jumps to that audio's saved chapter and offset, while random
     * mode only moves the index. Otherwise the index is selected directly. Every path that passes
     * canPlay ends in startPlayback.
     */
    private static void playIndex(Context context, int index, JsonMap data) {
        PlaybackRecorder.recordPlayback();

        JsonMap playedData = PlaylistManager.getInstance().getCurrentItem();
        String oldAudioID = AudioChapterUtil.getItemId(playedData);
        if (AudioChapterUtil.hasChapterId(data) && !StringUtils.isEmpty(oldAudioID)
                && !oldAudioID.equals(AudioChapterUtil.getItemId(data))) {
            // 切换到其它音频的章节
            if (playMode != PlayMode.LIST_RANDOM) {
                // 若非随机模式，从续播记录中查找并指定开始播放位置
                JsonMap item = AudioChapterUtil.getAudioItem(data);
                // The record is {chapter index, offset}: index 0 feeds playItem and the chapter
                // lookup, index 1 becomes resumePosition.
                int[] record = PlayProgress.getResumePosition(item);
                if (item != null) {
                    ArrayList chapters = AudioChapterUtil.getChapters(item);
                    if (chapters != null && chapters.size() > 0) {
                        int pos = record[0];
                        // The saved chapter replaces the requested one only when its index fits
                        // the list; with a saved index of 7 and 5 chapters the requested data is
                        // kept.
                        if (pos < chapters.size()) {
                            data = (JsonMap) chapters.get(pos);
                        }
                    }
                }
                // A refused chapter leaves the playlist untouched.
                if (!canPlay(context, data)) {
                    return;
                }

                prepareAudio(data);
                // The playlist switches to the other audio at the saved chapter index.
                PlaylistManager.getInstance().playItem(item, record[0]);
                resumePosition = record[1];
            } else {
                // 若是随机模式，则在当前列表中选中不切换
                if (!canPlay(context, data)) {
                    return;
                }
                // Random mode keeps the current list and starts the chosen entry from the
                // beginning, without a resume offset.
                PlaylistManager.getInstance().setIndex(index);
            }
        } else {
            // 开始播放列表指定位置
            if (!canPlay(context, data)) {
                return;
            }
            prepareAudio(data);
            PlaylistManager.getInstance().setIndex(index);
        }
        // startPlayback clears the mark and calls playCurrent, which reads the item selected
        // above.
        startPlayback();
    }

    /**
     * A negative index from getNextIndex means there is nothing to move to, and nothing happens.
     */
    private static void skipToNext(Context context, PlayMode mode, boolean inSystem) {
        int index = PlaybackUtils.getNextIndex(context, SkipDirection.NEXT, mode, inSystem);
        if(index >= 0) {
            JsonMap data = PlaylistManager.getInstance().getItem(index);
            playIndex(context, index, data);
        }
    }

    /**
     * With isReduce set, the skip happens only when exitTimer.checkTimeout() returns true; seek
     * command 5 uses this when the target is near the end.
     */
    private synchronized void next(boolean singleMode, boolean isReduce) {
        if (!isReduce) {
            skipToNext(MyApplication.getInstance(), playMode, singleMode);
        } else {
            if(exitTimer.checkTimeout()) {
                skipToNext(MyApplication.getInstance(), playMode, singleMode);
            }
        }
    }

    /**
     * Returns false for null data, and also when networkAllowed is false, the mobile network is
     * connected and the chapter is not local. Every other case returns true, including Wi-Fi, no
     * connection at all or a null context, because only the mobile network type is inspected here.
     */
    public static boolean canPlay(Context context, JsonMap data) {
        boolean hasPlay;
        if (data != null) {
            if (!networkAllowed) {
                // 网络未授权
                boolean isConnected = false;
                if (context != null) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (info != null && info.isConnected()) {
                        isConnected = true;
                    }
                }
                if (isConnected) {
                    if (!AudioChapterUtil.isLocalAudio(data)) {
                        // 网络播放，未授权，停止播放
                        return false;
                    }
                }
            }
            hasPlay = true;
        } else {
            hasPlay = false;
        }
        return hasPlay;
    }

    /**
     * 播放指定列表指定位置
     *
     * @param context    启动控件
     * @param from       列表对象
     * @param chapters   目标列表
     * @param parent     专辑对象
     * @param chapterPos 播放列表索引
     * @return 是否开始播放
     */
    public static boolean playFromList(Context context, String from, List chapters, JsonMap parent, int chapterPos) {
        // The method builds record = {chapter index, offset} in one of three ways (single item,
        // online, offline), checks that the chosen chapter is reachable, and then installs the
        // playlist.
        boolean hasPlay;
        if(parent != null) {
            PlaybackRecorder.recordPlayback();
            ArrayList list = AudioChapterUtil.getChapters(parent);
            int[] record;
            // No chapter list means a single playable item; the record {-1, 0} means no chapter
            // index and no resume offset.
            if(list == null) {
                record = new int[] {-1, 0};
                // 单次播放内容
                if (!AudioChapterUtil.isFreeItem(parent) && DownloadAuthCache.getDownloadStatus(parent) != 1) {
                    String localPath = AudioFileUtil.getLocalAudioPath(AudioChapterUtil.getLocalKey(parent));
                }
                // A single item that is not local needs network; otherwise a toast is shown and
                // false is returned.
                if(!AudioChapterUtil.isLocalAudio(parent) && !MyApplication.getInstance().checkNetwork(false)) {
                    MyApplication.getInstance().showNoNetworkToast();
                    return false;
                }
            } else if(MyApplication.getInstance().checkNetwork(false)) {
                // 有网络的处理
                record = PlayProgress.getResumePosition(parent);
                if(record[0] < 0) {
                    record[0] = 0;
                }
            } else {
                // 无网络的优化处理
                int index = AudioChapterUtil.indexOfLocalChapter(list);
                if(index >= 0) {
                    // 有本地已下记录，选择已下内容并使用续播数据
                    record = PlayProgress.getResumePosition(parent);
                    if(index != record[0]) {
                        // 上次播放的不是选中章节，直接从0开始播放
                        record[0] = index;
                        record[1] = 0;
                    }
                } else {
                    // 无本地已下记录，禁止播放
                    return false;
                }
            }

            if(list != null) {
                // The chapter at record[0] must be local or reachable by network, and its index
                // replaces the caller's chapterPos; for single items chapterPos passes through
                // unchanged.
                JsonMap child = (JsonMap) list.get(record[0]);
                String audioId = child.getString("audio_id");
                String chapterId = child.getString("chapter_id");
                if (!AudioChapterUtil.isFreeItem(parent) && !AudioChapterUtil.isFreeItem(child) && DownloadAuthCache.getDownloadStatus(child) != 1) {
                    String localPath = AudioFileUtil.getLocalAudioPath(audioId + "_" + chapterId);
                }
                if(!AudioChapterUtil.isLocalAudio(child) && !MyApplication.getInstance().checkNetwork(false)) {
                    MyApplication.getInstance().showNoNetworkToast();
                    return false;
                }
                chapterPos = record[0];
            }
            // The playlist is built from the caller's chapters list and name, while the index was
            // chosen from the parent's own chapter list.
            getPlaylistManager().setPlaylist(from, chapters, parent, chapterPos);
            // An index of -1 means the playlist selected nothing. In that case no playback starts,
            // but the call still counts as played and is tracked.
            if (getPlaylistManager().getIndex() != -1) {
                getPlaylistManager().clearCurrentMark();
                getPlaylistManager().setName(from);
                // Offsets of 5000 or less restart the chapter: 4800 gives 0, while 12000 resumes
                // at 12000.
                if(record[1] > 5000) {
                    // 播放进度超过5s，则续播
                    resumePosition = record[1];
                } else {
                    resumePosition = 0;
                }
                PlaybackUtils.startOrResume(context);
            }

            AnalyticsTracker.trackEventValue(context, "way_play_audio", from);
            hasPlay = true;
        } else {
            hasPlay = false;
        }
        return hasPlay;
    }

    /**
     * Follows the same steps as playFromList, with three differences. The playlist is built from
     * data's own chapters through playItem, the online branch uses the saved record without
     * clamping it, and analytics records eventName instead of from.
     */
    public static boolean playWithSource(Context context, JsonMap data, String from, int chapterPos, String eventName) {
        boolean hasPlay;
        if(data != null) {
            PlaybackRecorder.recordPlayback();
            ArrayList chapters = AudioChapterUtil.getChapters(data);
            int[] record;
            if(chapters == null) {
                record = new int[] {-1, 0};
                // 单次播放内容
                if (!AudioChapterUtil.isFreeItem(data) && DownloadAuthCache.getDownloadStatus(data) != 1) {
                    String localPath = AudioFileUtil.getLocalAudioPath(AudioChapterUtil.getLocalKey(data));
                }
                if(!AudioChapterUtil.isLocalAudio(data) && !MyApplication.getInstance().checkNetwork(false)) {
                    MyApplication.getInstance().showNoNetworkToast();
                    return false;
                }
            } else if(MyApplication.getInstance().checkNetwork(false)) {
                record = PlayProgress.getResumePosition(data);
            } else {
                // 无网络的优化处理
                int index = AudioChapterUtil.indexOfLocalChapter(chapters);
                if(index >= 0) {
                    // 有本地已下记录，选择已下内容并使用续播数据
                    record = PlayProgress.getResumePosition(data);
                    if(index != record[0]) {
                        // 上次播放的不是选中章节，直接从0开始播放
                        record[0] = index;
                        record[1] = 0;
                    }
                } else {
                    // 无本地已下记录，禁止播放
                    return false;
                }
            }

            if(chapters != null) {
                JsonMap child = (JsonMap) chapters.get(record[0]);
                String audioId = child.getString("audio_id");
                String chapterId = child.getString("chapter_id");
                if (!AudioChapterUtil.isFreeItem(data) && !AudioChapterUtil.isFreeItem(child) && DownloadAuthCache.getDownloadStatus(child) != 1) {
                    String localPath = AudioFileUtil.getLocalAudioPath(audioId + "_" + chapterId);
                }
                if(!AudioChapterUtil.isLocalAudio(child) && !MyApplication.getInstance().checkNetwork(false)) {
                    MyApplication.getInstance().showNoNetworkToast();
                    return false;
                }
                chapterPos = record[0];
            }
            // playItem selects the chapter at chapterPos, which the code above has set to
            // record[0] whenever data has chapters.
            getPlaylistManager().playItem(data, chapterPos);
            if(getPlaylistManager().getIndex() != -1) {
                getPlaylistManager().clearCurrentMark();
                getPlaylistManager().setName(from);

                if(record[1] > 5 * 1000) {
                    // 播放进度超过5s，则续播
                    resumePosition = record[1];
                } else {
                    resumePosition = 0;
                }
                PlaybackUtils.startOrResume(context);
            }
            AnalyticsTracker.trackEventValue(context, "way_play_audio", eventName);
            hasPlay = true;
        } else {
            hasPlay = false;
        }
        return hasPlay;
    }

    /**
     * 播放失败时切换到下一个文件服务器地址，最多重试有限次数
     */
    static boolean switchFileHost(JsonMap item) {
        // Rewrites the item's play URL to another host from the comma-separated "fileHost"
        // preference and counts retries in the item's "_replayTime" field. It returns true after a
        // rewrite, and false when there is no host list, no URL or the retries are used up.
        boolean switched = false;
        if (item != null) {
            String hosts = SharedPrefUtil.getString("fileHost", "");
            if (!StringUtils.isEmpty(hosts)) {
                String playUrl;
                // Items with a chapter id keep their URL under audio_play_url; other items use
                // play_url.
                if (AudioChapterUtil.hasChapterId(item)) {
                    playUrl = item.getString("audio_play_url");
                } else {
                    playUrl = item.getString("play_url");
                }
                if (!StringUtils.isEmpty(playUrl)) {
                    int replayTime = item.getInt("_replayTime");
                    // At most three rewrites per item; the count lives on the item itself, so a
                    // fresh item starts again at 0.
                    if (replayTime < 3) {
                        replayTime++;
                        item.put("_replayTime", Integer.valueOf(replayTime));
                        String[] hostList = hosts.split(",");
                        int hostIndex = 0;
                        // Finds the first host string contained in the URL; when none matches, the
                        // index falls back to 0.
                        while (true) {
                            if (hostIndex >= hostList.length) {
                                hostIndex = 0;
                                break;
                            }
                            if (playUrl.contains(hostList[hostIndex])) {
                                break;
                            }
                            hostIndex++;
                        }
                        // With hosts "a,b,c" and a URL on b (index 1), the first retry gives
                        // (1+1)%3 = 2, so c. The second retry finds c (index 2) and gives (2+2)%3
                        // = 1, so b.
                        int nextIndex = (hostIndex + replayTime) % hostList.length;
                        Uri uri = Uri.parse(playUrl);
                        // The host entry is used verbatim as a prefix for the old URL's path, so
                        // any scheme comes from the entry, and the old query is not carried over.
                        String newUrl = hostList[nextIndex] + uri.getPath();
                        if (AudioChapterUtil.hasChapterId(item)) {
                            item.put("audio_play_url", newUrl);
                        } else {
                            item.put("play_url", newUrl);
                        }
                        return true;
                    }
                }
            }
        }
        return switched;
    }

    public static PlaylistManager getPlaylistManager() {
		return PlaylistManager.getInstance();
	}

	/**
	 * Pauses rather than reloads: state becomes LOADING, command 22 is broadcast, the player is
	 * paused, and the notification name is refreshed when asked. Commands 3 and 15 and
	 * pauseWithNotification route through here.
	 */
	private static void notifyLoading(boolean showNotification) {
		playState = PlayState.LOADING;
		Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
		intent.putExtra("media_commad", 22);
		MyApplication.getInstance().sendLocalBroadcast(intent);
		if (PlayerCore.getInstance() != null) {
			PlayerCore.getInstance().pause();
		}
		if(showNotification) {
            PlaybackUtils.sendPlayName(MyApplication.getInstance(), null);
        }
	}

    /**
     * Each branch ends the same way: PAUSE is set and the player is paused when an instance
     * exists. The result is always true.
     */
    private static boolean prepareAudio(JsonMap chapterItem) {
        if (AudioChapterUtil.isFreeItem(chapterItem)) {
        	if (PlayerCore.getInstance() != null) {
				playState = PlayState.PAUSE;
				PlayerCore.getInstance().pause();
			}
        } else {
            String audioId = AudioChapterUtil.getItemId(chapterItem);
            if (DownloadAuthCache.queryDownloadStatus(audioId) == 1) {
            	if (PlayerCore.getInstance() != null) {
					playState = PlayState.PAUSE;
					PlayerCore.getInstance().pause();
				}
            } else {
                AudioFileUtil.getLocalAudioPath(AudioChapterUtil.getLocalKey(chapterItem));
            	if (PlayerCore.getInstance() != null) {
					playState = PlayState.PAUSE;
					PlayerCore.getInstance().pause();
				}
            }
        }
        return true;
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
        //prepare Player
        PlayerCore.getInstance();
		playState = PlayState.IDLE;
		ensureServiceRunning(MyApplication.getInstance());
		telephonyManager = (TelephonyManager) MyApplication.getInstance()
				.getSystemService(Service.TELEPHONY_SERVICE);
		// Call-state events go to phoneStateListener until stopPlayback unregisters it.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) MyApplication
					.getInstance().getSystemService(Service.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen is off; ON_AFTER_RELEASE
			// affects the screen timer when the lock is released.
			wakeLock = powerManager.newWakeLock(
					PowerManager.ON_AFTER_RELEASE
							| PowerManager.PARTIAL_WAKE_LOCK, getClass()
							.getName());
			if (wakeLock != null) {
				wakeLock.acquire();
				// Non-reference-counted, so one release in onDestroy frees the lock however often
				// it was acquired.
				wakeLock.setReferenceCounted(false);
			}
		}

		if (wifiLock == null) {
			wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
					.createWifiLock("SwiFTP");
			wifiLock.setReferenceCounted(false);
		}
		// Acquired on every onCreate; because the lock is non-reference-counted, repeated acquires
		// need only one release.
		wifiLock.acquire();
		exitTimer = ExitTimer.getInstance();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The wake and Wi-Fi locks are released in either case; a restarted service takes new ones.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}

		if(wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
			wifiLock = null;
		}

		// If storage paths are not loaded, this destroy is treated as the service being killed.
		// The current position is handed to resumePosition and playback is started again.
		if (!StoragePaths.loaded) {
			AppLog.logWithTag("info", "AudioPlayerService killed, reStartService");
			AppLog.log("AudioPlayerService killed, reStartService");
			AnalyticsTracker.trackEvent(this, "restart_play_service");
			resumePosition = position;
			PlaybackUtils.startOrResume(this);

			stopPlayback(this);
		} else {
			// Normal destroy: position is zeroed so no stale offset survives into the next start.
			setPosition(0);

			stopPlayback(this);
            stopForeground(true);
			super.onDestroy();
        }

	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * Dispatches on "media_commad": 1 starts the current item, 2 and -2 stop, 3 pauses, 4 resumes,
	 * 5 seeks, 10 stops the player as a pause, 14 and 18 go to the next item, 15 toggles and 21
	 * goes back. Any exception thrown by a command is caught and ignored, and the return value
	 * always comes from the superclass.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				switch (intent.getIntExtra("media_commad", -1)) {
                case 1:
                    startPlayback();
                    break;
                case -2: // exit
                case 2:
                    this.stopPlayback(this);
                    break;
                case 3:
                    boolean isShowNotification = intent
                            .getBooleanExtra("media_show_notification",
                                    true);
                    notifyLoading(isShowNotification);
                    break;
                case 4:
                    resume(getApplicationContext());
                    break;
                case 5:
                    int toPosition = intent.getIntExtra("media_seekto", 0);

                    if(null!=PlayerCore.getInstance()
                            && PlayerCore.getDuration()!=0) {

                        // A target within 1500 of the end moves to the next item instead of
                        // seeking. For example, with a duration of 300000, a target of 299000
                        // gives 300500 > 300000, so next is called.
                        if (toPosition+1500 > PlayerCore.getDuration()
                                && PlayerCore.getDuration() != 0) {
                            next(true, true);
                        } else {
                            // On an HTTP stream with a positive seek base below the target, the
                            // position is not moved; the current progress and duration are
                            // broadcast as command 12 instead.
                            if(seekBase > 0 && seekBase < toPosition && PlayerCore.getInstance().isHttpStream()) {
                                Intent posIntent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
                                posIntent.putExtra("media_commad", 12);
                                posIntent.putExtra("media_progress_duration", PlayerCore.getDuration());
                                posIntent.putExtra("media_progress_postion", position);
                                MyApplication.getInstance().sendLocalBroadcast(posIntent);
                            } else {
                                setPosition(toPosition);
                                PlayerCore.getInstance().seekTo(toPosition);
                            }
                        }
                    }
                    break;
                // Stops the player but records PAUSE and broadcasts command 3, so a later resume
                // reaches playCurrent through the position or isPlaying checks.
                case 10:
                    if (PlayerCore.getInstance() != null && playState == PlayState.LOADING
                            || playState == PlayState.PLAY) {
                        PlayerCore.getInstance().stop();
                        playState = PlayState.PAUSE;
                        Intent pauseIntent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
                        pauseIntent.putExtra("media_commad", 3);
                        MyApplication.getInstance().sendLocalBroadcast(pauseIntent);
                    }
                    break;
                case 14:
                    AppLog.debug(getPlaylistManager().toString());
                    // The extras pass straight into next: single mode goes to getNextIndex, and
                    // reduce makes the skip depend on the exit timer.
                    boolean singleMode = intent.getBooleanExtra("media_next_is_single", false);
                    boolean isReduce = intent.getBooleanExtra("media_next_is_reduce", false);
                    next(singleMode, isReduce);
                    break;
                case 15:
                    // Notification toggle: PAUSE resumes and PLAY pauses through notifyLoading;
                    // other states are ignored.
                    if (playState == PlayState.PAUSE) {
                        resume(MyApplication.getInstance());
                        AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "notification_oper", "play");
                    } else if (playState == PlayState.PLAY) {
                        notifyLoading(true);
                        AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "notification_oper", "pause");
                    }
                    break;
                case 18:
                    next(false, false);
                    AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "notification_oper", "next");
                    break;
                case 21:
                    playPrevious(MyApplication.getInstance());
                    break;
                default:
                    break;
            }
			} catch (Exception e) {
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Unbinding ends playback and stops the service, although onBind hands out no binder.
		stopPlayback(this);
		return super.onUnbind(intent);
	}

	/**
	 * Resumes in place when possible, and otherwise reloads through playCurrent and returns early.
	 * A saved mark supplies the resume offset, a position of 0 means a fresh start, and a player
	 * that fails to start playing is reloaded. The PLAY state and broadcast 4 are reached only
	 * after an in-place start, or when no player instance exists.
	 */
	static void resume(Context context) {
		if (PlayerCore.getInstance() != null) {
            JsonMap currentItem = getPlaylistManager()
                    .getCurrentItem();

            // A refused item leaves state and player untouched.
            if (!canPlay(context, currentItem)) {
                return;
            }
            PlayMark mark = getPlaylistManager().getCurrentMark();
            if (mark != null) {
                resumePosition = mark.getDuration();
                getPlaylistManager().clearCurrentMark();
                playCurrent(MyApplication.getInstance());
                return;
            } else if (position == 0) {
                playCurrent(MyApplication.getInstance());
                return;
            }

            PlayerCore.getInstance().start();
            if (!PlayerCore.getInstance().isPlaying()) {
                playCurrent(MyApplication.getInstance());
                return;
            }
		}
		playState = PlayState.PLAY;
		Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
		intent.putExtra("media_commad", 4);
		MyApplication.getInstance().sendLocalBroadcast(intent);
        PlaybackUtils.sendPlayName(MyApplication.getInstance(), null);
    }

	/**
	 * Stops the player and resets the id and position without stopping the service; state becomes
	 * STOP_LOADING and command 16 is broadcast.
	 */
	public static void stop() {
		playState = PlayState.STOP_LOADING;
		currentAudioId = "";
		setPosition(0);
		if (PlayerCore.getInstance() != null) {
			PlayerCore.getInstance().stop();
		}
		Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
		intent.putExtra("media_commad", 16);
		MyApplication.getInstance().sendLocalBroadcast(intent);
        PlaybackUtils.sendPlayName(MyApplication.getInstance(), null);
    }

    /**
     * Same flow as skipToNext but in the PREVIOUS direction with single mode off; a negative index
     * does nothing.
     */
    private synchronized void playPrevious(Context context) {
        int index = PlaybackUtils.getNextIndex(context, SkipDirection.PREVIOUS, playMode, false);
        if(index >= 0) {
            JsonMap data = PlaylistManager.getInstance().getItem(index);
            playIndex(context, index, data);
        }
    }

	/**
	 * Returns 0 when no player instance exists.
	 */
	public static int getCurrentPosition() {
		return PlayerCore.getInstance() != null ? PlayerCore.getCurrentPosition()
                : 0;
	}

	public static int getDuration() {
		return PlayerCore.getInstance() != null ? PlayerCore.getDuration() : 0;
	}
	
	/**
	 * Looks for this class among the running services and calls startService only when it is
	 * absent. The player instance is returned in both cases, so callers can issue play before
	 * onCreate has run.
	 */
	private static PlayerCore ensureServiceRunning(Context context) { 
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        boolean isRunning = false;
        if (services == null || services.size() == 0) {
            isRunning=false;
        }else{
            for(int i = 0; i < services.size(); ++i) {
                if(services.get(i).service.getClassName().equals(AudioPlayerService.class.getName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        if(!isRunning){
            //start a service
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.startService(intent);
        }
        return PlayerCore.getInstance();
	}

	static void pauseWithNotification() {
		notifyLoading(true);
	}
	
	/**
	 * Clearing the mark first means playCurrent starts from the current item rather than from a
	 * saved mark.
	 */
	private static void startPlayback() {
		getPlaylistManager().clearCurrentMark();
        playCurrent(MyApplication.getInstance());
	}

	static boolean pausedByCall;
	private static TelephonyManager telephonyManager;
	/**
	 * Created per service instance with a reference to it, and registered on the static
	 * telephonyManager in onCreate.
	 */
	@SuppressWarnings("deprecation")
	private PhoneStateListener phoneStateListener = new CallStateListener(this);
}
