// Stand-in for Anko (org.jetbrains.anko), a Kotlin helper library that no registry serves in a
// form for this build. Written from the app's calls; compiled together with the app's Kotlin.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Runs f on the main thread: at once when already there, else posted. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
