/*
 * Wraps LiveEventBus so posting and observing go through one set of key-checked calls: each method
 * returns early on an empty key, then gets the channel for that key and type and posts to it,
 * observes it or removes an observer. Lifecycle-bound observers end with their owner, while
 * Forever observers stay registered until the same Observer instance is passed to a remove method.
 * Wrappers built here skip null deliveries before calling the action.
 */
package com.evlarix.bsbdj.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evlarix.bsbdj.utils.rtm.InvitationInfo

object LiveEventHelper {

    // A null key is passed through to the bus; only an empty key is ignored.
    @JvmStatic
    fun <T : Any> post2(clazz: Class<T>, key: String?, value: T?) {
        // Posts only for a non-empty key and a non-null value; for example, key "" or value null
        // returns without posting.
        if (key?.isEmpty() != true && value != null) {
            LiveEventBus.get(key!!, clazz).post(value)
        }
    }

    @JvmStatic
    fun postString(key: String?, value: String?) {
        // An empty string value is dropped, but a null value passes this check.
        if (key?.isEmpty() != true && value?.isEmpty() != true) {
            LiveEventBus.get<String>(key!!).post(value)
        }
    }

    @JvmStatic
    fun postInt(key: String?, value: Int) {
        // An Int can't be null, so only the key is checked.
        if (key?.isEmpty() != true) {
            LiveEventBus.get(key!!, Int::class.java).post(value)
        }
    }

    @JvmStatic
    fun postValue(key: String?, value: InvitationInfo) {
        if (key?.isEmpty() != true) {
            LiveEventBus.get(key!!, InvitationInfo::class.java)
                .post(value)
        }
    }

    @JvmStatic
    fun <T : Any> observeChanges(
        clazz: Class<T>,
        key: String?,
        owner: LifecycleOwner,
        action: (T) -> Unit
    ) {
        if (key?.isEmpty() == true) return
        // Each call registers a new wrapper Observer, so calling twice for one owner and key runs
        // the action twice per event.
        LiveEventBus.get(key!!, clazz)
            .observe(
                owner,
                object : Observer<T> {
                    // Null deliveries return Unit, so action only sees non-null values.
                    override fun onChanged(t: T?) = t?.let(action) ?: Unit
                }
            )
    }

    @JvmStatic
    fun observeStringChanges(key: String?, owner: LifecycleOwner, action: (String) -> Unit) {
        if (key?.isEmpty() == true) return
        LiveEventBus.get(key!!, String::class.java)
            .observe(
                owner,
                object : Observer<String> {
                    override fun onChanged(t: String?) = t?.let(action) ?: Unit
                }
            )
    }


    @JvmStatic
    fun <T : Any> observeChangesForever(
        clazz: Class<T>,
        key: String?,
        action: (T) -> Unit
    ) {
        if (key?.isEmpty() == true) return
        // No reference to this wrapper is kept, so it can never be handed to removeObserver later.
        LiveEventBus.get(key!!, clazz).observeForever(
            object : Observer<T> {
                override fun onChanged(t: T?) = t?.let(action) ?: Unit
            }
        )
    }

    @JvmStatic
    fun <T : Any> observeForever2(clazz: Class<T>, key: String?, observer: Observer<T>) {
        if (key?.isEmpty() == true) return
        // Keep the observer instance; removeStringObserver and removeValueObserver unregister only
        // that same instance for String and InvitationInfo keys.
        LiveEventBus.get(key!!, clazz).observeForever(observer)
    }

    @JvmStatic
    fun observeStringForever(key: String?, observer: Observer<String>) {
        if (key?.isEmpty() == true) return
        LiveEventBus.get(key!!, String::class.java).observeForever(observer)
    }

    @JvmStatic
    fun observeValueForever(key: String?, observer: Observer<InvitationInfo>) {
        if (key?.isEmpty() == true) return
        LiveEventBus.get(key!!, InvitationInfo::class.java).observeForever(observer)
    }

    @JvmStatic
    fun removeStringObserver(key: String?, observer: Observer<String>) {
        if (key?.isEmpty() == true) return
        // Matching is by instance, so a freshly built Observer removes nothing.
        LiveEventBus.get(key!!, String::class.java).removeObserver(observer)
    }

    @JvmStatic
    fun removeValueObserver(key: String?, observer: Observer<InvitationInfo>) {
        if (key?.isEmpty() == true) return
        LiveEventBus.get(key!!, InvitationInfo::class.java).removeObserver(observer)
    }

    @JvmStatic
    fun observeStickyChanges(key: String?, owner: LifecycleOwner, action: (String) -> Unit) {
        if (key?.isEmpty() == true) return
        // observeSticky also delivers the last value already posted on this key before the owner
        // subscribed, unlike observeStringChanges.
        LiveEventBus.get(key!!, String::class.java)
            .observeSticky(
                owner,
                object : Observer<String> {
                    override fun onChanged(t: String?) = t?.let(action) ?: Unit
                }
            )
    }
}
