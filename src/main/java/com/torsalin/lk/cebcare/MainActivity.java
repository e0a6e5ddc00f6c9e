/*
 * Hosts the app's navigation drawer and swaps screen fragments into the content frame. Drawer
 * selections are recorded, the drawer closes, and navigate runs 250 ms later to build the matching
 * fragment, set the title and add it to the back stack. While resumed, the activity listens for
 * one system broadcast action and relays each kind of sync event to a fragment-specific local
 * broadcast action, or reloads the drawer's profile image itself. Back presses close the drawer,
 * return to Home, or finish the activity when Home is already checked.
 */
package com.torsalin.lk.cebcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsalin.lk.cebcare.Fragments.AboutFragment;
import com.torsalin.lk.cebcare.Fragments.AccountsFragment;
import com.torsalin.lk.cebcare.Fragments.BillCalculatorFragment;
import com.torsalin.lk.cebcare.Fragments.BillPaymentFragment;
import com.torsalin.lk.cebcare.Fragments.CalenderFragment;
import com.torsalin.lk.cebcare.Fragments.CensusFragment;
import com.torsalin.lk.cebcare.Fragments.ComplainFragment;
import com.torsalin.lk.cebcare.Fragments.ComplainTabFragment;
import com.torsalin.lk.cebcare.Fragments.HomeFragment;
import com.torsalin.lk.cebcare.Fragments.OutageMapFragment;
import com.torsalin.lk.cebcare.Fragments.ProfileFragment;
import com.torsalin.lk.cebcare.sync.Sync;
import com.torsalin.lk.cebcare.sync.SyncRESTService;
import com.facebook.stetho.Stetho;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created with the main thread's looper, so runnables posted here run on the UI thread and can
     * touch views directly.
     */
    private final Handler mDrawerHandler = new Handler();
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    /**
     * Static so other classes can reach the drawer header; it holds the view of the most recently
     * created instance.
     */
    public static NavigationView mNavigationView;
    /**
     * The id of the last drawer selection, which the delayed navigation runnable reads when it
     * fires.
     */
    private int mSelectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awal);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mNavigationView = findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        //To create a toggle menu
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            // Forcing the slide offset to 0 on open and on every slide keeps the toggle drawable
            // in its hamburger state instead of morphing into an arrow.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                super.onDrawerSlide(drawerView, 0);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, 0);
            }
        };

        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // The first Home fragment is not added to the back stack, so it is the base screen under
        // later navigations.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, new HomeFragment());
        fragmentTransaction.commit();

        //Set Home as Selected Menu Item
        mNavigationView.getMenu().findItem(R.id.nav_home).setChecked(true);

        // The token is sent to the server only on success; a failed lookup has no listener and
        // sends nothing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();
                Log.e("Firebase", "fcmToken received");

                Sync.SendFcmToken(getApplicationContext(), token);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Stetho.initializeWithDefaults(this);
    }

    // Register a broad cast receiver
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts are only relayed while the
        // activity is in the foreground.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("cebcare.MainActivityBroadcastReceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // InitVariables runs first because SetProfileImage then reads Globals.mToken.
        StartUpTasks.InitVariables(this);
        SetProfileImage();
    }

    // Unregister the broad cast
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Receiving broadcasts
     */

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each extra is read up front, but the if/else chain below handles only the first
            // non-null one in the order accounts, outage map, interruptions, load profile, profile
            // picture, notification; an intent carrying several extras triggers one relay.
            String accountsReceived = intent.getStringExtra("AccountsReceived");
            String interruptionsReceived = intent.getStringExtra("InterruptionsReceived");
            String loadProfileReceived = intent.getStringExtra("LoadProfileReceived");
            String profilePictureReceived = intent.getStringExtra("ProfilePictureReceived");
            String notificationReceived = intent.getStringExtra("NotificationReceived");
            String outageMapDataReceived = intent.getStringExtra("OutageMapDataReceived");

            Log.e("BroadcastReceiver", "MainActivityBroadcastReceiver");

            if (accountsReceived != null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("cebcare.AccountsBroadcastReceiver");
                // Accounts, interruptions and notifications forward only a fixed marker string,
                // while the outage map and load profile branches pass the received payload through
                // unchanged.
                broadcastIntent.putExtra("AccountsReceived", "AccountsReceived");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
                Log.e("BroadcastReceiver", "accountsReceived");
            } else if (outageMapDataReceived != null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("cebcare.OutageMapBroadcastReceiver");
                broadcastIntent.putExtra("OutageMapDataReceived", outageMapDataReceived);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
                Log.e("BroadcastReceiver", "OutageMapDataReceived");
            } else if (interruptionsReceived != null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("cebcare.CalenderBroadcastReceiver");
                broadcastIntent.putExtra("InterruptionsReceived", "InterruptionsReceived");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
                Log.e("BroadcastReceiver", "interruptionsReceived");
            } else if (loadProfileReceived != null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("cebcare.AccountBroadcastReceiver");
                broadcastIntent.putExtra("LoadProfileReceived", loadProfileReceived);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
                Log.e("BroadcastReceiver", "AccountBroadcastReceiver");
            } else if (profilePictureReceived != null) {
                // Unlike SetProfileImage, this path uses the default Picasso instance rather than
                // one built on the sync OkHttp client.
                if (!TextUtils.isEmpty(Globals.mToken.profile_image)) {
                    CircleImageView imgProfile = mNavigationView.getHeaderView(0).findViewById(R.id.imgProfile);

                    Picasso.get()
                            .load(Globals.ServerUrl + Globals.mToken.profile_image)
                            .into(imgProfile);
                }
            } else if (notificationReceived != null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("cebcare.HomeBroadcastReceiver");
                broadcastIntent.putExtra("NotificationReceived", "NotificationReceived");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
                Log.e("BroadcastReceiver", "HomeBroadcastReceiver");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Crop and place-picker results are forwarded to whatever fragment currently fills
        // content_frame, and only when the result is OK and carries data; other results go
        // straight to super.
        Log.e("MainActivity", "onActivityResult->" + requestCode + "," + resultCode);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            final Fragment galleryFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            galleryFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == ComplainTabFragment.PLACE_PICKER_REQ_CODE && resultCode == RESULT_OK && data != null) {
            final Fragment tabFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            tabFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the fragment for a drawer item id, sets the title and commits the swap with a fade,
     * adding it to the back stack under the title. The title defaults to "Online Payment" because
     * the payment case sets no title string of its own. Logout clears the stored sign-in flags and
     * credentials, relaunches the package's launch activity with CLEAR_TOP and finishes; it leaves
     * nextFragment null, so no transaction follows.
     */
    public void navigate(final int id) {
        Fragment nextFragment = null;
        String title = "Online Payment";

        final View elevation = findViewById(R.id.elevation);
        // A 4 dp tall full-width layout for the elevation view; only its top margin changes per
        // destination.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(4));

        switch (id) {
            case R.id.nav_home:
                setTitle(R.string.nav_home);
                title = this.getResources().getString(R.string.nav_home);
                nextFragment = new HomeFragment();
                break;

            case R.id.nav_calendar:
                setTitle(R.string.nav_calendar);
                title = this.getResources().getString(R.string.nav_calendar);
                nextFragment = new CalenderFragment();
                break;

            case R.id.nav_outage_map:
                setTitle(R.string.nav_outage_map);
                title = this.getResources().getString(R.string.nav_outage_map);
                nextFragment = new OutageMapFragment();
                break;

            case R.id.nav_census:
                setTitle(R.string.nav_census);
                title = this.getResources().getString(R.string.nav_census);
                nextFragment = new CensusFragment();
                break;

            case R.id.nav_payment:
                setTitle("Online Payment");
                nextFragment = new BillPaymentFragment();
                break;

            case R.id.nav_bill_cal:
                setTitle(R.string.nav_bill_cal);
                title = this.getResources().getString(R.string.nav_bill_cal);
                nextFragment = new BillCalculatorFragment();
                break;

            case R.id.nav_about:
                setTitle(R.string.nav_about);
                title = this.getResources().getString(R.string.nav_about);
                nextFragment = new AboutFragment();
                break;

            case R.id.nav_profile:
                setTitle(R.string.nav_profile);
                title = this.getResources().getString(R.string.nav_profile);
                nextFragment = new ProfileFragment();
                break;

            case R.id.nav_accounts:
                setTitle(R.string.nav_accounts);
                title = this.getResources().getString(R.string.nav_accounts);
                nextFragment = new AccountsFragment();
                break;

            case R.id.nav_complains:
                setTitle(R.string.nav_complains);
                title = this.getResources().getString(R.string.nav_complains);
                nextFragment = new ComplainFragment();
                break;

            case R.id.nav_logout:
                Common.WriteBooleanPreferences(getApplicationContext(), "keep_sign_in", false);
                Common.WriteBooleanPreferences(getApplicationContext(), "google_sign_in", false);
                Common.WriteStringPreferences(getApplicationContext(), "user_name", null);
                Common.WriteStringPreferences(getApplicationContext(), "password", null);

                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(mStartActivity);
                finish();
        }

        // Inserting fragment
        if (nextFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            // commit throws IllegalStateException if the activity state was already saved; that
            // exception is caught and the navigation is dropped.
            try {
                fragmentTransaction.replace(R.id.content_frame, nextFragment).addToBackStack(title).commit();

                if (elevation != null) {
                    // The elevation view is pushed down by 48 dp only when the complaints screen
                    // is shown and reset to 0 for every other screen.
                    params.topMargin = (nextFragment instanceof ComplainFragment) ? dp(48) : 0;

                    // The animation only reapplies the same layout params on each frame, so over
                    // 150 ms the margin change takes effect without any interpolation.
                    Animation anim = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            elevation.setLayoutParams(params);
                        }
                    };

                    anim.setDuration(150);
                    elevation.startAnimation(anim);
                }
            } catch (IllegalStateException ignored) {

            }
        }

    }

    /**
     * Converts dp to pixels by rounding density times value up. For example, at density 2.625, 4
     * dp gives 10.5, which becomes 11 px; 48 dp gives 126 px. Zero returns 0 before the
     * multiplication.
     */
    public int dp(float value) {
        Context context = this.getApplicationContext();
        float density = context.getResources().getDisplayMetrics().density;
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Returns true so the drawer keeps the tapped item shown as selected.
        menuItem.setChecked(true);
        mSelectedId = menuItem.getItemId();

        // Launch new fragment
        mDrawerHandler.removeCallbacksAndMessages(null);
        // Pending callbacks are cleared first so a quick second selection replaces the first
        // instead of both navigating, and the 250 ms delay lets the drawer start closing before
        // the fragment swap.
        mDrawerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigate(mSelectedId);
            }
        }, 250);

        // Close navigation menu
        mDrawerLayout.closeDrawers();
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the drawer header avatar from the server URL plus the stored image path through a
     * Picasso built on the sync service's OkHttp client. Nothing is loaded when there is no token
     * or the path is empty.
     */
    private void SetProfileImage() {
        Log.e("SetProfileImage", "1");

        if (Globals.mToken != null && !TextUtils.isEmpty(Globals.mToken.profile_image)) {
            Log.e("SetProfileImage", "2");

            CircleImageView imgProfile = mNavigationView.getHeaderView(0).findViewById(R.id.imgProfile);

            Picasso picasso = new Picasso.Builder(this)
                    .downloader(new OkHttp3Downloader(SyncRESTService.okHttpClient))
                    .build();

            picasso
                    .load(Globals.ServerUrl + Globals.mToken.profile_image)
                    .into(imgProfile);

        }
    }

    /**
     * Close the drawer if open; quit if Home is selected, otherwise go back to Home
     */
    @Override
    public void onBackPressed() {
        // Back never pops the fragment back stack; leaving a non-Home screen starts a fresh Home
        // navigation through the same delayed path as a drawer tap.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            Log.e("TEST", "1");
        } else {
            if (mNavigationView.getMenu().findItem(R.id.nav_home).isChecked()) {
                // Quit app
                finish();
                Log.e("TEST", "2");
            } else {
                // Launch Home Fragment
                MenuItem homeItem = mNavigationView.getMenu().findItem(R.id.nav_home);
                homeItem.setChecked(true);
                onNavigationItemSelected(homeItem);
                Log.e("TEST", "3");
            }
        }
    }
}
