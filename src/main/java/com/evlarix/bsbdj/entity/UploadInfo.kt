/*
 * Plain data holder for one uploaded media item: its URLs, dimensions, duration, text fields,
 * visibility flags, uploader, and the token and responses from the Qiniu upload. Every property is
 * a public mutable var with a null, zero or false default, except fileName, a val fixed at null.
 */
package com.evlarix.bsbdj.entity

import com.evlarix.bsbdj.api.ApiEntity
import com.evlarix.bsbdj.api.QiniuUploadResp

class UploadInfo : ApiEntity {

    var fileUrl: String? = null
    var coverUrl: String? = null
    var width: Int = 0
    var height: Int = 0
    var duration: Int = 0
    var fileKey: String? = null
    var title: String? = null
    var tagline: String? = null
    var description: String? = null
    var ext: String? = null
    var ext2: String? = null
    var thumbUrl: String? = null
    var isPublished: Boolean = false
    var isHidden: Boolean = false
    var onTop: Boolean = false
    var isDeleted: Boolean = false
    val fileName: String? = null
    var uploadToken: String? = null
    var status: Int = 0
    var uploader: AuthorEntity? = null
    var uploadList: ArrayList<QiniuUploadResp>? = null
    var uploadResponse: QiniuUploadResp? = null
}
