/*
 * Turns color strings into Android color values and state lists, swallowing parse errors instead
 * of throwing them.
 */
package com.bradavan.wifilight.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class ColorUtils {
    
    public static int parseColor(String colorString) {
        // Stays 0, which is transparent black, when parsing fails, so an unparseable string yields
        // transparent instead of an exception.
        int color = 0;
        try {
            color = Color.parseColor(colorString);
        } catch (Throwable e) {
        }
        return color;
    }
    
    public static ColorStateList getColorStateList(String[] colorsValue) {
        // Two or more strings give four entries: index 1 for pressed, focused and selected, and
        // index 0 for the empty default state. The default must come last because ColorStateList
        // takes the first matching entry. Any strings past index 1 are ignored.
        int[][] states = new int[colorsValue.length > 1 ? 4 : 1][];
        int[] colors = new int[colorsValue.length > 1 ? 4 : 1];
        try {
            if (colorsValue.length > 1) {
                states[0] = new int[] {android.R.attr.state_pressed};
                colors[0] = Color.parseColor(colorsValue[1]);
                states[1] = new int[] {android.R.attr.state_focused};
                colors[1] = Color.parseColor(colorsValue[1]);
                states[2] = new int[] {android.R.attr.state_selected};
                colors[2] = Color.parseColor(colorsValue[1]);
                states[3] = new int[] {};
                colors[3] = Color.parseColor(colorsValue[0]);
            } else {
                states[0] = new int[] {};
                colors[0] = Color.parseColor(colorsValue[0]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ColorStateList colorStateList = new ColorStateList(states, colors); 
        return colorStateList;
    }
    
    
}
