package com.evlarix.bsbdj.api

import com.evlarix.bsbdj.entity.DivineTabEntity

/**
 * Equality and hash depend only on items, so responses with equal lists match.
 */
class DivineTabResp(var items: ArrayList<DivineTabEntity>) : ApiEntity {
    override fun toString(): String {
        return "DivineTabResp(items=$items)"
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is DivineTabResp && items == other.items)
    }
}
