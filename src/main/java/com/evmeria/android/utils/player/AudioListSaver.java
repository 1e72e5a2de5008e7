/*
 * Queues chapter JSON records for saving to the audio database on one background thread. saveList
 * keeps only the chapters that have a non-empty item id and hands them to a SaveListTask. saveBean
 * checks a single chapter the same way and hands it to a SaveBeanTask. Both tasks run on the
 * single-thread executor, so saves happen one at a time in the order they were submitted. They
 * also share the per-thread id list in threadList to skip chapters already saved.
 */
package com.evmeria.android.utils.player;

import android.text.TextUtils;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.utils.AudioChapterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AudioListSaver
{

    private AudioListSaver()
    {
        executor = Executors.newSingleThreadExecutor();
    }

    public static AudioListSaver getInstance()
    {
        if(instance == null)
            instance = new AudioListSaver();
        return instance;
    }

    /**
     * A null or empty list submits nothing. Chapters with a missing item id are dropped here, so
     * the task only sees records it can key by id.
     */
    public final void saveList(List list)
    {
        if(list != null && !list.isEmpty())
        {
            List chapters = new ArrayList();
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                JsonMap chapter = (JsonMap)iterator.next();
                String itemId = AudioChapterUtil.getItemId(chapter);
                if(!TextUtils.isEmpty(itemId))
                    chapters.add(chapter);
            }

            executor.execute(new SaveListTask(this, chapters));
            return;
        }
    }

    /**
     * Returns true only when a task was queued; the database save happens later and its outcome is
     * not reported back.
     */
    public final boolean saveBean(JsonMap audiochapter)
    {
        if(audiochapter != null)
        {
            String itemId = AudioChapterUtil.getItemId(audiochapter);
            if(!TextUtils.isEmpty(itemId))
            {
                executor.execute(new SaveBeanTask(this, audiochapter));
                return true;
            }
        }
        return false;
    }

    public ExecutorService executor;
    public static AudioListSaver instance;
    /**
     * Holds the item ids already saved by the thread that runs the save tasks. Because the
     * executor has one thread, both task types work against the same list.
     */
    static final ThreadLocal threadList = new ThreadLocal();

}
