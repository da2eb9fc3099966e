/*
 * Runs a callback's work on an AsyncTask background thread, optionally followed by a second
 * callback delivered on the main thread once the work returns. Each call builds and starts a new
 * task and returns it, so the caller can cancel or inspect it.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.os.AsyncTask;

import javax.inject.Inject;

public class AsyncTaskWrapper {

    @Inject
    public AsyncTaskWrapper() { }

    public AsyncTask execute(final Callback callback) {
        return new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params) {
                callback.doInBackground();
                return null;
            }
        }.execute();
    }

    public AsyncTask execute(final CallbackWithAfter callback) {
        return new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params) {
                callback.doInBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Object result){
                // onPostExecute runs on the main thread, so after() is where UI updates belong;
                // AsyncTask skips it when the task was cancelled.
                callback.after();
            }
        }.execute();
    }

    public interface Callback {
        void doInBackground();
    }

    public interface CallbackWithAfter {
        void doInBackground();
        void after();
    }
}
