/*
 * Converts dp to whole pixels, and finds a view's offset from the activity's content view by
 * adding each ancestor's top or left while walking up the parent chain.
 */
package com.velravan.views;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class ViewUtil {
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
        // The cast truncates. At density 1.5, 3 dp gives 4.5, which becomes 4.
        return (int)px;
    }

    public static int getRelativeTop(View myView) {
        int top;
        // The walk stops at the content view and includes that view's own top, so the view must
        // sit inside it. A view at top 10, in a parent at 50, in content at 0, gives 60.
        if (myView.getId() == android.R.id.content)
            top = myView.getTop();
        else
            top = myView.getTop() + getRelativeTop((View) myView.getParent());

        return top;
    }

    public static int getRelativeLeft(View myView) {
        int left;
        if (myView.getId() == android.R.id.content)
            left = myView.getLeft();
        else
            left = myView.getLeft() + getRelativeLeft((View) myView.getParent());

        return left;
    }
}
