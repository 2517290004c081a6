/*
 * Shows an update notice whose two hint lines come from string resources or, when available, from
 * the UpdateConfig hint text, and ends the app's process when the user leaves it. onCreate
 * inflates a layout looked up by name through DynamicR, then setupViews fills in the texts and
 * wires the exit button. Back presses do nothing, while both the exit button and onStop call
 * exitApp. Each method first hands its arguments to PatchProxy and returns early when a result
 * comes back.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin.update

import android.app.Activity
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import jaldalix.common.host.UpdateConfig
import org.json.JSONException
import org.json.JSONObject

class UpdateNoticeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?): Unit {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this,
                        changeQuickRedirect, false, "") != null) {
            return
        }
        super.onCreate(savedInstanceState)
        // Layout and view ids are resolved at run time from name and type strings through
        // DynamicR, not through a generated R class.
        setContentView(DynamicR.getResId("jaldalix_union_update_activity_update_notice", "layout"))
        setupViews()
    }
    private fun setupViews(): Unit {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this,
                        changeQuickRedirect, false, "") != null) {
            return
        }
        bindNoticeText()
        // The !! throws if no btn_exit view exists, and by then the notice text has already been
        // bound.
        findViewById<Button>(DynamicR.getResId("btn_exit", "id"))!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?): Unit {
                if (PatchProxy.proxy(arrayOf<Any?>(v), this,
                                changeQuickRedirect, false, "") != null) {
                    return
                }
                exitApp()
            }
            // This is a member of the anonymous listener, so the PatchProxy call in onClick reads
            // this property and not the activity's companion field.
            public final var changeQuickRedirect: ChangeQuickRedirect? = null
        })
    }
    private fun bindNoticeText(): Unit {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this,
                        changeQuickRedirect, false, "") != null) {
            return
        }
        // The resource strings are defaults. They stay in use when UpdateConfig.getInstance()
        // returns null or when the hint text has fewer than three comma-separated parts.
        var hintOne: String = CommonCoreData.getInstance().getAppContext()
                .getString(DynamicR.getResId("union_update_update_text_one", "string"))
        var hintTwo: String = CommonCoreData.getInstance().getAppContext()
                .getString(DynamicR.getResId("union_update_update_text_two", "string"))
        val config: UpdateConfig? = UpdateConfig.getInstance()
        if (config != null) {
            val text: String = config.hintText
            // For example, "a,b,c" splits into [a, b, c], giving hintOne b and hintTwo c. "a,b"
            // gives only two parts, so the defaults remain, and any parts after the third are
            // ignored.
            val hints: List<String> = text.split(",")
            // the hints are read from the second and third entries
            if (hints.size >= 3) {
                hintOne = hints[1]
                hintTwo = hints[2]
            }
        }
        val textHintOne: TextView = findViewById(DynamicR.getResId("tv_update_hints_one", "id"))!!
        textHintOne.setText(hintOne)
        val textHintTwo: TextView = findViewById(DynamicR.getResId("tv_update_hints_two", "id"))!!
        textHintTwo.setText(hintTwo)
        // The logged content joins the two shown hints with a comma, whichever source they came
        // from.
        logNoticeShown(hintOne.plus(",").plus(hintTwo))
    }
    /**
     * The body is empty and does not call super, so the back key cannot dismiss the notice.
     */
    public override fun onBackPressed(): Unit {

    }
    public final fun exitApp(): Unit {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this,
                        changeQuickRedirect, false, "") != null) {
            return
        }
        // Kills the current process instead of finishing the activity, so code after this call in
        // a caller cannot be relied on to run.
        Process.killProcess(Process.myPid())
    }
    protected override fun onStop(): Unit {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this,
                        changeQuickRedirect, false, "") != null) {
            return
        }
        super.onStop()
        // onStop runs whenever the activity stops being visible, so moving the app to the
        // background or covering this screen also ends the process.
        exitApp()
    }
    private fun logNoticeShown(content: String): Unit {
        if (PatchProxy.proxy(arrayOf<Any?>(content), this,
                        changeQuickRedirect, false, "") != null) {
            return
        }
        val params: JSONObject = JSONObject()
        // A JSONException from put is printed and swallowed, and sendLog is then skipped because
        // it sits later in the same try block.
        try {
            params.put("notice_content", content)
            CommonCoreData.getInstance().sendLog("enforce_update_window_show", params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    public companion object {
        @JvmField
        public var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
