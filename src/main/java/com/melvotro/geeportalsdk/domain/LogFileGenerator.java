/*
 * Captures the device log into a numbered text file under a GeeLogs folder on external storage and
 * offers it through an ACTION_SEND intent. logAndSendViaIntent runs the steps in order: create the
 * folder and the file, dump logcat into the file, then start the intent. The file number is kept
 * in log_file_id between the first two steps.
 */
package com.melvotro.geeportalsdk.domain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class LogFileGenerator {
    /**
     * Set by createLogFolders and read by logToFile, so those two must run in that order.
     */
    public int log_file_id = 0;
    private final Context _context;

    @Inject
    public LogFileGenerator(Context context) {
        _context = context;
    }

    public void logAndSendViaIntent() {
        createLogFolders();
        String filename = logToFile();
        launchIntent(filename);
    }

    private void launchIntent(String filename) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Airtime Player log file...");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Sharing Airtime Player log file...");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
        sendIntent.setType("application/text");
        // Needed because startActivity is called on a Context that need not be an Activity.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(sendIntent);
    }

    private void createLogFolders() {
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/GeeLogs/");
        if (!f.exists()) {
            f.mkdir();
        }

        File[] existing = f.listFiles();
        // The new number is one past the count of entries in the folder, so with GeeLog1.txt to
        // GeeLog3.txt present the new file is GeeLog4.txt. A failed listing counts as zero.
        log_file_id = (existing == null ? 0 : existing.length) + 1;
        File f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/GeeLogs/GeeLog" + log_file_id + ".txt");

        if (!f1.exists()) {

            try {
                f1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty string when the numbered file does not exist, and in that case no logcat
     * runs.
     */
    private String logToFile() {

        String logFilename = "";
        File f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/GeeLogs/GeeLog" + log_file_id + ".txt");
        if (f1.exists()) {
            logFilename = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/GeeLogs/GeeLog" + log_file_id + ".txt";
            // -d dumps the current buffer and exits, -f writes it to the file, -v time adds
            // timestamps, and the two tag specs keep those tags at debug level.
            String[] cmd = new String[]{"logcat", "-d", "-f", logFilename, "-v", "time", "airtimeplayer:D", "ActivityManager:D"};
            // Clears the log buffer after the capture process has finished.
            String[] cmdfinish = new String[]{"logcat", "-c"};

            try {
                Process capture = Runtime.getRuntime().exec(cmd);
                capture.waitFor();
                Runtime.getRuntime().exec(cmdfinish);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the buffer is not cleared in this case.
                Thread.currentThread().interrupt();
            }
        }
        return logFilename;
    }

}
