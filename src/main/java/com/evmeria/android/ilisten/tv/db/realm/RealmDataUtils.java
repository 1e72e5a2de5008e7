/*
 * Holds one RecordHelper in an eagerly built singleton; the helper reads and writes
 * AudioRecordEntity rows, keyed by audioId, in the default Realm.
 */
package com.evmeria.android.ilisten.tv.db.realm;

import com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity;

import io.realm.Realm;

/**
 * The player's local audio records (favourites) in the default Realm, through getInstance().getHelper().
 */
public final class RealmDataUtils {

    private static final RealmDataUtils INSTANCE = new RealmDataUtils();

    private final RecordHelper helper = new RecordHelper();

    private RealmDataUtils() {
    }

    public static RealmDataUtils getInstance() {
        return INSTANCE;
    }

    public RecordHelper getHelper() {
        return helper;
    }

    public static final class RecordHelper {

        /** Whether the audio's record has the given favourite flag; an audio without a record has none. */
        public boolean isFavorite(String audioId, int favorite) {
            AudioRecordEntity record = findRecord(audioId);
            // For example, a record with favourite 1 gives true for 1 and false for 0, and a
            // missing record gives false for both.
            return record != null && record.getFavorite() == favorite;
        }

        public AudioRecordEntity findRecord(String audioId) {
            // Returns the first match, or null; audioId is the primary key, so there is at most
            // one match.
            return Realm.getDefaultInstance().where(AudioRecordEntity.class).equalTo("audioId", audioId).findFirst();
        }

        public void save(final AudioRecordEntity record) {
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // insertOrUpdate replaces any record with the same audioId, every field
                    // included.
                    realm.insertOrUpdate(record);
                }
            });
        }
    }
}
