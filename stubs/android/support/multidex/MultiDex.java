// Stand-in for the support library's MultiDex: install is a no-op, because every class is on one
// class path here (the real install() fails under Robolectric).
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
