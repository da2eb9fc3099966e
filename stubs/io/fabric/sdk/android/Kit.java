// Stand-in for Fabric's Kit: a component Fabric starts (here: only remembered).
package io.fabric.sdk.android;

public abstract class Kit {
}
