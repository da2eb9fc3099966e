/*
 * Base for the use cases: execute runs the subclass's runner inside AsyncTaskWrapper's background
 * callback, and runOnMainThread posts work through MainThreadWrapper. Needle injects both wrappers
 * before any subclass constructor body runs.
 */
package com.melvotro.geeportalsdk.usecase;

import com.melvotro.geeportalsdk.wrapper.AsyncTaskWrapper;
import com.melvotro.geeportalsdk.wrapper.MainThreadWrapper;
import com.velratro.needle.Needle;

import javax.inject.Inject;

public abstract class UseCase {

    @Inject AsyncTaskWrapper _asyncTaskWrapper;
    @Inject MainThreadWrapper _mainThreadWrapper;

    @Inject
    public UseCase() {
        Needle.inst("SDK").inject(this);
    }

    public void execute() {
        _asyncTaskWrapper.execute(new AsyncTaskWrapper.Callback() {
            @Override
            public void doInBackground() {
                runner();
            }
        });
    }

    protected abstract void runner();

    protected void runOnMainThread(Runnable runnable) {
        _mainThreadWrapper.post(runnable);
    }
}
