/*
 * A searchable picker dialog that shows a list of key/value rows and narrows them as the user
 * types. The caller passes the rows and a ParamsCallback to showAccounts, which stores both and
 * then shows the dialog. onCreate builds a KeyValueAdapter over those rows and hands it the
 * callback. Each text change re-filters the full stored list and replaces the adapter's items, so
 * the callback receives whichever row the user picks.
 */
package com.yh.sdk.account.recovery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.yh.sdk.account.widget.ParamsCallback;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.ui.KeyValueAdapter;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.core.core.YHSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索框，主要用来选择区号
 */
public class AccountSearchDialog extends BaseDialog {

    /**
     * The full, unfiltered rows set by showAccounts; filtering reads from this list every time and
     * never changes it.
     */
    private List<Map<String, String>> accounts;
    private ListView listView;
    private ParamsCallback listener;
    private KeyValueAdapter adapter;
    private EditText searchInput;

    /**
     * Tapping outside the dialog cancels it, which closes the picker without calling the callback.
     */
    public AccountSearchDialog() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchInput = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        searchInput.setHint(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        listView = (ListView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // accounts and listener must already be set here, which is why showAccounts assigns them
        // before calling show().
        adapter = new KeyValueAdapter(getContext(), accounts);
        listView.setAdapter(adapter);
        adapter.setListener(listener);

        // 图标
        Activity activity = YHSDK.sharedInstance().getActivity();
        Drawable drawable = activity.getResources().getDrawable(android.R.drawable.ic_menu_search);
        // The search icon is sized to 23 dp in pixels, and setBounds is required because
        // setCompoundDrawables does not size the drawable itself.
        int size = AccountUtils.dpToPx(activity, 23.0F);
        drawable.setBounds(0, 0, size, size); // 设置边界大小
        searchInput.setCompoundDrawables(drawable, null, null, null);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s);
            }
        });


    }

    /**
     * Keeps a row if any of its values contains the typed text, ignoring case, e.g. typing "86"
     * keeps a row whose value is "+86". Empty text matches every row because every string contains
     * "". The search starts from the full list each time, so deleting characters widens the
     * results again.
     */
    private void filter(Editable editable) {
        String content = editable.toString().toLowerCase();
        List<Map<String, String>> filterList = new ArrayList<>();
        for (Map<String, String> item : accounts) {
            boolean flag = false;
            for (String value : item.values()) {
                if (value.toLowerCase().contains(content)) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                filterList.add(item);
            }
        }
        adapter.setItems(filterList);
    }

    /**
     * Stores the rows and callback before showing, so the adapter built when the dialog is created
     * gets them.
     */
    public void showAccounts(List<Map<String, String>> accounts, ParamsCallback callback) {
        this.listener = callback;
        this.accounts = accounts;
        show();
    }
}
