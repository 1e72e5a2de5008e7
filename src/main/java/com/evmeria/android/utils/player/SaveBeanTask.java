/*
 * Background job that saves one chapter record to the audio database, unless its item id is
 * already in the running thread's saved-id list. The list comes from AudioListSaver.threadList and
 * is created on first use. It is therefore shared with any SaveListTask run on the same executor
 * thread.
 */
package com.evmeria.android.utils.player;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.ilisten.db.AudioDatabase;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.Loggers;

import java.util.ArrayList;
import java.util.List;

public final class SaveBeanTask
    implements Runnable
{
    final AudioListSaver owner;
    public final JsonMap audio;

    public SaveBeanTask(AudioListSaver audiosaver, JsonMap audiochapter)
    {
        owner = audiosaver;
        audio = audiochapter;
    }

    @Override
    public final void run()
    {
        Loggers.taggedLogger.log("SaveAudioBeanTask", "\u50a8\u5b58\uff1a\uff0d\uff0d\uff0d\uff0d\uff0dstart");
        List list = (List)AudioListSaver.threadList.get();
        if(list == null)
        {
            list = new ArrayList();
            AudioListSaver.threadList.set(list);
        }
        String itemId = AudioChapterUtil.getItemId(audio);
        // The id is recorded only when saveAudio returns true, so after a failed save a later task
        // for the same chapter tries again.
        if(!list.contains(itemId))
        {
            if(AudioDatabase.getInstance().saveAudio(audio))
            {
                list.add(itemId);
            }
            Loggers.taggedLogger.log("SaveAudioBeanTask", (new StringBuilder("\u50a8\u5b58\uff1a")).append(itemId).toString());
        } else
        {
            Loggers.taggedLogger.log("SaveAudioBeanTask", (new StringBuilder("\u5df2\u7ecf\u50a8\u5b58\uff1a")).append(itemId).toString());
        }
    }
}
