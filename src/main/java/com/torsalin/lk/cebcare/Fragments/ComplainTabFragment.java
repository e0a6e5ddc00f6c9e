/*
 * Lets the user file a complaint either against one of their saved accounts or against a place
 * picked on a map, then sends it through Sync.CreateComplain. onCreateView wires the widgets, and
 * the radio group switches between the full and short complaint type lists; leaving for the place
 * picker or image cropper saves the spinner positions so that onResume, through SetAccountSpinner,
 * can put them back. The static mPlace, mPicturePath, mMapView, mGoogleMap and mImage fields are
 * shared with the static SetMap, and onMapReady must run before SetMap is called. After a send,
 * the fragment resets its fields and re-attaches itself to rebuild the view.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torsalin.lk.cebcare.Common;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.ComplainType;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.Interruption;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.StartUpTasks;
import com.torsalin.lk.cebcare.sync.Sync;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

public class ComplainTabFragment extends Fragment implements OnMapReadyCallback
{
	View mView;
	MaterialEditText mNote;
	RadioButton rbAcct, rbMap;

	/**
	 * Set by SetMap and cleared once a complaint is sent. It keeps the last picked place for
	 * CreateComplain in map mode.
	 */
	static Place mPlace;
	ComplainTabFragment mFrag;

	/**
	 * Static so the static SetMap can show the map and place a marker without a fragment instance.
	 */
	public static MapView mMapView;
	public static GoogleMap mGoogleMap;

	/**
	 * Request code passed with the place picker intent, which is started on the activity, so the
	 * activity receives the result.
	 */
	public static int PLACE_PICKER_REQ_CODE = 456;

	/**
	 * Saved spinner positions. They are recorded before leaving for the picker or cropper and
	 * restored by SetAccountSpinner; 0 means nothing to restore.
	 */
	int ComplainTypesIndex = 0;
	int AcctNosIndex = 0;
	MaterialEditText mMobilePhone, mLandPhone;

	FancyButton btnCreateComplain;

	ArrayAdapter<String> mAccountsAdapter;
	ArrayAdapter<ComplainType> mComplainTypesAdapter;
	MaterialSpinner spinnerComplainType, spinnerAcctNos;
	RadioGroup radioGroup;

	ArrayList<String> mAcctNames;
	ArrayList<String> mAcctNos;

	/**
	 * Path of the attached image, copied into the complaint when not null and cleared after each
	 * send or by the remove button.
	 */
	public static String mPicturePath;
	ImageButton mAddImageBtn, mRemoveImageBtn;
	public static ImageView mImage;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_complain, container, false);
		mFrag = this;

		mNote = (MaterialEditText) mView.findViewById(R.id.comment);
		rbAcct = (RadioButton) mView.findViewById(R.id.rbAcct);
		rbMap = (RadioButton) mView.findViewById(R.id.rbMap);
		radioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup);
		mMobilePhone = (MaterialEditText) mView.findViewById(R.id.mobilephone);
		mLandPhone = (MaterialEditText) mView.findViewById(R.id.landphone);
		mImage = (ImageView) mView.findViewById(R.id.image);

		String mobile = Common.ReadStringPreferences(getContext(), "mobile", "");
		String land = Common.ReadStringPreferences(getContext(), "land", "");

		// The length filter caps input at 10 characters, and CreateComplain then requires exactly
		// 10, so both checks together mean a full 10-character number.
		mMobilePhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		if (!TextUtils.isEmpty(mobile)) mMobilePhone.setText(mobile);
		mLandPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		if (!TextUtils.isEmpty(land)) mLandPhone.setText(land);

		spinnerComplainType = (MaterialSpinner) mView.findViewById(R.id.spinnerComplainTypes);
		mComplainTypesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, R.id.textView, Globals.ComplainTypesList);
		spinnerComplainType.setAdapter(mComplainTypesAdapter);

		spinnerAcctNos = (MaterialSpinner) mView.findViewById(R.id.spinnerAcctNo);
		SetAccountSpinner();

		btnCreateComplain = (FancyButton) mView.findViewById(R.id.btnCreateComplain);
		btnCreateComplain.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				CreateComplain();
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i)
			{
				// Map mode swaps in the short type list and launches the place picker. The type
				// position is recorded so that onResume can restore it on return.
				if (i == R.id.rbMap)
				{
					StartUpTasks.LoadComplainTypesShort();

					mComplainTypesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, R.id.textView, Globals.ComplainTypesListShort);
					spinnerComplainType.setAdapter(mComplainTypesAdapter);

					try
					{
						PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
						Intent intent = intentBuilder.build(getActivity());
						getActivity().startActivityForResult(intent, PLACE_PICKER_REQ_CODE);
						spinnerAcctNos.setVisibility(View.GONE);
						ComplainTypesIndex = spinnerComplainType.getSelectedItemPosition();
					}
					catch (GooglePlayServicesRepairableException e)
					{
						// The dialog returned here is not shown.
						GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), getActivity(), 0);
					}
					catch (GooglePlayServicesNotAvailableException e)
					{
						Toast.makeText(getActivity(), "Google Play Services is not available.", Toast.LENGTH_LONG).show();
					}
				}
				else if (i == R.id.rbAcct)
				{
					// Account mode brings back the full type list, shows the account spinner and
					// hides the map.
					StartUpTasks.LoadComplainTypes();

					mComplainTypesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, R.id.textView, Globals.ComplainTypesList);
					spinnerComplainType.setAdapter(mComplainTypesAdapter);
					spinnerAcctNos.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.GONE);
					Log.e("TTTTTTT", "4");
				}
			}
		});

		mAddImageBtn = (ImageButton) mView.findViewById(R.id.btnAttach);
		mAddImageBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Starts a square crop, requested at 1000 by 1000, on the activity, so the result
				// arrives there and not in this fragment. The two positions are saved so the
				// choices survive the return through onResume.
				CropImage.activity().setAspectRatio(1, 1).setRequestedSize(1000, 1000).setGuidelines(CropImageView.Guidelines.ON).start(mFrag.getActivity());
				ComplainTypesIndex = spinnerComplainType.getSelectedItemPosition();
				AcctNosIndex = spinnerAcctNos.getSelectedItemPosition();
			}
		});

		mRemoveImageBtn = (ImageButton) mView.findViewById(R.id.btnRemoveAttachment);
		mRemoveImageBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mPicturePath = null;
				mImage.setVisibility(View.GONE);
			}
		});

		mMapView = (MapView) mView.findViewById(R.id.map_view);
		// A MapView needs its lifecycle forwarded by hand; onResume, onPause, onSaveInstanceState
		// and onLowMemory below pass their calls on.
		mMapView.onCreate(savedInstanceState);
		mMapView.getMapAsync(this);

		radioGroup.requestFocus();

		return mView;
	}

	/**
	 * Rebuilds both account lists from Globals.mCustomers with a placeholder at index 0, so
	 * spinner position p matches mAcctNos[p] and customer p-1. For example, with two customers,
	 * position 2 picks the second customer.
	 */
	private void SetAccountSpinner()
	{
		ArrayList<Customer> mCustomerList = new ArrayList<>(Globals.mCustomers.values());
		Log.e("rrrrrrrr", "1=" + Globals.mCustomers.size());
		mAcctNos = new ArrayList<>();
		mAcctNames = new ArrayList<>();
		for (Customer customer : mCustomerList)
		{
			mAcctNames.add(customer.toString());
			mAcctNos.add(customer.AcctNo);
		}
		mAcctNames.add(0, "Select an account");
		mAcctNos.add(0, "Select an account");
		Log.e("rrrrrrrr", "2=" + mAcctNames.size());
		Log.e("rrrrrrrr", "3=" + mAcctNos.size());
		mAccountsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, R.id.textView, mAcctNames);
		spinnerAcctNos.setAdapter(mAccountsAdapter);
		// Only positive positions are restored, because 0 is the placeholder.
		if (ComplainTypesIndex > 0) spinnerComplainType.setSelection(ComplainTypesIndex);
		if (AcctNosIndex > 0) spinnerAcctNos.setSelection(AcctNosIndex);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		radioGroup.requestFocus();
	}

	/**
	 * Validates the form, builds a Complain from the chosen mode, sends it unless the account has
	 * a current interruption, then resets the form and rebuilds the view.
	 */
	public void CreateComplain()
	{
		// Position 0 is the placeholder, so anything below 1 means no choice was made.
		if (rbAcct.isChecked() && spinnerAcctNos.getSelectedItemPosition() < 1)
		{
			Toast.makeText(getContext(), "Please select an account.", Toast.LENGTH_SHORT).show();
			return;
		}

		if (spinnerComplainType.getSelectedItemPosition() < 1)
		{
			Toast.makeText(getContext(), "Please select a complain type.", Toast.LENGTH_SHORT).show();
			return;
		}

		boolean mobHasError = false;
		boolean landHasError = false;

		// The mobile number is required and must be 10 characters. The land number is optional,
		// but if given it must also be 10. Only one toast is shown, and the mobile message takes
		// priority.
		if (TextUtils.isEmpty(mMobilePhone.getText().toString()) || mMobilePhone.getText().toString().length() != 10)
		{
			mobHasError = true;
			Toast.makeText(getContext(), "Please provide valid mobile phone number.", Toast.LENGTH_SHORT).show();
		}

		if (!TextUtils.isEmpty(mLandPhone.getText().toString()))
		{
			if (mLandPhone.getText().toString().length() != 10)
			{
				landHasError = true;
				if (!mobHasError)
					Toast.makeText(getContext(), "Please provide valid land phone number.", Toast.LENGTH_SHORT).show();
			}
		}

		if (mobHasError | landHasError) return;

		ArrayList<Customer> mCustomerList = new ArrayList<>(Globals.mCustomers.values());
		int mTypeIndex = spinnerComplainType.getSelectedItemPosition();

		Complain mComplain = new Complain();

		ComplainType mType = new ComplainType();
		if (rbAcct.isChecked())
		{
			mType = Globals.ComplainTypesList.get(mTypeIndex);
			// The offset of 1 skips the placeholder, which exists in mAcctNos but not in
			// mCustomerList.
			mComplain.AcctName = mCustomerList.get(spinnerAcctNos.getSelectedItemPosition() - 1).AcctName;
			mComplain.AcctNo = mAcctNos.get(spinnerAcctNos.getSelectedItemPosition());
		}
		else
		{
			// With no picked place, mType stays a fresh ComplainType and no location fields are
			// set.
			if (mPlace != null)
			{
				mType = Globals.ComplainTypesListShort.get(mTypeIndex);
				mComplain.Lat = mPlace.getLatLng().latitude;
				mComplain.Lon = mPlace.getLatLng().longitude;
				mComplain.AcctName = mPlace.getName().toString();
				mComplain.Name = Globals.mToken.full_name;

				if (mPlace.getAddress() != null)
					mComplain.Address = mPlace.getAddress().toString();
			}
		}

		if (mPicturePath != null)
			mComplain.PicturePath = mPicturePath;

		mComplain.CategoryId = mType.CategoryId;
		mComplain.ComplainTypeId = mType.ComplainTypeId;
		mComplain.Note = mNote.getText().toString();
		mComplain.MobilePhNo = mMobilePhone.getText().toString();
		mComplain.LandPhNo = mLandPhone.getText().toString();

		// Because | does not short-circuit, CheckForInterruptions runs in both modes. In account
		// mode, a true result shows the interruption dialog and the complaint is not sent.
		if (!rbAcct.isChecked() | !CheckForInterruptions(mComplain.AcctNo))
			Sync.CreateComplain(getActivity(), mComplain);

		// If the map button was checked, this fires the radio listener's account branch, which
		// restores the full type list and hides the map.
		rbAcct.setChecked(true);
		spinnerAcctNos.setSelection(0);
		spinnerComplainType.setSelection(0);
		ComplainTypesIndex = 0;
		AcctNosIndex = 0;
		mNote.setText("");
		mMobilePhone.setText(Common.ReadStringPreferences(getContext(), "mobile", ""));
		mLandPhone.setText(Common.ReadStringPreferences(getContext(), "land", ""));
		mPicturePath = null;
		mPlace = null;

		// Detach then attach, each committed at once, rebuilds the view, so onCreateView runs
		// again. The old view's state is carried into the new one, so the phones are reloaded
		// from preferences above.
		getFragmentManager().beginTransaction().detach(this).commitNow();
		getFragmentManager().beginTransaction().attach(this).commitNow();
	}

	/**
	 * Returns true at the first interruption for this account whose start is before now and whose
	 * end is after now, after showing a dialog with the restore time. For example, with a start of
	 * 08:00, an end of 12:00 and a current time of 10:00, the dialog is shown. A parse error or
	 * any other exception is printed and gives false.
	 */
	private boolean CheckForInterruptions(String accNo)
	{
		try
		{
			for (Interruption interruption : Globals.Interruptions)
			{
				if (interruption.AcctNo.equals(accNo))
				{
					Date startTime = Globals.timeFormat3.parse(interruption.StartTime);
					Date endTime = Globals.timeFormat3.parse(interruption.EndTime);
					Date nowTime = new Date();

					if (startTime.before(nowTime) && nowTime.before(endTime))
					{
						final Dialog dialog = new Dialog(getContext());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
						dialog.setContentView(R.layout.dialog_complaint_number);

						TextView mTitle = (TextView) dialog.findViewById(R.id.title);
						mTitle.setText("You are currently affected by an Interruption.");

						TextView mMsg = (TextView) dialog.findViewById(R.id.msg);
						mMsg.setText("Your electricity supply will be restored at " + Globals.timeFormat2.format(endTime) + ",\nLodging a breakdown complaint for electricity interruption is not necessary.");

						FancyButton btnCancel = (FancyButton) dialog.findViewById(R.id.btnCancel);
						btnCancel.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								dialog.dismiss();
							}
						});
						dialog.show();
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the place for CreateComplain, shows the map and centres it at zoom 10 with a marker.
	 * It relies on mMapView and mGoogleMap already being set.
	 */
	public static void SetMap(Place place)
	{
		mPlace = place;
		mMapView.setVisibility(View.VISIBLE);
		mGoogleMap.addMarker(new MarkerOptions().position(mPlace.getLatLng()));
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPlace.getLatLng(), 10));
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		mGoogleMap = googleMap;
		// Turns off the map toolbar and zoom buttons.
		mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();

		// Rebuilds the account list each time the fragment resumes, which also restores the saved
		// spinner positions.
		SetAccountSpinner();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mMapView != null)
			mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (mMapView != null)
			mMapView.onLowMemory();
	}
}
