/*
 * Builds a flight status search screen with three modes (by flight number, by route, by airport)
 * and sends the checked inputs as Intent extras to FlightStatusList. loadData first makes sure a
 * session exists, creating one when the stored token time is missing or older than 900000 ms. It
 * then fetches the airport list, and dataRetreived routes each business-layer result by its method
 * into the shared fields vecAirports, vecConditions and the tapped airport field. Drop-down
 * choices come back through selItem, keyed by selView, the field last tapped. Dates are limited to
 * yesterday, today and tomorrow, built by initializeControls, which must run before initialize
 * reads today's entry. In the airport and route modes, a conditional message that matches the
 * chosen airport or route and date is shown before navigating.
 */
package com.obrerex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightBookingBL;
import com.obrerex.businesslayer.JetUserBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.controls.CustomDialogFragment;
import com.obrerex.controls.CustomTimeDialog;
import com.obrerex.customdatepicker.DateArrayAdapter;
import com.obrerex.dataobjects.AirportDO;
import com.obrerex.dataobjects.ConditionalMessageDO;
import com.obrerex.dataobjects.FltStsAirportDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LocationUtility;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;
import com.obrerex.webaccess.WSMethods;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Calendar;
import java.util.Vector;

import com.obrerex.widget.WheelView;

public class FlightStatusNew extends BaseActivity implements DataListener,LocationUtility.LocationResult
{
	/**
	 * The input field last tapped, drawn with the highlighted background; every tap handler first
	 * resets the previous one to text_background, so only one field at a time carries the
	 * highlight.
	 */
	private View sel_highlight_view;
	/** Background areas **/
	private LinearLayout llAirport, llRoute, llFlight, llnetworkerror, llLowFare;

	/** Departure and arrival radio buttons **/
	private RadioButton rbtn_departure, rbtn_arrival;
	/**
	 * Anchor view handed to showInfoPopUpTop when the flight-status notes arrive in dataRetreived.
	 */
	private View viewInfo;

	/** Flag telling whether departure ("D") or arrival ("A") is selected **/
	private String flag_arr_dep = "D";
	/**
	 * Receives the chosen search-by label in selItem; the branching itself uses flightStatusType,
	 * not this string.
	 */
	private String flag_search_by = "airport";

	private Button btnViewStatus;

	/**
	 * Filled with Flight, Route, Airport in that order; the indexes 0, 1 and 2 are the cases
	 * handleViews switches on, so reordering the list changes which mode each label opens.
	 */
	private Vector<String> vecSearchby = new Vector<String>();

	private CustomAdapter customAdapter;

	/**
	 * Index in vecSearchby of the last chosen mode, -1 until selItem sets it; CustomAdapter paints
	 * the row at this index.
	 */
	private int checkeditem_searchby = -1;

	/**
	 * Today's date in the same "dd FullMonth yyyy" form as vecStrings, filled by
	 * initializeControls.
	 */
	private String strToday = "";

	/**
	 * Per-mode index into vecStrings of the chosen date, sent as the datePosition extra; the
	 * default 1 is today because vecStrings holds yesterday, today and tomorrow in that order.
	 */
	private int dateFtPosition = 1, dateRtPosition = 1, dateAtPosition = 1;

	/**
	 * strDateFlight is the single "dd FullMonth yyyy" date shared by all three modes, first set to
	 * today in initialize and then replaced by onDateSet; strFlightNumber is copied from the edit
	 * text only when a by-flight search is submitted.
	 */
	private String strFlightNumber = "", strDateFlight = "";

	/**
	 * Current search mode; it decides which section handleViews shows, which checks valideDetails1
	 * runs, and which extras the View Status button sends.
	 */
	private FlightStatusType flightStatusType;

	/**
	 * Airport list from the flight-status airports call; it feeds the airport drop-down and is
	 * searched by airportID when the nearest airport arrives. It stays null until that result is
	 * delivered.
	 */
	private Vector<FltStsAirportDO> vecAirports;
	/**
	 * Conditional messages from the web service; while null, the offer loops in the button handler
	 * run zero times and navigation happens directly.
	 */
	private Vector<ConditionalMessageDO> vecConditions;

	/**
	 * tvDepart is the airport field most recently opened through selectAirport; the
	 * nearest-airport result is written into it.
	 */
	private TextView tvAirportName, tvearliestName, tvlatestName, tvOrigin, tvDestination, tvFlightNumber, tvDate, tvSerchByName,
			tv_flight_date, tv_searchby, edit_airport, tv_earliest_time, tv_latest_time, tv_select_origin, tv_select_destination,
			tv_flightstatus_header, tvDepart;

	private EditText et_flight_number;

	/**
	 * The three selectable dates, yesterday, today and tomorrow, as "dd FullMonth yyyy"; view tags
	 * and strDateFlight hold these exact strings, so indexOf on this vector recovers a date's
	 * position.
	 */
	private Vector<String> vecStrings;

	/**
	 * Array copy of vecStrings made at the end of initializeControls.
	 */
	private String[] strArr;

	/**
	 * Becomes true only when the info button is tapped, so the notes result or its error is shown
	 * only after the user has asked for it.
	 */
	private boolean isInfoFlightStatusClicked = false;

