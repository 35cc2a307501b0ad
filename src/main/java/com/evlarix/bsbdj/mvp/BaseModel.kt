/*
 * Lifecycle-aware base model: when its owner reaches ON_DESTROY, it unregisters itself from that
 * owner's lifecycle, so no further callbacks arrive.
 */
package com.evlarix.bsbdj.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

open class BaseModel : LifecycleObserver, MvpModel {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }
}
