/*
 * Downloads a subtitle file for the current video, parses it, and shows the caption that matches
 * the playback position. startSubtitling runs an AsyncTask that fetches the URL set by
 * setSubtitleUrl, follows redirects and saves the body to sample.vtt in the app's external files
 * directory. It then parses that file with FormatSRT into srt. On success the task shows the
 * subtitle toggle and starts a 100 ms poller on a main-thread Handler that pushes the matching
 * caption text to the view. stopSubtitling cancels the download and removes the poller.
 * setVideoView and setSubtitleUrl must be called before startSubtitling, since both the task and
 * the poller use them without null checks.
 */
package com.melvotro.geeportalsdk.domain;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannedString;
import android.util.Log;

import com.melvotro.geeportalsdk.ui.IVideoView;
import com.melvotro.geeportalsdk.wrapper.MainThreadWrapper;
import com.sri.subtitlessupport.utils.Caption;
import com.sri.subtitlessupport.utils.FormatSRT;
import com.sri.subtitlessupport.utils.TimedTextObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

import javax.inject.Inject;

public class SubtitleHandler {

    private final Context _context;
    private final MainThreadWrapper _mainThreadWrapper;

    private static final String TAG = "Subtitler";
    private IVideoView _view;
    /**
     * Whether subtitles are shown; only the toggle and a failed download change it, and it starts
     * hidden to match setVideoView turning them off.
     */
    private boolean SUBTITLES_VISIBILITY = false;
    private String _subtitleUrl;
    private SubtitleProcessingTask subsFetchTask;
    /**
     * Written by the background task and read by the poller on the main thread; it is null while a
     * download is running and after a failed one.
     */
    public TimedTextObject srt = null;
    private Runnable subtitleProcessesor = new Runnable() {
        @Override
        public void run() {
            // Nothing is displayed while playback is paused or before a file has been parsed, but
            // the poller keeps running.
            if (_view.isPlaying() && srt != null) {
                int currentPos = _view.getCurrentPosition();
                Collection<Caption> subtitles = srt.captions.values();
                for (Caption caption : subtitles) {
                    // With the position at 5000 ms, a caption spanning 1000–3000 clears the text,
                    // then one spanning 4000–6000 is shown and the loop stops; the result depends
                    // on the iteration order of the captions map.
                    if ((currentPos >= caption.start.mseconds) && (currentPos <= caption.end.mseconds)) {
                        // caption covers the current position
                        onTimedText(caption);
                        break;
                    } else if (currentPos > caption.end.mseconds) {
                        // caption already ended, clear the text
                        onTimedText(null);
                    }
                }
            }
            // Reposts itself until stopSubtitling, so polling continues while paused.
            subtitleDisplayHandler.postDelayed(this, 100);
        }
    };
    /**
     * Created in onPostExecute on the main thread, so it stays null until a download succeeds, and
     * stopSubtitling checks for that.
     */
    private Handler subtitleDisplayHandler= null;

    @Inject
    public SubtitleHandler(Context context, MainThreadWrapper mainThreadWrapper) {
        _context = context;
        _mainThreadWrapper = mainThreadWrapper;
    }

    public void setVideoView(IVideoView view){
        _view = view;
        // Subtitles start hidden for every newly attached view, which matches the initial false
        // visibility flag.
        _view.setSubtitlesOff();
    }

    public void startSubtitling(){
        // A new task is created on each call because an AsyncTask can only be executed once.
        subsFetchTask = new SubtitleProcessingTask();
        subsFetchTask.execute();
    }

    /**
     * Stops a download still running and the caption poller; called when the player screen closes.
     */
    public void stopSubtitling() {
        if (subsFetchTask != null) {
            subsFetchTask.cancel(true);
        }
        if (subtitleDisplayHandler != null) {
            subtitleDisplayHandler.removeCallbacks(subtitleProcessesor);
        }
    }

    private void onTimedText(Caption text) {
        if (text == null) {
         // An empty span clears the caption area when no caption covers the position.
         _view.setSubtitleText(new SpannedString(""));
            return;
        }
        // Caption content is treated as HTML, so tags in the subtitle file become styled text.
        _view.setSubtitleText(Html.fromHtml(text.content));
    }

