/*
 * Wraps a FusionWebView in a RelativeLayout together with a progress indicator and a navigation
 * bar. Every constructor ends in initAttrs, which adds the web view, indicator and bar in that
 * drawing order. It hides the bar, binds it to the web view and routes its close button to the UI
 * controller. setProgress maps the load percentage onto reset, start, update and finish calls.
 * setNavigationBarDisplay re-anchors the web view and indicator above the bar or to the parent's
 * bottom.
 */
package com.yh.sdk.web.container

import android.annotation.TargetApi
import android.content.Context
import android.os.Build.VERSION_CODES
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.yh.sdk.web.R

class FusionWebLayout : RelativeLayout {

    /**
     * Property initializers run after the super call but before any constructor body, so these
     * views exist when initAttrs uses them.
     */
    private val navigationBar = NavigationBar(context)
    private val indicator = Indicator(context)
    val webView: FusionWebView
    private var webUIController: IUIController? = null

    /**
     * Adopts an existing web view and takes its context; addView throws if that view already has a
     * parent.
     */
    constructor(webView: FusionWebView) : super(webView.context) {
        this.webView = webView
        initAttrs()
    }

    /**
     * These chain to the three-argument constructor, which creates a fresh FusionWebView.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        webView = FusionWebView(context)
        initAttrs()
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        webView = FusionWebView(context)
        initAttrs()
    }

    private fun initAttrs() {
        with(webView) {
            id = R.id.webView
            this@FusionWebLayout.addView(
                this,
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        with(indicator) {
            id = R.id.indicator
            this@FusionWebLayout.addView(
                this,
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
        with(navigationBar) {
            id = R.id.navigationBar
            // The bar's existing layout params are copied, and bottom alignment is added to pin it
            // to the layout's bottom edge.
            val navigationParams = RelativeLayout.LayoutParams(navigationBar.layoutParams)
            navigationParams.addRule(ALIGN_PARENT_BOTTOM)
            this@FusionWebLayout.addView(this, navigationParams)
        }
        // Starts with the bar hidden and the web view and indicator aligned to the parent bottom.
        setNavigationBarDisplay(NAVIGATION_NONE)
        navigationBar.bindWebView(webView)
        // The controller is read at click time, so one set later still receives the close; before
        // that, a click does nothing.
        navigationBar.setOnCloseClickListener { webUIController?.onClose() }
    }

    fun setProgress(progress: Int) {
        // 0 resets both views, 1..10 starts them, and 11..94 only updates the indicator. Anything
        // else, including negatives, updates and then finishes. Example: 50 calls
        // indicator.setProgress(50); 100 calls setProgress(100) and then finish on both.
        if (progress == 0) {
            indicator.reset()
            navigationBar.reset()
        } else if (progress in 1..10) {
            indicator.start()
            navigationBar.start()
        } else if (progress in 11..94) {
            indicator.setProgress(progress)
        } else {
            indicator.setProgress(progress)
            indicator.finish()
            navigationBar.finish()
        }
    }

    fun setWebUIController(controller: IUIController) {
        webUIController = controller
        (controller as? DefaultUIController)?.setWebLayout(this)
        webView.setUIController(controller)
    }

    fun setNavigationBarDisplay(display: String?) {
        webView.apply {
            // Only "bottom", in any letter case, shows the bar; null or any other value hides it.
            // Each branch removes the opposite rule first, so ABOVE and ALIGN_PARENT_BOTTOM are
            // never both set.
            when (display?.lowercase()) {
                NAVIGATION_BOTTOM -> {
                    (layoutParams as? RelativeLayout.LayoutParams)?.let {
                        it.removeRule(ALIGN_PARENT_BOTTOM)
                        it.addRule(ABOVE, R.id.navigationBar)
                    }
                    (indicator.layoutParams as? RelativeLayout.LayoutParams)?.let {
                        it.removeRule(ALIGN_PARENT_BOTTOM)
                        it.addRule(ABOVE, R.id.navigationBar)
                    }
                    navigationBar.visibility = VISIBLE
                }
                else -> {
                    (layoutParams as? RelativeLayout.LayoutParams)?.let {
                        it.removeRule(ABOVE)
                        it.addRule(ALIGN_PARENT_BOTTOM)
                    }
                    (indicator.layoutParams as? RelativeLayout.LayoutParams)?.let {
                        it.removeRule(ABOVE)
                        it.addRule(ALIGN_PARENT_BOTTOM)
                    }
                    navigationBar.visibility = GONE
                }
            }
        }
    }

    companion object {
        private const val NAVIGATION_NONE = "none"
        private const val NAVIGATION_BOTTOM = "bottom"
    }
}
