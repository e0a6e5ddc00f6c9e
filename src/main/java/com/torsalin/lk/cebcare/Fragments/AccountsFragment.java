/*
 * Lists the stored accounts as cards, and each card can open the account's details, request its
 * bills or payments, or send a self meter reading with a photo. onCreate makes sure the database
 * handler and token exist, loads the accounts and calls Sync when none are loaded. CreateListView
 * copies Globals.mCustomers into the static list that the adapter and card callbacks index by
 * position. The list is rebuilt on every resume and whenever a local broadcast on
 * "cebcare.AccountsBroadcastReceiver" carries an "AccountsReceived" extra. The static mPicturePath
 * and SelfReadingImage carry the cropped photo from onActivityResult back into the open reading
 * dialog.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsalin.lk.cebcare.AddAccountActivity;
import com.torsalin.lk.cebcare.CardsCustomer.CustomerAdapter;
import com.torsalin.lk.cebcare.DbHandler;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.StartUpTasks;
import com.torsalin.lk.cebcare.sync.Sync;
import com.pixplicity.fontview.FontAppCompatTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class AccountsFragment extends Fragment {

    /**
     * Snapshot of the account map that CreateListView rebuilds. Card positions from the adapter
     * index into this list, so it must be the same list passed to CustomerAdapter.
     */
    public static ArrayList<Customer> mCustomers = new ArrayList<>();
    View mView;
    CustomerAdapter mAdapter;
    RecyclerView mRecyclerView;
    LinearLayout mBackdrop;
    /**
     * Static so the static dialog method and the instance method onActivityResult reach the same
     * preview view of the open dialog.
     */
    static ImageView SelfReadingImage;

    ProfileFragment.OnItemTouchListener mItemTouchListener;
    /**
     * Path of the photo cropped for the open self-reading dialog. Each new dialog starts without
     * one.
     */
    static String mPicturePath;

    /**
     * Rebuilds only when the view already exists. The adapter, layout manager and recycled view
     * pool are dropped first, so CreateListView starts from an empty state rather than reusing
     * cards bound to the old list.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("AccountsReceived");

            Log.e("BroadcastReceiver","AccountsBroadcastReceiver");

            if(msg != null) {
                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(null);
                    mRecyclerView.setLayoutManager(null);
                    mRecyclerView.getRecycledViewPool().clear();

                    CreateListView();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each is created only when absent, so a shared handler or token that is already set is
        // kept.
        if(Globals.dbHandler == null)
            Globals.dbHandler = new DbHandler(getActivity());

        if(Globals.mToken == null)
            Globals.mToken = StartUpTasks.ReadToken(getActivity());

        Globals.dbHandler.LoadAccounts();

        // When loading leaves the account map null or empty, Sync.GetAccounts is called and the
        // database is loaded once more straight after.
        if(Globals.mCustomers == null || Globals.mCustomers.isEmpty() == true)
        {
            Sync.GetAccounts(getContext());
            Globals.dbHandler.LoadAccounts();
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver),
                new IntentFilter("cebcare.AccountsBroadcastReceiver")
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        mView = inflater.inflate(R.layout.fragment_accounts, container, false);

        mBackdrop = (LinearLayout)mView.findViewById(R.id.layout1);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycleview);

        FancyButton btnAddAccount1 = (FancyButton)mView.findViewById(R.id.btnAddAccount);
        btnAddAccount1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The limit is five accounts: a size greater than 4 means five or more are stored.
                // With 5 accounts the toast shows, and with 4 AddAccountActivity opens.
                if(Globals.mCustomers.size() > 4)
                    Toast.makeText(getActivity(),"Maximum 5 accounts allowed.",Toast.LENGTH_SHORT).show();
                else {
                    Intent in = new Intent(getActivity(), AddAccountActivity.class);
                    startActivity(in);
                }
            }
        });

        return mView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver((broadcastReceiver));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void CreateListView(){
        Log.e("TTTTTTT","CreateListView");

        Collection<Customer> c = Globals.mCustomers.values();
        mCustomers = new ArrayList<>(c);

        if(mCustomers.size() < 1) {
            mBackdrop.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        else {
            mBackdrop.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            mRecyclerView.setHasFixedSize(true);

            // use a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);

            mItemTouchListener = new ProfileFragment.OnItemTouchListener() {
                @Override
                public void onCardViewTap(View view, int position) {

                }

                @Override
                public void onCardViewLongTap(View view, int position) {

                }

                @Override
                public void onButton1Click(View view, int position) {
                    // Globals.mCustomer must be set before AccountFragment is shown, because its
                    // onCreateView reads the name, number and address from it.
                    Globals.mCustomer = mCustomers.get(position);

                    // The load-profile request starts before the swap. AccountFragment draws its
                    // charts from Globals.mLoadProfile if that is already set, or when its own
                    // broadcast delivers new data.
                    Sync.GetLoadProfile(getActivity(), Globals.mCustomer.AcctNo);

                    // Replaces whatever fragment fills this fragment's parent container and adds
                    // the change to the back stack, so Back returns to the account list.
                    getFragmentManager().beginTransaction().replace(((ViewGroup) AccountsFragment.this.getView().getParent()).getId(), new AccountFragment()).addToBackStack(null).commit();
                }

                @Override
                public void onButton2Click(View view, int position) {

                    Sync.GetLastPrintedBill(getActivity(), mCustomers.get(position).AcctNo);
                }

                @Override
                public void onButton3Click(View view, int position) {
                    Sync.GetPayments(getActivity(), mCustomers.get(position).AcctNo);
                }

                @Override
                public void onButton4Click(View view, int position) {
                    dialogSelfReading(getActivity(), mCustomers.get(position));
                }
            };

            // specify an adapter
            mAdapter = new CustomerAdapter(getActivity(), mCustomers,mItemTouchListener);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
          super.onResume();
            // Rebuilding on every resume shows whatever Globals.mCustomers holds at that moment,
            // including after a return from another activity.
            CreateListView();
    }

    public interface OnItemTouchListener {
        void onButton1Click(View view, int position);
        void onButton2Click(View view, int position);
        void onCardViewLongTap(View view, int position);
        void onCardViewTap(View view, int position);
    }

    /**
     * Builds and shows the self-reading dialog for one customer. It is static and takes the
     * activity explicitly, so it can be called without a fragment instance. The picture path is
     * cleared first, so a photo from an earlier dialog is never sent with this one.
     */
    public static void dialogSelfReading(final Activity activity, final Customer customer) {

        final Dialog dialog = new Dialog(activity);
        mPicturePath = null;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_self_read);

        FontAppCompatTextView txtAcctNo = (FontAppCompatTextView)dialog.findViewById(R.id.txtAcctNo);
        txtAcctNo.setText("Acct. No. : "+ customer.AcctNo);

        final MaterialEditText txtReading1 = (MaterialEditText)dialog.findViewById(R.id.txtReading1);
        final MaterialEditText txtReading2 = (MaterialEditText)dialog.findViewById(R.id.txtReading2);
        final MaterialEditText txtReading3 = (MaterialEditText)dialog.findViewById(R.id.txtReading3);
        SelfReadingImage = (ImageView) dialog.findViewById(R.id.image);

        // Attach a photo of meter
        ImageButton btnAttach = (ImageButton)dialog.findViewById(R.id.btnAttach);
        btnAttach.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // start picker to get image for cropping and then use the image in cropping activity
                CropImage.activity()
                        .setAspectRatio(1,1)
                        .setRequestedSize(1000,1000)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(activity);
            }
        });

        FancyButton btnOk = (FancyButton) dialog.findViewById(R.id.btnSendReading);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                File file = null;
                boolean SendReading = true;

                // Sending needs a photo: with no path, or with a path whose file no longer exists,
                // only the "Picture required." toast is shown.
                if(mPicturePath != null)
                    file = new File(mPicturePath);
                else
                    SendReading = false;
                if(file != null && file.exists() == false)
                    SendReading = false;

                if(SendReading == false)
                {
                    Toast.makeText(activity,"Picture required.",Toast.LENGTH_SHORT).show();
                }
                else {
                    // The first reading field must have text, and its value becomes Reading1 of
                    // the Complain; otherwise "Reading required." is shown.
                    if (txtReading1.getText() != null && TextUtils.isEmpty(txtReading1.getText()) == false) {
                        Complain complain = new Complain();
                        complain.AreaId = customer.AreaId;
                        complain.AcctNo = customer.AcctNo;
                        complain.Reading1 = txtReading1.getText().toString();
                        complain.ReadingDate = Globals.timeFormat.format(new Date());
                        // The record keeps only the file name, while the full path is handed to
                        // UploadFiles below.
                        complain.AttachmentUrl = new File(mPicturePath).getName();
                        Sync.SendSelfReading(activity, complain);
                        List<String> pics = new ArrayList<>();
                        pics.add(mPicturePath);
                        // The tag joins the literal prefix, the area id and the account number
                        // with asterisks: area 12 and account 345 give "self_reading*12*345".
                        Sync.UploadFiles(activity, pics, "self_reading*" + customer.AreaId + "*" + customer.AcctNo);
                    }
                    else
                        Toast.makeText(activity,"Reading required.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        FancyButton btnCancel = (FancyButton) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns true only when the whole string is ten characters: a 0, then one character from the
     * bracketed class, then eight digits. "0112345678" matches, while "0712345678" fails because 7
     * is not in the class.
     */
    public static boolean isValidReading(String phone) {
        return phone.matches("^0[1,2,3,4,5,6,8,9]\\d{8}$");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled crops, other request codes and results without data, which leaves any
        // earlier photo path in place.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            Uri resultUri = result.getUri();
            Date date = new Date();
            // Names the photo after the current time in milliseconds plus ".jpg", so successive
            // crops get distinct names.
            String Filename = Long.toString(date.getTime()) + ".jpg";

            File file = ProfileFragment.RenameFile(resultUri.toString().replace("file:///",""), Filename);
            if(file != null) {
                mPicturePath = file.toString();

                Bitmap myBitmap = BitmapFactory.decodeFile(mPicturePath);
                SelfReadingImage.setVisibility(View.VISIBLE);
                SelfReadingImage.setImageBitmap(myBitmap);
            }
        }
    }
}
