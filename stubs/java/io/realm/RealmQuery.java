// Stand-in for Realm's RealmQuery (Realm's native library does not load on a desktop JVM): filters and sorts
// the in-memory table of the Realm stand-in by the entity's field names.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public final class RealmQuery<E extends RealmObject> {

    private final List<Object> table;
    private final List<E> matches = new ArrayList<>();

    @SuppressWarnings("unchecked")
    RealmQuery(List<Object> table) {
        this.table = table;
        for (Object object : table) {
            matches.add((E) object);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        for (int i = matches.size() - 1; i >= 0; i--) {
            if (!Objects.equals(value, read(matches.get(i), fieldName))) {
                matches.remove(i);
            }
        }
        return this;
    }

    public RealmQuery<E> sort(final String fieldName, final Sort sortOrder) {
        Collections.sort(matches, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                int order = ((Comparable<Object>) read(a, fieldName)).compareTo(read(b, fieldName));
                return sortOrder == Sort.DESCENDING ? -order : order;
            }
        });
        return this;
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * The results hold a fixed list of matches, unlike Realm's live results, which update as the
     * stored objects change.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(table, matches);
    }

    static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getName(), e);
        }
    }
}
