package com.torsalin.lk.cebcare.CardsNotification;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.torsalin.lk.cebcare.Fragments.HomeFragment;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.Notification;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.sync.SyncRESTService;
import com.google.android.gms.maps.MapView;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.ImageListener;

import java.util.HashSet;
import java.util.List;

/**
 * Adapter presenting notifications as cards in a RecyclerView. onCreateViewHolder initialises the
 * MapLocationViewHolder mapView (with a valid callback). It is then the responsibility of the
 * ViewHolder to update its own UI when the map is ready.
 */
public class NotificationAdapter extends RecyclerView.Adapter<MapLocationViewHolder> {

    // Holds all the notifications.
    static List<Notification> mNotificationList;

    /**
     * These fields are static, so all adapter instances share them and each new adapter overwrites
     * them. Holders reach the listener through the class, not an instance.
     */
    static Context context;

    /**
     * Read by every MapLocationViewHolder click handler; null until an adapter has been
     * constructed.
     */
    public static HomeFragment.OnItemTouchListener onItemTouchListener;

    // Persistent set of MapViews managed by the adapter and view holders.
    protected HashSet<MapView> mMapViews = new HashSet<>();

    public NotificationAdapter(Context context, List<Notification> notificationList, HomeFragment.OnItemTouchListener listener) {
        this.context = context;
        this.mNotificationList = notificationList;

        this.onItemTouchListener = listener;
    }


    /**
     * Inflates card_notification.xml and returns it encapsulated within a MapLocationViewHolder.
     * @param parent The parent view.
     * @param viewType The type of the view template.
     * @return A ViewHolder instance related to this viewType specification.
     */
    @Override
    public MapLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Custom representation of the data.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_notification, parent, false);

        // Create a view holder object that is subclass of RecyclerView (as Android recommends but
        // doesn't restrict) for any loaded view.
        MapLocationViewHolder viewHolder = new MapLocationViewHolder(context, view);
        // Keep a reference to the ViewHolder's MapView, so we can manage it ourselves.
        mMapViews.add(viewHolder.mapView);

        // The holder has already called onCreate and getMapAsync on this MapView before it is
        // stored in mMapViews.
        return viewHolder;
    }

    /**
     * Displays the notification data associated with a MapLocationViewHolder and shows or hides
     * its map, image, carousel and buttons.
     * @param holder An instance of MapLocationViewHolder.
     * @param position The notification position in the list.
     */
    @Override
    public void onBindViewHolder(MapLocationViewHolder holder, int position) {
        // Holders are recycled and keep the previous row's visibility, so each optional view is
        // set both ways on every bind.
        holder.txtTitle.setText(mNotificationList.get(position).Title);
        holder.txtMain.setText(mNotificationList.get(position).MainDescription);
        holder.txtSub.setText(mNotificationList.get(position).SubDescription);
        holder.txtTime.setText(mNotificationList.get(position).Time);

        if(mNotificationList.get(position).MapEnabled) {
            holder.mapView.setVisibility(View.VISIBLE);
            // The holder centres the map on the notification's location.
            Customer location = new Customer();
            location.Lat = mNotificationList.get(position).Lat;
            location.Lon = mNotificationList.get(position).Lon;
            holder.setCustomer(location);
        }
        else holder.mapView.setVisibility(View.GONE);

        if(mNotificationList.get(position).ImageEnabled) holder.Img.setVisibility(View.VISIBLE);
        else holder.Img.setVisibility(View.GONE);

        holder.txtMain.setVisibility(View.VISIBLE);
        holder.txtSub.setVisibility(View.VISIBLE);
        holder.LayoutTitle.setVisibility(View.VISIBLE);

        // TypeId is compared as a string, and a null TypeId throws here. "2" replaces the image,
        // texts and title with a carousel. "4" shows the image whatever ImageEnabled says. Any
        // other type hides the carousel.
        if(mNotificationList.get(position).TypeId.equals("2")){
            holder.Img.setVisibility(View.GONE);
            holder.txtMain.setVisibility(View.GONE);
            holder.txtSub.setVisibility(View.GONE);
            holder.LayoutTitle.setVisibility(View.GONE);
            holder.carouselView.setVisibility(View.VISIBLE);
            // The page count comes from the global image list, not from this notification.
            holder.carouselView.setPageCount(Globals.NotificationImagesList.size());
            holder.carouselView.setImageListener(imageListener);
            // The carousel height is half the screen width; for example, 1080 px wide gives a
            // 1080×540 carousel. The cast needs the adapter's context to be an Activity.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    screenWidth,
                    screenWidth/2
            );
            holder.carouselView.setLayoutParams(params);
        }
        else if(mNotificationList.get(position).TypeId.equals("4")){
            holder.Img.setVisibility(View.VISIBLE);
            holder.carouselView.setVisibility(View.GONE);
        }
        else{
            holder.carouselView.setVisibility(View.GONE);
        }

        if(mNotificationList.get(position).Btn1Enabled) holder.btn1.setVisibility(View.VISIBLE);
        else holder.btn1.setVisibility(View.GONE);

        if(mNotificationList.get(position).Btn2Enabled) holder.btn2.setVisibility(View.VISIBLE);
        else holder.btn2.setVisibility(View.GONE);

    }

    /**
     * Returns the size of the list dataset that is being controlled by this adapter.
     * @return The number of notifications being displayed.
     */
    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    // Loads the banner images of the carousel from the server.
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            if(position <= Globals.NotificationImagesList.size()) {

                    Log.e("NotifiImage", "name="+Globals.NotificationImagesList.get(position) + ".png");

                    // Picasso is built on the shared SyncRESTService OkHttp client, so banner
                    // downloads use that client's settings. A new Picasso is built for each image.
                    Picasso picasso = new Picasso.Builder(context)
                            .downloader(new OkHttp3Downloader(SyncRESTService.okHttpClient))
                            .build();
                    // For example, a list entry "a" loads ServerUrl + "/cebcare-banners/a.png".
                    picasso.load(Globals.ServerUrl + "/cebcare-banners/"+Globals.NotificationImagesList.get(position) + ".png")
                            .into(imageView);

            }
        }
    };

    /**
     * Inflates popup_menu for a card. The listener keeps the position passed in at this moment,
     * even if the list changes later.
     */
    private void showPopupMenu(View view, int position) {

        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(context, position));
        popup.show();
    }
}
