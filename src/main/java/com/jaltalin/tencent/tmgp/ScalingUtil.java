/*
 * Walks a view tree depth first and multiplies every fixed pixel size by one factor, changing the
 * views in place. Repeated calls compound, so scaling twice by 0.5 leaves a quarter of the size.
 */
package com.jaltalin.tencent.tmgp;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScalingUtil {
    /** Scales the fixed sizes, margins, paddings and text sizes of a view and all its children. */
    public static void scaleViewAndChildren(View root, float scale) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay
            // unchanged.
            if (params.width > 0) {
                // The cast truncates, so a width of 101 at scale 0.5 becomes 50.
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
                        (int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
            }
            // Setting the params back makes the view request a new layout.
            root.setLayoutParams(params);
        }
        root.setPadding((int) (root.getPaddingLeft() * scale), (int) (root.getPaddingTop() * scale),
                (int) (root.getPaddingRight() * scale), (int) (root.getPaddingBottom() * scale));
        if (root instanceof TextView) {
            TextView text = (TextView) root;
            // getTextSize is in pixels, so the new size is set in pixels too; the default sp unit
            // would apply screen density a second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleViewAndChildren(group.getChildAt(i), scale);
            }
        }
    }
}
