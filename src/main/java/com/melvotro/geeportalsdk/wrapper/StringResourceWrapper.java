/*
 * Resolves string resources through the injected Context; getParamString fills the resource's
 * format placeholders from formatArgs in order.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.content.Context;

import javax.inject.Inject;

public class StringResourceWrapper {
    private final Context _context;

    @Inject
    public StringResourceWrapper(Context context) {
        _context = context;
    }

    public String getString(int resId) {
        return _context.getString(resId);
    }

    public String getParamString(int resId, Object... formatArgs) {
        return _context.getString(resId, formatArgs);
    }
}
