/*
 * LitePal-stored nickname; the unique useId column permits only one row per id.
 */
package com.evlarix.bsbdj.entity

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable

class MarkNickName : LitePalSupport(), Serializable {
    @Column(unique = true)
    var useId = 0
    var nickname: String = ""
}
