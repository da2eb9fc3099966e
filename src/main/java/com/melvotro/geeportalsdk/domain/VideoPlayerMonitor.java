/*
 * Keeps the stored playback position up to date while the modular player runs. start registers a
 * local broadcast receiver for "GeeModularPlayerServiceReceiver" and schedules a background task.
 * Right away, and every 10 seconds after that, the task broadcasts a state-update request on
 * "melvotro-modularplayer". Replies with the command "playerPaused" or "requestStateUpdate" carry
 * the content id and position. These are passed to VideoPositionUpdateUseCase, so positions are
 * saved both on pause and on each periodic poll.
 */
package com.melvotro.geeportalsdk.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.melvotro.geeportalsdk.usecase.VideoPositionUpdateUseCase;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class VideoPlayerMonitor {
    private final Context _context;

    private final VideoPositionUpdateUseCase _videoPausedUseCase;

    private ScheduledExecutorService _scheduler;

    @Inject
    public VideoPlayerMonitor(Context context, VideoPositionUpdateUseCase videoPausedUseCase) {
        _context = context;

        _videoPausedUseCase = videoPausedUseCase;
    }

    /**
     * Each call registers another receiver, never unregistered, and replaces the previous executor.
     */
    public void start() {
       initBroadcastReceiver();
       initScheduledStatusUpdate();
    }

    private void initScheduledStatusUpdate() {
        // Stopping the old executor before making a new one keeps repeated start calls from
        // leaving several 10-second polls running.
        if (_scheduler != null) {
            _scheduler.shutdownNow();
        }
        _scheduler = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0 and period 10 s, so the first request goes out as soon as start is
        // called; the task runs on the executor's own thread, not the main thread.
        _scheduler.scheduleAtFixedRate(new Runnable() { @Override public void run() {
            broadcastStateUpdate();
        } }, 0, 10, TimeUnit.SECONDS);
    }

    private void broadcastStateUpdate() {
        // Commands go out on "melvotro-modularplayer"; replies come back on
        // "GeeModularPlayerServiceReceiver".
        Intent broadcastIntent = new Intent("melvotro-modularplayer");
        broadcastIntent.putExtra("command", "requestStateUpdate");
        LocalBroadcastManager.getInstance(_context).sendBroadcast(broadcastIntent);
    }

    private void initBroadcastReceiver() {
        LocalBroadcastManager.getInstance(_context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                parseIntent(intent);
            }
        }, new IntentFilter("GeeModularPlayerServiceReceiver"));
    }

    private void parseIntent(Intent intent) {
        // A missing command becomes the empty string so the equals checks below cannot fail on
        // null, and such intents are ignored.
        String command = (intent.getStringExtra("command") == null ? "" : intent.getStringExtra("command"));
        if(command.equals("playerPaused") || command.equals("requestStateUpdate")) {
            // A missing position is sent as 0, and a missing content id as null.
            _videoPausedUseCase
                    .setMovieDetails(intent.getStringExtra("content_id"), intent.getLongExtra("playbackPosition",0))
                    .execute();
        }
    }
}
