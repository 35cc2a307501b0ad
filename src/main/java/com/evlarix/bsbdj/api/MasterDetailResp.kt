package com.evlarix.bsbdj.api

import com.evlarix.bsbdj.entity.Master
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import java.io.Serializable

/**
 * Text fields keep the constructor values as passed. Each getter runs
 * ChineseConverter.toTraditionalSafe on every read, with no caching, so serialization stores the
 * unconverted strings.
 */
class MasterDetailResp(title: String, method: String, introduce: String, subtitle: String, icon: String, image: String, traditional_image: String, content: String, masters: ArrayList<Master>, cards: ArrayList<CardArea>) : ApiEntity, Serializable {
    private var rawTitle: String = ""
    val title: String
        get() = ChineseConverter.convert(rawTitle)

    private var rawMethod: String = ""
    val method: String
        get() = ChineseConverter.convert(rawMethod)

    private var rawIntroduce: String = ""
    val introduce: String
        get() = ChineseConverter.convert(rawIntroduce)

    private var rawSubtitle: String = ""
    val subtitle: String
        get() = ChineseConverter.convert(rawSubtitle)

    private var rawIcon: String = ""
    val icon: String
        get() = ChineseConverter.convert(rawIcon)

    private var rawImage: String = ""
    val image: String
        get() = ChineseConverter.convert(rawImage)
    private var rawTraditionalImage: String = ""
    val traditionalImage: String
        get() = ChineseConverter.convert(rawTraditionalImage)

    private var rawContent: String = ""
    val content: String
        get() = ChineseConverter.convert(rawContent)

    var masters: ArrayList<Master> = arrayListOf()
        private set
    var cards: ArrayList<CardArea> = arrayListOf()
        private set

    /**
     * Constructor parameters shadow the properties, so the raw fields are filled here. masters and
     * cards keep the caller's list instances rather than copies.
     */
    init {
        rawTitle = title
        rawMethod = method
        rawIntroduce = introduce
        rawSubtitle = subtitle
        rawIcon = icon
        rawImage = image
        rawContent = content
        this.masters = masters
        this.cards = cards
        rawTraditionalImage = traditional_image
    }
}
