/*
 * Shows the stored notifications in a RecyclerView, rebuilt from Globals.dbHandler on each resume
 * and whenever a local broadcast carrying a "NotificationReceived" extra arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment
 * instance. Card buttons either dismiss a notification or open the complaints menu item.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsalin.lk.cebcare.CardsNotification.NotificationAdapter;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.MainActivity;
import com.torsalin.lk.cebcare.Models.Notification;
import com.torsalin.lk.cebcare.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment
{
	View mView;

	RecyclerView recyclerView;
	RecyclerView mRecyclerView;
	NotificationAdapter mAdapter;

	List<Notification> mNotifications = new ArrayList<>();
	OnItemTouchListener mItemTouchListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("cebcare.HomeBroadcastReceiver");
		// The action string must match the one used by senders of this local broadcast.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		recyclerView = (RecyclerView) mView.findViewById(R.id.layout1);

		return mView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts without this extra are ignored.
			String msg = intent.getStringExtra("NotificationReceived");
			Log.e("BroadcastReceiver", "HomeBroadcastReceiver");
			Log.e("TTTTTTTTTTT", "125");
			if (msg != null)
			{
				CreateListView();
				Log.e("TTTTTTTTTTT", "148");
			}
		}
	};

	/**
	 * Builds a new layout manager, listener and adapter on every call and reloads all
	 * notifications from the database handler. It needs mView, so it can only run after
	 * onCreateView.
	 */
	public void CreateListView()
	{
		Log.e("TTTTTTTTTTT", "759");
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycleview);
		mRecyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);

		mItemTouchListener = new OnItemTouchListener()
		{
			@Override
			public void onButton1Click(View view, int position)
			{
				// dismiss the notification
				Notification n = mNotifications.get(position);
				// Writes "0" for this notification through the database handler before removing it
				// from the list, so it does not return on the next reload. The adapter is told
				// which single row was removed.
				Globals.dbHandler.UpdateNotification(n.Id, "0");
				mNotifications.remove(position);
				mAdapter.notifyItemRemoved(position);
			}

			@Override
			public void onButton2Click(View view, int position)
			{
				// Acts as if the complaints item were chosen in the main activity's navigation
				// menu.
				MainActivity.mNavigationView.getMenu().performIdentifierAction(R.id.nav_complains, 0); // navigate to complains tab
			}

			@Override
			public void onCardViewTap(View view, int position)
			{
			}

			@Override
			public void onCardViewLongTap(View view, int position)
			{
			}
		};

		// initialise list view with notifications
		mNotifications = Globals.dbHandler.GetAllNotifications();
		Log.e("TTTTTTTTTTT", "mNotifications=" + mNotifications.size());

		mAdapter = new NotificationAdapter(getActivity(), mNotifications, mItemTouchListener);
		mRecyclerView.setAdapter(mAdapter);
		Log.e("TTTTTTTTTTT", "712");

	}

	@Override
	public void onResume()
	{
		super.onResume();
		CreateListView();
	}

	/**
	 * Callbacks passed to NotificationAdapter, each given the tapped view and its adapter
	 * position.
	 */
	public interface OnItemTouchListener
	{
		void onCardViewTap(View view, int position);

		void onButton1Click(View view, int position);

		void onButton2Click(View view, int position);

		void onCardViewLongTap(View view, int position);
	}
}
