package com.evlarix.bsbdj.download;

import android.os.AsyncTask;

import com.evlarix.bsbdj.api.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into dir/fileName off the main thread. The file is written under a temporary
 * name and renamed when complete, so a file with the final name is always whole. The callback
 * runs on the main thread.
 */
public class DownloadTask extends AsyncTask<Void, Long, File> {

    public abstract static class DownloadCallback {
        public void onStart() {
        }

        public void onProgress(long current, long total) {
        }

        public void onSuccess(File file) {
        }

        public void onError(ApiException e) {
        }

        public void onCancel() {
        }
    }

    private static final int TIMEOUT_MS = 30000;

    private final String url;
    private final File file;
    private final DownloadCallback callback;
    private volatile boolean stopped;
    private ApiException error;

    public DownloadTask(String url, String dir, String fileName, DownloadCallback callback) {
        this.url = url;
        this.file = new File(dir, fileName);
        this.callback = callback;
    }

    /** The file the download goes to. */
    public File getFile() {
        return file;
    }

    /** Stops the download; the callback gets onCancel. */
    public void stop() {
        stopped = true;
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected File doInBackground(Void... voids) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                error = new ApiException(code, "download failed: HTTP " + code, null);
                return null;
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopped || isCancelled()) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    publishProgress(done, total > 0 ? total : done);
                }
            }
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + file);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return file;
        } catch (Exception e) {
            error = new ApiException(e.getMessage() == null ? "download failed" : e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (part.exists() && !file.exists()) {
                part.delete();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callback != null) {
            callback.onProgress(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(File result) {
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onSuccess(result);
        } else if (stopped) {
            callback.onCancel();
        } else {
            callback.onError(error != null ? error : new ApiException("download failed"));
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
