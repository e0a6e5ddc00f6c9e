// Stand-in for HtmlTextView's HtmlResImageGetter (org.sufficientlysecure.htmltextview), written
// for this app's build: <img src="name"> shows the app's drawable resource of that name.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class HtmlResImageGetter implements Html.ImageGetter {
    private final TextView mTextView;

    public HtmlResImageGetter(TextView textView) {
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        Context context = mTextView.getContext();
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            Log.e("HtmlResImageGetter", "no drawable named " + source);
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
