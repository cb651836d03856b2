// Stand-in for the Fabric SDK (io.fabric.sdk.android, not served by any registry): only what this app uses.
package io.fabric.sdk.android;

/**
 * A library that Fabric.with starts, such as Crashlytics.
 */
public abstract class Kit {
}
