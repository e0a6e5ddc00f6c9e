package com.torsalin.lk.cebcare.CardsNotification;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.synnapps.carouselview.CarouselView;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * View holder for a notification card, which can show a map centered at a customer's
 * location along with the notification's texts, images and buttons.
 */
public class MapLocationViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {

    // Holds a reference to this viewholder's Customer (if linked yet).
    protected Customer mCustomer;

    // Holds a reference to the Google Maps API.
    protected GoogleMap mGoogleMap;

    // Holds a reference to the MapView.
    public MapView mapView;
    /**
     * Context passed in by the adapter; onMapReady hands it to MapsInitializer.initialize.
     */
    public Context mContext;

    // Displays the notification title.
    public TextView txtTitle;
    public TextView txtTime;
    public TextView txtMain;
    public TextView txtSub;
    public FancyButton btn1;
    public FancyButton btn2;
    public ImageButton btnOption;
    public ImageView Img;
    public LinearLayout LayoutTitle;
    public ImageView ImgLogo;
    public CarouselView carouselView;

    /**
     * Card root. Map taps are forwarded to it through performClick, so map and card share one tap
     * handler.
     */
    public CardView cardView; //parent

    /**
     * Constructor for creating a new view holder for the notification list.
     * @param view The view associated with the map holder.
     */
    public MapLocationViewHolder(Context context, View view) {
        super(view);

        mContext = context;

        // After super(view), view and itemView are the same object, so lookups may use either.
        cardView = view.findViewById(R.id.card_view);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtTime = view.findViewById(R.id.txtTime);
        txtMain = view.findViewById(R.id.txtMain);
        txtSub = view.findViewById(R.id.txtSub);
        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        btnOption = view.findViewById(R.id.btnOption);

        // Get the maps representation.
        mapView = (MapView) itemView.findViewById(R.id.map_view);
        Img = (ImageView) itemView.findViewById(R.id.img);
        ImgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);
        carouselView = (CarouselView) itemView.findViewById(R.id.carouselView);
        LayoutTitle = (LinearLayout) itemView.findViewById(R.id.layoutTitle);

        // The position is read with getLayoutPosition at tap time, not at construction, so a
        // recycled holder reports its current row. All handlers go through the adapter's static
        // onItemTouchListener, which must be set before the first tap.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationAdapter.onItemTouchListener.onCardViewTap(v, getLayoutPosition());
            }
        });

        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NotificationAdapter.onItemTouchListener.onCardViewLongTap(v, getLayoutPosition());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationAdapter.onItemTouchListener.onButton1Click(v, getLayoutPosition());
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationAdapter.onItemTouchListener.onButton2Click(v, getLayoutPosition());
            }
        });

        // Initialise the MapView.
        mapView.onCreate(null);

        // Register a listener for MapView updates.
        mapView.getMapAsync(this);
    }

    /**
     * Prepares this MapView class with all it needs to display its data (i.e. Customer).
     * @param customer The Customer this MapView class will display.
     */
    public void setCustomer(Customer customer) {
        // Keep a reference to the Customer.
        mCustomer = customer;
        // The map may not be ready yet. In that case onMapReady draws the customer later, so
        // whichever of the two arrives last triggers the update.
        if(mGoogleMap != null) {
            updateMapContents();
        }
    }


    /**
     * Called when the MapView is ready to display its content. If this method executes then it is
     * safe to call GoogleMap.moveCamera as that requires the map engine.
     * @param mGoogleMap A non-null instance of a GoogleMap associated with the MapView that has been
     *                   requested.
     */
    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        // Keep a reference to GoogleMap.
        this.mGoogleMap = mGoogleMap;

        // Initialise the maps and hide the map toolbar.
        MapsInitializer.initialize(mContext);
        // Hides the toolbar that the map would otherwise show after a marker tap.
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        // Call method that displays the Customer data on the map.
        if(mCustomer != null) {
            updateMapContents();
        }

        // A tap on the map acts like a tap on the card.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // The map consumes its own taps, so without this a tap on the map would not reach
                // onCardViewTap.
                cardView.performClick();
            }
        });
    }

    /**
     * Called when the GoogleMap, mGoogleMap has been initialised and the Customer associated with
     * this MapView class has been set.
     */
    private void updateMapContents() {
        // Needs both mGoogleMap and mCustomer non-null, and both callers check the other one.
        // Clearing first keeps a recycled holder from showing the previous customer's marker.
        mGoogleMap.clear();
        // Place a marker and move the camera to the customer's location.
        mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(mCustomer.Lat, mCustomer.Lon)));
        // Animates to the same point as the marker at zoom level 14.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCustomer.Lat, mCustomer.Lon), 14.0f));
    }
}
