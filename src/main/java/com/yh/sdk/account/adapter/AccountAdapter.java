/*
 * List adapter that turns saved UserInfo records into account rows, each with a channel icon, a
 * display name and a delete button. Row views are recycled: a holder is built once per inflated
 * view and stored as its tag, then reused. Every getView call rebinds the data and replaces both
 * click listeners, so a recycled row always reports its current position and record. Clicks go to
 * an optional AccountItemClickListener, and are dropped while none is set.
 */
package com.yh.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.listener.AccountItemClickListener;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.util.ResUtils;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    /**
     * May stay null; both click handlers check it at click time and then do nothing.
     */
    private AccountItemClickListener mAccountItemClickListener;

    /**
     * Held by reference and read by getCount, getItem and getView, so it must not be null.
     */
    private List<UserInfo> mUserInfoEntities;

    public AccountAdapter(Context context, List<UserInfo> mUserInfoEntities) {
        this.mUserInfoEntities = mUserInfoEntities;
    }

    public void setAccountItemClickListener(AccountItemClickListener accountItemClickListener) {
        mAccountItemClickListener = accountItemClickListener;
    }

    /**
     * A null list is ignored and the previous rows stay; otherwise the new list replaces the old
     * one and the view is told to redraw.
     */
    public void update(List<UserInfo> userInfoEntities) {
        if (userInfoEntities == null) {
            return;
        }
        mUserInfoEntities = userInfoEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUserInfoEntities.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mUserInfoEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AccountViewHolder holder;
        // The holder constructor sets itself as the view's tag, which is what the getTag cast in
        // the else branch relies on.
        if (convertView == null) {
            int resId = ResUtils.getLayout("item_account");
            convertView = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            holder = new AccountViewHolder(convertView);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        final UserInfo userInfo = mUserInfoEntities.get(position);
        // Hiding the line on the first row leaves dividers only between rows, never above the
        // first.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        final int loginType = userInfo.getLoginType();
        String username = userInfo.getUsername();
        // login type 16 shows the user id after the name
        if (loginType == LoginType.GUEST) {
            username += userInfo.getUserId();
        }

        // The icon follows the login channel, not the login type used above.
        int imgId = Utils.getIconResChannel(userInfo.getLoginChannel());

        holder.iconIv.setImageResource(imgId);
        holder.usernameTv.setText(username);
        /*删除记录**/
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAccountItemClickListener == null) {
                    return;
                }
                mAccountItemClickListener.onDeleted(position, userInfo);
            }
        });

        /*选择记录*/
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAccountItemClickListener == null) {
                    return;
                }
                mAccountItemClickListener.onSelected(position, userInfo);
            }
        });

        return convertView;
    }

    /**
     * Caches the four child views looked up by resource name, so findViewById runs once per
     * inflated view rather than on every bind.
     */
    public static class AccountViewHolder {
        private final View lineView;
        private final ImageView iconIv;
        private final ImageView deleteIv;
        private final TextView usernameTv;

        public AccountViewHolder(View convertView) {
            int viewLineId = ResUtils.getId("item_view_line");
            int ivIconId = ResUtils.getId("item_iv_icon");
            int tvUsernameId = ResUtils.getId("item_tv_username");
            int ivDeleteId = ResUtils.getId("item_iv_delete");

            convertView.setTag(this);

            this.lineView = convertView.findViewById(viewLineId);
            this.iconIv = convertView.findViewById(ivIconId);
            this.deleteIv = convertView.findViewById(ivDeleteId);
            this.usernameTv = convertView.findViewById(tvUsernameId);
        }
    }

}
