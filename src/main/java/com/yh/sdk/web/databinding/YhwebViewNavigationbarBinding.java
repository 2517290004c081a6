/*
 * Inflates the navigation bar layout straight into a given parent and looks up its four ImageViews
 * by id, keeping the parent as the root.
 */
package com.yh.sdk.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yh.sdk.web.R;

/**
 * View binding of layout yhweb_view_navigationbar (a merge layout: its views go into the parent).
 */
public final class YhwebViewNavigationbarBinding {
    private final View rootView;
    public final ImageView actionIv;
    public final ImageView backIv;
    public final ImageView closeIv;
    public final ImageView goIv;

    private YhwebViewNavigationbarBinding(View rootView) {
        this.rootView = rootView;
        actionIv = rootView.findViewById(R.id.action_iv);
        backIv = rootView.findViewById(R.id.back_iv);
        closeIv = rootView.findViewById(R.id.close_iv);
        goIv = rootView.findViewById(R.id.go_iv);
    }

    public View getRoot() {
        return rootView;
    }

    public static YhwebViewNavigationbarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merge layout has no root of its own, so a parent is required.
        if (parent == null) throw new NullPointerException("parent");
        inflater.inflate(R.layout.yhweb_view_navigationbar, parent);
        // The parent is the root, so getRoot returns it and the id lookups search all of its
        // children.
        return new YhwebViewNavigationbarBinding(parent);
    }
}
