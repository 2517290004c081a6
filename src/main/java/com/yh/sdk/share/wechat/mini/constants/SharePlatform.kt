/*
 * Holds the share platform names as string constants so every caller spells a platform the same
 * way; WeChat and Timeline are separate entries, as are the two Instagram targets.
 */
package com.yh.sdk.share.wechat.mini.constants

object SharePlatform {
    const val SYSTEM = "System"

    const val WECHAT = "WeChat"
    const val TIMELINE = "Timeline"

    const val SINA = "Sina"

    const val QQ = "QQ"

    const val Q_ZONE = "QZone"

    const val XHS = "Xhs"

    const val DOU_YIN = "DouYin"
    const val DOU_YIN_CHAT = "DouYinChat"

    const val INSTAGRAM_FEED = "InstagramFeed"
    const val INSTAGRAM_STORY = "InstagramStory"
    const val TIKTOK = "TikTok"
}
