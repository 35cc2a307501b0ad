/*
 * Holds the latest audio-call status codes reported by the Agora RTC engine and turns each into a
 * Chinese text label for display. Setters store raw integer codes and the remote audio stats
 * object, and each matching getter maps the stored value through a when table at call time, so a
 * label always reflects the last value set. Codes that were never set keep their defaults, which
 * several tables map to a real label. Transmit and receive quality share one table in qualityDesc,
 * while the remote stats quality uses its own table that stops at 6.
 */
package com.evlarix.bsbdj.entity

import com.evlarix.bsbdj.api.ApiEntity
import io.agora.rtc.IRtcEngineEventHandler

class AgoraStatsInfo : ApiEntity {

    private var audioRouteDesc: String = ""
    /**
     * Starts as an empty RemoteAudioStats, so getAudioQualityDesc never reads a null stats object
     * before setStats is called.
     */
    private var stats = IRtcEngineEventHandler.RemoteAudioStats()
    private var networkStateDesc: String = ""
    private var channelStateDesc: String = ""
    private var encodeStateDesc: String = ""
    private var recordStateDesc: String = ""
    /**
     * -1 is the default-route entry in getAudioRouteDesc, so an unset route reads as the default
     * route rather than as unknown.
     */
    private var audioRoute: Int = -1
    private var rxQuality: Int = 0
    private var txQuality: Int = 0
    private var networkState: Int = 0
    private var channelState: Int = 0
    private var encodeState: Int = 0
    private var recordState: Int = 0
    private var txQualityDesc: String = ""
    private var rxQualityDesc: String = ""
    private var audioQualityDesc: String = ""

    private var audioEnabled: Boolean = false

    fun setAudioEnabled(audioEnabled: Boolean) {
        this.audioEnabled = audioEnabled
    }

    fun getAudioEnabled(): Boolean {
        return audioEnabled
    }

    fun setStats(stats: IRtcEngineEventHandler.RemoteAudioStats) {
        this.stats = stats
    }

    fun getAudioQualityDesc(): String {
        // Reads quality from the last stats object set; codes 7 and 8, which qualityDesc knows,
        // fall to the else branch here and read as unknown.
        return when (stats.quality) {
            0 -> "质量未知"
            1 -> "质量极好"
            2 -> "用户主观感觉和极好差不多 ，但码率可能略低于极好"
            3 -> "用户主观感受有瑕疵，但不影响沟通"
            4 -> "勉强能沟通但不顺畅"
            5 -> "网络质量非常差，基本不能沟通"
            6 -> "网络连接已断开，完全无法沟通"
            else -> "质量未知"
        }
    }

    /** The second part of the receive line: the remote audio's quality, as getAudioQualityDesc. */
    fun getRxQualityDesc2(): String {
        return getAudioQualityDesc()
    }

    fun setTxQuality(txQuality: Int) {
        this.txQuality = txQuality
    }

    fun getTxQualityDesc(): String {
        // For example, setTxQuality(7) makes this return the code-7 label from qualityDesc, which
        // getAudioQualityDesc would report as unknown.
        return qualityDesc(txQuality)
    }

    fun setRxQuality(rxQuality: Int) {
        this.rxQuality = rxQuality
    }

    fun getRxQualityDesc(): String {
        return qualityDesc(rxQuality)
    }

    fun setAudioRoute(audioRoute: Int) {
        this.audioRoute = audioRoute
    }

    fun getAudioRouteDesc(): String {
        // Any code outside -1 to 5, such as -2 or 6, falls to the unknown-route label.
        return when (audioRoute) {
            -1 -> "使用默认的音频路由"
            0 -> "使用耳机为语音路由"
            1 -> "使用听筒为语音路由"
            2 -> "使用不带麦的耳机为语音路由"
            3 -> "使用手机的扬声器为语音路由"
            4 -> "使用外接的扬声器为语音路由"
            5 -> "使用蓝牙耳机为语音路由"
            else -> "使用未知的音频路由"
        }
    }

    fun setNetworkState(networkState: Int) {
        this.networkState = networkState
    }

    fun getNetworkStateDesc(): String {
        // The table has no entry for 0, so the default networkState of 0 reads as unknown until
        // setNetworkState is called.
        return when (networkState) {
            1 -> "网络连接断开"
            2 -> "建立网络连接中"
            3 -> "网络已连接"
            4 -> "重新建立网络连接中"
            5 -> "网络连接失败"
            else -> "未知"
        }
    }

    fun setChannelState(channelState: Int) {
        this.channelState = channelState
    }

    // Describes the reason code of a connection state change
    fun getChannelStateDesc(): String {
        // The default channelState of 0 matches the first entry, so before any set this reads as
        // connecting.
        return when (channelState) {
            0 -> "建立网络连接中"
            1 -> "成功加入频道"
            2 -> "网络连接中断"
            3 -> "网络连接被服务器禁止"
            4 -> "加入频道失败"
            5 -> "离开频道"
            6 -> "不是有效的 App ID"
            7 -> "不是有效的频道名"
            8 -> "生成的 Token 无效"
            9 -> "当前使用的 Token 过期"
            10 -> "此用户被服务器禁止"
            11 -> "由于设置了代理服务器，SDK 尝试重连"
            12 -> "更新 Token 引起网络连接状态改变"
            13 -> "客户端 IP 地址变更"
            14 -> "SDK 和服务器连接保活超时，进入自动重连状态"
            else -> "未知"
        }
    }

    fun setRecordState(recordState: Int) {
        this.recordState = recordState
    }

    fun getRecordStateDesc(): String {
        // The default recordState of 0 matches the initial-state entry.
        return when (recordState) {
            0 -> "默认初始状态"
            1 -> "录制设备启动成功"
            2 -> "首帧编码成功"
            3 -> "启动失败"
            else -> "未知"
        }
    }

    fun setEncodeState(encodeState: Int) {
        this.encodeState = encodeState
    }

    fun getEncodeStateDesc(): String {
        // The default encodeState of 0 reads as the normal-state label.
        return when (encodeState) {
            0 -> "状态正常"
            1 -> "出错原因不明确"
            2 -> "没有权限启动录制设备"
            3 -> "录制设备已经在使用中"
            4 -> "录制失败，建议你检查录制设备是否正常工作"
            5 -> "编码失败"
            else -> "未知"
        }
    }

    /**
     * Shared by the transmit and receive getters; it covers codes 0 to 8 and maps every other
     * value to the unknown label.
     */
    private fun qualityDesc(quality: Int): String {
        return when (quality) {
            0 -> "质量未知"
            1 -> "质量极好"
            2 -> "用户主观感觉和极好差不多 ，但码率可能略低于极好"
            3 -> "用户主观感受有瑕疵，但不影响沟通"
            4 -> "勉强能沟通但不顺畅 "
            5 -> "网络质量非常差，基本不能沟通 "
            6 -> "网络连接已断开，完全无法沟通"
            7 -> "网络质量探测不可用"
            8 -> "网络质量探测中"
            else -> "质量未知"
        }
    }
}
