/*
 * Background job that saves each chapter of a list to the audio database, skipping item ids the
 * running thread has already saved. It shares the per-thread id list in AudioListSaver.threadList
 * with SaveBeanTask, creating that list if this is the first task on the thread. Start and stop
 * markers are logged around the loop.
 */
package com.evmeria.android.utils.player;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.ilisten.db.AudioDatabase;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.Loggers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SaveListTask
    implements Runnable
{
    final AudioListSaver owner;
    public final List audios;

    public SaveListTask(AudioListSaver audiosaver, List list)
    {
        owner = audiosaver;
        audios = list;
    }

    @Override
    public final void run()
    {
        List list = (List)AudioListSaver.threadList.get();
        if(list == null)
        {
            list = new ArrayList();
            AudioListSaver.threadList.set(list);
        }
        Loggers.taggedLogger.log("SaveAudioBeanListTask", "\u50a8\u5b58\uff1a\uff0d\uff0d\uff0d\uff0d\uff0dstart");
        JsonMap audiochapter;
        for(Iterator iterator = audios.iterator(); iterator.hasNext();)
        {
            audiochapter = (JsonMap)iterator.next();
            String itemId = AudioChapterUtil.getItemId(audiochapter);
            // Checking per item also skips repeats within one batch: if two chapters share an id
            // and the first saves, the second is skipped. A failed save leaves the id out, so a
            // later chapter with that id is tried again.
            if(!list.contains(itemId))
            {
                if(AudioDatabase.getInstance().saveAudio(audiochapter))
                    list.add(itemId);
                Loggers.taggedLogger.log("SaveAudioBeanListTask", (new StringBuilder("\u50a8\u5b58\uff1a")).append(itemId).toString());
            }
            else
            {
                Loggers.taggedLogger.log("SaveAudioBeanListTask", (new StringBuilder("\u5df2\u7ecf\u50a8\u5b58\uff1a")).append(itemId).toString());
            }
        }

        Loggers.taggedLogger.log("SaveAudioBeanListTask", "\u50a8\u5b58\uff1a\uff0d\uff0d\uff0d\uff0d\uff0dstop");
    }
}
