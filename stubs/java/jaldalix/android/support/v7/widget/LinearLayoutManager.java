package jaldalix.android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** Part of the relocated RecyclerView stand-in: lays rows out in one direction. */
public class LinearLayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
