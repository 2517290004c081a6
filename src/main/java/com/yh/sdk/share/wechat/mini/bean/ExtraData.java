/*
 * Holds the extraData object parsed from the share info JSON, with a helper that joins the title
 * and the description.
 */
package com.yh.sdk.share.wechat.mini.bean;

import java.util.List;

public class ExtraData {
    private String title;
    private String desc;
    private List<String> tags;
    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Gives "title\ndesc" when both are set, just the title when desc is null, and null whenever
     * title is null.
     */
    public String getTitleDesc(){
        if (title != null) {
            return desc != null ? title+"\n"+desc : title;
        }
        return null;
    }

    public List<String> getTags() {
        return tags;
    }
}
