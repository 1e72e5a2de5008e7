// Stand-in for Realm's RealmResults (Realm's native library does not load on a desktop JVM): the objects a
// query of the in-memory Realm stand-in found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public final class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<Object> table;
    private final List<E> matches;

    RealmResults(List<Object> table, List<E> matches) {
        this.table = table;
        this.matches = matches;
    }

    @Override
    public E get(int index) {
        return matches.get(index);
    }

    @Override
    public int size() {
        return matches.size();
    }

    /**
     * No open transaction is required here, unlike Realm, which throws IllegalStateException
     * outside one.
     */
    public boolean deleteAllFromRealm() {
        table.removeAll(matches);
        matches.clear();
        return true;
    }
}
