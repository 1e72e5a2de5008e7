package com.evmeria.android.ilisten.tv.db.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.evmeria.android.ilisten.tv.db.realm.RealmDataUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseStateManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What NewHomeActivity.checkAudioDatabase does at each start when auido.db is there. */
    private static void start(File oldDb) {
        if (DatabaseStateManager.isDatabaseAvailable()) {
            DatabaseStateManager.setDatabase(SQLiteDatabase.openOrCreateDatabase(oldDb.getPath(), null));
        }
    }

    private static void addAudio(File oldDb, String id, String used) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(oldDb.getPath(), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS t_audios ([id] VARCHAR(8) NOT NULL, [m_type1] VARCHAR(8))");
        db.execSQL("INSERT INTO t_audios (id, m_type1) VALUES (?, ?)", new Object[]{id, used});
        db.close();
    }

    @Test
    public void oldDatabaseIsHandedOverOnce() {
        File oldDb = new File(folder.getRoot(), "auido.db");
        addAudio(oldDb, "7", "1");
        addAudio(oldDb, "8", null);
        RealmDataUtils.RecordHelper helper = RealmDataUtils.getInstance().getHelper();

        start(oldDb);
        assertNotNull(helper.findRecord("7"));
        assertNull(helper.findRecord("8"));
        assertFalse(DatabaseStateManager.isDatabaseAvailable());

        addAudio(oldDb, "9", "1");
        start(oldDb);
        assertNull(helper.findRecord("9"));
    }
}
