/*
 * A horizontal bar of browser-style controls (back, forward, stop/reload and close) that drives a
 * bound FusionWebView. Clicks are forwarded to the web view held in webView, and close clicks go
 * to the caller's listener. The owner is expected to bind a web view and then report page loads
 * through start() and finish(). Those two calls flip the shared isLoading flag, which picks what
 * the action button does and which icon it shows. finish() also enables or disables back and
 * forward from the web view's history.
 */
package com.yh.sdk.web.container

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.yh.sdk.web.R
import com.yh.sdk.web.databinding.YhwebViewNavigationbarBinding

class NavigationBar: LinearLayout {
    //binding
    private val binding: YhwebViewNavigationbarBinding
    //web view
    private var webView: FusionWebView? = null

    /**
     * All four constructors repeat the same setup, so any change to one must be copied to the
     * other three.
     */
    constructor(context: Context) : super(context) {
        // Passing this as the parent attaches the inflated child views directly to the bar.
        binding = YhwebViewNavigationbarBinding.inflate(LayoutInflater.from(getContext()), this)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.yh_dp_40))
        setBackgroundColor(Color.parseColor("#333333"))
        orientation = HORIZONTAL
        // Back and forward start disabled and are only re-enabled by finish(), once history can be
        // checked.
        binding.backIv.isEnabled = false
        binding.goIv.isEnabled = false

        binding.backIv.setOnClickListener {
            // webView is null until bindWebView is called, so clicks before binding do nothing.
            webView?.goBack()
        }
        binding.goIv.setOnClickListener {
            webView?.goForward()
        }
        binding.actionIv.setOnClickListener {
            // The button stops the load while a page is loading and reloads otherwise, matching
            // the icon set in start() and finish().
            if (isLoading) {
                webView?.stopLoading()
            } else {
                webView?.reload()
            }
        }
        binding.closeIv.setOnClickListener {
            // If no close listener has been set, the click is ignored.
            closeListener?.onClick(it)
        }
        // The isLoading = false initializer runs before this body, so the bar ends up loading. A
        // first start() is then a no-op and leaves the layout's icon, while the first finish()
        // takes effect.
        isLoading = true
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding = YhwebViewNavigationbarBinding.inflate(LayoutInflater.from(getContext()), this)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.yh_dp_40))
        setBackgroundColor(Color.parseColor("#333333"))
        orientation = HORIZONTAL
        binding.backIv.isEnabled = false
        binding.goIv.isEnabled = false

        binding.backIv.setOnClickListener {
            webView?.goBack()
        }
        binding.goIv.setOnClickListener {
            webView?.goForward()
        }
        binding.actionIv.setOnClickListener {
            if (isLoading) {
                webView?.stopLoading()
            } else {
                webView?.reload()
            }
        }
        binding.closeIv.setOnClickListener {
            closeListener?.onClick(it)
        }
        isLoading = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        binding = YhwebViewNavigationbarBinding.inflate(LayoutInflater.from(getContext()), this)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.yh_dp_40))
        setBackgroundColor(Color.parseColor("#333333"))
        orientation = HORIZONTAL
        binding.backIv.isEnabled = false
        binding.goIv.isEnabled = false

        binding.backIv.setOnClickListener {
            webView?.goBack()
        }
        binding.goIv.setOnClickListener {
            webView?.goForward()
        }
        binding.actionIv.setOnClickListener {
            if (isLoading) {
                webView?.stopLoading()
            } else {
                webView?.reload()
            }
        }
        binding.closeIv.setOnClickListener {
            closeListener?.onClick(it)
        }
        isLoading = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes) {
        binding = YhwebViewNavigationbarBinding.inflate(LayoutInflater.from(getContext()), this)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.yh_dp_40))
        setBackgroundColor(Color.parseColor("#333333"))
        orientation = HORIZONTAL
        binding.backIv.isEnabled = false
        binding.goIv.isEnabled = false

        binding.backIv.setOnClickListener {
            webView?.goBack()
        }
        binding.goIv.setOnClickListener {
            webView?.goForward()
        }
        binding.actionIv.setOnClickListener {
            if (isLoading) {
                webView?.stopLoading()
            } else {
                webView?.reload()
            }
        }
        binding.closeIv.setOnClickListener {
            closeListener?.onClick(it)
        }
        isLoading = true
    }

    /**
     * Holds a single listener, and each call to the setter replaces the previous one.
     */
    private var closeListener: View.OnClickListener? = null
    fun setOnCloseClickListener(listener: View.OnClickListener) {
        closeListener = listener
    }

    /**
     * 绑定 web view
     */
    fun bindWebView(webView: FusionWebView) {
        // Only the reference is stored; finish() queries its history each time.
        this.webView = webView
    }

    /**
     * Changed only by the constructors, start() and finish().
     */
    private var isLoading = false
    /**
     * 开始加载
     */
    fun start() {
        // The guard makes repeated start() calls harmless; the close icon signals that the action
        // button now stops loading.
        if (!isLoading) {
            isLoading = true
            binding.actionIv.setImageResource(R.drawable.yhweb_icon_close)
        }
    }

    /**
     * 加载结束
     */
    fun finish() {
        // Repeated finish() calls are ignored, so the buttons refresh once per load. For example,
        // if canGoBack is true and canGoForward is false, back is enabled with the left icon and
        // forward is disabled.
        if (isLoading) {
            isLoading = false
            binding.actionIv.setImageResource(R.drawable.yhweb_icon_refresh)
            // Comparing with true treats an unbound web view as having no history, so the button
            // is disabled.
            if (webView?.canGoBack() == true) {
                binding.backIv.isEnabled = true
                binding.backIv.setImageResource(R.drawable.yhweb_icon_left)
            } else {
                binding.backIv.isEnabled = false
                binding.backIv.setImageResource(R.drawable.yhweb_icon_left_disable)
            }
            if (webView?.canGoForward() == true) {
                binding.goIv.isEnabled = true
                binding.goIv.setImageResource(R.drawable.yhweb_icon_right)
            } else {
                binding.goIv.isEnabled = false
                binding.goIv.setImageResource(R.drawable.yhweb_icon_right_disable)
            }
        }
    }

    /**
     * 重置
     */
    fun reset() {
    }
}
