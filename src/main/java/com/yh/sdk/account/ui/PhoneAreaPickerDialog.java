/*
 * A searchable picker for phone area items. show(items, listener) stores both before calling
 * show(), so onCreate can build the adapter from them and hand the listener to it. Each text
 * change refilters the full stored list case-insensitively across every value of each item and
 * passes the matches to the adapter.
 */
package com.yh.sdk.account.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.yh.sdk.account.adapter.PhoneAreaAdapter;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.listener.PhoneAreaPickerListener;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.core.core.YHSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PhoneAreaPickerDialog extends BaseDialog {

    /**
     * Set only through show(List, listener) and passed to the adapter in onCreate.
     */
    private PhoneAreaPickerListener mLister;
    private List<Map<String, String>> mAreaItems;

    private EditText mEditText;
    private ListView mRecyclerView;
    private PhoneAreaAdapter mAdapter;

    public PhoneAreaPickerDialog() {
        // Tapping outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEditText = (EditText) findViewById("et_search");
        mEditText.setHint(Utils.getLangTextByKey("yh_search"));

        mRecyclerView = (ListView) findViewById("rv_country");

        // mAreaItems must already be set when onCreate runs, which the show(List, listener)
        // overload ensures.
        mAdapter = new PhoneAreaAdapter(getContext(), mAreaItems);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setPhoneAreaLister(mLister);

        Activity activity = YHSDK.sharedInstance().getActivity();
        Drawable iconDrawable = activity.getResources().getDrawable(android.R.drawable.ic_menu_search);
        int iconSize = Utils.dip2px(activity, 23.0F);
        // setCompoundDrawables draws using the drawable's own bounds, so the 23 dp size, converted
        // to pixels, is set on it first.
        iconDrawable.setBounds(0, 0, iconSize, iconSize);
        mEditText.setCompoundDrawables(iconDrawable, null, null, null);

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshRecyclerByInput(s);
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "dialog_phone_area_picker";
    }

    private void refreshRecyclerByInput(Editable input) {
        // Both the query and each value are lowercased. An empty query is contained in every
        // string, so clearing the box shows every item that has at least one value.
        String searchStr = input.toString().toLowerCase();
        List<Map<String, String>> matchedItems = new ArrayList<>();
        // The scan always starts from the full stored list, so each query filters the original
        // items, not the previous result. For example, "86" matches any item with a code or
        // another value containing "86".
        for (Map<String, String> areaItem : mAreaItems) {
            Collection<String> valueSet = areaItem.values();
            boolean match = false;
            for (String value : valueSet) {
                if (value.toLowerCase().contains(searchStr)) {
                    match = true;
                    break;
                }
            }
            if (match) matchedItems.add(areaItem);
        }
        mAdapter.update(matchedItems);
    }

    public void show(List<Map<String, String>> areaItems, PhoneAreaPickerListener lister) {
        mLister = lister;
        mAreaItems = areaItems;
        show();
    }
}
