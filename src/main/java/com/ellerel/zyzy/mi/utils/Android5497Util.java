/*
 * Fits an activity's content above the soft keyboard. A layout listener sets the first child of
 * the content view to the current visible window height whenever that height changes.
 */
package com.ellerel.zyzy.mi.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class Android5497Util {

    /**
     * 软键盘弹出时，把内容的高度设为可见区域的高度。
     */
    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Does nothing when called before setContentView, because there is no child to resize yet.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout pass always applies a height.
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                childOfContent.getWindowVisibleDisplayFrame(r);
                // Visible frame height. For example, a top of 60 and a bottom of 1260 give 1200
                // px, which becomes the child's height.
                int usableHeightNow = r.bottom - r.top;
                // Acting only on a change stops requestLayout from retriggering this listener
                // endlessly with the same value.
                if (usableHeightNow != usableHeightPrevious) {
                    ViewGroup.LayoutParams layoutParams = childOfContent.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = usableHeightNow;
                        childOfContent.requestLayout();
                    }
                    // Recorded even when the layout params are null, so the same height is not
                    // retried.
                    usableHeightPrevious = usableHeightNow;
                }
            }
        });
    }
}
