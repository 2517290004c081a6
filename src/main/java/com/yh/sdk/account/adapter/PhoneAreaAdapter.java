/*
 * List adapter for choosing a phone country code. Each item is a string map: its "code" entry is
 * shown with a leading plus, and the country name comes from Utils.getDefaultCountryName given the
 * whole map. Rows reuse views through a holder stored as the view's tag. A tap passes that row's
 * map to the PhoneAreaPickerListener, if one is set.
 */
package com.yh.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yh.sdk.account.listener.PhoneAreaPickerListener;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.util.ResUtils;

import java.util.List;
import java.util.Map;

public class PhoneAreaAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Must not be null, since getCount calls size on it; update can replace it but never clears
     * it.
     */
    private List<Map<String, String>> mPhoneAreaItems;

    private PhoneAreaPickerListener mListener;

    public PhoneAreaAdapter(Context context, List<Map<String, String>> phoneAreaItems) {
        mContext = context;
        mPhoneAreaItems = phoneAreaItems;
    }

    /**
     * A null list is ignored and the current items stay on screen.
     */
    public void update(List<Map<String, String>> phoneAreaItems) {
        if (phoneAreaItems == null) {
            return;
        }
        mPhoneAreaItems = phoneAreaItems;
        notifyDataSetChanged();
    }

    public void setPhoneAreaLister(PhoneAreaPickerListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPhoneAreaItems.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mPhoneAreaItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PhoneAreaViewHolder holder;
        if (convertView == null) {
            int resId = ResUtils.getLayout("item_phone_area");
            // Inflates with the context passed to the constructor, not the parent's context.
            convertView = LayoutInflater.from(mContext).inflate(resId, viewGroup, false);
            holder = new PhoneAreaViewHolder(convertView);
        } else {
            holder = (PhoneAreaViewHolder) convertView.getTag();
        }

        final Map<String, String> areaMap = mPhoneAreaItems.get(position);
        // A code of "86" shows as "+86"; a map with no "code" entry shows "+null", because Java
        // string concatenation turns a null value into that text.
        final String countryCode = "+" + areaMap.get("code");
        final String countryName = Utils.getDefaultCountryName(areaMap);

        holder.countryCodeTv.setText(countryCode);
        holder.countryNameTv.setText(countryName);

        // Replaced on every bind so a recycled row reports its current map, not the one it showed
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener == null) {
                    return;
                }
                // The listener receives the raw map, not the formatted code or name.
                mListener.onChoose(areaMap);
            }
        });
        return convertView;
    }

    public static class PhoneAreaViewHolder {

        private final TextView countryNameTv;
        private final TextView countryCodeTv;

        public PhoneAreaViewHolder(View convertView) {
            int countryCodeTvId = ResUtils.getId("item_tv_code");
            int countryNameTvId = ResUtils.getId("item_tv_name");

            this.countryNameTv = convertView.findViewById(countryNameTvId);
            this.countryCodeTv = convertView.findViewById(countryCodeTvId);
            convertView.setTag(this);
        }
    }

}
