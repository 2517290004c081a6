package com.yh.sdk.attribution.constants

/**
 * @description  渠道类型
 * 可以在此处加渠道 比如厂商 google huawei 大渠道 小广点通 快手 头条
 */
enum class ChannelType {
    /**
     * Each entry names one attribution channel; add new channels as further entries here.
     */
    Reyun,//热云
    Kwai,//快手
    Toutiao,//头条 大渠道
    Gdt  //广点通 小渠道
}
