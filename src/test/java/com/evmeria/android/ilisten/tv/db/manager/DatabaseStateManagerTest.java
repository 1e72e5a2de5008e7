/*
 * Checks that audio history written by the old AudioDbHelper reaches RealmDataUtils' records
 * exactly once. The start helper mirrors startup: while DatabaseStateManager reports the old
 * database available, it is opened and passed to setDatabase, which brings played audios over.
 * After the first start, availability reads false, so later starts hand nothing over.
 */
package com.evmeria.android.ilisten.tv.db.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.ilisten.db.AudioDbHelper;
import com.evmeria.android.ilisten.tv.db.realm.RealmDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseStateManagerTest {

    /** What NewHomeActivity.checkAudioDatabase does at each start once auido.db is there. */
    private static void start(Context context) {
        // Once isDatabaseAvailable returns false this block is skipped. That is why audio 9, saved
        // and played after the first start, never becomes a record.
        if (DatabaseStateManager.isDatabaseAvailable()) {
            DatabaseStateManager.setDatabase(SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("auido.db").getPath(), null));
        }
    }

    /** The old Java app saving an audio and, if played, recording its use. */
    private static void oldAppSaves(AudioDbHelper old, String id, boolean played) {
        JsonMap audio = new JsonMap();
        audio.put("id", id);
        audio.put("name", "故事" + id);
        old.saveAudio(audio);
        if (played) {
            old.recordUsage(id);
        }
    }

    @Test
    public void oldDatabaseIsHandedOverOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AudioDbHelper old = new AudioDbHelper(context);
        // Audio 7 is saved and played, while 8 is only saved. After the hand-over only the played
        // one has a record.
        oldAppSaves(old, "7", true);
        oldAppSaves(old, "8", false);
        RealmDataUtils.RecordHelper helper = RealmDataUtils.getInstance().getHelper();

        start(context);
        assertNotNull(helper.findRecord("7"));
        assertNull(helper.findRecord("8"));
        assertFalse(DatabaseStateManager.isDatabaseAvailable());

        oldAppSaves(old, "9", true);
        start(context);
        assertNull(helper.findRecord("9"));
    }
}
