package jaldalix.android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the host SDK's relocated support RecyclerView (part of the host program): a vertical list that
 * shows every row of its adapter.
 */
public class RecyclerView extends LinearLayout {

    /** The rows a list shows. */
    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract View createView(Context context, int position);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.orientation);
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) addView(adapter.createView(getContext(), i));
    }
}
