/*
 * Holds NotchScreenInfo, whose defaults of no notch and an empty list are what MainActivity passes
 * on when it finds no cutout.
 */
package com.jaltalin.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public interface INotchScreen {
    /** The display cutout: whether there is one, and its rectangles. */
    class NotchScreenInfo {
        public boolean hasNotch = false;
        public List<Rect> notchRects = new ArrayList<>();
    }
}
