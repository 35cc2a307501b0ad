// Stand-in for Anko (org.jetbrains.anko), a Kotlin helper library that no registry serves in a
// form for this build. Written from the app's calls; compiled together with the app's Kotlin.
package org.jetbrains.anko

import android.content.Context
import android.view.View

/** dp to px for this context's screen density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun View.dip(value: Float): Int = context.dip(value)
