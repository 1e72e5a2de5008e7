/*
 * Checks that a favourite flag and play time, set on a record loaded by audio id, survive saving
 * it back. It also checks that isFavorite matches on both the audio id and the flag value.
 */
package com.evmeria.android.ilisten.tv.db.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity;

import org.junit.Test;

public class RealmDataUtilsTest {

    @Test
    public void favouriteSavedOnARecordIsFoundAgainByAudioId() {
        RealmDataUtils.RecordHelper helper = RealmDataUtils.getInstance().getHelper();
        AudioRecordEntity record = new AudioRecordEntity();
        record.setAudioId("101");
        helper.save(record);
        // A record saved without setFavorite does not count as favourite 1, and the same holds for
        // an id that was never saved.
        assertFalse(helper.isFavorite("101", 1));

        // As PlayingActivity.addFavorite does it.
        AudioRecordEntity found = helper.findRecord("101");
        found.setFavorite(1);
        found.setTime(5000L);
        helper.save(found);

        assertTrue(helper.isFavorite("101", 1));
        assertEquals(5000L, helper.findRecord("101").getTime());
        assertFalse(helper.isFavorite("102", 1));
    }
}
