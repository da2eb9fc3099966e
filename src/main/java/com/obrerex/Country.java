/*
 * Shows a searchable list of active countries, lets the user pick one and stores the choice.
 * initialize builds the screen and wires the adapter to vecActCountries, which stays null until
 * dataRetreived fills it. loadData checks the network and asks JetFlightBookingBL for the country
 * list, and the answer comes back through dataRetreived or dataRetreivalFailed. Typing in the
 * search box narrows the adapter to a prefix-matched copy of the list. Lifting a finger on a row
 * writes the choice to the AppConstants singleton, shared preferences, analytics and push tags,
 * then closes the screen. The activity callbacks and the inner adapter share vecActCountries,
 * actCountryDO and llTemp.
 */
package com.obrerex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.obrerex.dataobjects.CountryDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Country extends BaseActivity implements DataListener
{
    /**
     * llTemp holds the row content layout most recently recorded by getView or by a touch-up, and
     * an ACTION_DOWN on any row turns its background back to white.
     */
    private LinearLayout llCountry, llTemp;
    private EditText etCountrySearch;
    private ListView lvCountry;
    private TextView tvNoSearchFound;
    private CountryListAdapter adapter;
    /**
     * The full server list and the source that every search filters; it stays null until
     * dataRetreived runs.
     */
    private Vector<CountryDO> vecActCountries;
    /**
     * The highlighted country. It is set from the saved country code when the list loads and from
     * a tapped row, and onBackPressed persists it.
     */
    private CountryDO actCountryDO;
    /**
     * Read from the launching intent; it stays false when there are no extras, and when true the
     * top navigation buttons and icon are hidden.
     */
    private boolean isLeftButton = false;

    @Override
    public void initialize()
    {

        llCountry = (LinearLayout) inflater.inflate(R.layout.country, null);
        llBody.addView(llCountry, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if(getIntent().getExtras()!=null){
            isLeftButton = getIntent().getExtras().getBoolean("isLeftButton");
        }
        if(isLeftButton){
            btnOnClick.setVisibility(View.GONE);
            btnHomeClick.setVisibility(View.GONE);
            llJetIcon.setVisibility(View.GONE);
        }
        tvTitleNew.setText(getResources().getString(R.string.Selcountry));
        logger.logEvent(getResources().getString(R.string.Selcountry));
        mFirebaseAnalytics.logEvent("Select Country",null);
        // btnOnClick is hidden whatever isLeftButton is, so the branch above only adds the home
        // button and icon.
        btnOnClick.setVisibility(View.GONE);
        initializeControls();

        btnLeft.setBackgroundResource(R.drawable.base_back_click);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft1.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Country.this.finish();
            }
        });
        btnHomeClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Country.this.finish();
            }
        });
        // The list starts hidden and only dataRetreived shows it, so an empty screen is never
        // displayed while loading.
        lvCountry.setVisibility(View.GONE);
        lvCountry.setDivider(this.getResources().getDrawable(R.drawable.horizontal_line));
        lvCountry.setCacheColorHint(0);
        lvCountry.setVerticalScrollBarEnabled(false);
        lvCountry.setSmoothScrollbarEnabled(true);
        lvCountry.setFastScrollEnabled(true);
        // getCount treats a null vector as empty, so the list has no rows until refresh supplies
        // data.
        lvCountry.setAdapter(adapter = new CountryListAdapter(vecActCountries));
    }

    private void initializeControls()
    {
        lvCountry = (ListView) llCountry.findViewById(R.id.lvCountry);

        this.etCountrySearch = (EditText) llCountry.findViewById(R.id.etCountrySearch);
        this.etCountrySearch.requestFocus();
        this.tvNoSearchFound = (TextView) llCountry.findViewById(R.id.tvNoSearchFound);
        getFilterforNames(etCountrySearch, 0, expForNames);
        etCountrySearch.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Typing does nothing until the country list has loaded.
                if (vecActCountries != null && vecActCountries.size() > 0)
                {
                    Vector<CountryDO> vecTempCountries = new Vector<CountryDO>();

                    for (CountryDO objectCountry : vecActCountries)
                    {
                        // The match is a case-insensitive prefix test. For example, "in" keeps
                        // "India" and "Indonesia". Empty text matches every country because
                        // startsWith("") is true, so clearing the box restores the full list.
                        if (objectCountry.countryName.toLowerCase().startsWith(s.toString().toLowerCase())) vecTempCountries.add(objectCountry);
                    }

                    // With no match, a "no results" message replaces the list.
                    if (vecTempCountries.size() == 0)
                    {
                        tvNoSearchFound.setVisibility(View.VISIBLE);
                        lvCountry.setVisibility(View.GONE);
                    }
                    else
                    {
                        tvNoSearchFound.setVisibility(View.GONE);
                        lvCountry.setVisibility(View.VISIBLE);
                    }

                    // The adapter now holds the filtered vector, and a later touch-up refreshes
                    // with that same filtered vector.
                    adapter.refresh(vecTempCountries);
                }
            }
        });

    }

    @Override
    public void loadData()
    {
        // When offline, the dialog's button broadcasts ACTION_BOOKFLIGHT instead of finishing this
        // activity.
        if (!NetworkUtility.isNetworkConnectionAvailable(this))
        {
            showDialog(this, getString(R.string.Error),getResources().getString(R.string.NoNetworkAvailable), new View.OnClickListener()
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
            JetFlightBookingBL bl = new JetFlightBookingBL(this, this);
            // getActiveCountries reports whether the request was started, and the loader is shown
            // only in that case; otherwise a server error dialog appears and no callback is
            // awaited.
            if (bl.getActiveCountries())
                showLoader(getResources().getString(R.string.Loading));
            else
                showDialog(this, getResources().getString(R.string.Server_Error), getResources().getString(R.string.Unable_to_connect_server));
        }
    }

    @Override
    public void dataRetreived(BLData data)
    {
        hideLoader();
        // The loader is hidden for any callback, but only a non-null country list result fills and
        // shows the list.
        if (data.method == BLMethods.BL_ACTIVE_COUNTRIES && data.data != null)
        {
            this.vecActCountries = (Vector<CountryDO>) data.data;
            this.lvCountry.setVisibility(View.VISIBLE);
            // If no country matches the saved code, the list scrolls to the top and nothing is
            // highlighted.
            int selPosition = 0;
            for (int i = 0; i < vecActCountries.size(); i++)
            {
                // The saved code is compared case-insensitively, and the first match wins.
                if (AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase(vecActCountries.get(i).countryCode))
                {
                    actCountryDO = vecActCountries.get(i);
                    selPosition = i;
                    break;
                }
            }
            this.adapter.refresh(vecActCountries);
            // This scrolls so the saved country is in view, for example to row 12 if it sits at
            // index 12.
            this.lvCountry.setSelection(selPosition);
        }
    }

    @Override
    public void dataRetreivalFailed(BLError error)
    {
        hideLoader();
        // If loading the country list fails, the list is hidden and closing the error dialog
        // leaves the screen.
        if (error.method == BLMethods.BL_ACTIVE_COUNTRIES)
        {
            lvCountry.setVisibility(View.GONE);
            showDialog(this, getResources().getString(R.string.Error), (String) error.error, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Country.this.finish();
                }
            });
        }
        // Failures of BL_INSERT_ERROR_LOG are excluded, so a failed error-log call is not fed back
        // into insertErrorMsgs.
        if(error.method != BLMethods.BL_INSERT_ERROR_LOG){
            insertErrorMsgs(Country.this,Country.this, AppConstants.JP, getResources().getString(R.string.country), error);
        }
    }

    /**
     * Draws one row per CountryDO in whichever vector refresh last gave it, either the full list
     * or a search result, and handles row selection.
     */
    private class CountryListAdapter extends BaseAdapter
    {
        private Vector<CountryDO> vecLandingCountries;

        public CountryListAdapter(Vector<CountryDO> vecLandingCountries)
        {
            super();
            this.vecLandingCountries = vecLandingCountries;
        }

        @Override
        public int getCount()
        {
            // A null or empty vector gives zero rows.
            return (vecLandingCountries != null && vecLandingCountries.size() > 0) ? vecLandingCountries.size() : 0;
        }


        @Override
        public Object getItem(int position)
        {
            // getItem returns the position rather than the country; the row's tag carries the
            // CountryDO for the touch handler.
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
            final CountryDO obj = vecLandingCountries.get(position);
            // A new row is inflated on every call instead of reusing convertView, so each row gets
            // its own listener and tag.
            convertView = inflater.inflate(R.layout.country_list, null);
            final TextView tvCountryName = (TextView) convertView.findViewById(R.id.tvCountryName);
            final LinearLayout llCountryContrnt = (LinearLayout) convertView.findViewById(R.id.llCountryContent);

            tvCountryName.setText(obj.countryName);
            tvCountryName.setTypeface(AppConstants.getInstatnce().getLatoRegular());
            // Rows whose name starts with "-" get no touch listener and cannot be selected.
            if (!obj.countryName.startsWith("-"))
            {
                convertView.setClickable(true);
                convertView.setTag(obj);
                convertView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // A cancelled gesture, such as a scroll, turns this row white again.
                        if(event.getAction()==MotionEvent.ACTION_CANCEL){
                            llCountryContrnt.setBackgroundResource(R.color.white);
                        } else if(event.getAction()==MotionEvent.ACTION_DOWN){
                            // A press turns the previously recorded row white before a selection
                            // is made.
                            llTemp.setBackgroundResource(R.color.white);
                        }else if(event.getAction()==MotionEvent.ACTION_UP){
                            // The country is read back from the tag set on this row.
                            actCountryDO = (CountryDO) v.getTag();
                            // Redrawing makes getView highlight the new choice.
                            adapter.refresh(vecLandingCountries);
                            llTemp = llCountryContrnt;
                            {
                                // The in-memory selection is updated first, and the preference
                                // writes below read their values back from it.
                                AppConstants.getInstatnce().setSelCountryCode(actCountryDO.countryCode);
                                AppConstants.getInstatnce().setSelCountryId(actCountryDO.countryID);
                                AppConstants.getInstatnce().setSelCountryName(actCountryDO.countryName);

                                Bundle params = new Bundle();
                                params.putString("country_code", actCountryDO.countryCode);
                                // countryID is turned into text for the analytics bundle.
                                params.putString("country_id", actCountryDO.countryID+"");
                                params.putString("country_name", actCountryDO.countryName);
                                mFirebaseAnalytics.logEvent("Select Country",params);

                                SharedPreferences pref = getSharedPreferences(
                                        SharedPreferenceStrings.COUNTRY_PREFERENCES,
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString(SharedPreferenceStrings.PREF_COUNTRY_CODE, AppConstants.getInstatnce().getSelCountryCode());
                                editor.putInt(SharedPreferenceStrings.PREF_COUNTRY_ID, AppConstants.getInstatnce().getSelCountryId());
                                editor.putString(SharedPreferenceStrings.PREF_COUNTRY_NAME, AppConstants.getInstatnce().getSelCountryName());
                                // The popup-shown flag is set both in memory and in preferences,
                                // unlike onBackPressed, which saves only the country.
                                AppConstants.getInstatnce().setisCountryPopupAlreadyShown(true);
                                editor.putBoolean(SharedPreferenceStrings.PREF_IS_COUNTRY_POPUP_ALREADY_SHOWN, AppConstants.getInstatnce().getisCountryPopupAlreadyShown());
                                // commit writes synchronously, so the choice is stored before
                                // finish.
                                editor.commit();

                                // Replace all push tags with the selected country name
                                Set<String> tags = new HashSet<>();
                                // The current tags are fetched and removed, then the set is
                                // cleared and refilled with the country name, so the device ends
                                // up tagged only with the selected country.
                                tags =  UAirship.shared().getPushManager().getTags();
                                UAirship.shared().getPushManager().editTags().removeTags(tags).apply();
                                tags.clear();
                                tags.add(AppConstants.getInstatnce().getSelCountryName());
                                UAirship.shared().getPushManager().editTags().addTags(tags).apply();
                                Country.this.finish();
                            }
                        }
                        // Returning true consumes every touch event on a selectable row, so only
                        // this handler reacts to it.
                        return true;
                    }
                });
            }
            else convertView.setClickable(false);
            // The row whose name matches the selection gets the selector colour and becomes
            // llTemp.
            if (actCountryDO != null && actCountryDO.countryName.equalsIgnoreCase(obj.countryName))
            {
                llCountryContrnt.setBackgroundColor(getResources().getColor(R.color.celselector));
                llTemp = llCountryContrnt;
            }
            else if (actCountryDO != null && actCountryDO.countryName.startsWith("-"))
            {
                // When the selection's name starts with "-", non-matching rows stay white and
                // llTemp keeps its previous value; in the branch below, llTemp follows the last
                // row drawn.
                llCountryContrnt.setBackgroundResource(R.color.white);
            }
            else
            {
                llCountryContrnt.setBackgroundResource(R.color.white);
                llTemp = llCountryContrnt;
            }
            return convertView;
        }

        private void refresh(Vector<CountryDO> vecLandingCountries)
        {
            // The adapter keeps the given vector itself, so later reads see that same object.
            this.vecLandingCountries = vecLandingCountries;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back saves the highlighted country to the singleton and preferences if one exists,
        // without the analytics, push tags or popup flag that a tap writes.
        if(actCountryDO != null){
            AppConstants.getInstatnce().setSelCountryCode(actCountryDO.countryCode);
            AppConstants.getInstatnce().setSelCountryId(actCountryDO.countryID);
            AppConstants.getInstatnce().setSelCountryName(actCountryDO.countryName);
            SharedPreferences pref = getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(SharedPreferenceStrings.PREF_COUNTRY_CODE, AppConstants.getInstatnce().getSelCountryCode());
            editor.putInt(SharedPreferenceStrings.PREF_COUNTRY_ID, AppConstants.getInstatnce().getSelCountryId());
            editor.putString(SharedPreferenceStrings.PREF_COUNTRY_NAME, AppConstants.getInstatnce().getSelCountryName());
            editor.commit();
        }
        Country.this.finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume records a screen-view event with Urban Airship and, when a tracker exists,
        // with Google Analytics.
        CustomEvent.Builder builderObj = new CustomEvent.Builder("Settings - Country List");
        UAirship.shared().getAnalytics().addEvent(builderObj.create());

        if (mGaTracker != null) {
            mGaTracker.setScreenName("Settings - Country List");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // Both branches hide the logo and icon, so the drawer state does not change the result.
        if (llMain != null)
        {
            if (llMain.isDrawerOpen(listview))
            {
                ivJetLogo.setVisibility(View.GONE);
                ivJetIcon.setVisibility(View.GONE);
            }
            else
            {
                ivJetLogo.setVisibility(View.GONE);
                ivJetIcon.setVisibility(View.GONE);
            }
        }
        if (!LogUtils.isInDevelopment)
        {
        }
    }
}