	/**
	 * Inflates the screen into llBody, finds and styles every control, selects departure and the
	 * by-flight mode with today's date, and wires all field listeners, including the View Status
	 * handler that validates and launches FlightStatusList.
	 */
	@Override
	public void initialize()
	{
		// Order matters: handleViews maps position 0 to flight, 1 to route and 2 to airport.
		vecSearchby.add("Flight");
		vecSearchby.add("Route");
		vecSearchby.add("Airport");

		LinearLayout llFlightStatusView = (LinearLayout) inflater.inflate(R.layout.flightstatus_new, null);
		llBody.addView(llFlightStatusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		btnRight.setVisibility(View.VISIBLE);
		llRight.setVisibility(View.VISIBLE);

		// The right button opens the info menu for flight status; llRight below forwards its own
		// clicks here so the larger area also responds.
		btnRight.setClickable(true);

		btnRight.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Set before the request so that dataRetreived and dataRetreivalFailed know the
				// user asked and show the notes or the error.
				isInfoFlightStatusClicked = true;
				showBaseMenuWithInfo(FlightStatusNew.this, FlightStatusNew.this, WSMethods.WS_INFO_FLIGHT_STATUS,
						AppConstants.FLIGHT_STATUS, getResources().getString(R.string.Flight_Status), v, false, true, true, false,
						"Notes", false);
			}
		});

		llRight.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				btnRight.performClick();
			}
		});

		tvTitleNew.setText(getString(R.string.Flight_Status));
		logger.logEvent(getString(R.string.Flight_Status));
		btnOnClick.setVisibility(View.VISIBLE);

		// Must precede the vecStrings.get(1) read further down, because initializeControls is what
		// creates and fills vecStrings.
		initializeControls();
		llAirport = (LinearLayout) llFlightStatusView.findViewById(R.id.llAirport);
		llRoute = (LinearLayout) llFlightStatusView.findViewById(R.id.llRoute);
		llFlight = (LinearLayout) llFlightStatusView.findViewById(R.id.llFlight);

		llnetworkerror = (LinearLayout) llFlightStatusView.findViewById(R.id.llnetworkerror);
		llLowFare = (LinearLayout) llFlightStatusView.findViewById(R.id.llLowFare);
		btnViewStatus = (Button) llFlightStatusView.findViewById(R.id.btnViewStatus);

		rbtn_departure = (RadioButton) llFlightStatusView.findViewById(R.id.rbtn_departure);
		rbtn_arrival = (RadioButton) llFlightStatusView.findViewById(R.id.rbtn_arrival);

		edit_airport = (TextView) llFlightStatusView.findViewById(R.id.edit_airport);
		et_flight_number = (EditText) llFlightStatusView.findViewById(R.id.et_flight_number);
		// Not focusable, so a tap opens the airport drop-down instead of the keyboard.
		edit_airport.setFocusable(false);

		tv_flight_date = (TextView) llFlightStatusView.findViewById(R.id.tv_flight_date);
		tv_searchby = (TextView) llFlightStatusView.findViewById(R.id.tv_searchby);
		tv_earliest_time = (TextView) llFlightStatusView.findViewById(R.id.tv_earliest_time);
		tv_latest_time = (TextView) llFlightStatusView.findViewById(R.id.tv_latest_time);
		tv_select_origin = (TextView) llFlightStatusView.findViewById(R.id.tv_select_origin);
		tv_select_destination = (TextView) llFlightStatusView.findViewById(R.id.tv_select_destination);
		tvDate = (TextView) llFlightStatusView.findViewById(R.id.tvDate);
		tvSerchByName = (TextView) llFlightStatusView.findViewById(R.id.tvSerchByName);
		tvAirportName = (TextView) llFlightStatusView.findViewById(R.id.tvAirportName);
		tvearliestName = (TextView) llFlightStatusView.findViewById(R.id.tvearliestName);
		tvlatestName = (TextView) llFlightStatusView.findViewById(R.id.tvlatestName);
		tvOrigin = (TextView) llFlightStatusView.findViewById(R.id.tvOrigin);
		tvDestination = (TextView) llFlightStatusView.findViewById(R.id.tvDestination);
		tvFlightNumber = (TextView) llFlightStatusView.findViewById(R.id.tvFlightNumber);
		tv_flightstatus_header = (TextView) llFlightStatusView.findViewById(R.id.tv_flightstatus_header);

		tvDate.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvSerchByName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvAirportName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvearliestName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvlatestName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvOrigin.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvDestination.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tvFlightNumber.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		btnViewStatus.setTypeface(AppConstants.getInstatnce().getLatoBold());
		rbtn_departure.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		rbtn_arrival.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		edit_airport.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		et_flight_number.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_flight_date.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_searchby.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_earliest_time.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_latest_time.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_select_origin.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_select_destination.setTypeface(AppConstants.getInstatnce().getLatoRegular());
		tv_flightstatus_header.setTypeface(AppConstants.getInstatnce().getLatoBold());

		// performClick runs the departure listener, which sets flag_arr_dep to "D" and draws the
		// selected radio image, giving a consistent starting state.
		rbtn_departure.performClick();

		// Matches the first search-by label shown below; handleViews is not called here, so no
		// section visibility or field content is changed at this point.
		flightStatusType = FlightStatusType.BY_FLIGHT;

		tv_searchby.setText(vecSearchby.get(0));

		tv_searchby.setTag(vecSearchby.get(0));

		// Index 1 is today. The "dd FullMonth yyyy" string is split on spaces and shown as day,
		// short month and year, while the tag keeps the full string so showWheelPopUp can find it
		// with indexOf.
		String flightDate = vecStrings.get(1);
		String[] dateParts = flightDate.split(" ");
		String displayDate = dateParts[0] + " " + CalendarUtils.getShortFromMonth(dateParts[1]) + " "
				+ dateParts[2];

		tv_flight_date.setText(displayDate);
		tv_flight_date.setTag(flightDate);
		strDateFlight = flightDate;

		// Network state is checked once here and picks either the low-fare section or the error
		// banner.
		if (NetworkUtility.isNetworkConnectionAvailable(FlightStatusNew.this))
		{
			llLowFare.setVisibility(View.VISIBLE);
			llnetworkerror.setVisibility(View.GONE);
		}
		else
		{
			llLowFare.setVisibility(View.GONE);
			llnetworkerror.setVisibility(View.VISIBLE);
		}

		et_flight_number.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				sel_highlight_view = v;
				sel_highlight_view.setBackgroundResource(R.drawable.text_background_h);
			}
		});

		et_flight_number.setOnEditorActionListener(new OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning false lets the normal editor action handling continue after the keypad
				// is hidden.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					hideKeyPad(v);
				}
				return false;
			}
		});

		edit_airport.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				sel_highlight_view = v;
				sel_highlight_view.setBackgroundResource(R.drawable.text_background_h);
				// The airport field reuses the Select_Origin title for its drop-down.
				selectAirport(FlightStatusNew.this, (TextView) v, getResources().getString(R.string.Select_Origin));
			}
		});

		tv_flight_date.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				sel_highlight_view = v;
				sel_highlight_view.setBackgroundResource(R.drawable.text_background_h);
				// Opens the date wheel over the three dates in vecStrings; the chosen value
				// returns through onDateSet.
				showWheelPopUp(v, vecStrings);
			}
		});

		rbtn_departure.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// "D" or "A" is sent as the strFlag extra, and its lowercase form is matched
				// against the start of each message's journeyType.
				flag_arr_dep = "D";

				rbtn_arrival.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselectedradiobtn, 0, 0, 0);
				rbtn_departure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selectedradiobtn, 0, 0, 0);

			}
		});

		rbtn_arrival.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				flag_arr_dep = "A";

				rbtn_departure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselectedradiobtn, 0, 0, 0);
				rbtn_arrival.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selectedradiobtn, 0, 0, 0);

			}
		});

		tv_earliest_time.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				sel_highlight_view = v;
				sel_highlight_view.setBackgroundResource(R.drawable.text_background_h);

				// The dialog receives the field's current text as the starting value and the field
				// itself; valideDetails1 later reads the time back from that text.
				CustomTimeDialog customTime = new CustomTimeDialog(FlightStatusNew.this, true);

				customTime.show(tv_earliest_time.getText().toString(), tv_earliest_time, getResources().getString(
						R.string.Earliest_Time));

			}
		});

		tv_latest_time.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				sel_highlight_view = v;
				sel_highlight_view.setBackgroundResource(R.drawable.text_background_h);

				CustomTimeDialog customTime = new CustomTimeDialog(FlightStatusNew.this, true);

				customTime.show(tv_latest_time.getText().toString(), tv_latest_time, getResources().getString(R.string.Latest_Time));

			}
		});

		tv_searchby.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				sel_highlight_view = v;
				sel_highlight_view.setBackgroundResource(R.drawable.text_background_h);

				// selView tells selItem that the next drop-down choice belongs to the search-by
				// field.
				selView = v;
				// The current tag, the label chosen last, is passed so the list can show the
				// present choice.
				showDropDownList("Select Search By", v.getTag(), vecSearchby, false, false, true);
			}
		});

		tv_select_origin.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				sel_highlight_view = v;
				sel_highlight_view.setBackgroundResource(R.drawable.text_background_h);

				selectAirport(FlightStatusNew.this, (TextView) v, getResources().getString(R.string.Select_Origin));
			}
		});

		tv_select_destination.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				sel_highlight_view = v;
				sel_highlight_view.setBackgroundResource(R.drawable.text_background_h);

				selectAirport(FlightStatusNew.this, (TextView) v, getResources().getString(R.string.Select_Destination));
			}
		});

		btnViewStatus.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (sel_highlight_view != null)
				{
					sel_highlight_view.setBackgroundResource(R.drawable.text_background);
				}

				// Each mode builds its own extras; the airport and route branches also look for a
				// matching conditional message before navigating.
				if (flightStatusType == FlightStatusType.BY_AIRPORT)
				{
					Intent intent = new Intent(FlightStatusNew.this, FlightStatusList.class);

					// A null EditText is passed in the airport and route modes; valideDetails1
					// reads it only in the by-flight branch.
					if (valideDetails1(strDateFlight, null))
					{

						if (edit_airport.getTag() != null)
						{

							intent.putExtra("strDateFlight", strDateFlight);// date
							intent.putExtra("strFlag", flag_arr_dep);// arrDep
							intent.putExtra("strOrigin", ((FltStsAirportDO) edit_airport.getTag()).airportCode);// origin
							// Colons are removed from the time text, so a value such as "09:30" is
							// sent as "0930".
							intent.putExtra("strEarliestTime", tv_earliest_time.getText().toString().replace(":", ""));// earliestTime
							intent.putExtra("strLatestTime", tv_latest_time.getText().toString().replace(":", ""));// latestTime

							intent.putExtra("datePosition", dateAtPosition);
							intent.putExtra("filterType", "ByAirport");

						}

						boolean isOfferFound = false;
						String dep = "";
						String ret = "";
						String strMessage = "";
						// The messages' dates are "yyyy-MM-dd"; the chosen date is "dd FullMonth yyyy".
						String flightDay = CalendarUtils.parseDate("dd MMMM yyyy", "yyyy-MM-dd", strDateFlight);

						// The loop stops at the first message that matches; a null vecConditions
						// makes the condition false at once.
						for (int i = 0; vecConditions != null && i < vecConditions.size(); i++)
						{
							ConditionalMessageDO conditionalMessage = vecConditions.get(i);

							// Only the first 10 characters of each message date are compared with
							// flightDay, and an empty date is skipped rather than cut down.
							if (!conditionalMessage.departureDate.equalsIgnoreCase(""))
							{
								dep = conditionalMessage.departureDate.substring(0, 10);
							}

							if (!conditionalMessage.arrivalDate.equalsIgnoreCase(""))
							{
								ret = conditionalMessage.arrivalDate.substring(0, 10);
							}

							// A message matches when its departureAirport equals the chosen
							// airport code ignoring case, its journeyType starts with the
							// lowercase flag ("d" or "a"), and either its arrival or departure
							// date equals flightDay.
							if (conditionalMessage.departureAirport.equalsIgnoreCase(((FltStsAirportDO) edit_airport.getTag()).airportCode)
									&& ((conditionalMessage.journeyType.startsWith(flag_arr_dep.toLowerCase()) && ret
											.compareTo(flightDay) == 0)
									|| (conditionalMessage.journeyType.startsWith(flag_arr_dep.toLowerCase()) && dep
											.compareTo(flightDay) == 0)))
							{
								isOfferFound = true;
								strMessage = conditionalMessage.message;
								break;

							}
						}

						// With a match, navigation waits until the user taps the message dialog;
						// otherwise FlightStatusList opens at once.
						if (isOfferFound)
						{

							showDialog(FlightStatusNew.this, getResources().getString(R.string.Message), strMessage,
									new OnClickListener()
									{

										@Override
										public void onClick(View v)
										{
											// The intent built before the loop is captured here
											// and started only after the message is acknowledged.
											startActivityForResult(intent, 0);

											overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);

										}
									});
						}
						else
						{
							startActivityForResult(intent, 0);

							overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
						}
					}
				}
				else if (flightStatusType == FlightStatusType.BY_ROUTE)
				{

					Intent intent = new Intent(FlightStatusNew.this, FlightStatusList.class);

					if (valideDetails1(strDateFlight, null))
					{
						// Note that the destination code travels under the extra key
						// "strDeparture".
						if ((tv_select_origin.getTag() != null) && (tv_select_destination.getTag() != null))
						{

							intent.putExtra("strDateFlight", strDateFlight);// date
							intent.putExtra("strFlag", flag_arr_dep);// arrDep
							intent.putExtra("strOrigin", ((FltStsAirportDO) tv_select_origin.getTag()).airportCode);// origincode
							intent.putExtra("strDeparture", ((FltStsAirportDO) tv_select_destination.getTag()).airportCode);// arrivalcode

							intent.putExtra("datePosition", dateRtPosition);
							intent.putExtra("filterType", "ByRoute");

						}

						boolean isOfferFound = false;
						String dep = "";
						String ret = "";
						String strMessage = "";
						String flightDay = CalendarUtils.parseDate("dd MMMM yyyy", "yyyy-MM-dd", strDateFlight);

						for (int i = 0; vecConditions != null && i < vecConditions.size(); i++)
						{
							ConditionalMessageDO conditionalMessage = vecConditions.get(i);

							if (!conditionalMessage.departureDate.equalsIgnoreCase(""))
							{
								dep = conditionalMessage.departureDate.substring(0, 10);
							}

							if (!conditionalMessage.arrivalDate.equalsIgnoreCase(""))
							{
								ret = conditionalMessage.arrivalDate.substring(0, 10);
							}

							// The route check also requires the message's arrivalAirport to equal
							// the destination code, in addition to the date and journeyType tests
							// used for airports.
							if (conditionalMessage.departureAirport.equalsIgnoreCase(((FltStsAirportDO) tv_select_origin.getTag()).airportCode)
									&& conditionalMessage.arrivalAirport.equalsIgnoreCase(((FltStsAirportDO) tv_select_destination
											.getTag()).airportCode)
									&& ((conditionalMessage.journeyType.startsWith(flag_arr_dep.toLowerCase()) && ret
											.compareTo(flightDay) == 0) || (conditionalMessage.journeyType.startsWith(flag_arr_dep
											.toLowerCase()) && dep.compareTo(flightDay) == 0)))
							{
								isOfferFound = true;
								strMessage = conditionalMessage.message;
								break;

							}
						}

						if (isOfferFound)
						{

							showDialog(FlightStatusNew.this, getResources().getString(R.string.Message), strMessage,
									new OnClickListener()
									{

										@Override
										public void onClick(View v)
										{
											startActivityForResult(intent, 0);

											overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);

										}
									});
						}
						else
						{
							startActivityForResult(intent, 0);

							overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
						}

					}

				}
				else
				{
					Intent intent = new Intent(FlightStatusNew.this, FlightStatusList.class);
					// Only the by-flight mode passes the EditText, because only its validation
					// reads the flight number.
					if (valideDetails1(strDateFlight, et_flight_number))
					{
						// Taken as typed; the validation trims only for its emptiness test.
						strFlightNumber = et_flight_number.getText().toString();
						intent.putExtra("strDateFlight", strDateFlight);
						intent.putExtra("strFlightNumber", strFlightNumber);

						intent.putExtra("datePosition", dateFtPosition);
						intent.putExtra("strFlag", flag_arr_dep);
						intent.putExtra("filterType", "ByFlight");

						startActivityForResult(intent, 0);

						overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);

					}

				}
			}

			// Runs the checks for the current mode, shows the first failing message in an error
			// dialog and returns false; it returns true when every check passes or the mode
			// matches no branch.
			private boolean valideDetails1(String strDateFlight, EditText et_flight_number)
			{
				if (flightStatusType == FlightStatusType.BY_FLIGHT)
				{
					// Trimmed so a flight number made only of spaces counts as missing.
					if (et_flight_number.getText().toString().trim().equalsIgnoreCase(""))
					{
						showDialog(FlightStatusNew.this, getResources().getString(R.string.Error),
								getResources().getString(R.string.Please_enter_the_flight_number));
						return false;
					}
					else if ((strDateFlight == null) || (strDateFlight.equalsIgnoreCase("")))
					{
						showDialog(FlightStatusNew.this, getResources().getString(R.string.Error),
								getResources().getString(R.string.Please_select_date));
						return false;
					}
				}
				else if (flightStatusType == FlightStatusType.BY_AIRPORT)
				{

					boolean isValid = true;
					// Collects the name of each missing airport-mode field, each followed by a
					// comma, and passes the text through formatString1 for a single error dialog.
					StringBuffer sb = new StringBuffer(getString(R.string.Please_select) + empty);

					// A missing date is reported alone and returns at once, before the other
					// fields are checked.
					if ((strDateFlight == null) || (strDateFlight.equalsIgnoreCase("")))
					{
						showDialog(FlightStatusNew.this, getResources().getString(R.string.Error),
								getResources().getString(R.string.Please_select_date));
						return false;
					}

					if (isValid)
					{
						// An empty-string tag is the state handleViews case 2 leaves before an
						// airport is picked.
						if (edit_airport.getTag() == null || edit_airport.getTag().toString().equalsIgnoreCase(""))
						{
							isValid = false;
							sb.append(getString(R.string.Airport) + comma);
						}
						if (tv_earliest_time.getText().toString().equalsIgnoreCase(""))
						{
							isValid = false;
							sb.append(getString(R.string.Earliest_Time) + comma);
						}
						if (tv_latest_time.getText().toString().equalsIgnoreCase(""))
						{
							isValid = false;
							sb.append(getString(R.string.Latest_Time) + comma);
						}

						if (!isValid)
						{
							showDialog(FlightStatusNew.this, getResources().getString(R.string.Error),
									formatString1(sb.toString()));
							return false;
						}
					}

					// String comparison gives time order when both values have the same
					// zero-padded form, for example "09:00" sorts before "18:30"; since the test
					// is >= 0, equal times are rejected too.
					if (isValid
							&& (tv_earliest_time.getText().toString().compareTo(tv_latest_time.getText().toString()) >= 0))
					{
						showDialog(FlightStatusNew.this, getResources().getString(R.string.Error),
								getResources().getString(R.string.Earliest_time_should_be_less_than_or_equal_to_latest));
						return false;

					}
				}
				else if (flightStatusType == FlightStatusType.BY_ROUTE)
				{
					// handleViews case 1 sets both route tags to the "" literal, and these
					// reference checks detect that no airport has replaced it yet.
					if ((tv_select_origin.getTag() == "") && (tv_select_destination.getTag() == ""))
					{
						showDialog(FlightStatusNew.this, getResources().getString(R.string.Error),
								getResources().getString(R.string.enter_origin_des));
						return false;
					}

					else if (tv_select_origin.getTag() == "")
					{
						showDialog(FlightStatusNew.this, getResources().getString(R.string.Error),
								getResources().getString(R.string.Please_enter_your_Origin));
						return false;
					}

					else if (tv_select_destination.getTag() == "")
					{
						showDialog(FlightStatusNew.this, getResources().getString(R.string.Error),
								getResources().getString(R.string.Please_enter_your_Destination));
						return false;
					}

					else if (((FltStsAirportDO) tv_select_origin.getTag()).airportCode
							.equalsIgnoreCase(((FltStsAirportDO) tv_select_destination.getTag()).airportCode))
					{
						showDialog(
								FlightStatusNew.this,
								getResources().getString(R.string.Error),
								getResources().getString(
										R.string.Select_a_different_city_in_the_Arrival_or_Destination_field));
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Shows the airport drop-down for the given field */
	protected void selectAirport(FlightStatusNew activity, TextView tv, String type)
	{
		tvDepart = tv;
		selView = tv;
		showDropDownList(type, tv.getTag(), vecAirports);
	}

	/**
	 * Builds display labels from the data, sizes and shows a popup holding a WheelView positioned
	 * on the view's current date, and wires OK, Cancel and step buttons; OK hands the wheel to
	 * onDateSet.
	 */
	protected void showWheelPopUp(final View view, Vector<String> vecData)
	{
		hideKeyPad(view);
		final String[] months = new String[vecData.size()];
		for (int item = 0; item < vecData.size(); item++)
		{
			String[] dateParts = vecData.get(item).split(" ");
			// Each "dd FullMonth yyyy" entry is relabelled as short month, day, comma, year for
			// the wheel, while vecStrings keeps the original form.
			months[item] = CalendarUtils.getShortFromMonth(dateParts[1]) + " " + dateParts[0] + ", " + dateParts[2];
		}

		LinearLayout llWheel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.wheel_flight_status_picker, null);
		// When px is above 1.0 the popup wraps its content; otherwise it is sized to the stored
		// device display width minus 20.
		if (px > 1.0f)
		{
			popupWindowWheel = new PopupWindow(llWheel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		else
		{
			int devic_width = StringUtils.getInt(SharedPrefUtils.getKeyValue(FlightStatusNew.this,
					SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));

			popupWindowWheel = new PopupWindow(llWheel, devic_width - 20, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindowWheel.showAtLocation(llWheel, Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindowWheel.setOutsideTouchable(true);

		final WheelView date = (WheelView) llWheel.findViewById(R.id.month);
		final LinearLayout btnMonthPlus = (LinearLayout) llWheel.findViewById(R.id.btnMonthPlus);
		final LinearLayout btnMonthMin = (LinearLayout) llWheel.findViewById(R.id.btnMonthMin);
		final Button btnOk = (Button) llWheel.findViewById(R.id.btnOk);
		final Button btnCancel = (Button) llWheel.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// onDateSet runs before dismiss so it reads the wheel's position while the popup
				// is still up.
				onDateSet(view, date);
				popupWindowWheel.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindowWheel.dismiss();
			}
		});

		// The view's tag holds a full date string from vecStrings, set in initialize or onDateSet,
		// so indexOf gives the item the wheel starts on.
		int curDate = vecStrings.indexOf(view.getTag());
		date.setViewAdapter(new DateArrayAdapter(FlightStatusNew.this, months, curDate));
		date.setCurrentItem(curDate);
		date.setMultiplier(-1);

		btnMonthPlus.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Steps the wheel one item forward with animation; the minus button below steps
				// one item back.
				date.setCurrentItem(date.getCurrentItem() + 1, true);
			}
		});
		btnMonthMin.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				date.setCurrentItem(date.getCurrentItem() - 1, true);
			}
		});
	}

	/**
	 * Reads the date at the wheel's current index, shows it as day, short month and year, stores
	 * it in strDateFlight for every mode, and records its index in the position field of the
	 * current mode only.
	 */
	protected void onDateSet(View view, WheelView date)
	{
		String selectedDate = vecStrings.get(date.getCurrentItem());

		String[] dateParts = selectedDate.split(" ");
		String displayDate = dateParts[0] + " " + CalendarUtils.getShortFromMonth(dateParts[1]) + " " + dateParts[2];

		((TextView) view).setText(displayDate);
		strDateFlight = selectedDate;

		if (flightStatusType == FlightStatusType.BY_AIRPORT)
		{
			// The tag keeps the full date string so a later wheel opening starts on this date.
			view.setTag(selectedDate);
			dateAtPosition = vecStrings.indexOf(selectedDate);
		}
		else if (flightStatusType == FlightStatusType.BY_FLIGHT)
		{
			view.setTag(selectedDate);
			dateFtPosition = vecStrings.indexOf(selectedDate);
		}
		else if (flightStatusType == FlightStatusType.BY_ROUTE)
		{
			view.setTag(selectedDate);
			dateRtPosition = vecStrings.indexOf(selectedDate);
		}
	}

	/**
	 * Records a custom analytics event and a screen view on every resume, then shows the logo when
	 * the navigation drawer is open and the title otherwise.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		CustomEvent.Builder builder = new CustomEvent.Builder("Flight Status - Search");

		UAirship.shared().getAnalytics().addEvent(builder.create());

		if (!LogUtils.isInDevelopment)
		{
		}

		if (mGaTracker != null)
		{
			mGaTracker.setScreenName("Flight Status - Search");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		if (llMain != null)
		{
			if (llMain.isDrawerOpen(listview))
			{
				ivJetLogo.setVisibility(View.VISIBLE);
				tvTitleNew.setVisibility(View.GONE);
			}
			else
			{
				ivJetLogo.setVisibility(View.GONE);
				tvTitleNew.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Requests dashboard data with 0 before closing this screen; onActivityResult also routes here
	 * when a child returns result code 100.
	 */
	@Override
	public void onBackPressed()
	{
		getDashboardData(0);
		finish();
	}

	/**
	 * The three search modes; handleViews sets them from vecSearchby positions 0, 1 and 2.
	 */
	enum FlightStatusType
	{
		BY_FLIGHT, BY_ROUTE, BY_AIRPORT
	}

	/**
	 * Starts from the current calendar time, formats today, steps back one day for yesterday, then
	 * forward twice for today and tomorrow, so vecStrings ends up as yesterday, today, tomorrow.
	 * Calendar.add carries across month and year ends.
	 */
	private void initializeControls()
	{
		Calendar cal = Calendar.getInstance();
		vecStrings = new Vector<String>();

		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		// Days below 10 get a leading zero, so day 7 becomes "07"; MONTH is zero-based, hence the
		// + 1 before the month name lookup.
		strToday = (((dayOfMonth < 10) ? "0" + dayOfMonth : String.valueOf(dayOfMonth)) + " "
				+ CalendarUtils.getFullMonthFromNumber(cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR));

		cal.add(Calendar.DATE, -1);
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

		String strYesterday = (((dayOfMonth < 10) ? "0" + dayOfMonth : String.valueOf(dayOfMonth)) + " "
				+ CalendarUtils.getFullMonthFromNumber(cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR));
		vecStrings.add(strYesterday);

		for (int i = 0; i < 2; i++)
		{
			cal.add(Calendar.DATE, 1);
			dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

			String strNextDay = (((dayOfMonth < 10) ? "0" + dayOfMonth : String.valueOf(dayOfMonth)) + " "
					+ CalendarUtils.getFullMonthFromNumber(cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR));
			vecStrings.add(strNextDay);
		}
		// The array is filled from vecStrings only after all three dates have been added.
		strArr = new String[vecStrings.size()];
		for (int i = 0; i < vecStrings.size(); i++)
		{
			strArr[i] = vecStrings.get(i);
		}
	}

	/**
	 * Without a network, shows an error whose button broadcasts ACTION_BOOKFLIGHT. Otherwise it
	 * ensures a session, loads airports, and two seconds later requests the info notes and the
	 * downtime check.
	 */
	@Override
	public void loadData()
	{

		showStartTime();

		if (!NetworkUtility.isNetworkConnectionAvailable(FlightStatusNew.this))
		{
			showDialog(FlightStatusNew.this, getString(R.string.Error),
					getResources().getString(R.string.NoNetworkAvailable), new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							Intent intentBrObj = new Intent();
							intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
							sendBroadcast(intentBrObj);
						}
					});
		}
		else
		{
			String strTime = SharedPrefUtils.getKeyValue(FlightStatusNew.this, SharedPreferenceStrings.APP_PREFERENCES,
					SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE);

			JetUserBL bl = new JetUserBL(FlightStatusNew.this, FlightStatusNew.this);
			// With no stored session time, the token is cleared and a new session is created; the
			// airport list is requested later, when dataRetreived sees the session result.
			if (strTime == null || strTime.length() == 0)
			{
				AppConstants.getInstatnce().setJetSecurityToken(null);
				if (!bl.createSession())
				{
					showDialogue(getResources().getString(R.string.Unable_to_connect_server));
				}
			}
			else
			{
				AppConstants.getInstatnce().setJetSecurityTokenSessionTime(Long.parseLong(strTime));

				// the security token is considered expired after 15 minutes
				if ((System.currentTimeMillis() - AppConstants.getInstatnce().getJetSecurityTokenSessionTime()) > 900000)
				{
					// The stored session is older than 900000 ms, so it is replaced; the loader is
					// shown only when the session request starts.
					AppConstants.getInstatnce().setJetSecurityToken(null);
					if (!bl.createSession())
					{
						showDialogue(getResources().getString(R.string.Unable_to_connect_server));
					}
					else
					{
						showLoader("");
					}
				}
				else
				{
					// The session is still fresh, so airports are requested directly after a 10 ms
					// delay, with the network checked again when the delay ends.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (NetworkUtility.isNetworkConnectionAvailable(FlightStatusNew.this))
							{
								showLoader("");
								JetFlightBookingBL flightBookingBL = new JetFlightBookingBL(FlightStatusNew.this, FlightStatusNew.this);
								flightBookingBL.getAirportsByFunctionFlightStatus(getResources().getString(R.string.Flight_Statuss));

							}
							else
							{
								showDialogue(getResources().getString(R.string.NoNetworkAvailable));
							}

						}
					}, 10);
				}
			}

			// Posted on every online load, whichever session path was taken above, two seconds
			// after loadData.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					getInfoNotes(FlightStatusNew.this, FlightStatusNew.this, WSMethods.WS_INFO_FLIGHT_STATUS,
							AppConstants.FLIGHT_STATUS, getResources().getString(R.string.Flight_Status), null, false);

					new Dashboard(FlightStatusNew.this, false, Dashboard.DownTime.FLIGHT_STATUS);
				}
			}, 2000L);
		}
	}

	/**
	 * Dispatches a drop-down choice by the id of selView, the field that opened the list; a null
	 * selView maps to 0 and falls through to default.
	 */
	@Override
	public void selItem(Object selObj)
	{
		super.selItem(selObj);
		switch (selView == null ? 0 : selView.getId())
		{
		case R.id.tv_select_origin:
		case R.id.tv_select_destination:
		case R.id.edit_airport:
			// A null choice leaves the field unchanged; otherwise the FltStsAirportDO goes into
			// the tag, where validation and the button handler read airportCode, and its name into
			// the text.
			if (selObj != null)
			{
				FltStsAirportDO airport = (FltStsAirportDO) selObj;
				((TextView) selView).setTag(airport);
				((TextView) selView).setText(airport.airportName);
			}
			break;

		// The label becomes the field's text and tag, its index in vecSearchby becomes
		// checkeditem_searchby, and handleViews switches the mode and the visible section.
		case R.id.tv_searchby:
			String searchBy = (String) selObj;
			((TextView) selView).setText(searchBy);
			selView.setTag(searchBy);

			flag_search_by = searchBy;
			tv_searchby.setText(flag_search_by);

			checkeditem_searchby = vecSearchby.indexOf(searchBy);

			handleViews(checkeditem_searchby);

			break;

		default:
			break;

		}
	}

	/**
	 * Clears the inputs of the chosen mode, sets flightStatusType and shows only that mode's
	 * section; a position outside 0 to 2, such as -1 from an unknown label, changes nothing.
	 */
	private void handleViews(int pos)
	{
		switch (pos)
		{
		case 0:
			et_flight_number.getText().clear();
			et_flight_number.setText("");
			et_flight_number.setTag("");
			flightStatusType = FlightStatusType.BY_FLIGHT;
			llAirport.setVisibility(View.GONE);
			llRoute.setVisibility(View.GONE);
			llFlight.setVisibility(View.VISIBLE);
			break;

		case 1:
			tv_select_origin.setTag("");
			tv_select_destination.setTag("");
			tv_select_origin.setText("");
			tv_select_destination.setText("");
			tv_select_origin.setHint("Select Origin Airport");
			tv_select_destination.setHint("Select Destination Airport");
			flightStatusType = FlightStatusType.BY_ROUTE;
			llAirport.setVisibility(View.GONE);
			llRoute.setVisibility(View.VISIBLE);
			llFlight.setVisibility(View.GONE);
			break;

		case 2:
			// Empty-string tags are what valideDetails1 treats as "not selected yet"; the hints
			// stand in for the cleared text.
			edit_airport.setTag("");
			tv_earliest_time.setTag("");
			tv_latest_time.setTag("");
			edit_airport.setText("");
			tv_earliest_time.setText("");
			tv_latest_time.setText("");
			edit_airport.setHint("Select Airport");
			tv_earliest_time.setHint("00");
			tv_latest_time.setHint("00");
			flightStatusType = FlightStatusType.BY_AIRPORT;
			llAirport.setVisibility(View.VISIBLE);
			llRoute.setVisibility(View.GONE);
			llFlight.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * Handles each successful business-layer result by its method. The first test is separate from
	 * the chain below, so the airport result both hides the loader and is stored.
	 */
	@Override
	public void dataRetreived(BLData data)
	{
		if (data.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS)
		{
			hideLoader();
			showEndTime();
		}

		// A new session continues into the airport request; this is how both session-creation
		// paths in loadData go on to load airports.
		if (data.method == BLMethods.BL_JETUSER_CRETE_SESSION)
		{
			JetFlightBookingBL flightBookingBL = new JetFlightBookingBL(FlightStatusNew.this, FlightStatusNew.this);
			flightBookingBL.getAirportsByFunctionFlightStatus(getResources().getString(R.string.Flight_Statuss));
		}
		else if (data.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS)
		{
			vecAirports = (Vector<FltStsAirportDO>) data.data;
		}
		else if (data.method == BLMethods.BL_FLIGHTBOOKING_GET_NEAREST_AIRPORTS)
		{
			if (data.data != null)
			{
				// Only the first nearest airport is used; it is matched to vecAirports by
				// airportID and written into tvDepart, and the field is left as it is when no ID
				// matches.
				AirportDO nearestAirportDO = ((Vector<AirportDO>) data.data).get(0);

				for (FltStsAirportDO airportDO : vecAirports)
				{
					if (airportDO.airportID.equalsIgnoreCase(nearestAirportDO.airportID))
					{
						tvDepart.setTag(airportDO);
						tvDepart.setText(airportDO.airportName);
						break;
					}
				}
			}
		}

		else if (data.method == BLMethods.BL_CONDITIONAL_INFO_MESSAGE)
		{
			if (data.data != null)
			{
				// check if any offer exists or not from web service
				vecConditions = (Vector<ConditionalMessageDO>) data.data;
			}
		}
		else if (data.method == BLMethods.BL_INFO_FLIGHT_STATUS)
		{
			// Notes are shown only when the user tapped the info button.
			if (isInfoFlightStatusClicked)
			{
				showInfoPopUpTop(viewInfo, (String) data.data, getResources().getString(R.string.Notes), 0, 0, 5, true);
			}
		}

	}

	/**
	 * Result code 100 from a child closes this screen through onBackPressed. Request code 9000
	 * starts a location lookup whose result arrives in gotLocation, and the loader is hidden at
	 * once when the lookup cannot start.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100)
		{
			onBackPressed();
		}
		else if (requestCode == 9000)
		{
			showLoader("");
			LocationUtility locationUtility = new LocationUtility(this);
			if (!locationUtility.getLocation(this))
			{
				hideLoader();
			}
		}
	}

	/**
	 * Hides the loader for a failed airport load, shows an error matched to the failed method, and
	 * sends every error except one from BL_INSERT_ERROR_LOG to insertErrorMsgs, so a failed log
	 * call does not start another log call.
	 */
	@Override
	public void dataRetreivalFailed(BLError error)
	{
		if (error.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS)
		{
			hideLoader();
		}

		if ((error != null) && (error.method == BLMethods.BL_JETUSER_CRETE_SESSION))
		{
			showDialogue((String) error.error);
		}
		else if (error.method == BLMethods.BL_FLIGHTBOOKING_GET_AIRPORTS_BY_FUNCTION_FLTSTS)
		{
			showDialog(FlightStatusNew.this, getResources().getString(R.string.Error), (String) error.error);
		}
		else if (error.method == BLMethods.BL_INFO_FLIGHT_STATUS)
		{
			if (isInfoFlightStatusClicked)
			{
				showDialog(FlightStatusNew.this, getResources().getString(R.string.Error), (String) error.error);
			}
		}
		else if (error.method == BLMethods.BL_FLIGHTBOOKING_GET_NEAREST_AIRPORTS)
		{
			// Posted to the UI thread because it shows a dialog.
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					showDialog(FlightStatusNew.this, getResources().getString(R.string.Server_Error),
							getResources().getString(R.string.nearest_location_error_msg));
				}
			});
		}

		if (error.method != BLMethods.BL_INSERT_ERROR_LOG)
		{
			insertErrorMsgs(FlightStatusNew.this, FlightStatusNew.this, AppConstants.JP,
					getResources().getString(R.string.Flight_Status), error);
		}
	}

	/**
	 * Shows a non-cancelable error popup whose OK or close button requests dashboard data with 0
	 * and finishes the activity; any exception while building it is printed and no popup appears.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void showDialogue(String strMessage)
	{
		try
		{
			View view = getLayoutInflater().inflate(R.layout.custom_popup, null);

			int devic_width = StringUtils.getInt(SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES,
					SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));

			CustomDialogFragment dialog;

			if (px > 1.0f)
			{
				dialog = new CustomDialogFragment(this, view, devic_width, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				dialog = new CustomDialogFragment(this, view, devic_width, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			TextView tvTitleCustomPopup = (TextView) view.findViewById(R.id.tvTitleCustomPopup);
			TextView tvMsgCustomPopup = (TextView) view.findViewById(R.id.tvMsgCustomPopup);
			Button btnCustomPopup = (Button) view.findViewById(R.id.btnPositivePopup);
			ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
			ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
			ivLogo.setVisibility(View.GONE);
			tvTitleCustomPopup.setText(getResources().getString(R.string.Error));

			// Any message containing "<" is rendered as HTML, which already covers every other
			// test in this condition; plain text is set as is.
			if (strMessage.contains("<html>") || strMessage.contains("</br>") || strMessage.contains("<br />") || strMessage.contains("<")
					|| strMessage.contains("</"))
			{
				tvMsgCustomPopup.setText(Html.fromHtml(strMessage));
			}
			else
			{
				tvMsgCustomPopup.setText(strMessage);
			}

			btnCustomPopup.setText(getResources().getString(R.string.Ok));

			final CustomDialogFragment finalDialog = dialog;

			btnCustomPopup.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finalDialog.dismiss();

					getDashboardData(0);

					finish();

				}
			});

			ivClose.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The close icon forwards to OK, so both ways out also leave the screen.
					btnCustomPopup.performClick();
				}
			});

			// Not cancelable, so only the two buttons above dismiss it.
			dialog.setCancelable(false);

			if ((dialog != null) && (!dialog.isShowing()))
			{
				dialog.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * List adapter over the search-by labels: each row shows its label, and the row whose position
	 * equals the activity's checkeditem_searchby gets the sky_blue background; getItem returns the
	 * position, not the label.
	 */
	public class CustomAdapter extends BaseAdapter
	{
		private Vector<String> vecSearchby;
		private int checkeditem;

		public CustomAdapter(Vector<String> vecSearchby, int checkeditem_searchby)
		{
			this.vecSearchby = vecSearchby;
			this.checkeditem = checkeditem_searchby;

		}

		@Override
		public int getCount()
		{
			return vecSearchby.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = LayoutInflater.from(FlightStatusNew.this).inflate(R.layout.country_list, null);
			TextView tvCountryName = (TextView) view.findViewById(R.id.tvCountryName);
			tvCountryName.setText(vecSearchby.get(position));

			if (position == checkeditem_searchby)
			{
				view.setBackgroundColor(getResources().getColor(R.color.sky_blue));
			}

			return view;

		}
	}

	/**
	 * Runs its work through runOnUiThread because it starts requests and shows a loader or dialog.
	 * A location is sent as latitude and longitude strings to the nearest-airport request, with
	 * the loader shown only when the request starts; a null location shows the nearest-location
	 * error.
	 */
	@Override
	public void gotLocation(final Location loc)
	{
		if (loc != null)
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{

					JetFlightBookingBL jBookingBL = new JetFlightBookingBL(FlightStatusNew.this, FlightStatusNew.this);
					if (jBookingBL.getNearestAirport(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude())))
					{
						showLoader(getResources().getString(R.string.Loading));
					}
				}
			});

		}
		else
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					showDialog(FlightStatusNew.this, getResources().getString(R.string.Server_Error),
							getResources().getString(R.string.nearest_location_error_msg));
				}
			});
		}

	}
}
