/*
 * A CardView that leaves every touch to its child views by never intercepting a gesture.
 */
package com.torsalin.lk.cebcare.CardsNotification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;

public class MapCardView extends CardView {



    public MapCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both branches return false, so down, move and every other action pass straight to the
        // children, such as a map inside the card.
        if((ev.getAction() == MotionEvent.ACTION_DOWN) || (ev.getAction() == MotionEvent.ACTION_MOVE)){
            return false;
        } else {
            return false;
        }
    }
}
