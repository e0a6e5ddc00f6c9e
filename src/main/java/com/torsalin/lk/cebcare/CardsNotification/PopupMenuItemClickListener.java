/*
 * Handles a choice in a notification card's popup menu, built with the context and the card
 * position of the card that opened it.
 */
package com.torsalin.lk.cebcare.CardsNotification;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.torsalin.lk.cebcare.R;

public class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    private int position;
    private Context context;
    public PopupMenuItemClickListener(Context context, int position){
        this.position = position;
        this.context = context;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // The remove item is reported as handled by returning true; any other item falls
            // through and returns false.
            case R.id.remove:
                return true;
            default:
        }
        return false;
    }
}
