// Stand-in for Realm (its native library does not load on a desktop JVM): a plain in-memory store, one list
// of objects per entity class, shared by every instance for the life of the process. Only the calls that the
// project's RealmDataUtils and SearchDao make.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final Realm DEFAULT = new Realm();

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (TABLES) {
            return new RealmQuery<>(table(clazz));
        }
    }

    /**
     * If the transaction throws, its earlier changes stay here, whereas Realm cancels the
     * transaction and rolls them back.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (TABLES) {
            transaction.execute(this);
        }
    }

    /** Stores the object, replacing the one with the same primary key if its class has one. */
    public void insertOrUpdate(RealmObject object) {
        // Writes are accepted without an open transaction, unlike Realm, which throws
        // IllegalStateException outside one.
        synchronized (TABLES) {
            List<Object> table = table(object.getClass());
            Field key = null;
            for (Field field : object.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    key = field;
                }
            }
            if (key != null) {
                Object value = RealmQuery.read(object, key.getName());
                for (int i = 0; i < table.size(); i++) {
                    if (value != null && value.equals(RealmQuery.read(table.get(i), key.getName()))) {
                        table.set(i, object);
                        return;
                    }
                }
            }
            table.add(object);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insertOrUpdate(object);
        }
    }

    private static List<Object> table(Class<?> clazz) {
        List<Object> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz, table);
        }
        return table;
    }
}
