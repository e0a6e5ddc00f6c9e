/*
 * Shows the signed-in user's profile from Globals.mToken and stored preferences, and offers four
 * actions: adding an account (up to five), editing profile details, changing the password and
 * replacing the profile photo. The edit and password actions open modal dialogs that validate
 * fields in a fixed order, stop at the first failure, hand a MobileUserRegisterModel to Sync and
 * close right after that call. The photo path goes through the crop library, after which
 * onActivityResult renames the cropped file, shows it and uploads it through Sync. A Picasso
 * instance is built only when a profile image exists and is shut down with the view.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torsalin.lk.cebcare.AddAccountActivity;
import com.torsalin.lk.cebcare.CardsCustomer.CustomerAdapter;
import com.torsalin.lk.cebcare.Common;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.MobileUserRegisterModel;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.RegisterActivity;
import com.torsalin.lk.cebcare.sync.Sync;
import com.torsalin.lk.cebcare.sync.SyncRESTService;
import com.pixplicity.fontview.FontAppCompatTextView;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ProfileFragment extends Fragment {
    ProfileFragment mFrag;
    ArrayList<Customer> mCustomers = new ArrayList<>();
    View mView;
    RecyclerView mRecyclerView;
    CustomerAdapter mAdapter;
    CircleImageView imgProfile;
    ImageView btnChangeProfileImage;
    /**
     * Created in onCreateView only when the token has a profile image path; otherwise it stays
     * null, which onDestroyView checks.
     */
    Picasso mPicasso;

    public static int RC_PICK_IMAGES = 450;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_profile, container, false);
        mFrag = this;

        FancyButton btnAddAccount = mView.findViewById(R.id.btnAddAccount);
        btnAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Globals.mCustomers holds the linked accounts; at five or more the add screen
                // does not open, so with 5 accounts the toast shows instead.
                if (Globals.mCustomers.size() >= 5) {
                    Toast.makeText(getActivity(), "Maximum 5 accounts allowed.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), AddAccountActivity.class);
                    startActivity(intent);
                }
            }
        });

        FancyButton btnEditProfile = mView.findViewById(R.id.btnEditProfile);
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditProfileDetails(getActivity());
            }
        });

        FancyButton btnChangePassword = mView.findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePassword(getActivity());
            }
        });

        imgProfile = mView.findViewById(R.id.imgProfile);

        btnChangeProfileImage = mView.findViewById(R.id.btnChangeProfileImage);
        btnChangeProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crops to a 1:1 square and requests a 200 by 200 result. The crop is started on
                // the host activity, so its result first reaches the activity's onActivityResult;
                // this fragment's onActivityResult only sees it if the activity passes it on.
                CropImage.activity()
                        .setAspectRatio(1, 1)
                        .setRequestedSize(200, 200)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(mFrag.getActivity());
            }
        });

        FontAppCompatTextView txtGreeting = mView.findViewById(R.id.fullname);
        // The name is shown in upper case; Globals.mToken must already be set when this view is
        // created.
        txtGreeting.setText(Globals.mToken.full_name.toUpperCase());

        FontAppCompatTextView mobilephone = mView.findViewById(R.id.mobilephone);
        // The phone numbers come from the "mobile" and "land" preferences, with "Not available"
        // shown when a key is absent.
        mobilephone.setText(Common.ReadStringPreferences(getContext(), "mobile", "Not available"));

        FontAppCompatTextView land = mView.findViewById(R.id.landphone);
        land.setText(Common.ReadStringPreferences(getContext(), "land", "Not available"));

        if (!TextUtils.isEmpty(Globals.mToken.profile_image)) {
            // Passing SyncRESTService.okHttpClient to the downloader makes image requests go
            // through the same HTTP client as the app's REST calls.
            mPicasso = new Picasso.Builder(getContext())
                    .downloader(new OkHttp3Downloader(SyncRESTService.okHttpClient))
                    .build();
            // The image URL is Globals.ServerUrl with the stored image path appended; no separator
            // is added between them.
            mPicasso.load(Globals.ServerUrl + Globals.mToken.profile_image).into(imgProfile);
        }

        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled; a cancelled crop or missing data changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri imageUri = CropImage.getActivityResult(data).getUri();
                // The new name combines the user id and the current epoch milliseconds; for
                // example, user 42 at time 123456 gives "42-123456.jpg", so each upload gets a
                // distinct file name.
                String NewFileName = Globals.mToken.user_id + "-" + new Date().getTime() + ".jpg";
                String realPath = imageUri.toString().replace("file:///", "");
                Log.e("RRRRRR", "YYYYYYYY2" + realPath);
                // If the rename fails, both the preview and the upload are skipped.
                File mNewFile = RenameFile(realPath, NewFileName);
                if (mNewFile != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(mNewFile.toString());

                    imgProfile.setImageBitmap(bitmap);

                    List<String> mImgFiles = new ArrayList<>();
                    mImgFiles.add(mNewFile.toString());

                    // The renamed file is sent as a one-item list tagged "profile_image".
                    Sync.UploadFiles(getActivity(), mImgFiles, "profile_image");
                }
            }
        }
    }

    /**
     * Renames within the source file's own directory and returns the new File only when the source
     * exists and renameTo succeeds; a missing file, a failed rename or any exception yields null.
     * For example, "/a/b/tmp.jpg" renamed to "42-123456.jpg" becomes "/a/b/42-123456.jpg".
     */
    public static File RenameFile(String mSourceFileName, String mNewName) {
        try {
            File mFile = new File(mSourceFileName);
            File mDir = mFile.getParentFile();
            File mNewFile = new File(mDir, mNewName);
            if (mFile.exists() && mFile.renameTo(mNewFile)) {
                return mNewFile;
            }
        } catch (Exception mex) {

        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Picasso instance built in onCreateView; the null check covers users with no
        // profile image.
        if (mPicasso != null) mPicasso.shutdown();
    }

    /**
     * Opens a modal dialog prefilled from Globals.mToken. Because of setCancelable(false), back
     * and outside taps do not close it; only its two buttons do. The name is prefilled in upper
     * case, so saving without editing sends it in upper case.
     */
    public void EditProfileDetails(Activity context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_edit_profile);

        final AutoCompleteTextView mFullNameView = dialog.findViewById(R.id.fullname);
        mFullNameView.setText(Globals.mToken.full_name.toUpperCase());

        final AutoCompleteTextView mEmailView = dialog.findViewById(R.id.email);
        mEmailView.setText(Globals.mToken.email);

        final AutoCompleteTextView mNidNumberView = dialog.findViewById(R.id.nidNumber);
        mNidNumberView.setText(Globals.mToken.nid);

        final AutoCompleteTextView mMobilePhoneView = dialog.findViewById(R.id.mobilephone);
        mMobilePhoneView.setText(Globals.mToken.mobile);

        final AutoCompleteTextView mLandPhoneView = dialog.findViewById(R.id.landphone);
        mLandPhoneView.setText(Globals.mToken.land);

        FancyButton cancel = dialog.findViewById(R.id.back_button);
        FancyButton save = dialog.findViewById(R.id.save_button);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fullName = mFullNameView.getText().toString();
                String email = mEmailView.getText().toString();
                String nidNumber = mNidNumberView.getText().toString();
                String mobilePhone = mMobilePhoneView.getText().toString();
                String landPhone = mLandPhoneView.getText().toString();
                // This boolean shadows the dialog's cancel button inside the listener and records
                // whether any check failed.
                boolean cancel = false;
                View focusView = null;

                // Checks run in order and stop at the first failure, so only one field shows an
                // error at a time; for example, an empty name together with a bad email marks only
                // the name.
                if (TextUtils.isEmpty(fullName)) {
                    mFullNameView.setError("Full name required");
                    focusView = mFullNameView;
                    cancel = true;
                } else if (!RegisterActivity.isEmailValid(email)) {
                    mEmailView.setError("Invalid e mail");
                    focusView = mEmailView;
                    cancel = true;
                } else if (TextUtils.isEmpty(nidNumber)) {
                    mNidNumberView.setError("National identity card number required");
                    focusView = mNidNumberView;
                    cancel = true;
                } else if (!RegisterActivity.isNidNumberValid(nidNumber)) {
                    mNidNumberView.setError("National identity card number is invalid");
                    focusView = mNidNumberView;
                    cancel = true;
                } else if (TextUtils.isEmpty(mobilePhone)) {
                    mMobilePhoneView.setError("Mobile phone number required");
                    focusView = mMobilePhoneView;
                    cancel = true;
                } else if (!RegisterActivity.isMobilePhoneNumValid(mobilePhone)) {
                    mMobilePhoneView.setError("Invalid mobile phone number");
                    focusView = mMobilePhoneView;
                    cancel = true;
                } else if (!TextUtils.isEmpty(landPhone) && !RegisterActivity.isLandPhoneNumValid(landPhone)) {
                    mLandPhoneView.setError("Invalid land phone number");
                    focusView = mLandPhoneView;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; don't submit and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    MobileUserRegisterModel user = new MobileUserRegisterModel();
                    user.UserId = Globals.mToken.user_id;
                    user.Email = email;
                    // The identity number is sent in upper case whatever case was typed.
                    user.NidNumber = nidNumber.toUpperCase();
                    user.FullName = fullName;
                    user.LandPhoneNumber = landPhone;
                    user.MobilePhoneNumber = mobilePhone;

                    // The dialog closes right after the request is handed to Sync, without waiting
                    // for its outcome.
                    Sync.UpdateProfileDetails(getActivity(), user);

                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Follows the same modal dialog pattern as EditProfileDetails, with three empty password
     * fields.
     */
    public void ChangePassword(Activity context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_change_password);

        final AutoCompleteTextView mOldPasswordView = dialog.findViewById(R.id.old_password);
        final AutoCompleteTextView mPasswordView = dialog.findViewById(R.id.password);
        final AutoCompleteTextView mConfirmPasswordView = dialog.findViewById(R.id.confirm_password);

        FancyButton cancel = dialog.findViewById(R.id.back_button);
        FancyButton save = dialog.findViewById(R.id.save_button);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPassword = mOldPasswordView.getText().toString();
                String password = mPasswordView.getText().toString();
                String confirmPassword = mConfirmPasswordView.getText().toString();

                // The old password is checked locally against the value kept in the "password"
                // preference.
                String saved_password = Common.ReadStringPreferences(getActivity(), "password", "");

                boolean cancel = false;
                View focusView = null;

                if (TextUtils.isEmpty(oldPassword)) {
                    mOldPasswordView.setError("Old password required");
                    focusView = mOldPasswordView;
                    cancel = true;
                } else if (!oldPassword.equals(saved_password)) {
                    mOldPasswordView.setError("Invalid password");
                    focusView = mOldPasswordView;
                    cancel = true;
                } else if (TextUtils.isEmpty(password)) {
                    mPasswordView.setError("New password required");
                    focusView = mPasswordView;
                    cancel = true;
                } else if (password.length() < 5) {
                    mPasswordView.setError("Password must have at least 5 characters");
                    focusView = mPasswordView;
                    cancel = true;
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    mConfirmPasswordView.setError("Confirm password required");
                    focusView = mConfirmPasswordView;
                    cancel = true;
                } else if (!RegisterActivity.isConfirmPasswordValid(password, confirmPassword)) {
                    mConfirmPasswordView.setError("Confirm password does not matching");
                    focusView = mConfirmPasswordView;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; don't submit and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    MobileUserRegisterModel user = new MobileUserRegisterModel();
                    user.UserId = Globals.mToken.user_id;
                    user.UserName = Globals.mToken.user_name;
                    // The stored password is sent as the old one; it equals the typed value, since
                    // the check above required a match.
                    user.OldPassword = saved_password;
                    user.NewPassword = password;

                    // Like the profile dialog, this one closes as soon as the request is handed to
                    // Sync.
                    Sync.ChangePassword(getActivity(), user);

                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Callbacks for touches on a card view, covering a tap, a long tap and four buttons, each
     * given the touched view and its position.
     */
    public interface OnItemTouchListener {
        void onCardViewTap(View view, int position);

        void onCardViewLongTap(View view, int position);

        void onButton1Click(View view, int position);

        void onButton2Click(View view, int position);

        void onButton3Click(View view, int position);

        void onButton4Click(View view, int position);

    }

    OnItemTouchListener mItemTouchListener;
}
