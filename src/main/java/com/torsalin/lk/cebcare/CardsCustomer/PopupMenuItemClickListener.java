/*
 * Handles the choice made in a customer card's popup menu: it finds the customer by position in
 * Globals.mCustomers, then either opens AddAccountActivity with that customer as JSON for editing
 * or asks Sync to remove the account.
 */
package com.torsalin.lk.cebcare.CardsCustomer;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.torsalin.lk.cebcare.AddAccountActivity;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.sync.Sync;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;

public class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private int position;
    private Context context;
    public PopupMenuItemClickListener(Context c, int position) {
        this.position = position;
        this.context = c;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The position indexes the map's values in iteration order; a position beyond the map's
        // size makes get throw IndexOutOfBoundsException.
        Collection<Customer> _customers = Globals.mCustomers.values();
        Customer customer = new ArrayList<Customer>(_customers).get(position);

        // A null entry still reports the click as handled.
        if (customer == null) return true;

        switch (item.getItemId()) {
            case R.id.edit:
                String cus_str = new Gson().toJson(customer);
                Intent intent = new Intent(context,AddAccountActivity.class);
                // The activity receives the customer as a Gson JSON string under the "customer"
                // key.
                intent.putExtra("customer",cus_str);
                context.startActivity(intent);
                return true;
            case R.id.remove:
                Sync.RemoveAccount(context, customer.AcctNo);
                return true;
            default:
                // Returning false reports the item as not handled here.
                return false;
        }
    }
}
