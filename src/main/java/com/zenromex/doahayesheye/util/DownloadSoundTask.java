/*
 * AsyncTask that calls processStart on the main thread before the download starts and
 * processFinish only after a successful one. A failure is logged, and its only visible effect is
 * that processFinish never comes.
 */
package com.zenromex.doahayesheye.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads one sound, given as [url, file name], into getFilesDir(). The file appears under its
 * name only once it is complete, so a failed or cancelled download leaves nothing to play.
 */
public class DownloadSoundTask extends AsyncTask<List<String>, Void, Boolean> {

    private static final String TAG = DownloadSoundTask.class.getSimpleName();
    private final AsyncDLResponse delegate;
    private final File filesDir;

    public interface AsyncDLResponse {
        void processStart();

        void processFinish();
    }

    public DownloadSoundTask(AsyncDLResponse delegate, Context context) {
        this.delegate = delegate;
        // Only the files directory is captured, so the background thread never touches the
        // context.
        this.filesDir = context.getFilesDir();
    }

    @Override
    protected void onPreExecute() {
        delegate.processStart();
    }

    @SafeVarargs
    @Override
    protected final Boolean doInBackground(List<String>... data) {
        // data[0] must hold at least two entries: index 0 is the URL, index 1 the file name.
        File target = new File(filesDir, data[0].get(1));
        File part = new File(filesDir, data[0].get(1) + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(data[0].get(0)).openConnection();
            try (InputStream from = connection.getInputStream(); OutputStream to = new FileOutputStream(part)) {
                byte[] buffer = new byte[4096];
                int length;
                // read returns -1 at end of stream, which ends the loop. The cancel check stops
                // writing partway through the file.
                while ((length = from.read(buffer)) > 0 && !isCancelled()) {
                    to.write(buffer, 0, length);
                }
            } finally {
                connection.disconnect();
            }
            // A cancelled download leaves its .part file behind; the next download of the same
            // name overwrites it, since FileOutputStream truncates.
            return !isCancelled() && part.renameTo(target);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            // Removes the partial file after a failure such as a dropped connection.
            part.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        // After a cancel, AsyncTask calls onCancelled instead of this method, so processFinish
        // doesn't fire then either.
        if (downloaded) {
            delegate.processFinish();
        }
    }
}
