/*
 * Builds one traveller input cell per call from a layout and wires its pickers to a
 * TravellerDetailListener, which does the choosing. The traveller type decides the heading label
 * and whether a title picker is offered, and a flag decides whether meals can be picked. Tapping
 * the heading opens and closes the detail section. The cell is returned without a parent for the
 * caller to add.
 */
package com.obrerex.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrerex.R;

public class TravellerDetailController {

    private Context context;

    private TravellerDetailListener listener;

    public TravellerDetailController(Context cont, TravellerDetailListener l) {

        this.context = cont;
        this.listener = l;

    }

    /**
     * position is 0-based and shown 1-based, so position 2 with type Adult gives "Adult 3". type
     * is matched case-insensitively against the Adult and Child string resources; any other value
     * is labelled and treated as an infant.
     */
    public LinearLayout createtravellerDetailsView(final int position,
                                                   final String type, boolean isShowMealList) {

        LinearLayout llTravellerInputCell = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.travellerdetail_inputcell, null);

        final TextView tvTitle = (TextView) llTravellerInputCell
                .findViewById(R.id.tvTravTitle);

        final TextView tvType = (TextView) llTravellerInputCell
                .findViewById(R.id.tvTravType);
        final LinearLayout llDetails = (LinearLayout) llTravellerInputCell
                .findViewById(R.id.llDeatils);

        final TextView tvAirline = (TextView) llTravellerInputCell
                .findViewById(R.id.tvTravAirline);

        final TextView tvMealType = (TextView) llTravellerInputCell
                .findViewById(R.id.tvMealType);

        final TextView tvTravSplReq = (TextView) llTravellerInputCell
                .findViewById(R.id.tvTravSplReq);

        if (type.equalsIgnoreCase(context.getResources().getString(R.string.Adult))) {
            tvType.setText(context.getResources().getString(R.string.Adult) + " "
                    + (position + 1));
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.Child))) {
            tvType.setText(context.getResources().getString(R.string.Child) + " "
                    + (position + 1));
        } else {
            tvType.setText(context.getResources().getString(R.string.Infant) + " "
                    + (position + 1));
        }

        // Each picker starts with tag "-1" before any choice and passes the tapped view itself to
        // the listener.
        tvAirline.setTag("-1");
        tvAirline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.showAirlines((TextView) v);

            }
        });

        tvTravSplReq.setTag("-1");
        tvTravSplReq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.showSpecialRequest((TextView) v);

            }
        });

        // Infants get no title picker and the view is removed from layout; adults and children get
        // one, told their type through the matching resource string.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.Adult))) {
            tvTitle.setTag("-1");
            tvTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    listener.showTitleDialogue((TextView) v, context.getResources().getString(R.string.Adult));

                }
            });
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.Child))) {
            tvTitle.setTag("-1");
            tvTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    listener.showTitleDialogue((TextView) v, context.getResources().getString(R.string.Child));

                }
            });
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Meal selection is only offered when requested by the caller.
        if (isShowMealList) {
            // Without the flag, the meal view gets neither a tag nor a click handler here.
            tvMealType.setTag("-1");
            tvMealType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.showMeals((TextView) v);

                }
            });
        }

        // The heading's tag drives the toggle: "select" means the details are open, so a tap hides
        // them and stores "unselect"; any other tag opens them and stores "select". No starting
        // tag is set in this method, so the layout or caller must supply one.
        tvType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v.getTag().toString().equalsIgnoreCase("select")) {
                    llDetails.setVisibility(View.GONE);
                    v.setTag("unselect");
                } else {
                    v.setTag("select");
                    llDetails.setVisibility(View.VISIBLE);
                }

            }
        });

        return llTravellerInputCell;
    }

    /**
     * Each callback receives the tapped TextView; showTitleDialogue also gets the Adult or Child
     * resource string.
     */
    public interface TravellerDetailListener {

        public void showAirlines(TextView textview);

        public void showSpecialRequest(TextView textview);

        public void showTitleDialogue(TextView textview, String type);

        public void showMeals(TextView textview);

    }

}
