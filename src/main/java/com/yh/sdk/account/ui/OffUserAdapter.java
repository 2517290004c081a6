/*
 * Shows a list of OffUserInfo accounts, one row per entry, with a channel icon, a display name and
 * a delete button. Rows are recycled through a view holder kept in the view tag; each bind refills
 * the row and reattaches click handlers. A delete tap reports onCancel and a row tap reports
 * onConfirm, each with the position and user, to the UserActionListener. setUsers replaces the
 * list and triggers a redraw.
 */
package com.yh.sdk.account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.widget.UserActionListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.common.util.ResUtils;

import java.util.List;

public class OffUserAdapter extends BaseAdapter {
    private List<OffUserInfo> users;
    private UserActionListener listener;

    /**
     * Inflation in getView takes its context from the parent view, so only the list is stored
     * here.
     */
    public OffUserAdapter(Context context, List<OffUserInfo> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public OffUserInfo getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OffUserViewHolder holder;
        if (convertView == null) {
            int layoutId = ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{}));
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new OffUserViewHolder(convertView);
        } else {
            holder = (OffUserViewHolder) convertView.getTag();
        }
        final OffUserInfo user = users.get(position);
        // The divider is hidden on the first row only, so it appears between rows but not above
        // the top one; both states are set because a recycled view may carry either.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        String username;
        int loginType = user.getLoginType();
        username = user.getUsername();
        // Guest accounts get their user id appended to the username; for example, the name Guest
        // and id 42 yield Guest42.
        if (loginType == LoginType.GUEST) {
             username = username + user.getUserId();
        }
        int iconResId = AccountUtils.getIconResId(user.getLoginChannel());
        holder.icon.setImageResource(iconResId);
        holder.usernameView.setText(username);
        // Both handlers capture this bind's position and user, so a recycled view reports the
        // entry it currently shows rather than the one it showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onCancel(position, user);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onConfirm(position, user);
            }
        });
        return convertView;
    }

    public void setListener(UserActionListener listener) {
        this.listener = listener;
    }

    public static class OffUserViewHolder {
        private final View divider;
        private final ImageView icon;
        private final ImageView deleteButton;
        private final TextView usernameView;

        public OffUserViewHolder(View view) {
            int dividerOd = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int iconId = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int usernameId = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int deleteButtonId = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            view.setTag(this);
            divider = view.findViewById(dividerOd);
            icon = (ImageView) view.findViewById(iconId);
            deleteButton = (ImageView) view.findViewById(deleteButtonId);
            usernameView = (TextView) view.findViewById(usernameId);
        }
    }

    /**
     * A null list is ignored, so the current users stay in place and no redraw happens.
     */
    public void setUsers(List<OffUserInfo> users) {
        if (users == null) {
            return;
        }
        this.users = users;
        notifyDataSetChanged();
    }
}
