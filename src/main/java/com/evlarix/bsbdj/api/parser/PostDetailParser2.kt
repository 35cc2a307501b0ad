/*
 * Maps the "data" object of a post-detail JSON body onto an UploadInfo, storing post fields in
 * properties whose names differ: "uid" goes to uploadToken, "price" to width, "type" to height and
 * so on. The nested "video_snap" object and "images" array become QiniuUploadResp values, the
 * owner's tag strings end up on an AuthorEntity, and "consumption_info" fills ext and ext2.
 * Without "data" the UploadInfo is returned untouched. parse forwards to parsePostDetail.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.api.QiniuUploadResp
import com.evlarix.bsbdj.entity.AuthorEntity
import com.evlarix.bsbdj.entity.UploadInfo
import org.json.JSONObject

class PostDetailParser2: JsonParser<Any?>() {

    override fun parse(content: String): Any? {
        return parsePostDetail(content);
    }

    fun parsePostDetail(content: String): UploadInfo {
        val root = JSONObject(content)
        val info = UploadInfo()
        if (root.has("data")) {
            val content = JSONObject()
            val contentObj = root.optJSONObject("data")
            info.uploadToken = contentObj.optString("uid")
            info.fileKey = contentObj.optString("post_id")
            info.width = contentObj.optInt("price")
            info.thumbUrl = contentObj.optString("circle_id")
            info.fileUrl = contentObj.optString("created_at_hm")
            info.height = contentObj.optInt("type")
            info.coverUrl = contentObj.optString("content")
            info.duration = contentObj.optInt("balance")
            info.title = contentObj.optString("icon")
            info.description = contentObj.optString("from")
            info.tagline = contentObj.optString("ask_alias")
            // Any non-zero value counts as true, so 2 gives true; the show_recommend, show_cover
            // and time_out flags below need exactly 1, so 2 gives false there.
            info.isDeleted = contentObj.optInt("is_operator", 0) != 0
            // A video_snap that is missing or not an object leaves uploadResponse unset.
            if (contentObj.optJSONObject("video_snap") != null) {
                val cc = contentObj.optJSONObject("video_snap");
                val uploadResp = QiniuUploadResp()
                uploadResp.setUrl(cc.optString("url"));
                uploadResp.setWidth(cc.optInt("width"));
                uploadResp.setHeight(cc.optInt("height"));
                info.uploadResponse = uploadResp;
            }
            info.status = contentObj.optInt("video_mins")
            if (contentObj.has("images")) {
                val imgs = contentObj.optJSONArray("images");
                val list = ArrayList<QiniuUploadResp>();
                val cnt = imgs.length();
                for (k in 0 until cnt) {
                    val uploadResp = QiniuUploadResp();
                    val img = imgs.optJSONObject(k);
                    uploadResp.setUrl(img.optString("url"));
                    uploadResp.setWidth(img.optInt("width"));
                    uploadResp.setHeight(img.optInt("height"));
                    uploadResp.setName(img.optString("name"));
                    uploadResp.setPositionAsk(img.optString("position"));
                    uploadResp.setTips(img.optString("tips"));
                    list.add(uploadResp);
                }
                info.uploadList = list;
            }

            // The owner object is looked up once and reused, both for the tags here and for the
            // AuthorEntity below.
            val owner = contentObj.optJSONObject("owner")
            val tagList = ArrayList<String>();
            if (owner != null) {
                val tags = owner.optJSONArray("tags");
                if (tags != null) {
                    val listSize = tags.length();
                    for (k in 0 until listSize) {
                        tagList.add(tags.optString(k))
                    }
                }
            }

            info.isPublished = contentObj.optInt("show_recommend") == 1

            if (contentObj.has("consumption_info")) {
                val consumptionInfo = contentObj.optJSONObject("consumption_info");
                // If consumption_info is present but not an object, the safe calls make ext and
                // ext2 null rather than empty strings.
                info.ext = consumptionInfo?.optString("consumption_img")
                info.ext2 = consumptionInfo?.optString("notice_content")
            }

            // An AuthorEntity is always assigned to uploader, but it gets the tag list only when
            // owner is an object.
            val _owner = AuthorEntity()
            if (owner != null) {
                _owner.tags = tagList;
            }

            info.uploader = _owner
            info.isHidden = contentObj.optInt("show_cover") == 1
            info.onTop = contentObj.optInt("time_out") == 1;

        }
        return info;
    }
}
