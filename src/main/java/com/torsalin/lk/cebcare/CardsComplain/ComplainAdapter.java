/*
 * Binds a list of Complain records to complaint cards in a RecyclerView and handles the card
 * buttons. onCreateViewHolder inflates card_complain, and the ViewHolder caches the card's views.
 * onBindViewHolder fills the text from the record and the shared Globals lookups, enables buttons
 * by status id and wires the clicks. Delete and withdraw go through a yes/no dialog, then call the
 * local database handler or Sync, and then ComplainListTabFragment.Refresh reloads the list. Live
 * track opens WebViewActivity. The list reference given to the constructor is kept, so counts and
 * binding see whatever that list holds at the time.
 */
package com.torsalin.lk.cebcare.CardsComplain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.torsalin.lk.cebcare.Fragments.ComplainListTabFragment;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.ComplainType;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.WebViewActivity;
import com.torsalin.lk.cebcare.sync.Sync;
import com.pixplicity.fontview.FontAppCompatTextView;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ComplainAdapter extends RecyclerView.Adapter<ComplainAdapter.ViewHolder> {

    private List<Complain> mComplains;
    /**
     * Used for dialogs, toasts, starting activities and Refresh. AlertDialog needs an Activity
     * context, and so does startActivity without a new-task flag.
     */
    public Context mContext;

    public ComplainAdapter(List<Complain> complains, Context context) {
        mComplains = complains;
        mContext = context;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FontAppCompatTextView mComplainId;
        public FontAppCompatTextView mAcctName;
        public FontAppCompatTextView mAcctNo;
        public FontAppCompatTextView mStatus;
        public FontAppCompatTextView mType;
        public FontAppCompatTextView mTime;
        public FancyButton mDeleteBtn, mWithdrawBtn, mLiveTrackBtn;


        // Does the view lookups to find each subview of the item row
        public ViewHolder(View itemView) {
            super(itemView);

            mComplainId = (FontAppCompatTextView) itemView.findViewById(R.id.complainId);
            mAcctName = (FontAppCompatTextView) itemView.findViewById(R.id.txtAcctName);
            mAcctNo = (FontAppCompatTextView) itemView.findViewById(R.id.txtAcctNo);
            mStatus = (FontAppCompatTextView) itemView.findViewById(R.id.status);
            mType = (FontAppCompatTextView) itemView.findViewById(R.id.type);
            mTime = (FontAppCompatTextView) itemView.findViewById(R.id.time);
            mDeleteBtn = itemView.findViewById(R.id.btnDelete);
            mWithdrawBtn = itemView.findViewById(R.id.btnWithdraw);
            mLiveTrackBtn = itemView.findViewById(R.id.btnLiveTrack);
        }
    }

    // Inflates the card layout and returns the holder
    @Override
    public ComplainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View complainView = inflater.inflate(R.layout.card_complain, parent, false);

        // Return a new holder instance
        ComplainAdapter.ViewHolder viewHolder = new ComplainAdapter.ViewHolder(complainView);
        return viewHolder;
    }

    // Populates the item views through the holder
    @Override
    public void onBindViewHolder(final ComplainAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        final Complain complain = mComplains.get(position);
        // parseInt throws on a null or non-numeric StatusId, which stops binding of this row.
        int statusId = Integer.parseInt(complain.StatusId);

        holder.mComplainId.setText(complain.ComplainId);
        holder.mAcctName.setText(complain.AcctName);

        // Any exception from the status lookup falls back to "Not found"; a lookup that returns
        // without throwing is shown as returned.
        try {
            holder.mStatus.setText(Globals.StatusTypes.get(statusId));
        } catch (Exception e) {
            holder.mStatus.setText("Not found");
        }


        holder.mTime.setText(complain.CreateTime);

        holder.mType.setText(finedComplainType(complain.ComplainTypeId));

        // A null or empty account number shows "Not applicable".
        if (complain.AcctNo != null && !complain.AcctNo.equals("")) {
            holder.mAcctNo.setText(complain.AcctNo);
        } else
            holder.mAcctNo.setText("Not applicable");

        // Delete is allowed only for status ids 2, 3, 9, 10, 11 and 12. The non-short-circuit |
        // evaluates every comparison but gives the same result as || for these int tests.
        boolean deleteOption = statusId == 2 | statusId == 3 | statusId == 9 | statusId == 10 | statusId == 11 | statusId == 12;

        // Both branches set the state because a recycled holder keeps the previous row's setting.
        if (deleteOption) {
            holder.mDeleteBtn.setEnabled(true);
        } else
            holder.mDeleteBtn.setEnabled(false);


        // Listeners are reattached on every bind so each captures this position's complain, not
        // the one the holder showed before.
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmDeleteComplain(complain.ComplainId);

            }
        });

        holder.mLiveTrackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button for 10 seconds stops repeated taps from opening several
                // WebViewActivity screens. The no-argument Handler posts to the thread it was
                // created on, here the thread doing the binding.
                holder.mLiveTrackBtn.setEnabled(false);

                Intent intent = new Intent(mContext, WebViewActivity.class);
                // For example, ComplainId "123" gives ServerUrl + "/public/livetrack/123".
                intent.putExtra("url", Globals.ServerUrl + "/public/livetrack/" + complain.ComplainId);
                mContext.startActivity(intent);

                //Enable in 10 secs
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.mLiveTrackBtn.setEnabled(true);
                    }
                }, (10 * 1000));

            }
        });

        // Withdraw uses the same six status ids as delete, with the result inverted. Status 2
        // enables delete and disables withdraw, while status 1 does the reverse.
        boolean activeOptions = statusId == 12 | statusId == 2 | statusId == 3 | statusId == 9 | statusId == 10 | statusId == 11;

        if (activeOptions) {
            holder.mWithdrawBtn.setEnabled(false);
        } else
            holder.mWithdrawBtn.setEnabled(true);


        holder.mWithdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmWithdrawComplain(complain.ComplainId);

            }
        });


    }

    private void ConfirmWithdrawComplain(final String complainId) {

        // Only Yes acts; No has a null listener, so choosing it just closes the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("Please confirm..")
                .setMessage("Do you really want to withdraw complaint " + complainId + "?")
                .setIcon(R.drawable.logo)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Sync.WithdrawComplain(mContext, complainId);
                        // The list is reloaded through the fragment rather than by changing
                        // mComplains here.
                        ComplainListTabFragment.Refresh(mContext);

                    }
                })
                .setNegativeButton("No", null).show();
    }

    private void ConfirmDeleteComplain(final String complainId) {

        new AlertDialog.Builder(mContext)
                .setTitle("Please confirm..")
                .setMessage("Do you really want to delete complaint " + complainId + "?")
                .setIcon(R.drawable.logo)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Delete calls the local database handler directly, while withdraw goes
                        // through Sync. The toast and Refresh follow the call.
                        Globals.dbHandler.DeleteComplain(complainId);

                        Toast.makeText(mContext,"Complain " + complainId + " Deleted", Toast.LENGTH_SHORT).show();

                        ComplainListTabFragment.Refresh(mContext);
                    }
                })
                .setNegativeButton("No", null).show();
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return mComplains.size();
    }


    /**
     * Returns the name of the first type whose id equals the given id, scanning
     * Globals.ComplainTypesList on every bind. An unmatched id, or a null argument, returns "Not
     * found".
     */
    private String finedComplainType(String complaintypeId) {
        for (ComplainType complaintype : Globals.ComplainTypesList) {
            if (complaintype.ComplainTypeId.equals(complaintypeId)) {
                return complaintype.ComplainTypeName;
            }
        }

        return "Not found";
    }
}
