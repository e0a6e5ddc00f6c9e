package com.torsalin.lk.cebcare.CardsCustomer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;

public class MapCardView extends CardView {


    public MapCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepts, so the map, buttons and RecyclerView see touches before the card does.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //because we don't want to throw the click events to the CardView, just MapView and RecyclerView
        return false;
    }
}
