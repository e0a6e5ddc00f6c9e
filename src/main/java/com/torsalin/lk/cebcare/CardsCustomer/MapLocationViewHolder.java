/*
 * Holds one customer card: it finds the text views, buttons and MapView, forwards card and button
 * taps with the current layout position to CustomerAdapter's static listener, and starts loading
 * the map asynchronously. setCustomer may run before or after onMapReady, and updateMapContents is
 * called only once both mGoogleMap and mCustomer are set. Map taps are turned into card clicks, so
 * the map area behaves like the rest of the card.
 */
package com.torsalin.lk.cebcare.CardsCustomer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Map content is drawn once both the customer and the GoogleMap exist, by whichever of
 * setCustomer or onMapReady runs second.
 */
public class MapLocationViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {

    public CardView cardView;
    public TextView acc_no;
    public TextView name;
    public TextView address;
    public MapView mapView;
    public ImageButton btnOption;
    private FancyButton btnDetails;
    private FancyButton btnLastBill;
    private FancyButton btnPayments;
    private FancyButton btnSelfRead;
    /**
     * Null until onMapReady runs; setCustomer checks it before drawing.
     */
    protected GoogleMap mGoogleMap;
    /**
     * Replaced on each bind; onMapReady checks it before drawing.
     */
    protected Customer mCustomer;
    public Context mContext;

    public MapLocationViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;

        cardView = itemView.findViewById(R.id.card_view);
        acc_no = itemView.findViewById(R.id.txtAcctNo);
        name = itemView.findViewById(R.id.txtName);
        address = itemView.findViewById(R.id.txtAddress);
        btnLastBill = itemView.findViewById(R.id.btnLastBill);
        btnPayments = itemView.findViewById(R.id.btnPayment);
        btnDetails = itemView.findViewById(R.id.btnDetails);
        btnSelfRead = itemView.findViewById(R.id.btnSelfRead);
        btnOption = itemView.findViewById(R.id.btnOption);
        mapView = (MapView) itemView.findViewById(R.id.map_view);

        cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getLayoutPosition is read at tap time, so the listener gets the item's current
                // layout position.
                CustomerAdapter.onItemTouchListener.onCardViewTap(v, getLayoutPosition());
            }
        });
        cardView.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v) {
                CustomerAdapter.onItemTouchListener.onCardViewLongTap(v, getLayoutPosition());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        btnDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomerAdapter.onItemTouchListener.onButton1Click(v, getLayoutPosition());
            }
        });
        btnLastBill.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomerAdapter.onItemTouchListener.onButton2Click(v, getLayoutPosition());
            }
        });
        btnPayments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomerAdapter.onItemTouchListener.onButton3Click(v, getLayoutPosition());
            }
        });
        btnSelfRead.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomerAdapter.onItemTouchListener.onButton4Click(v, getLayoutPosition());
            }
        });

        // A MapView must get onCreate before getMapAsync; passing null restores no saved state.
        // onMapReady is then called back on this holder.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
    }

    public void setCustomer(Customer customer) {
        this.mCustomer = customer;
        if(mGoogleMap != null){
            updateMapContents();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Initializes the Maps API with the stored context before the UI settings and markers are
        // used.
        MapsInitializer.initialize(mContext);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        // Updates the location and zoom of the MapView
        if(mCustomer != null){
            updateMapContents();
        }

        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // performClick runs the card's click listener, so a map tap reaches onCardViewTap
                // just like a tap on the card.
                cardView.performClick();
            }
        });
    }

    /**
     * Called only after both the map and the customer are present.
     */
    private void updateMapContents() {
        // Since the mapView is re-used, need to remove pre-existing mapView features.

        mGoogleMap.clear();

        acc_no.setText(mCustomer.AcctNo);
        // This second call overwrites the first, so the label reads AcctName (AcctNo), e.g. Home
        // (1234).
        acc_no.setText(mCustomer.AcctName + " (" + mCustomer.AcctNo + ")");
        name.setText(mCustomer.Name);
        address.setText(mCustomer.Address);

        //don't show map if no lat or lon
        if (mCustomer.Lat != 0 && mCustomer.Lon != 0) {
            mapView.setVisibility(View.VISIBLE);
            mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mCustomer.Lat, mCustomer.Lon))
            );

            // Centers the camera on the marker at zoom level 14, animating from wherever the
            // reused map last pointed.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mCustomer.Lat, mCustomer.Lon), 14));
        }else {
            mapView.setVisibility(View.GONE);
        }

        //fully disabled
        btnSelfRead.setEnabled(!TextUtils.isEmpty(mCustomer.AccountType));
        // Overrides the call just above, so the button ends disabled whatever AccountType holds.
        btnSelfRead.setEnabled(false);
    }
}