    public void setSubtitleUrl(String url) {
        _subtitleUrl = url;

    }

    /**
     * Flips the visibility flag and applies it to the view; it only shows or hides the text, while
     * the poller keeps updating it either way.
     */
    public void toggleSubtitleHandler() {
        if (SUBTITLES_VISIBILITY) {
            SUBTITLES_VISIBILITY  = false;
        } else {
            SUBTITLES_VISIBILITY = true;
        }
        subtitleTextVisibility(SUBTITLES_VISIBILITY);
    }
    private void subtitleTextVisibility(boolean visible) {
        if (visible) {
            _view.setSubtitlesOn();
        } else {
            _view.setSubtitlesOff();
        }
    }

    public class SubtitleProcessingTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so the poller shows nothing from an earlier file while this download
            // runs, and so onPostExecute sees null if anything below throws.
            srt = null;
            try {
                URL url = new URL(_subtitleUrl);
                Log.d(TAG,"Loading Subtitles :"+_subtitleUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The first connect is made before following redirects, because followRedirects
                // reads the response code of a connection that is already open.
                conn = followRedirects(conn);
                InputStream is = conn.getInputStream();
                // A null file from getSubtitleFile makes the FileOutputStream constructor throw,
                // which ends in the catch below like any download failure.
                File f = getSubtitleFile();
                FileOutputStream fos = new FileOutputStream(f);
                byte[] data = new byte[1024];
                int count;
                while ((count = is.read(data)) != -1) {
                    fos.write(data, 0, count);
                }
                is.close();
                fos.close();
                FileInputStream fileInputStream = new FileInputStream(f);
                FormatSRT formatSRT = new FormatSRT();
                // The file is parsed from the saved copy rather than from the network stream, and
                // the name passed in is the same fixed name used on disk.
                srt = formatSRT.parseFile("sample.vtt", fileInputStream);
                // The toggle is shown on the main thread only after parsing has succeeded, and the
                // catch below hides it on any failure.
                _mainThreadWrapper.post(new Runnable() {
                    @Override
                    public void run() { _view.setSubtitleToggleVisible(true);}
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,"Error in downloading subtitles");
                _mainThreadWrapper.post(new Runnable() {
                    @Override
                    public void run() { _view.setSubtitleToggleVisible(false);}
                });
            }
            return null;
        }

        @NonNull
        private HttpURLConnection followRedirects(HttpURLConnection conn) throws IOException {
            // Each status from 300 to 308 replaces the connection with a new one to the Location
            // header, and the loop repeats until a non-redirect status arrives.
            while (conn.getResponseCode() >= 300 && conn.getResponseCode() <= 308) {
                conn.disconnect();
                URL url = new URL(conn.getHeaderField("Location"));
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
            }
            return conn;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs on the main thread, so the new Handler is tied to the main looper and the
            // poller's view updates happen there.
            if (srt != null) {
                _view.setSubtitleText(new SpannedString(""));
                subtitleDisplayHandler = new Handler();
                if(subtitleProcessesor != null) {
                    subtitleDisplayHandler.post(subtitleProcessesor);
                } else{
                    Log.e(TAG, "subtitleProcessesor is null");
                }
            } else {
                // A failed download forces subtitles off, whatever the toggle was set to.
                SUBTITLES_VISIBILITY = false;
                subtitleTextVisibility(SUBTITLES_VISIBILITY);
            }
            super.onPostExecute(result);
        }
    }


    private File getSubtitleFile() {
        File sub;
        try {
            // The same fixed path is used for every download, so each new file overwrites the
            // previous one; an unavailable external files directory ends in the catch and returns
            // null.
            sub = new File(_context.getExternalFilesDir(null).getPath() + "/sample.vtt");
            sub.createNewFile();
        } catch (Exception e) {
            Log.e(TAG,"exception in file creation");
            sub = null;
        }
        return sub;
    }

}
