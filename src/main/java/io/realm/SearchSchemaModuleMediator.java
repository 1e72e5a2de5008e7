/*
 * Registers the two search-related model classes with Realm and sends each per-class request to
 * the paired class, ak or k, using one equality test per model. A class that matches neither model
 * ends in getMissingProxyClassException. Both models are named in MODEL_CLASSES and again in every
 * method, so a new search model needs an entry in the set, in the map in a() and in each branch
 * chain.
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
class SearchSchemaModuleMediator extends RealmProxyMediator {

    /**
     * Built once in the static block as an unmodifiable two-element set; b() hands out this same
     * set.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(2);
        modelClasses.add(com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity.class);
        modelClasses.add(com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        // Returns a fresh map on each call, holding one entry for each of the two models.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(2);
        infoMap.put(com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity.class, ak.k());
        infoMap.put(com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity.class, k.g());
        return infoMap;
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Any restriction checkClass enforces applies before the equality tests.
        checkClass(clazz);

        if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity.class)) {
            return ak.a(schemaInfo);
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity.class)) {
            return k.a(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String a(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity.class)) {
            return ak.l();
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity.class)) {
            return k.h();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object obj, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context from BaseRealm.f_3 is loaded with the realm, row, column info and options
        // before the object is constructed; the finally block calls f() on both success and
        // failure.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f_3.get();
        try {
            // The cast means obj must be a BaseRealm; otherwise the ClassCastException is thrown
            // inside the try, and f() is still called.
            objectContext.set((BaseRealm) obj, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity.class)) {
                return clazz.cast(new ak());
            } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity.class)) {
                return clazz.cast(new k());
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
        // A RealmObjectProxy instance is resolved to its superclass, and any other object to its
        // own class. This method has no checkClass call, so a class that is not a model falls
        // through to the throw.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity.class)) {
            return (E) clazz.cast(ak.a(realm, (com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity) obj, update, cache));
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity.class)) {
            return (E) clazz.cast(k.a(realm, (com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The class compared is always the argument's superclass, so a branch matches only when
        // the argument is an instance of a subclass of SearchHistoryEntity or HotKeyWordEntity.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity.class)) {
            return clazz.cast(ak.a((com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity.class)) {
            return clazz.cast(k.a((com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean c() {
        return true;
    }
}
