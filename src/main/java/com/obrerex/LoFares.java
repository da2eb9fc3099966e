/*
 * Shows advance-purchase low fares for the selected country, filtered by a departure city the user
 * picks. loadData requests the fares and the info note from JetFlightBookingBL, and the results
 * come back through dataRetreived or dataRetreivalFailed, which share serviceCount with loadData
 * to decide when the loader is hidden. A fare result builds a sorted, de-duplicated list of "City
 * (CODE)" labels and picks a default city; filterFlights then pushes the matching fares into
 * LofaresAdapter. Choosing another city from the drop-down arrives in selItem and refilters the
 * list. Tapping a row opens HtmlViewerLoFares with a booking URL built from that fare and the code
 * of the selected city.
 */
package com.obrerex;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightBookingBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.AdvancePurchaseFareDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.StringUtils;
import com.obrerex.webaccess.WSMethods;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoFares extends BaseActivity implements DataListener {

	/**
	 * Counts outstanding fare requests. loadData increments it only when the fare request is
	 * accepted. Each fare result and every failure callback decrements it, and hideLoader runs
	 * once it reaches zero.
	 */
	private int serviceCount = 0;
	/**
	 * vecAdvancePurchaseFare holds every fare from the last fare result. vecFilterFlights holds
	 * the subset whose departure city occurs in selCity, and it is what the adapter shows.
	 */
	private Vector<AdvancePurchaseFareDO> vecAdvancePurchaseFare, vecFilterFlights;
	/**
	 * Unique "City (CODE)" labels in departure-city order, used as the choices in the city
	 * drop-down.
	 */
	private Vector<String> vecAirports;
	private String selCity = "", countryName = "";
	private LinearLayout llInfoLofares, llLofareSearchBg, llLoFares,
			llnetworkerror, llLowFare;
	private TextView tvSelCity;
	private ListView lvLofares;
	private LofaresAdapter adapter;
	private SharedPreferences appPref;
	private ImageView ivInfoLofares;
	private View viewInfo;
	/**
	 * Cached info text, where empty means not loaded yet. isInfoLoFaresClicked records that the
	 * user tapped the icon before the text arrived, so dataRetreived shows the popup once the text
	 * comes in.
	 */
	private String infoLoFares = "";
	private boolean isInfoLoFaresClicked = false;

	@Override
	public void initialize() {
		llLoFares = (LinearLayout) inflater.inflate(R.layout.low_fares, null);
		llBody.addView(llLoFares, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		tvTitleNew.setText(getResources().getString(R.string.LoFares));
		logger.logEvent(getResources().getString(R.string.LoFares));
		btnOnClick.setVisibility(View.VISIBLE);
		// Records the current country as the last one seen, so onResume reloads only when the
		// country changes after this point.
		AppConstants.getInstatnce().setSelLastCountryId(
				AppConstants.getInstatnce().getSelCountryId());
		initializeControls();

		btnRight.setVisibility(View.VISIBLE);
		llRight.setVisibility(View.VISIBLE);
		btnRight.setClickable(true);
		lvLofares.setDivider(getResources().getDrawable(
				R.drawable.horizontal_line));
		lvLofares.setCacheColorHint(0);
		lvLofares.setSmoothScrollbarEnabled(true);
		lvLofares.setFastScrollEnabled(true);
		appPref = getSharedPreferences(
				SharedPreferenceStrings.COUNTRY_PREFERENCES, MODE_PRIVATE);
		countryName = appPref.getString(
				SharedPreferenceStrings.PREF_COUNTRY_NAME, "");
		// The fare vector is still null here. getCount treats null as zero rows until refresh
		// supplies data.
		adapter = new LofaresAdapter(vecAdvancePurchaseFare);
		lvLofares.setAdapter(adapter);

		tvSelCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// selView lets selItem tell which control opened the drop-down. The tag carries
				// the current selection to the list.
				selView = (TextView) v;
				showDropDownList(
						getString(R.string.Dep_Airport), v.getTag(),
						vecAirports, "Lofares");
			}
		});

		ivInfoLofares.setTag(true);
		ivInfoLofares.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewImage) {
				viewInfo = viewImage;
				// Uses the cached text when present. Otherwise it sets the flag and fetches the
				// note, passing this view so the popup can be anchored to it when the text
				// arrives.
				if (!infoLoFares.equalsIgnoreCase("")) {
					showInfoPopUpTop(viewInfo, infoLoFares,
							getResources().getString(R.string.LoFares), 0, 0,
							5, true);
				} else {
					isInfoLoFaresClicked = true;
					getInfoNotes(LoFares.this, LoFares.this,
							WSMethods.WS_INFO_LOFARES, AppConstants.LOFARES,
							getResources().getString(R.string.LoFares),
							viewImage, true);
				}
			}
		});
		// Forwards a press anywhere on the surrounding layout to the icon's click, so the whole
		// area acts as the info button. Returning true consumes every touch event.
		llInfoLofares.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					ivInfoLofares.performClick();
				return true;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	/**
	 * Must run after llLoFares is inflated, because every lookup searches inside it.
	 */
	private void initializeControls() {
		lvLofares = (ListView) llLoFares.findViewById(R.id.lvLowFares);
		tvSelCity = (TextView) llLoFares.findViewById(R.id.tvSelCity);
		ivInfoLofares = (ImageView) llLoFares.findViewById(R.id.ivInfoLofares);
		llInfoLofares = (LinearLayout) llLoFares.findViewById(R.id.llInfoLofares);
		llLofareSearchBg = (LinearLayout) llLoFares
				.findViewById(R.id.llLofareSearchBg);
		llnetworkerror = (LinearLayout) llLoFares
				.findViewById(R.id.llnetworkerror);
		llLowFare = (LinearLayout) llLoFares.findViewById(R.id.llLowFare);

		// Lofare list animation
		AnimationSet set = new AnimationSet(true);
		// Each row fades in over 250 ms while sliding from one row-height above (-1.0 relative to
		// itself) into place over 500 ms.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(250L);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500L);
		set.addAnimation(animation);

		// A delay of 0.5 starts each child half of the animation's duration after the previous
		// one, so rows appear one after another.
		LayoutAnimationController controller = new LayoutAnimationController(set,
				0.5f);
		lvLofares.setLayoutAnimation(controller);

	}

	@Override
	public void loadData() {
		// Resets visibility before each load, so a retry hides the network-error view.
		llLowFare.setVisibility(View.VISIBLE);
		llnetworkerror.setVisibility(View.GONE);
		if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
			// With no connection, only the dialog is shown. Its button broadcasts
			// ACTION_BOOKFLIGHT instead of retrying.
			showDialog(this, getString(R.string.Error), getResources()
					.getString(R.string.NoNetworkAvailable),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intentBrObj = new Intent();
							intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
							sendBroadcast(intentBrObj);
						}
					});
		} else {
			JetFlightBookingBL bl = new JetFlightBookingBL(this, this);
			// Requests the info note silently, with no anchor view and false, so the text is
			// cached before the user taps the icon.
			getInfoNotes(LoFares.this, LoFares.this, WSMethods.WS_INFO_LOFARES,
					AppConstants.LOFARES, getResources().getString(
							R.string.LoFares), null, false);
			// The city label is cleared only when the fare request was accepted, because a new
			// result will choose a city again.
			if (bl.getAdvancePurchaseFare(AppConstants.getInstatnce()
					.getSelCountryId())) {
				tvSelCity.setText("");
				serviceCount++;
			}

			// The loader appears only if the fare request started. Otherwise the server-error
			// dialog is shown.
			if (serviceCount > 0) {
				showLoader(getResources().getString(R.string.Loading), true);
			} else
				showDialog(this, getResources().getString(R.string.Server_Error),
						getResources().getString(R.string.Unable_to_connect_server));
		}
	}

	@Override
	public void dataRetreived(BLData data) {
		if (data.method == BLMethods.BL_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE) {
			serviceCount--;
			vecAdvancePurchaseFare = (Vector<AdvancePurchaseFareDO>) data.data;
			// Recreated on every fare result, so a null or empty result leaves no cities. In that
			// case no default is chosen and selCity keeps its previous value.
			vecAirports = new Vector<String>();
			if (vecAdvancePurchaseFare != null)
				sortCities();

			if (vecAirports.size() > 0) {
				
				// Default choice order is the Mumbai resource string, then the Delhi one, then the
				// first label alphabetically. get(indexOf(...)) returns the equal label from the
				// list.
				if (vecAirports.contains(getResources().getString(R.string.Mumbai))) {
					selCity = vecAirports.get(vecAirports.indexOf(getResources().getString(R.string.Mumbai)));
					tvSelCity.setText(selCity);
					tvSelCity.setTag(selCity);
				} else if (vecAirports.contains(getResources().getString(R.string.Delhi))) {
					selCity = vecAirports.get(vecAirports.indexOf(getResources().getString(R.string.Delhi)));
					tvSelCity.setText(selCity);
					tvSelCity.setTag(selCity);
				} else {
					selCity = vecAirports.get(0);
					tvSelCity.setText(selCity);
					tvSelCity.setTag(selCity);
				}
			
			}

			// Runs even with no cities, which refreshes the adapter with an empty or stale-city
			// filter.
			filterFlights();
			llLofareSearchBg.setVisibility(View.VISIBLE);
		} else if (data.method == BLMethods.BL_INFO_LOFARES) {
			if (data != null && data.data != null) {
				// Shows the popup only when the user is waiting for it; otherwise the text is just
				// cached for the next tap.
				if (infoLoFares.equalsIgnoreCase("") && isInfoLoFaresClicked) {
					infoLoFares = (String) data.data;
					showInfoPopUpTop(viewInfo, (String) data.data, getResources()
							.getString(R.string.LoFares), 0, 0, 5, true);
				} else
					infoLoFares = (String) data.data;
			}
		}
		if (serviceCount == 0)
			hideLoader();
	}

	/**
	 * Copies the fares, sorts them by departure city, then keeps the first label per city/code
	 * pair. For example, fares departing B/BBB, A/AAA, B/BBB give ["A (AAA)", "B (BBB)"].
	 * Vector.contains is linear, so building the list is quadratic in the number of fares.
	 */
	private void sortCities() {
		ArrayList<AdvancePurchaseFareDO> list = new ArrayList<AdvancePurchaseFareDO>();
		AdvancePurchaseFareDO obj;

		for (AdvancePurchaseFareDO advFareDO : vecAdvancePurchaseFare) {
			list.add(advFareDO);
		}
		Collections.sort(list, new SortCitites());
		vecAirports.clear();
		for (Iterator<AdvancePurchaseFareDO> iter = list.iterator(); iter.hasNext();) {
			obj = (AdvancePurchaseFareDO) iter.next();
			if (!vecAirports.contains(obj.departureCity + " (" + obj.departureCode + ")"))
				vecAirports.add(obj.departureCity + " (" + obj.departureCode + ")");
		}
	}

	class SortCitites implements Comparator<AdvancePurchaseFareDO> {
		/*
		 * Simple custom comparator, that compares departure cities.
		 */
		public int compare(AdvancePurchaseFareDO obj1,
				AdvancePurchaseFareDO obj2) {
			// Natural String order, so it is case-sensitive, and a null departureCity throws.
			return (obj1.departureCity).compareTo(obj2.departureCity);
		}
	}

	class SortArrivalCitites implements Comparator<AdvancePurchaseFareDO> {
		/*
		 * Simple custom comparator, that compares destination cities.
		 */
		public int compare(AdvancePurchaseFareDO obj1,
				AdvancePurchaseFareDO obj2) {
			// Same ordering as SortCitites, applied to destinationCity.
			return (obj1.destinationCity).compareTo(obj2.destinationCity);
		}
	}

	@Override
	public void dataRetreivalFailed(BLError error) {
		// Decrements for any failed method, including the info note, and hides the loader right
		// away.
		serviceCount--;
		hideLoader();
		if (error.method == BLMethods.BL_FLIGHTBOOKING_ADVANCE_PURCHASE_FARE) {
			// Uses the service's error text unless it is empty or "No data found" (ignoring case).
			// In those cases it builds the No_Lofares text plus the selected country name and a
			// period. The dialog button leaves the screen through onBackPressed.
			showDialog(
					this,
					getResources().getString(R.string.Error),
					(!((String) error.error).equalsIgnoreCase("")
							&& !((String) error.error).equalsIgnoreCase("No data found") ? (String) error.error
							: getResources().getString(R.string.No_Lofares)
									+ " "
									+ AppConstants.getInstatnce()
											.getSelCountryName() + "."),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});

			// Clears the list so fares from a previous country are not left on screen.
			adapter.refresh(new Vector<AdvancePurchaseFareDO>());
		} else if (error.method == BLMethods.BL_INFO_LOFARES
				&& isInfoLoFaresClicked)
			showDialog(this, getResources().getString(R.string.Error),
					(String) error.error);

		// Failures of the error-log insert itself are not logged again, which stops a failing
		// logger from calling itself repeatedly.
		if (error.method != BLMethods.BL_INSERT_ERROR_LOG)
			insertErrorMsgs(this, this, AppConstants.OBE, getResources()
					.getString(R.string.LoFares), error);
	}

	private void filterFlights() {
		vecFilterFlights = new Vector<AdvancePurchaseFareDO>();
		if (vecAdvancePurchaseFare != null)
			for (AdvancePurchaseFareDO fareDo : vecAdvancePurchaseFare) {
				// Substring match: the label "A (AAA)" contains "A", so a fare matches when its
				// city name appears anywhere in the selected label.
				if (selCity.contains(fareDo.departureCity))
					vecFilterFlights.add(fareDo);
			}
		adapter.refresh(vecFilterFlights);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the selected country differs from the last one recorded. It refreshes
		// the stored country name, empties the list, and records the new id so the reload happens
		// once per change.
		if (AppConstants.getInstatnce().getSelCountryId() != AppConstants
				.getInstatnce().getSelLastCountryId()) {
			countryName = appPref.getString(
					SharedPreferenceStrings.PREF_COUNTRY_NAME, "");
			adapter.refresh(new Vector<AdvancePurchaseFareDO>());
			loadData();
			AppConstants.getInstatnce().setSelLastCountryId(
					AppConstants.getInstatnce().getSelCountryId());
		}
		// Shows the logo while the drawer is open and the title otherwise.
		if (llMain != null)
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.VISIBLE);
				tvTitleNew.setVisibility(View.GONE);
			} else {
				ivJetLogo.setVisibility(View.GONE);
				tvTitleNew.setVisibility(View.VISIBLE);
			}
		// Send screen name
		CustomEvent.Builder builder = new CustomEvent.Builder("LoFares - List");
		UAirship.shared().getAnalytics().addEvent(builder.create());
		if (!LogUtils.isInDevelopment) {
		}
		if (mGaTracker != null) {
			mGaTracker.setScreenName("LoFares - List");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	public void onBackPressed() {
		// Requests dashboard data before closing; the dialog buttons in dataRetreivalFailed also
		// come here.
		getDashboardData(0);
		finish();
	}

	@Override
	public void selItem(Object selObj) {
		super.selItem(selObj);
		// Only the city selector is handled, and it refilters only when the new label differs from
		// selCity, ignoring case.
		switch (selView.getId()) {
		case R.id.tvSelCity:
			String obj = (String) selObj;
			tvSelCity.setTag(obj);
			tvSelCity.setText(obj);
			hideKeyPad(selView);
			if (!selCity.equalsIgnoreCase(obj)) {
				selCity = obj;
				filterFlights();
			}
			break;
		}
	}

	private class LofaresAdapter extends BaseAdapter {
		/**
		 * Holds whatever vector refresh last passed in; it is this list that getView indexes.
		 */
		private Vector<AdvancePurchaseFareDO> vecAdvancePurchaseFare;

		public LofaresAdapter(
				Vector<AdvancePurchaseFareDO> vecAdvancePurchaseFare) {
			this.vecAdvancePurchaseFare = vecAdvancePurchaseFare;
		}

		@Override
		public int getCount() {
			return (vecAdvancePurchaseFare != null ? vecAdvancePurchaseFare
					.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the fare. The fare travels in the cell's tag instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AdvancePurchaseFareDO objAdvancePurchaseFares = vecAdvancePurchaseFare
					.get(position);
			// Recycled cells are reused, but their child views are looked up again and rebound on
			// each call.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.low_fares_detail_cell,
						null);

			final LinearLayout llCell = (LinearLayout) convertView
					.findViewById(R.id.llCell);

			final LinearLayout llbookingvalidity = (LinearLayout) convertView
					.findViewById(R.id.llbookingvalidity);

			TextView tvLowArrCity = (TextView) convertView
					.findViewById(R.id.tvLowArrCity);
			TextView tvLowClass = (TextView) convertView
					.findViewById(R.id.tvLowClass);
			TextView tvLowTravValid = (TextView) convertView
					.findViewById(R.id.tvLowTravValid);

			TextView tvFareStartFrom = (TextView) convertView
					.findViewById(R.id.tvFareStartFrom);
			TextView tvbookingvaliditydate = (TextView) convertView.
					findViewById(R.id.tvbookingvaliditydate);

			tvLowArrCity.setText(objAdvancePurchaseFares.destinationCity);
			tvLowClass.setText(objAdvancePurchaseFares.Class);

			// The book-by row appears only when the stored country name equals "Canada", ignoring
			// case.
			if (countryName.equalsIgnoreCase("Canada")) {
				llbookingvalidity.setVisibility(View.VISIBLE);
				tvbookingvaliditydate.setText(objAdvancePurchaseFares.bookByDate);
			} else {
				llbookingvalidity.setVisibility(View.GONE);
			}

			// Reformats both dates from "dd MMM yyyy" to "dd MMM, yyyy", which adds a comma after
			// the month, and joins them with " - ".
			tvLowTravValid.setText(CalendarUtils.parseDate1("dd MMM yyyy",
					"dd MMM, yyyy", objAdvancePurchaseFares.travelValidityFromDate)
					+ " - "
					+ CalendarUtils.parseDate1("dd MMM yyyy", "dd MMM, yyyy",
							objAdvancePurchaseFares.travelValidityToDate));

			// For country code IN, the fare is shown with its currency and comma grouping.
			// Elsewhere the raw fareRate is shown.
			if (AppConstants.getInstatnce().getSelCountryCode()
					.equalsIgnoreCase("IN"))
				tvFareStartFrom
						.setText(objAdvancePurchaseFares.currency
								+ " "
								+ StringUtils
										.includeCommasInFare(objAdvancePurchaseFares.fareRate));
			else

				tvFareStartFrom.setText(objAdvancePurchaseFares.fareRate);

			// The handler reads the fare back from v's tag rather than from the captured variable.
			llCell.setTag(objAdvancePurchaseFares);

			// Highlights the cell on press and restores white on cancel or release. Only release
			// opens the booking page, and returning true consumes every event.
			llCell.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_CANCEL) {

						llCell.setBackgroundResource(R.color.white);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						llCell.setBackgroundResource(R.color.celselector);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						llCell.setBackgroundResource(R.color.white);

						Bundle b = new Bundle();
						b.putSerializable("lofaresObject", (AdvancePurchaseFareDO) v.getTag());

						Intent intent = new Intent(LoFares.this, HtmlViewerLoFares.class);
						intent.putExtra("cms_title", "LoFares");
						intent.putExtra("isDahboard", false);
						// For "A (AAA)", splitting on "(" gives ["A ", "AAA)"]; removing ")" and
						// trimming leaves "AAA". A label without a bracket throws, which leaves
						// the code empty.
						String ori_code = "";
						try {
							// Origin code is the text inside the brackets of "City (CODE)"
							 ori_code = tvSelCity.getText().toString().split("\\(")[1].replace(")", "").trim();
						} catch (Exception e) {
							ori_code = "";
							e.printStackTrace();
						}
						// Built from the fare's trip type with spaces removed, the origin code and
						// the destination code, for one adult. Dates, promo and device id are left
						// empty. The URL is stored in the static AppConstants.LoFares_url and is
						// also passed as an extra.
						AppConstants.LoFares_url = "http://www.airline.example/EN/IN/planyourtravel/book-online-Mobile.aspx?"
								+ "trip="+objAdvancePurchaseFares.tripType.replace(" ", "")
								+ "&ori="+ori_code
								+ "&des="+objAdvancePurchaseFares.destinationCode
								+ "&depdate="+ ""
								+ "&arrdate="+ ""
								+ "&adult=1"
								+ "&child=0"
								+ "&infant=0"
								+ "&promo=" + ""
								+ "&showinapp=y"
								+ "&device=Android"
								+ "&deviceId="+""
								+ "&mucnty=IN";

						intent.putExtra("cms_url", AppConstants.LoFares_url);
						intent.putExtra("showHome", true);
						intent.putExtras(b);
						startActivity(intent);
						// Applies the fade transition after starting the viewer.
						overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
					}
					return true;
				}
			});
			return convertView;
		}

		public void refresh(
				Vector<AdvancePurchaseFareDO> vecAdvancePurchaseFare) {
			// Swaps in the new vector and notifies the list so it redraws with the new row count.
			this.vecAdvancePurchaseFare = vecAdvancePurchaseFare;
			notifyDataSetChanged();
		}

	}
}
