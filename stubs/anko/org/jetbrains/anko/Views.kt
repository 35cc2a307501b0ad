// Stand-in for Anko (org.jetbrains.anko), a Kotlin helper library that no registry serves in a
// form for this build. Written from the app's calls; compiled together with the app's Kotlin.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

/** findViewById with the type given; throws when the view is missing. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id) as T
