/*
 * Hosts a two-tab pager with a new-complaint form and a list of earlier complaints. Before
 * returning its view, it makes sure the shared DbHandler exists and that accounts are loaded,
 * asking Sync for accounts when none are found locally. The pager and tabs are kept in static
 * fields so that SelectPage can switch tabs from other classes; this only works after onCreateView
 * has run. Activity results from the place picker and the image cropper are passed into static
 * members of ComplainTabFragment.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torsalin.lk.cebcare.DbHandler;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.sync.Sync;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Date;

public class ComplainFragment extends Fragment {
    private static ViewPager mPager;
    public static View mView;
    private static TabLayout mTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tab_volume, container, false);

        mPager = (ViewPager) mView.findViewById(R.id.pager);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        mPager.setAdapter(new TabsAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mPager);

        setHasOptionsMenu(true);

        //Load Accounts
        if(Globals.dbHandler == null) Globals.dbHandler = new DbHandler((getActivity()));
        // The DbHandler is created lazily and stored globally, which lets the child tabs use
        // Globals.dbHandler once they build their views.
        Globals.dbHandler.LoadAccounts();

        //Sync Accounts
        if(Globals.mCustomers == null || Globals.mCustomers.isEmpty()){
            Sync.GetAccounts(getContext());
            Globals.dbHandler.LoadAccounts();
        }

        return mView;
    }

    public static void SelectPage(int id){
        Log.e("SelectPage", "=" + id);
        mPager.setCurrentItem(id);
        mTabLayout.setupWithViewPager(mPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Breakdown status is requested on every resume, not just once on creation.
        Sync.GetBreakdownStatus(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ComplainTabFragment.PLACE_PICKER_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ComplainTabFragment.SetMap(PlacePicker.getPlace(getActivity(), data));
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // result of the image crop activity
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri resultUri = CropImage.getActivityResult(data).getUri();
                // The cropped image gets a new name taken from the millisecond clock, with a
                // ".jpg" ending.
                String fileName = String.valueOf(new Date().getTime()) + ".jpg";
                File file = ProfileFragment.RenameFile(resultUri.toString().replace("file:///", ""), fileName);
                if (file != null) {
                    ComplainTabFragment.mPicturePath = file.toString();
                    Bitmap updatedBitmap = BitmapFactory.decodeFile(ComplainTabFragment.mPicturePath);
                    ComplainTabFragment.mImage.setVisibility(View.VISIBLE);
                    ComplainTabFragment.mImage.setImageBitmap(updatedBitmap);
                }
            }
        }
    }

    /**
     * Maps tab 0 to a new ComplainTabFragment and tab 1 to a new ComplainListTabFragment. getCount
     * limits positions to these two.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ComplainTabFragment();

                case 1:
                    return new ComplainListTabFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "NEW COMPLAINT";
                case 1:
                    return "PREVIOUS COMPLAINTS";
            }
            return "";
        }
    }
}
