/*
 * Carries these page options between components as a Parcelable: the Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR is what the platform uses to
 * rebuild them.
 */
package com.yh.sdk.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a page is opened: margins, navigation bar, orientation, who opened it and when the API was called.
 */
public class WebViewOptions implements Parcelable {
    public int topMargin;
    public int leftMargin;
    public int bottomMargin;
    public int rightMargin;
    public String navigationBarDisplay;
    public String pageOrientation;
    public String source;
    public long apiLoadUrlTime;

    public WebViewOptions() {
    }

    /**
     * The order must match writeToParcel field for field; reading an int where a string was
     * written would shift every later field.
     */
    protected WebViewOptions(Parcel in) {
        topMargin = in.readInt();
        leftMargin = in.readInt();
        bottomMargin = in.readInt();
        rightMargin = in.readInt();
        navigationBarDisplay = in.readString();
        pageOrientation = in.readString();
        source = in.readString();
        apiLoadUrlTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topMargin);
        dest.writeInt(leftMargin);
        dest.writeInt(bottomMargin);
        dest.writeInt(rightMargin);
        // Null strings survive the trip; readString gives them back as null.
        dest.writeString(navigationBarDisplay);
        dest.writeString(pageOrientation);
        dest.writeString(source);
        dest.writeLong(apiLoadUrlTime);
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    public static final Creator<WebViewOptions> CREATOR = new Creator<WebViewOptions>() {
        @Override
        public WebViewOptions createFromParcel(Parcel in) {
            return new WebViewOptions(in);
        }

        @Override
        public WebViewOptions[] newArray(int size) {
            return new WebViewOptions[size];
        }
    };
}
