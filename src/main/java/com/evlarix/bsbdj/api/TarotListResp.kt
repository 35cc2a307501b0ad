package com.evlarix.bsbdj.api

/**
 * Equality and hash depend only on items, which cannot be reassigned.
 */
class TarotListResp(val items: ArrayList<PhotoItem>) : ApiEntity {
    override fun toString(): String {
        return "TarotListResp(items=$items)"
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is TarotListResp && items == other.items)
    }
}
