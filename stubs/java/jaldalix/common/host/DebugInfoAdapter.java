package jaldalix.common.host;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jaldalix.android.support.v7.widget.RecyclerView;

import java.util.List;

/** Part of the host SDK stand-in: shows each debug row as "key: value". */
public class DebugInfoAdapter extends RecyclerView.Adapter {
    private final List<DebugInfoItem> items;

    public DebugInfoAdapter(List<DebugInfoItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View createView(Context context, int position) {
        TextView row = new TextView(context);
        row.setText(items.get(position).key + ": " + items.get(position).value);
        row.setTextColor(0xFF212121); // as the update notice's texts: readable on the white page
        return row;
    }
}
