// Stand-in for Anko (org.jetbrains.anko), a Kotlin helper library that no registry serves in a
// form for this build. Written from the app's calls; compiled together with the app's Kotlin.
package org.jetbrains.anko.support.v4

import android.widget.Toast
import androidx.fragment.app.Fragment

/** A short toast from a fragment; nothing when the fragment has no activity. */
fun Fragment.toast(message: CharSequence) {
    val activity = activity ?: return
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
}
