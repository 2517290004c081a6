/*
 * Adapts a list of string maps into list rows, each showing a label built from a decoded prefix
 * plus one map entry, and a value that AccountUtils.getLocalizedValue derives from the whole map.
 * Rows are inflated once and reused through a view holder stored as the view tag. Tapping a row
 * hands that row's map to the ParamsCallback set through setListener. setItems swaps the backing
 * list and asks the list to redraw.
 */
package com.yh.sdk.account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yh.sdk.account.widget.ParamsCallback;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.common.util.ResUtils;

import java.util.List;
import java.util.Map;

public class KeyValueAdapter extends BaseAdapter {
    private final Context context;
    private List<Map<String, String>> items;
    private ParamsCallback listener;

    public KeyValueAdapter(Context ctx, List<Map<String, String>> mapList) {
        this.context = ctx;
        this.items = mapList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KeyValueViewHolder holder;
        // A null convertView means no recycled row is available; the holder constructor tags the
        // new view so the else branch can recover the holder on later binds.
        if (convertView == null) {
            int itemId = ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{}));
            convertView = LayoutInflater.from(context).inflate(itemId, parent, false);
            holder = new KeyValueViewHolder(convertView);
        } else {
            holder = (KeyValueViewHolder) convertView.getTag();
        }
        final Map<String, String> item = items.get(position);
        holder.labelView.setText(StringDecoder.decode(new byte[]{}, new byte[]{})
                + item.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
        holder.valueView.setText(AccountUtils.getLocalizedValue(item));
        // The click handler is replaced on each bind so a recycled row reports the map it now
        // shows, and the listener field is read at click time, so a listener set later still
        // receives clicks.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onParams(item);
            }
        });
        return convertView;
    }

    public void setItems(List<Map<String, String>> results) {
        // A null list is ignored, keeping the previous items and leaving the list unchanged.
        if(results == null) {
            return;
        }
        items = results;
        notifyDataSetChanged();
    }

    public void setListener(ParamsCallback listener) {
        this.listener = listener;
    }

    public static class KeyValueViewHolder {
        private final TextView labelView;
        private final TextView valueView;

        public KeyValueViewHolder(View view) {
            int itemId = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int valueId = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            valueView = (TextView) view.findViewById(valueId);
            labelView = (TextView) view.findViewById(itemId);
            view.setTag(this);
        }
    }
}
