/*
 * Exposes one lazily created instance; all behaviour comes from VirtualAttribution.
 */
package com.yh.sdk.attribution.core

class  AttributionManager private  constructor() : VirtualAttribution() {

    companion object {
        /**
         *  懒加载实现单例
         */
        val sharedInstance by lazy { AttributionManager() }
    }

}
