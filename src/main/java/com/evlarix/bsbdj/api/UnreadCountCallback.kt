package com.evlarix.bsbdj.api

/**
 * Single-method callback that receives an unread count through c.
 */
interface UnreadCountCallback {
    fun unreadCount(c: Int)
}
