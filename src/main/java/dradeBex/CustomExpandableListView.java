package dradeBex;

import android.content.Context;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {

    int height = 0;

    public CustomExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignore the parent's specs and measure against fixed upper bounds so the list is not clipped
        int expandSpec = MeasureSpec.makeMeasureSpec(960, MeasureSpec.AT_MOST);

        // The 100000 AT_MOST height lets the list report its full content height, so every group
        // and child is laid out instead of being scrolled inside a parent.
        int expandSpec2 = MeasureSpec.makeMeasureSpec(100000, MeasureSpec.AT_MOST);
        super.onMeasure(expandSpec, expandSpec2);
    }
}
