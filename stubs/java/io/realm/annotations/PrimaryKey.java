// Stand-in for Realm's @PrimaryKey (Realm's native library does not load on a desktop JVM): marks the field
// by which Realm.insertOrUpdate replaces an object already stored.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
