/*
 * Saves an audio through AudioDbHelper and records two uses of its id. It then opens a separate
 * AudioDatabase on the same application context and expects the same row as the top audio and as
 * the most-used audio, with a use count of "2".
 */
package com.evmeria.android.ilisten.db;

import static org.junit.Assert.assertEquals;

import com.evmeria.android.common.json.JsonMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioDbHelperTest {

    @Test
    public void audioSavedBeforeTheFullDatabaseOpensIsReadBackAsRecentAndMostUsed() {
        JsonMap audio = new JsonMap();
        audio.put("id", "7");
        audio.put("name", "小兔子乖乖");
        audio.put("play_url", "http://127.0.0.1/7.mp3");
        AudioDbHelper helper = new AudioDbHelper(RuntimeEnvironment.getApplication());
        helper.saveAudio(audio);
        // Each recordUsage call adds one use, so two calls here produce the "2" checked at the
        // end.
        helper.recordUsage("7");
        helper.recordUsage("7");
        AudioDatabase database = new AudioDatabase(RuntimeEnvironment.getApplication());
        JsonMap recent = database.getTopAudio();
        assertEquals("小兔子乖乖", recent.getString("name"));
        assertEquals("http://127.0.0.1/7.mp3", recent.getString("play_url"));
        assertEquals("2", database.getMostUsedAudio().getString("m_usetimes"));
    }
}
