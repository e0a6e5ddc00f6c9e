// Stand-in for FontView's FontAppCompatTextView (com.pixplicity.fontview), written for this
// app's build: the app sets no font on it, so it is a plain AppCompatTextView.
package com.pixplicity.fontview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontAppCompatTextView extends AppCompatTextView {
    public FontAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
