/*
 * Binds Transaction objects to list rows using a view holder. getView inflates a row only when no
 * recycled view is given, caches its four TextViews in the row's tag, and reads them back from the
 * tag on reuse. The transaction date is reformatted from yyyy-MM-dd'T'HH:mm to yy/MM/d hh:mm,
 * which is a 12-hour clock with no AM/PM marker and a day without zero padding.
 */
package com.torsalin.lk.cebcare;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torsalin.lk.cebcare.Models.Transaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Class providing row content for a collection of transaction objects.
 *
 */
public class TransactionAdapter extends ArrayAdapter<Transaction> {
	Context context;
	int layoutResourceId;
	/**
	 * The same list given to the superclass; rows are read from it by position.
	 */
	List<Transaction> data = null;

	public TransactionAdapter(Context context, int layoutResourceId, List<Transaction> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TransactionHolder holder = null;

		if (row == null) {
			// The context passed to the constructor must be an Activity, because it is cast to one
			// to get the inflater.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new TransactionHolder();
			holder.txtDate = (TextView) row.findViewById(R.id.txtDate);
			holder.txtAmount = (TextView) row.findViewById(R.id.txtAmount);
			holder.txtPos = (TextView) row.findViewById(R.id.txtPos);
			holder.txtDc= (TextView) row.findViewById(R.id.txtDc);


			row.setTag(holder);
		}
		else {
			holder = (TransactionHolder) row.getTag();
		}
		
		Transaction transaction = data.get(position);
		String newDate = transaction.Transac_date;
        // Both formats are built on every call and use the device's default locale.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        SimpleDateFormat newFormat = new SimpleDateFormat("yy/MM/d hh:mm");
		// If the stored text doesn't match the input pattern, the raw string is shown unchanged.
		try {
			Date date = oldFormat.parse(newDate);
			newDate=newFormat.format(date);
		} catch (Exception e) {
		}
		holder.txtDate.setText(newDate);
		holder.txtAmount.setText(transaction.Transac_amt);
		holder.txtPos.setText(transaction.Transac_desc);
		holder.txtDc.setText(transaction.Crdt_code);


		return row;
	}

	/**
	 * Holds a row's four TextViews so that reused rows skip findViewById.
	 */
	static class TransactionHolder {
		TextView txtDate;
		TextView txtAmount;
		TextView txtPos;
		TextView txtDc;
	}
}
