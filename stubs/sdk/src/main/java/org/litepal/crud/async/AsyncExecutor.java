// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one database task on LitePal's worker thread and hands its result to the listener on the
 * main thread, whether the listener is set before or after the task ends.
 */
public abstract class AsyncExecutor<R, L> {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "litepal-worker");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private R result;
    private boolean done;
    private boolean delivered;
    private L listener;

    protected AsyncExecutor(final Callable<R> task) {
        WORKER.execute(() -> {
            R value;
            try {
                value = task.call();
            } catch (Exception e) {
                value = failed();
            }
            synchronized (AsyncExecutor.this) {
                result = value;
                done = true;
            }
            deliverIfReady();
        });
    }

    /** Result reported when the task throws. */
    protected abstract R failed();

    protected abstract void deliver(L listener, R result);

    protected void setListener(L listener) {
        synchronized (this) {
            this.listener = listener;
        }
        deliverIfReady();
    }

    private void deliverIfReady() {
        final L target;
        final R value;
        synchronized (this) {
            if (!done || listener == null || delivered) {
                return;
            }
            delivered = true;
            target = listener;
            value = result;
        }
        MAIN.post(() -> deliver(target, value));
    }
}
