/*
 * Layout helpers that convert density-independent pixels with the system display density. They
 * also size a ListView nested in a ScrollView to the total height of its rows, so the outer view
 * does all the scrolling.
 */
package com.qualaro.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

public class CommonUtils {

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: for example, 3 dp at density 1.5 is 4.5, which becomes 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Finds the ScrollView that holds the list and, when there is one, gives the list the full
     * height of its rows, so the page scrolls as one and every row is shown.
     */
    public static ScrollView findScrollView(ListView listView) {
        ViewParent parent = listView.getParent();
        while (parent != null && !(parent instanceof ScrollView)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return null;
        }

        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        if (adapter != null) {
            // Rows may be at most as wide as the ScrollView, so wrapping text is measured at its
            // wrapped height; a ScrollView that has not been laid out yet has width 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) parent).getWidth(), View.MeasureSpec.AT_MOST);
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, listView);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += row.getMeasuredHeight();
            }
            // One divider sits between each pair of rows: 3 rows with 2 px dividers add 4 px, and
            // an empty adapter adds nothing.
            height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With no adapter, the list gets just its padding as height.
        params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        return (ScrollView) parent;
    }
}
