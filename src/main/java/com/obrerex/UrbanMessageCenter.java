/*
 * Shows the unexpired messages from the Urban Airship rich push inbox as a list sorted by sent
 * date, oldest first. `initialize` builds the screen and binds the list to an adapter that reads
 * the `vecRichMessages` field. `refreshMessages` rebuilds that field from the inbox and notifies
 * the adapter. It runs from `loadData`, `onResume`, the refresh icon and inbox update callbacks.
 * The inbox listener is added in `onResume` and removed in `onPause`. When a touch is released on
 * a row, the message is stored in `AppConstants` and `MessageViewActivity` is started.
 */
package com.obrerex;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerex.common.AppConstants;
import com.obrerex.utilities.CalendarUtils;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class UrbanMessageCenter extends BaseActivity implements
		RichPushInbox.Listener {

	private LinearLayout llMessageCenter;

	private ImageView iv_refresh;
	private TextView tv_messagecenter_title;
	private ListView lv_messages;

	/**
	 * Shared with the adapter, which reads whatever vector this field holds at the time.
	 * `refreshMessages` replaces it with a new instance rather than clearing it.
	 */
	private Vector<RichPushMessage> vecRichMessages = new Vector<RichPushMessage>();

	private MessageCenterAdapter messageAdapter;
	private TextView tvNoMessages;

	/**
	 * Initializes all the variables and controls for the screen
	 */
	@Override
	public void initialize() {
		// Inflated with no parent, so the root's XML layout params are not applied; the
		// match-parent params are therefore passed explicitly when adding it to `llBody`.
		llMessageCenter = (LinearLayout) inflater.inflate(
				R.layout.message_center, null);
		llBody.addView(llMessageCenter, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		initializeControls();
		tvTitleNew.setText("Notifications");
		logger.logEvent("Notifications");
		 tvTitleNew.setPadding(0, 0, 0, 5);
		 lv_messages.setDivider(getDrawable(R.drawable.horizontal_line));
         // A cache color hint of 0 is transparent, so the list does not paint a solid color behind
         // rows while scrolling.
         lv_messages.setCacheColorHint(0);
		lv_messages.setSmoothScrollbarEnabled(true);
		lv_messages.setFastScrollEnabled(true);
		messageAdapter = new MessageCenterAdapter();
		lv_messages.setAdapter(messageAdapter);
		btnRight.setVisibility(View.GONE);
		
		// The right-hand header action is hidden and made unclickable, because this screen offers
		// no action there.
		llRight.setVisibility(View.INVISIBLE);
	    btnRight.setClickable(false);

		iv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshMessages();
			}
		});
	}

	/**
	 * Refreshes the message list when the screen is loaded
	 */
	@Override
	public void loadData() {
		refreshMessages();

	}

	/**
	 * To initialize the controls of this screen
	 */
	private void initializeControls() {
		tv_messagecenter_title = (TextView) llMessageCenter
				.findViewById(R.id.tv_messagecenter_title);

		iv_refresh = (ImageView) llMessageCenter.findViewById(R.id.iv_refresh);

		lv_messages = (ListView) llMessageCenter.findViewById(R.id.lv_messages);
		
		tvNoMessages=(TextView)llMessageCenter.findViewById(R.id.tvNoMessages);
	}

	@Override
	public void onInboxUpdated() {
		refreshMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMessages();
		// The listener is registered only between `onResume` and `onPause`, so `onInboxUpdated`
		// refreshes the list only while the screen is in the foreground.
		getInbox().addListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getInbox().removeListener(this);
	}

	private RichPushInbox getInbox() {
		return UAirship.shared().getInbox();
	}

	/**
	 * Rebuilds the list in three steps: it copies every message that is not expired into a new
	 * vector sized to the inbox count, sorts that vector when it holds two or more items, then
	 * notifies the adapter. For example, an inbox of 3 messages with 1 expired yields 2 rows.
	 */
	private void refreshMessages() {
		vecRichMessages = new Vector<RichPushMessage>(getInbox().getMessages()
				.size());
		for (RichPushMessage message : getInbox().getMessages()) {
			if (!message.isExpired())
				vecRichMessages.add(message);
		}
		
		// The empty-state text is driven by the inbox's own message list, so it shows only when
		// the inbox holds no messages at all.
		if (!getInbox().getMessages().isEmpty()){
			tvNoMessages.setVisibility(View.GONE);
			if(vecRichMessages!=null && vecRichMessages.size()>1)
			Collections.sort(vecRichMessages, new Comparator<RichPushMessage>() {
		        public int compare(RichPushMessage dd1, RichPushMessage dd2) {
		        	// Orders by sent date, oldest first. Dates that compare equal are treated as
		        	// ties, so this branch returns 0.
		        	if(dd1.getSentDate().compareTo(dd2.getSentDate())==0)
		        		return 0;
		        	else
		        		return dd1.getSentDate().compareTo( dd2.getSentDate());
		        }
		});
		// The adapter is notified on both paths, so the list always matches the current vector.
		messageAdapter.notifyDataSetChanged();
		
		
		}
		else {
			tvNoMessages.setVisibility(View.VISIBLE);
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * adapter used to show the list of notification messages
	 * 
	 */
	private class MessageCenterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count always comes from the current vector, so after `notifyDataSetChanged` the
			// row count matches the latest refresh.
			return vecRichMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return vecRichMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the index of the first element equal to the item at this position.
			return vecRichMessages.indexOf(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused as they are, so every view below is set again on each call
			// rather than only on first inflation.
			if (convertView == null) {
				convertView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.save_itinerary_content, null);
			}

			final RichPushMessage richPushMessage = vecRichMessages
					.get(position);

			final TextView tvPnr = (TextView) convertView
					.findViewById(R.id.tvPnr);
			final TextView tvSourceDest = (TextView) convertView
					.findViewById(R.id.tvSourceDest);
			final TextView tvTrevelingDate = (TextView) convertView
					.findViewById(R.id.tvTrevelingDate);
			final Button btn_pnr_delete = (Button) convertView
					.findViewById(R.id.btn_pnr_delete);
			final Button btn_pnr_update = (Button) convertView
					.findViewById(R.id.btn_pnr_update);
			final LinearLayout llItineraryMain = (LinearLayout) convertView
					.findViewById(R.id.llItineraryMain);

			// The row layout also carries delete, update and date views that this list does not
			// use, so they are hidden for every row.
			btn_pnr_delete.setVisibility(View.GONE);
			btn_pnr_update.setVisibility(View.GONE);
			tvTrevelingDate.setVisibility(View.GONE);

			// The touch handler reads the message from this tag, so a recycled row opens the
			// message it currently shows.
			convertView.setTag(richPushMessage);

			tvPnr.setText(richPushMessage.getTitle());
			final String datestr = richPushMessage.getSentDate().toString();
			// keep "EEE MMM dd" and the trailing year of Date.toString()
			final String subdate=datestr.substring(0, 10)+" "+datestr.substring(datestr.length()-4, datestr.length());

			// `subdate` matches the input pattern `EEE MMM dd yyyy` and is reformatted into the
			// `MMMM dd, yyyy` form, with the full month name, day and year.
			tvSourceDest.setText(CalendarUtils.parseDate(
					"EEE MMM dd yyyy", "MMMM dd, yyyy", subdate));
			
			// A read message gets the regular font on a very light grey background; an unread
			// message gets the bold font.
			if(richPushMessage.isRead()){
				tvPnr.setTypeface(AppConstants.getInstatnce().getLatoRegular());
				llItineraryMain.setBackgroundResource(R.color.very_light_grey);
			}
				
			else
				tvPnr.setTypeface(AppConstants.getInstatnce().getLatoBold());
			
			tvSourceDest.setTypeface(AppConstants.getInstatnce()
					.getLatoRegular());
			tvTrevelingDate.setTypeface(AppConstants.getInstatnce()
					.getLatoRegular());

			

			// Pressing a row tints it with the selector color. Releasing it sets the row white,
			// stores the tagged message in `AppConstants` and starts `MessageViewActivity`. A
			// cancelled gesture restores the read or unread styling.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN)
						llItineraryMain
								.setBackgroundResource(R.color.celselector);
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						llItineraryMain.setBackgroundResource(R.color.white);
						AppConstants.getInstatnce().setSelectedMessage((RichPushMessage)v.getTag());
						Intent objIntent = new Intent(
								UrbanMessageCenter.this,
								MessageViewActivity.class);
						startActivity(objIntent);
						

					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						if(richPushMessage.isRead()){
							tvPnr.setTypeface(AppConstants.getInstatnce().getLatoRegular());
							llItineraryMain.setBackgroundResource(R.color.very_light_grey);
						}
							
						else
							tvPnr.setTypeface(AppConstants.getInstatnce().getLatoBold());
						
					}
					// Returning true consumes every touch event on the row, so the row's own click
					// handling does not receive them.
					return true;
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
		}
			});
			return convertView;
		}

	}

}
