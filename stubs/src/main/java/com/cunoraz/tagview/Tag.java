// Stand-in for com.cunoraz.tagview.Tag (TagView 1.3): one chip's text and look.
package com.cunoraz.tagview;

import android.graphics.Color;

public class Tag {

    public String text;
    /** Chip background colour. */
    public int layoutColor = Color.parseColor("#AED374");
    /** Chip corner radius, in dp. */
    public float radius = 100f;

    public Tag(String text) {
        this.text = text;
    }
}
