// Stand-in for Realm's RealmObject (Realm's native library does not load on a desktop JVM): the base class of
// the entities that the in-memory Realm stand-in stores.
package io.realm;

/**
 * Unlike Realm's class, declares no methods.
 */
public abstract class RealmObject {
}
