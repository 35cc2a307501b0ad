// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal.crud.callback;

/** Receives how many rows an asynchronous update or delete touched, on the main thread. */
public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
