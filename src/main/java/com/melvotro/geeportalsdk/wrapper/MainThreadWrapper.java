/*
 * Queues runnables on the main looper's message queue, to run either as soon as the main thread
 * reaches them or after a delay in milliseconds.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.os.Handler;
import android.os.Looper;

public class MainThreadWrapper {
    private Handler mHandler;

    private MainThreadWrapper(){
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable runnable){
        mHandler.post(runnable);
    }

    public void post(Runnable runnable, long delay){
        mHandler.postDelayed(runnable, delay);
    }
}
