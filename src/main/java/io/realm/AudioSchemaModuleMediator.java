/*
 * Tells Realm which three model classes this module holds and routes each per-class operation to
 * the class paired with that model, c, g or a_2, by comparing the requested class with each model
 * in turn. For any other class, each routing method throws getMissingProxyClassException. The
 * models appear in MODEL_CLASSES and again in a branch in every method, so adding a model means
 * extending the set, the map in a() and each chain of comparisons.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class AudioSchemaModuleMediator extends RealmProxyMediator {

    /**
     * A fixed, unmodifiable set of the three entity classes; b() returns this same instance, so
     * callers cannot change it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(3);
        modelClasses.add(com.evmeria.android.ilisten.tv.db.tables.AudioEntity.class);
        modelClasses.add(com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity.class);
        modelClasses.add(com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        // A new map is built on every call, with one entry per model class, each filled by a
        // static call on the class paired with that model.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(3);
        infoMap.put(com.evmeria.android.ilisten.tv.db.tables.AudioEntity.class, c.V());
        infoMap.put(com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity.class, g.j());
        infoMap.put(com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity.class, a_2.v());
        return infoMap;
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass runs before any comparison, so its rules apply before a branch is chosen.
        checkClass(clazz);

        if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioEntity.class)) {
            return c.a(schemaInfo);
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity.class)) {
            return g.a(schemaInfo);
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity.class)) {
            return a_2.a(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String a(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioEntity.class)) {
            return c.W();
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity.class)) {
            return g.k();
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity.class)) {
            return a_2.w();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object obj, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The realm, row, column info and field options are put into the object context from
        // BaseRealm.f_3 before the paired object is built. f() is called in finally, whether
        // construction returns or throws.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f_3.get();
        try {
            // obj must be a BaseRealm; any other type throws ClassCastException inside the try,
            // and f() still runs.
            objectContext.set((BaseRealm) obj, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioEntity.class)) {
                return clazz.cast(new c());
            } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity.class)) {
                return clazz.cast(new g());
            } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity.class)) {
                return clazz.cast(new a_2());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            objectContext.f();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> b() {
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // For a RealmObjectProxy instance, its superclass is taken as the model class; other
        // objects use their own class. No checkClass is done here, so an unknown class reaches the
        // final throw.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioEntity.class)) {
            return (E) clazz.cast(c.a(realm, (com.evmeria.android.ilisten.tv.db.tables.AudioEntity) obj, update, cache));
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity.class)) {
            return (E) clazz.cast(g.a(realm, (com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity) obj, update, cache));
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity.class)) {
            return (E) clazz.cast(a_2.a(realm, (com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The superclass of the argument's class is the one compared, so only an instance of a
        // subclass of one of the three models matches a branch.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioEntity.class)) {
            return clazz.cast(c.a((com.evmeria.android.ilisten.tv.db.tables.AudioEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity.class)) {
            return clazz.cast(g.a((com.evmeria.android.ilisten.tv.db.tables.AudioGroupEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity.class)) {
            return clazz.cast(a_2.a((com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean c() {
        return true;
    }
}
