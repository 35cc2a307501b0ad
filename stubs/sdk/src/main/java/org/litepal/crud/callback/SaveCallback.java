// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal.crud.callback;

/** Receives whether an asynchronous save succeeded, on the main thread. */
public interface SaveCallback {
    void onFinish(boolean success);
}
