// Stand-in for the framework's hidden com.android.internal.util.Predicate, which Android removed (API 30): ACRA 4.x
// (ACRA.init reads the process name through it) needs it in the app, as its users added it (ACRA/acra#785).
package com.android.internal.util;

/** A test of one value. */
public interface Predicate<T> {
    boolean apply(T t);
}
