/*
 * Holds the app-wide playlist as a flat list in which a multi-chapter item becomes one entry per
 * chapter, plus the current index, list name and play mark. setPlaylist replaces the list and then
 * calls playItem. playItem locates the item by id, or inserts it right after the run of the item
 * now playing, and sets the index. When items are added, the list or item is saved through
 * AudioListSaver, and saveHistory writes the ids of the list to "playlist_his_list".
 */
package com.evmeria.android.utils.player;

import android.text.TextUtils;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.utils.AppSettings;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.DownloadAuthCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 管理播放列表 */
public final class PlaylistManager {

    private static PlaylistManager instance = null;

    /** 当前播放位置 */
    private int index = -1;

    /** 当前播放列表 */
    private List<JsonMap> items = new ArrayList<JsonMap>();

    /** singleton */
    private PlaylistManager() {

    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    /** 当前播放列表名 */
    private String name;

    /** 当前播放文件的标记 */
    private PlayMark currentMark = null;

    /** 在播放列表尾部添加节目 */
    private boolean addItem(JsonMap item) {
        if (item == null) {
            return false;
        }
        // A multi-chapter item adds one entry per chapter; one without chapters adds nothing.
        ArrayList<JsonMap> chapters = expandChapters(item);
        // expandChapters returns either null or a non-empty list, so addAll reports true whenever
        // something was added.
        return chapters != null && items.addAll(chapters);
    }

    /** 根据节目id查找到列表顺序号（连续相同id中的最后一个） */
    private int indexOfId(String targetId) {
        // For ids [a, b, b, b, c] and target b, the counter reaches 3 when c stops the scan. A
        // missing id or empty target gives -1.
        int index = -1;
        if (StringUtils.isEmpty(targetId)) {
            return index;
        }
        boolean found = false;
        for (JsonMap item : items) {
            String tempId = AudioChapterUtil.getItemId(item);
            if (targetId.equals(tempId)) {
                found = true;
            } else if (found) {
                break;
            }
            index++;
        }
        if (!found) {
            index = -1;
        }
        return index;
    }

    /** 设置播放列表名 */
    public void setName(String name) {
        this.name = name;
    }

    /** 设置音频列表 */
    public void setPlaylist(String name, List<JsonMap> items, JsonMap item, int chapterIndex) {
        // Clears the old position, the service's current audio id and the mark before the new list
        // is built.
        this.index = -1;
        AudioPlayerService.currentAudioId = "";
        this.currentMark = null;
        this.name = name;
        if (items == null || items.isEmpty()) {
            this.items = new ArrayList<JsonMap>();
        } else {
            List<JsonMap> temp = new ArrayList<JsonMap>();
            for (JsonMap t : items) {
                List<JsonMap> tempChapters = expandChapters(t);
                if (tempChapters != null) {
                    temp.addAll(tempChapters);
                }
            }
            this.items = temp;
        }
        // Saves the list as the caller passed it (the parameter shadows the field), not the
        // chapter-expanded one.
        AudioListSaver.getInstance().saveList(items);
        // playItem runs on the new list before saveHistory, so the saved ids match the list that
        // is now playing.
        playItem(item, chapterIndex);
        saveHistory();
    }

    /**
     * 把一个音频对象放到当前播放列表，并播放其中指定的某个Index的音频了
     * 
     * @param item
     *            音频对象
     * @param chapterIndex
     *            第几集
     * */
    public boolean playItem(JsonMap item, int chapterIndex) {
        boolean isSuccess = false;
        if (item == null) {
            return isSuccess;
        }
        if (chapterIndex < 0) {
            chapterIndex = 0;
        }
        // 播放列表查找
        int index = indexOfId(AudioChapterUtil.getItemId(item));
        // Reports success for any non-null item, except a multi-chapter item without chapters
        // that cannot join a non-empty list.
        isSuccess = true;
        if (index >= 0) {
            // A chapter row of this list plays that row. Otherwise chapterIndex 0 picks the item's
            // first entry, and a higher index counts back from the end of its run.
            if (AudioChapterUtil.hasChapterId(item) && items.contains(item)) {
                // A chapter row of this list (the player screen's playlist) plays that row.
                this.index = items.indexOf(item);
            } else if (chapterIndex <= 0) {
                // 取该节目在列表中第一次出现的位置
                String itemId = AudioChapterUtil.getItemId(item);
                int firstIndex = -1;
                if (!StringUtils.isEmpty(itemId)) {
                    Iterator<JsonMap> iterator = items.iterator();
                    int position = 0;
                    while (iterator.hasNext()) {
                        if (itemId.equals(AudioChapterUtil.getItemId(iterator.next()))) {
                            firstIndex = position;
                            break;
                        }
                        position++;
                    }
                }
                this.index = firstIndex;
            } else {
                ArrayList<JsonMap> chapters = AudioChapterUtil.getChapters(item);
                if ((chapters == null) || (chapters.size() <= 0)) {
                    // No chapters means a single entry, so the end of the run is the entry itself.
                    this.index = index;
                } else {
                    // Counts back from the last entry of the run. With 5 chapters ending at 12 and
                    // chapterIndex 1, the result is 12 − (4 − 1) = 9.
                    this.index = index
                            - (((chapters.size() - 1) - chapterIndex));
                }
            }
        } else {// 不在列表中，单独播放
            // In an empty list the item's chapters start at 0, so chapterIndex is used directly.
            if (items.isEmpty()) {
                if (addItem(item)) {
                    AudioListSaver.getInstance().saveBean(item);
                    saveHistory();
                }
                this.index = chapterIndex;
            } else {
                // End of the currently playing item's run, or -1 when nothing is playing. The new
                // item is inserted just after it, which is position 0 when nothing is playing.
                int playingIndex = indexOfId(AudioChapterUtil.getItemId(getCurrentItem()));
                int indexInItems = playingIndex + 1;
                ArrayList<JsonMap> chapters = expandChapters(item);
                boolean isAdded = chapters != null && (indexInItems < 0 ? items.addAll(
                        0,
                        chapters) : indexInItems > items.size() ? addItem(item) : items
                        .addAll(indexInItems, chapters));
                if (isAdded)
                {
                    AudioListSaver.getInstance().saveBean(item);
                    saveHistory();
                } else {
                    // A multi-chapter item without chapters adds nothing: the list and its
                    // position stay as they were.
                    return false;
                }
                if (playingIndex >= 0) {
                    // With the playing run ending at 4 and chapterIndex 2, the index becomes 7,
                    // the third inserted chapter.
                    this.index = playingIndex + 1 + chapterIndex;
                } else {
                    // Nothing was playing, so the item went to the front and play starts at its
                    // first entry.
                    this.index = 0;
                }
            }
            isSuccess = true;
        }

        return isSuccess;
    }

    /** 获取列表中的指定音频对象 */
    public JsonMap getItem(int index) {
        // Any index outside 0 to size−1 yields null instead of throwing.
        if (items == null || index < 0 || index >= size()) {
            return null;
        }
        return items.get(index);
    }

    /** 获取当前播放列表名 */
    public String getName() {
        return name;
    }

    /**
     * 获取播放顺序
     * 
     * @return index 从0开始
     */
    public int getIndex() {
        return index;
    }

    /** 设置播放顺序 */
    public void setIndex(int newIndex) {
        // No range check here; getCurrentItem returns null while the index is out of range.
        index = newIndex;
    }

    /** 获取当前播放列表 */
    public List<JsonMap> getItems() {
        // Returns the live list, so changes made by callers change the playlist itself.
        return items;
    }

    /** 播放列表是否为空 */
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    /** 获取当前播放列表长度 */
    public int size() {
        return items == null ? 0 : items.size();
    }

    /** 当前播放文件的标记 */
    public PlayMark getCurrentMark() {
        return currentMark;
    }

    /** 清除当前播放文件的标记 */
    public void clearCurrentMark() {
        currentMark = null;
    }

    /**
     * 随机获取某一个index
     * */
    public int randomIndex() {// 随机选一个index
        int index = 0;
        // A single-item list always yields 0. Otherwise the pick is retried until the item is free
        // or its download status is 1; with no such item (or no items) there is no index, -1.
        if (items.size() != 1) {
            boolean hasPlayable = false;
            for (int i = 0; i < items.size() && !hasPlayable; i++) {
                // An entry counts as playable when it is free or its download status is 1.
                hasPlayable = AudioChapterUtil.isFreeItem(getItem(i)) || DownloadAuthCache.getDownloadStatus(getItem(i)) == 1;
            }
            if (!hasPlayable) {
                return -1;
            }
            do {
                // Math.random is in [0, 1), so the pick falls in 0 to size−1.
                index = (int) (Math.random() * items.size());
            } while (!(AudioChapterUtil.isFreeItem(getItem(index))) && DownloadAuthCache.getDownloadStatus(getItem(index)) != 1);
        }
        return index;
    }

    /** 获取当前播放的音频对象 */
    public JsonMap getCurrentItem() {
        // Null when the index is outside 0 to size−1, including the -1 that setPlaylist sets.
        return index < size() && index >= 0 && items != null && items.size() >= index ? items
                .get(index) : null;
    }

    /** 把多章音频扩展成列表 */
    private static ArrayList<JsonMap> expandChapters(JsonMap audioObject) {
        if (audioObject == null) {
            return null;
        }
        // Anything whose "is_multichapter" is not exactly "1", including a missing value, becomes
        // one entry.
        if (!"1".equals(audioObject.getString("is_multichapter"))) {
            ArrayList<JsonMap> temp = new ArrayList<JsonMap>(1);
            temp.add(audioObject);
            return temp;
        } else {
            if (audioObject.get("chapters") == null) {
                return null;
            }

            ArrayList<JsonMap> chapters = null;
            try {
                // A "chapters" value that is not an ArrayList throws ClassCastException here; it
                // is caught and the item yields null.
                chapters = (ArrayList<JsonMap>) audioObject.get("chapters");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chapters != null && chapters.size() > 0) {
                ArrayList<JsonMap> temp = new ArrayList<JsonMap>(chapters.size());
                for (JsonMap chapter : chapters) {
                    // Each chapter object is changed in place to refer back to its parent under
                    // "audio".
                    chapter.put("audio", audioObject);
                    temp.add(chapter);
                }
                return temp;
            } else {
                return null;
            }
        }
    }

    /** 保存播放历史列表 */
    private void saveHistory() {
        List<JsonMap> allList = this.items;
        List<String> ids = null;
        if (allList != null && !allList.isEmpty()) {
            ids = new ArrayList<String>();
            String lastId = "";
            for (int i = 0; i < allList.size(); i++) {
                JsonMap item = allList.get(i);
                String id = AudioChapterUtil.getItemId(item);
                // Only adjacent repeats collapse, so chapter runs give one id each. Ids [a, a, b,
                // a] are saved as [a, b, a].
                if (!TextUtils.isEmpty(id) && !id.equals(lastId)) {
                    lastId = id;
                    ids.add(lastId);
                }
            }
            if (ids.isEmpty())
                ids = null;
        }
        if (ids != null && !ids.isEmpty()) {
            // Stored in List.toString form, such as "[a, b]", or as an empty string when the list
            // has no ids.
            AppSettings.putSetting("playlist_his_list", ids.toString());
        } else {
            AppSettings.putSetting("playlist_his_list", "");
        }
    }

}
