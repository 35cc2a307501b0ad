// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal.crud.callback;

import java.util.List;

/** Receives the rows an asynchronous find produced, on the main thread. */
public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
