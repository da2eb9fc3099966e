/*
 * Runs a settings screen inside the BaseActivity frame. It inflates the settings layout, binds its
 * rows and attaches handlers for country choice, the notification toggle, the remember-password
 * wheel, an info popup, terms and privacy links and a welcome Continue button. Persistent state
 * lives in SharedPreferences through SharedPrefUtils and in the AppConstants singleton.
 * Notification changes go out through a JetFlightsBL request, and the reply comes back through the
 * DataListener callbacks, which apply it to the UAirship push manager and the stored preference.
 * The field isChecked carries the requested state between the request and the reply. initialize
 * must bind views through initializeControls before writing to them, and onResume refreshes the
 * country, quick links and remember label each time the screen returns.
 */
package com.obrerex;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetFlightsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.controls.CustomCheckBoxNew;
import com.obrerex.controls.CustomDialogFragment;
import com.obrerex.customdatepicker.DateArrayAdapter;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;
import com.obrerex.webaccess.WSMethods;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Vector;

import com.obrerex.widget.WheelView;

/**
 * Fields not declared here, such as inflater, llBody, the header buttons, llMain,
 * mFirebaseAnalytics, selecteTab and popupWindowWheel, are inherited. Business-layer replies reach
 * dataRetreived and dataRetreivalFailed because this activity is passed as the DataListener.
 */
public class Settings extends BaseActivity implements DataListener {
    private LinearLayout llSettings,llSettingsCountry,llSettingsManageQuickLinks,llInfoStngs,llRememberPwd;
    private LinearLayout ll_top,llnetworkerror;
    private LinearLayout llNotifications,llSettings_Terms_Policy,llContinue;
    private TextView tv_header_networkerror;
    private TextView tvFaveroit;
    private TextView tvRemberPassword,tvVersion,tvSelectCountry;
    private TextView tvSettings_Terms_conditions;
    private TextView tvSettings_Privacy_Policy;
    private Button btnContinue;
    private ImageView ivInfoStngs;
    private View viewInfo;
    /**
     * Read from the "dashboard" extra. When true the drawer menu button stays visible; when false
     * the drawer is locked and the home button is shown instead.
     */
    private boolean isDashboard = false;
    private JetFlightsBL blFlights;
    /**
     * Cached info-notes text for the info popup. An empty string means nothing has been fetched
     * yet; dataRetreived fills it.
     */
    private String infoSettings = "";
    /**
     * Set when the user taps the info icon before the text is cached. It makes the reply open the
     * popup, and it makes an info-fetch failure show an error dialog.
     */
    private boolean isInfoSettingClicked = false;
    /**
     * Three stored quick-link indices, one per slot, with -1 for an empty slot. getQuickLinks
     * rebuilds the array on every call.
     */
    private int[] selQuickLinks;
    /**
     * Display names, looked up by the indices held in selQuickLinks.
     */
    private String strArrQuickLinksNames[];
    /**
     * Requested notification state. setNotification sets it before sending the request, and both
     * reply handlers read it to apply the state or to revert to its opposite.
     */
    private boolean isChecked = false;
    private CustomCheckBoxNew cbNotifications;
    public static String ACTION = "NOTIFICATION";
    public static String ERROR_ACTION = "ERROR_IN_NOTIFICATION";
    private TextView tvTerms_Conditions;
    private TextView tvPrivacyPolicy;
    /**
     * APP_VERSION as stored in preferences, or "0" when absent. initializeControls compares it
     * with the running version to choose the layout.
     */
    private String   previousVersion="";
    /**
     * Taken from the "FROM_SPLASH" extra. When true, a back press only finishes and does not ask
     * for dashboard data.
     */
    private boolean isFromSplash =  false;;


    /**
     * Builds the screen in order: inflate and attach the layout, set up the header from intent
     * extras, bind views, load stored state into the controls, then attach every click handler.
     * Views are written only after initializeControls has bound them.
     */
    @Override
    public void initialize() {
        // Inflated without a parent, then added to the inherited body container so that it fills
        // both dimensions.
        llSettings = (LinearLayout) inflater.inflate(R.layout.settings, null);
        // Constructed with this activity as both context and listener, so its replies arrive in
        // dataRetreived and dataRetreivalFailed.
        blFlights= new JetFlightsBL(this, this);
        llBody.addView(llSettings, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Must be loaded before getQuickLinks runs at the end of this method, because that method
        // indexes this array.
        strArrQuickLinksNames = getResources().getStringArray(R.array.arrQuickLinks);

        tvTitleNew.setText(R.string.Settings);
        // Records the screen visit with both the inherited logger and Firebase Analytics.
        logger.logEvent(getResources().getString(R.string.Settings));
        btnOnClick.setVisibility(View.VISIBLE);
        mFirebaseAnalytics.logEvent("Settings", null);

        // The right header button is hidden but keeps its space (INVISIBLE), and it is made
        // non-clickable so it cannot be tapped.
        btnRight.setVisibility(View.INVISIBLE);
        llRight.setVisibility(View.INVISIBLE);
        btnRight.setClickable(false);

        // FROM_SPLASH is read only when the extra is present; otherwise isFromSplash stays false.
        if (getIntent().hasExtra("FROM_SPLASH")){
            isFromSplash = getIntent().getExtras().getBoolean("FROM_SPLASH");
        }

        // A missing "dashboard" key makes Bundle.getBoolean return false, which selects the
        // non-dashboard header.
        if(getIntent().getExtras()!=null) {
            isDashboard = getIntent().getExtras().getBoolean("dashboard");
        }

        // The dashboard entry keeps the drawer menu button. Any other entry locks the drawer and
        // shows the home button. The icon container is hidden in both cases.
        if(isDashboard){
            btnOnClick.setVisibility(View.VISIBLE);
            btnHomeClick.setVisibility(View.GONE);
            llJetIcon.setVisibility(View.GONE);
        } else {
            llMain.setDrawerLockMode(1); // locked closed
            btnOnClick.setVisibility(View.GONE);
            btnHomeClick.setVisibility(View.VISIBLE);
            llJetIcon.setVisibility(View.GONE);
        }

        // The header back arrow only finishes. Unlike onBackPressed, it never calls
        // getDashboardData.
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft1.setVisibility(View.VISIBLE);
        btnLeft.setClickable(true);
        btnLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before the next lines, which write to tvVersion and the remember label. It also
        // picks the welcome or normal layout and may store APP_VERSION.
        initializeControls();
        tvVersion.setText("Version "+ AppConstants.appVersion);
        IntentFilter ifl = new IntentFilter();
        ifl.addAction(ACTION);
        ifl.addAction(ERROR_ACTION);
        // Fills the remember-password label and writes its three preferences back with their
        // defaults.
        showRememberPassword();

        // The preference is stored as the string "true" or "false", and a missing value reads as
        // "false". isChecked is aligned with it so that a later failure reverts to the right
        // state.
        final boolean isNotificationEnabled = Boolean.parseBoolean(SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_NOTIFICATION,"false"));
        isChecked = isNotificationEnabled;
        cbNotifications.setChecked(isNotificationEnabled);

        // Before the country popup has ever been shown, notifications are forced on. The
        // preference is stored as true and an enable request is sent.
        if(!AppConstants.getInstatnce().getisCountryPopupAlreadyShown()){
            setDefaultCheck();
        }

        // Copies the registration id from the GCM preferences into AppConstants. setNotification
        // sends whatever id AppConstants holds at the time of the call.
        AppConstants.getInstatnce().setRegistrationId(SharedPrefUtils.getKeyValue(this,SharedPreferenceStrings.GCM_PREFERENCES, SharedPreferenceStrings.REGISTRATION_ID));

        // Opens the Country screen with a left-button extra. On return, onResume re-reads the
        // selected country name into this row.
        llSettingsCountry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Settings.this,Country.class);
                intent.putExtra("isLeftButton",true);
                startActivity(intent);
                overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
            }
        });

        llSettingsManageQuickLinks.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        ivInfoStngs.setTag(true);
        ivInfoStngs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is kept in a field so that an asynchronous reply can anchor the
                // popup to it.
                viewInfo =v;
                // When text is already cached, the popup opens immediately and no request is sent.
                if(!infoSettings.equalsIgnoreCase("")) {
                    showInfoPopUpTop(viewInfo, infoSettings, getResources().getString(R.string.Notifications), 5, 5, 0,false);
                } else {
                    // The flag is set before the request so that dataRetreived opens the popup
                    // when the text arrives.
                    isInfoSettingClicked = true;
                    getInfoNotes(Settings.this, Settings.this, WSMethods.WS_INFO_SETTINGS, AppConstants.SETTINGS, getResources().getString(R.string.Settings), v, true);
                }
            }
        });

        llInfoStngs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the row is forwarded to the icon, so both follow the same path and the
                // popup anchors to the icon.
                ivInfoStngs.performClick();
            }
        });

        cbNotifications.setOnCheckedChangeListener(new CustomCheckBoxNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBoxNew view, boolean checked) {
                Boolean.parseBoolean(SharedPrefUtils.getKeyValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_NOTIFICATION, "false"));

                // The listener reads the checkbox's current state. When it is off, a confirmation
                // dialog decides the outcome. When it is on, an enable request is sent
                // immediately.
                if (!cbNotifications.isChecked()) {
                    showPermissionDialogue();
                } else {
                    setNotification(checked);

                }
            }
        });

        llRememberPwd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is logged before the login check, so taps by users who are not logged
                // in are counted too.
                mFirebaseAnalytics.logEvent("remember_password", null);

                if(AppConstants.getInstatnce().getAuthourisedUser()!=null) {
                    // Reads the remember flag, type and date with the defaults false, -1 and
                    // today's date, then writes all three back so the defaults become stored
                    // values.
                    boolean isJpLoginRemember = Boolean.parseBoolean(SharedPrefUtils.getKeyValue( Settings.this,  SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER,"false"));
                    int  rememberType = Integer.parseInt(SharedPrefUtils.getKeyValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_TYPE,"-1"));
                    String rememberdate = SharedPrefUtils.getKeyValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,CalendarUtils.getCurrentDateAsString());


                    KeyValue values = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER,""+isJpLoginRemember);
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, values);
                    KeyValue values1 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_TYPE,""+rememberType);
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, values1);
                    KeyValue values2 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,rememberdate);
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, values2);

                    // Maps the stored state to a wheel row: 0 is Thirty_Days, 1 is Forever, 2 is
                    // Never. A remembered type 0 selects row 1.
                    if(isJpLoginRemember){

                        if(rememberType==0) {//forever
                            llRememberPwd.setTag(1);
                        }else if (rememberType==1){//monthly

                            // Monthly type, for example: a day difference of 40 exceeds 30, so the
                            // three preferences are cleared and the wheel opens on row 2 (Never).
                            // A difference of 10 opens it on row 0.
                            int datediff = CalendarUtils.getDiffBtwDatesInDays(rememberdate, CalendarUtils.getCurrentDateAsString());

                            if(datediff>30){
                                KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER,"false");
                                SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);
                                KeyValue value1 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_TYPE,"-1");
                                SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value1);
                                KeyValue value2 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,"");
                                SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value2);

                                llRememberPwd.setTag(2);
                            }else{
                                llRememberPwd.setTag(0);
                            }
                        }
                    }else{
                        // When not remembered, type -1 selects the Never row; any other type
                        // selects the Forever row.
                        if(rememberType==-1){//never
                            llRememberPwd.setTag(2);
                        }else{
                            llRememberPwd.setTag(1);
                        }
                    }


                    // The wheel reads this tag as its starting row.
                    showWheelPopUp(llRememberPwd);
                } else {
                    // Without an authorised user the wheel is not shown; an error dialog explains
                    // why instead.
                    showDialog(Settings.this, getString(R.string.Error), getString(R.string.rem_my_pass_msg));
                }
            }
        });



        llNotifications.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        btnContinue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // On the IsthisJetSSID path, a country must already be chosen before anything else
                // happens.
                if(IsthisJetSSID()) {
                    if (AppConstants.getInstatnce().getisCountryPopupAlreadyShown()) {

                        // isAirtimeResponseComing runs on a background thread. Only a result of
                        // 200 opens the player; any other code falls back to the booking page.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                int responceCode = isAirtimeResponseComing();

                                if (responceCode == 200) {
                                    // The player launch is posted to the UI thread.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            // The inherited selecteTab is set to 5 before the
                                            // player starts; the booking page uses 10.
                                            selecteTab = 5;
                                            Intent intent = new Intent(Settings.this, AirtimePlayerActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    // The country check is repeated here before opening the
                                    // booking page in the fallback case.
                                    if (AppConstants.getInstatnce().getisCountryPopupAlreadyShown()) {

                                        // When the deep-link flag is true, nothing is opened and
                                        // the flag is cleared. For example, with the flag set, the
                                        // first press opens nothing and the second press opens the
                                        // booking page.
                                        if (!AppConstants.isActivityAutoDeepLinkLaunch) {
                                            selecteTab = 10;
                                            Intent intent = new Intent(Settings.this, HtmlViewerForHome.class);
                                            intent.putExtra("cms_title", "Book Flights");
                                            intent.putExtra("isDahboard", true);
                                            intent.putExtra("cms_url", AppConstants.New_BookFlight_Link);
                                            intent.putExtra("showHome", true);
                                            startActivity(intent);
                                        }
                                        AppConstants.isActivityAutoDeepLinkLaunch = false;
                                    }
                                }
                            }
                        }).start();
                    } else {
                        // Shown when no country has been chosen yet; nothing is opened.
                        Toast.makeText(getApplicationContext(), "Please Select Country", Toast.LENGTH_LONG).show();
                    }
                } else{

                    // Same booking-page and deep-link logic as the fallback above, run directly on
                    // the UI thread.
                    if (AppConstants.getInstatnce().getisCountryPopupAlreadyShown()) {

                        if(!AppConstants.isActivityAutoDeepLinkLaunch) {
                            selecteTab = 10;
                            Intent intent = new Intent(Settings.this, HtmlViewerForHome.class);
                            intent.putExtra("cms_title", "Book Flights");
                            intent.putExtra("isDahboard", true);
                            intent.putExtra("cms_url", AppConstants.New_BookFlight_Link);
                            intent.putExtra("showHome", true);
                            startActivity(intent);
                        }
                        AppConstants.isActivityAutoDeepLinkLaunch = false;
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Select Country", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });



        // Opens the terms URL from AppConstants with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is needed
        // because the start goes through the base context rather than the activity. Failures, such
        // as no app handling the URL, are printed and ignored.
        tvSettings_Terms_conditions.setOnClickListener(new OnClickListener() {
                                                           @Override
                                                           public void onClick(View view) {

                                                               try{
                                                                   Intent intent=new Intent(Intent.ACTION_VIEW);
                                                                   Bundle b=new Bundle();
                                                                   b.putBoolean("new_window",true);

                                                                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                   intent.setData(Uri.parse(AppConstants.Terms_Conditions));
                                                                   intent.putExtras(b);
                                                                   getBaseContext().startActivity(intent);


                                                               }catch (Exception e){
                                                                   e.printStackTrace();
                                                               }


                                                           }
                                                       }
        );


        // Same intent as the terms link, but aimed at the privacy URL.
        tvSettings_Privacy_Policy.setOnClickListener(new OnClickListener() {
                                                         @Override
                                                         public void onClick(View view) {

                                                             try{

                                                                 Bundle b=new Bundle();
                                                                 b.putBoolean("new_window",true);

                                                                 Intent intent=new Intent(Intent.ACTION_VIEW);
                                                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                 intent.setData(Uri.parse(AppConstants.Privacy_Policy));
                                                                 intent.putExtras(b);
                                                                 getBaseContext().startActivity(intent);

                                                             }catch (Exception e) {
                                                                 e.printStackTrace();
                                                             }

                                                         }
                                                     }
        );

        // A second pair of link views, tvTerms_Conditions and tvPrivacyPolicy, opens the same two
        // URLs with identical intents.
        tvTerms_Conditions.setOnClickListener(new OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {

                                                      try{
                                                          Intent intent=new Intent(Intent.ACTION_VIEW);
                                                          Bundle b=new Bundle();
                                                          b.putBoolean("new_window",true);

                                                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                          intent.setData(Uri.parse(AppConstants.Terms_Conditions));
                                                          intent.putExtras(b);
                                                          getBaseContext().startActivity(intent);
                                                      }catch (Exception e){
                                                          e.printStackTrace();
                                                      }

                                                  }
                                              }
        );


        tvPrivacyPolicy.setOnClickListener(new OnClickListener() {
                                               @Override
                                               public void onClick(View view) {

                                                   try{

                                                       Intent intent=new Intent(Intent.ACTION_VIEW);
                                                       Bundle b=new Bundle();
                                                       b.putBoolean("new_window",true);

                                                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                       intent.setData(Uri.parse(AppConstants.Privacy_Policy));
                                                       intent.putExtras(b);
                                                       getBaseContext().startActivity(intent);

                                                   }catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                               }
                                           }
        );

        // First fill of the quick-links label; onResume repeats it each time the screen returns.
        getQuickLinks();

    }

    /**
     * Stores true before any reply arrives. On success, dataRetreived writes the final value; on
     * failure, the dialog's click handler writes the opposite.
     */
    private void setDefaultCheck(){

        KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_NOTIFICATION,"true");
        SharedPrefUtils.setValue(this, SharedPreferenceStrings.APP_PREFERENCES, value);
        setNotification(true);
    }


    /**
     * Records the request in isChecked, shows the loader and sends the registration id with the
     * flag through a fresh JetFlightsBL that reports back to this activity. The loader stays up
     * until either callback hides it. For example, setNotification(false) on success stores
     * "false" and disables push; on failure, the dialog click stores "true" and re-checks the box.
     */
    public void setNotification(final boolean checked) {
        isChecked = checked;
        showLoader("");
        JetFlightsBL jetFlightsBL = new JetFlightsBL(Settings.this, Settings.this);

        jetFlightsBL.getFlightGeneralPushNotification(AppConstants.getInstatnce().getRegistrationId(), checked, "");

    }

    /**
     * Sets the shared isfromsettings flag on every pause, including when the Country screen or a
     * browser opens, before the base class pauses.
     */
    @Override
    protected void onPause() {
        AppConstants.isfromsettings=true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Both branches finish. Only a screen not opened from the splash also calls
        // getDashboardData(0).
        if(isFromSplash) {
            finish();
        }else {
            finish();
            getDashboardData(0);
        }
    }

    /**
     * Prefetches the info notes with no anchor view. Because isInfoSettingClicked is still false,
     * the reply is only cached and a later tap shows it without a request.
     */
    @Override
    public void loadData() {
        getInfoNotes(Settings.this, Settings.this, WSMethods.WS_INFO_SETTINGS, AppConstants.SETTINGS, getResources().getString(R.string.Settings),null, true, false);
    }

    /**
     * Binds every view from the inflated layout, reads the stored version and switches between the
     * normal and welcome layouts. cbNotifications is bound last.
     */
    private void initializeControls() {
        llSettingsCountry = (LinearLayout) llSettings.findViewById(R.id.llSettingsCountry);
        llSettingsManageQuickLinks = (LinearLayout) llSettings.findViewById(R.id.llSettingsManageQuickLinks);
        llInfoStngs =(LinearLayout)  llSettings.findViewById(R.id.llInfoStngs);
        llRememberPwd = (LinearLayout)  llSettings.findViewById(R.id.llRememberPwd);


        ll_top = (LinearLayout) llSettings.findViewById(R.id.ll_top);
        llnetworkerror = (LinearLayout) llSettings.findViewById(R.id.llnetworkerror);
        tv_header_networkerror = (TextView) llSettings.findViewById(R.id.tv_header_networkerror);

        llNotifications = (LinearLayout)  llSettings.findViewById(R.id.llNotifications);
        tvFaveroit = (TextView) llSettings.findViewById(R.id.tvFaveroit);
        tvRemberPassword = (TextView) llSettings.findViewById(R.id.tvRemberPassword);

        tvVersion = (TextView) llSettings.findViewById(R.id.tvVersion);

        ivInfoStngs = (ImageView) llSettings.findViewById(R.id.ivInfoStngs);

        llSettings_Terms_Policy =  (LinearLayout) llSettings.findViewById(R.id.llSettings_Terms_Policy);
        llContinue = (LinearLayout) llSettings.findViewById(R.id.llContinue);

        tvSettings_Terms_conditions = (TextView) llSettings.findViewById(R.id.tvSettings_Terms_conditions);
        tvSettings_Privacy_Policy = (TextView) llSettings.findViewById(R.id.tvSettings_Privacy_Policy);
        tvTerms_Conditions = (TextView) llSettings.findViewById(R.id.tvTerms_Conditions);
        tvPrivacyPolicy = (TextView)  llSettings.findViewById(R.id.tvPrivacyPolicy);
        tvSelectCountry = (TextView) llSettings.findViewById(R.id.tvSelectCountry);
        btnContinue = (Button) llSettings.findViewById(R.id.btnContinue);

        // When no version is stored, "0" is used. Any version with a non-zero part compares above
        // it, so the welcome layout is chosen.
        previousVersion = SharedPrefUtils.getKeyValue( Settings.this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.APP_VERSION,"0");


        // The normal settings layout is used only once the country popup has been shown and the
        // stored version is not older than the running one. AppConstants.appVersion is compared
        // with the stored value part by part, as numbers. Otherwise the welcome layout with
        // Continue is shown, and the current version is stored so the next visit gets the normal
        // layout.
        if(AppConstants.getInstatnce().getisCountryPopupAlreadyShown() && SplashScreen.compareVersions(AppConstants.appVersion, previousVersion) <= 0){
            // Normal layout: Continue is hidden and the terms row, country label and version label
            // are shown.
            llContinue.setVisibility(View.GONE);
            llSettings_Terms_Policy.setVisibility(View.VISIBLE);
            tvSelectCountry.setText(getResources().getString(R.string.Select_Country));
            tvVersion.setVisibility(View.VISIBLE);
        }else{
            // Welcome layout: the title becomes the welcome text, the home button is hidden,
            // Continue is shown, and the terms row and version are hidden.
            tvTitleNew.setText(getResources().getString(R.string.welcome));
            btnHomeClick.setVisibility(View.INVISIBLE);
            llContinue.setVisibility(View.VISIBLE);
            llSettings_Terms_Policy.setVisibility(View.GONE);
            tvVersion.setVisibility(View.INVISIBLE);

            // Stores the running version so that a later visit can get the normal layout, provided
            // the country popup has been shown.
            KeyValue value = new KeyValue(SharedPreferenceStrings.APP_VERSION, AppConstants.appVersion+"");
            SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);

        }
        // Bound after the layout choice. initialize reads and writes it only after this method
        // returns.
        cbNotifications = (CustomCheckBoxNew) llSettings.findViewById(R.id.cbNotifications);
    }

    /**
     * Runs on every return to the screen. It refreshes fonts, the country name, quick links and
     * the remember label, then the header and analytics.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ((TextView)llSettingsCountry.getChildAt(0)).setTypeface(AppConstants.getInstatnce().getLatoBold());
        ((TextView)llSettingsCountry.getChildAt(1)).setTypeface(AppConstants.getInstatnce().getLatoRegular());
        ((TextView)llNotifications.getChildAt(0)).setTypeface(AppConstants.getInstatnce().getLatoRegular());


        ((TextView)llSettingsCountry.getChildAt(1)).setText(AppConstants.getInstatnce().getSelCountryName());
        // Re-read here because these preferences can change on other screens while this one is
        // paused.
        getQuickLinks();
        showRememberPassword();

        // While the drawer is open the logo replaces the title; otherwise the title is shown. The
        // block is skipped when llMain is null.
        if(llMain!=null) {
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            }
            else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }
        }

        // Sends a "Settings - Main" custom event through UAirship analytics, and a Google
        // Analytics screen view when a tracker exists.
        CustomEvent.Builder builder = new CustomEvent.Builder("Settings - Main");

        UAirship.shared().getAnalytics().addEvent(builder.create());


        if(mGaTracker!=null) {
            mGaTracker.setScreenName("Settings - Main");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }


    }

    /**
     * Hides the loader for every reply; replies whose data is null change nothing else.
     */
    @Override
    public void dataRetreived(BLData data) {
        hideLoader();
        if (data.data != null) {
            if(data.method == BLMethods.BL_INFO_SETTINGS){
                // The popup opens only when the user tapped and nothing was cached yet. Otherwise
                // the text is just cached, for example after the prefetch in loadData.
                if(infoSettings.equalsIgnoreCase("") && isInfoSettingClicked) {
                    infoSettings = (String)data.data;
                    showInfoPopUpTop(viewInfo, (String)data.data, getResources().getString(R.string.Notifications), 5, 5, 0,false);
                } else {
                    infoSettings = (String)data.data;
                }
            }
            else  if (data.method == BLMethods.BL_FLIGHT_GENERAL_PUSH_NOTIFICATION) {

                // Applies the state that was requested: the checkbox, both UAirship push flags and
                // the stored preference all take isChecked.
                if(cbNotifications!=null) {
                    cbNotifications.setChecked(isChecked);
                }

                UAirship.shared().getPushManager().setUserNotificationsEnabled(isChecked);
                UAirship.shared().getPushManager().setPushEnabled(isChecked);

                KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_NOTIFICATION,""+isChecked);
                SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);

                // IS_DEVICE_REGISTER is written as true after any successful reply, enable or
                // disable, unless it already reads true.
                boolean isDeviceRegistered = Boolean.parseBoolean(SharedPrefUtils.getKeyValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.IS_DEVICE_REGISTER));

                if(!isDeviceRegistered) {

                    KeyValue value1 = new KeyValue(SharedPreferenceStrings.IS_DEVICE_REGISTER,"true");
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value1);

                }
            }
        }
    }

    /**
     * Hides the loader, then reports the failure according to which request failed.
     */
    @Override
    public void dataRetreivalFailed(BLError error) {
        hideLoader();
        // Info failures show a dialog only after a user tap; failures of the prefetch are silent
        // apart from the error log.
        if(error.method == BLMethods.BL_INFO_SETTINGS && isInfoSettingClicked){
            showDialog(this, getResources().getString(R.string.Error), (String)error.error);
        } else if(error.method == BLMethods.BL_FLIGHT_GENERAL_PUSH_NOTIFICATION) {
            // A failed push request shows an error. Its click reverts everything to the opposite
            // of isChecked: for example, a failed enable leaves push disabled, the preference
            // "false" and the box unchecked.
            showDialog(this, getResources().getString(R.string.Error), getResources().getString(R.string.Error_Push_Notification), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UAirship.shared().getPushManager().setPushEnabled(!isChecked);
                    UAirship.shared().getPushManager().setUserNotificationsEnabled(!isChecked);

                    KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_NOTIFICATION,""+!isChecked);
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);
                    cbNotifications.setChecked(!isChecked);
                }
            });
        }
        // Every failure except one from the error-log insert itself is sent to insertErrorMsgs.
        // This keeps a failing log call from logging itself again.
        if(error.method != BLMethods.BL_INSERT_ERROR_LOG) insertErrorMsgs(this, this, AppConstants.SETTINGS, getResources().getString(R.string.Settings), error);
    }

    /**
     * Builds the favourites label from three stored slots, each read with a default of "-1".
     */
    private void getQuickLinks() {
        selQuickLinks = new int[3];
        selQuickLinks[0] = StringUtils.toInt(SharedPrefUtils.getKeyValue( Settings.this,  SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_QUICK_LINKS_ONE,"-1"));
        selQuickLinks[1] = StringUtils.toInt(SharedPrefUtils.getKeyValue( Settings.this,  SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_QUICK_LINKS_TWO,"-1"));
        selQuickLinks[2] = StringUtils.toInt(SharedPrefUtils.getKeyValue( Settings.this,  SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_QUICK_LINKS_THREE,"-1"));


        // The label always starts with the book-flights text. For example, slots [2, -1, 0] give
        // that text + ", " + name 2 + ", " + name 0.
        String strFaveroit = getString(R.string.book_flights);
        for(int i =0; i < selQuickLinks.length; i++) {
            int selQuicklink = selQuickLinks[i];
            // Empty slots (-1) are skipped. Any other stored value must be a valid index into
            // strArrQuickLinksNames.
            if(selQuicklink != -1) {


                if(strFaveroit != null && !strFaveroit.equals("")) {
                    strFaveroit += ", "+strArrQuickLinksNames[selQuicklink].trim();
                } else {
                    strFaveroit = strArrQuickLinksNames[selQuicklink].trim();
                }
            }
            // The text is set on each pass, so after the last pass the label holds the full list.
            tvFaveroit.setText(strFaveroit.trim());
        }
    }

    /**
     * Derives the remember label from the three preferences and writes back their defaults. An
     * expired monthly entry is reset to "never" along the way.
     */
    private void showRememberPassword() {
        String strRememberPassword = "";

        boolean isJpLoginRemember = Boolean.parseBoolean(SharedPrefUtils.getKeyValue( Settings.this,  SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER,"false"));
        // Integer.parseInt throws NumberFormatException if the stored type is not numeric.
        int  rememberType = Integer.parseInt(SharedPrefUtils.getKeyValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_TYPE,"-1"));
        String rememberdate = SharedPrefUtils.getKeyValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,CalendarUtils.getCurrentDateAsString());


        // Writing the values back persists the defaults. On a fresh install this stores false, -1
        // and today's date, and the label reads Never.
        KeyValue values = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER,""+isJpLoginRemember);
        SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, values);
        KeyValue values1 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_TYPE,""+rememberType);
        SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, values1);
        KeyValue values2 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,rememberdate);
        SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, values2);

        if(isJpLoginRemember){

            // Type 0 means Forever.
            if(rememberType==0){
                strRememberPassword = getString(R.string.Forever);
            }

            else if (rememberType==1){
                // Monthly type. Because the date is written as today when this option is chosen,
                // the difference starts at 0 and the label reads Thirty_Days.
                int datediff = CalendarUtils.getDiffBtwDatesInDays(rememberdate,CalendarUtils.getCurrentDateAsString());

                // Past 30 days, the label reads Never and the flag, type and date are reset to
                // false, -1 and "".
                if(datediff>30){
                    strRememberPassword = getString(R.string.Never);
                    KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER,"false");
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);
                    KeyValue value1 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_TYPE,"-1");
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value1);
                    KeyValue value2 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,"");
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value2);
                }else {
                    strRememberPassword = getString(R.string.Thirty_Days);
                }
            }

        }else{
            // When not remembered, type -1 shows Never; any other leftover type shows Forever.
            if(rememberType==-1){
                strRememberPassword = getString(R.string.Never);
            }else {
                strRememberPassword = getString(R.string.Forever);
            }
        }
        // The label is made visible before its text is set, on every call.
        tvRemberPassword.setVisibility(View.VISIBLE);
        tvRemberPassword.setText(strRememberPassword);
    }

    /**
     * Shows a focusable, centred wheel popup for choosing the remember option. OK stores the
     * choice and refreshes the label; Cancel only dismisses.
     */
    private void showWheelPopUp(View view) {

        // Row order 0 Thirty_Days, 1 Forever, 2 Never matches the tags set by the remember row's
        // click handler.
        final String months[] = {getString(R.string.Thirty_Days),getString(R.string.Forever),getString(R.string.Never)};

        LinearLayout llWheel = (LinearLayout) inflater.inflate(R.layout.wheel_flight_status_picker, null);
        popupWindowWheel = new PopupWindow(llWheel,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindowWheel.showAtLocation(llWheel, Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindowWheel.setOutsideTouchable(true);
        final WheelView date = (WheelView) llWheel.findViewById(R.id.month);
        LinearLayout btnMonthPlus  = (LinearLayout) llWheel.findViewById(R.id.btnMonthPlus);
        LinearLayout btnMonthMin  = (LinearLayout) llWheel.findViewById(R.id.btnMonthMin);
        TextView tvTitle = (TextView) llWheel.findViewById(R.id.tvWheelDateTitle);
        tvTitle.setText("Remember Me");

        llWheel.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowWheel.dismiss();
            }
        });

        llWheel.findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Row 0 stamps today's date, then stores remember true with type 1 (monthly).
                if(date.getCurrentItem()==0){


                    if(AppConstants.getInstatnce().getAuthourisedUser()!=null) {

                        KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,CalendarUtils.getCurrentDateAsString());
                        SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);
                        setValueInPref(1,0);
                    }else{
                        showDialog(Settings.this, getResources().getString(R.string.Error), getResources().getString(R.string.This_feature_is_accessible_to_JetPrivilege_users_only_Please_login));
                    }
                }else if(date.getCurrentItem()==1){

                    // Row 1 stores remember true with type 0 (forever) and leaves the date
                    // unchanged.
                    if(AppConstants.getInstatnce().getAuthourisedUser()!=null) {
                        setValueInPref(0,1);
                    }else{
                        showDialog(Settings.this, getResources().getString(R.string.Error), getResources().getString(R.string.This_feature_is_accessible_to_JetPrivilege_users_only_Please_login));
                    }

                }else {
                    // Row 2 stores remember false with type -1, then clears the date.
                    if(AppConstants.getInstatnce().getAuthourisedUser()!=null) {
                        setValueInPref(-1,2);
                        KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_DATE,"");
                        SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);
                    }else{
                        showDialog(Settings.this, getResources().getString(R.string.Error), getResources().getString(R.string.This_feature_is_accessible_to_JetPrivilege_users_only_Please_login));
                    }
                }

                // The label is rebuilt from preferences after any choice, including when only an
                // error dialog was shown.
                showRememberPassword();

                popupWindowWheel.dismiss();
            }
        });

        // The caller must set the view's tag to an Integer row between 0 and 2 before calling this
        // method.
        int curDate = (Integer)view.getTag();

        date.setViewAdapter(new DateArrayAdapter(this, months, curDate));
        date.setCurrentItem(curDate);
        date.setMultiplier(-1);
        // The plus and minus buttons move the wheel one row with animation.
        btnMonthPlus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                date.setCurrentItem(date.getCurrentItem()+1, true);
            }
        });
        btnMonthMin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                date.setCurrentItem(date.getCurrentItem()-1, true);
            }
        });
    }


    /**
     * rememberType is the stored type; type is the chosen wheel row. Row 2 stores only remember
     * false and the type. Other rows also store the user's number and password, both marked with
     * dataType 104, plus remember true.
     */
    private void setValueInPref(int rememberType, int type){

        if(type==2){
            Vector<KeyValue> vecKeyValues = new Vector<KeyValue>();

            KeyValue keyValue = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER,"false");
            vecKeyValues.add(keyValue);
            KeyValue keyValue2 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_TYPE,""+rememberType);
            vecKeyValues.add(keyValue2);
            // Both entries are written in one setValues call.
            SharedPrefUtils.setValues(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, vecKeyValues);

        }else {
            Vector<KeyValue> vecKeyValues = new Vector<KeyValue>();
            // getAuthourisedUser() is dereferenced here, so this branch needs a logged-in user;
            // the callers check for one first.
            KeyValue keyValue = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPNUM, AppConstants.getInstatnce().getAuthourisedUser().jpNumber);
            keyValue.dataType = 104;

            vecKeyValues.add(keyValue);
            KeyValue keyValue1 = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_JPPASS, AppConstants.getInstatnce().getAuthourisedUser().jpPassword);
            keyValue1.dataType = 104;
            vecKeyValues.add(keyValue1);
            KeyValue keyValue2 = new KeyValue(SharedPreferenceStrings.PREF_JP_USER_LOGIN_REMEMBER, "true");
            vecKeyValues.add(keyValue2);

            KeyValue keyValue3 = new KeyValue(SharedPreferenceStrings.PREF_USER_JPlogin_REMEMBER_TYPE, "" + rememberType);
            vecKeyValues.add(keyValue3);
            SharedPrefUtils.setValues(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, vecKeyValues);
        }

    }

    /**
     * Shows the network-error block and hides the top block when IsthisJetSSID is true, and the
     * reverse otherwise.
     */
    private void checkConnectToJetScreenNetWork(){
        if(IsthisJetSSID()) {
            ll_top.setVisibility(View.GONE);
            llnetworkerror.setVisibility(View.VISIBLE);
        } else {
            ll_top.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the user to confirm turning notifications off. Yes sends a disable request; No restores
     * the enabled state locally without sending a request.
     */
    private void showPermissionDialogue() {
        try {
            View view = getLayoutInflater().inflate(R.layout.custom_popup, null);

            // The dialog width comes from the stored display-width preference.
            int devic_width= StringUtils.getInt(SharedPrefUtils.getKeyValue( this,  SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));
            final CustomDialogFragment dialog;

            if (BaseActivity.px > 1) {
                dialog = new CustomDialogFragment(this, view, devic_width, LayoutParams.WRAP_CONTENT);
            } else {
                dialog = new CustomDialogFragment(this, view, devic_width, LayoutParams.WRAP_CONTENT);
            }


            TextView tvTitleCustomPopup = (TextView) view.findViewById(R.id.tvTitleCustomPopup);
            TextView tvMsgCustomPopup = (TextView) view.findViewById(R.id.tvMsgCustomPopup);
            Button btnPositivePopup = (Button) view.findViewById(R.id.btnPositivePopup);
            Button btnNegativePopup = (Button) view.findViewById(R.id.btnNegativePopup);

            ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);

            btnPositivePopup.setTypeface(AppConstants.getInstatnce().getLatoBold());
            btnNegativePopup.setTypeface(AppConstants.getInstatnce().getLatoBold());
            tvTitleCustomPopup.setTypeface(AppConstants.getInstatnce().getLatoRegular());
            tvMsgCustomPopup.setTypeface(AppConstants.getInstatnce().getLatoRegular());


            ivLogo.setVisibility(View.GONE);
            tvTitleCustomPopup.setVisibility(View.VISIBLE);
            btnNegativePopup.setVisibility(View.VISIBLE);

            btnPositivePopup.setAllCaps(false);
            btnNegativePopup.setAllCaps(false);

            tvTitleCustomPopup.setText(getResources().getString(R.string.alert));
            tvMsgCustomPopup.setText(getResources().getString(R.string.Alert_msg_new));

            btnPositivePopup.setText(getResources().getString(R.string.yes));
            btnNegativePopup.setText(getResources().getString(R.string.no));

            btnPositivePopup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the device as not registered and stores false before the request. The
                    // reply then writes the final value.
                    KeyValue value1 = new KeyValue(SharedPreferenceStrings.IS_DEVICE_REGISTER, "false");
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value1);
                    KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_NOTIFICATION, "false");
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);

                    cbNotifications.setChecked(false);
                    setNotification(false);
                    dialog.dismiss();
                }
            });

            btnNegativePopup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No request is sent; the preference, both UAirship push flags and the
                    // checkbox return to enabled.
                    KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_NOTIFICATION, "true");
                    SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);
                    UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
                    UAirship.shared().getPushManager().setPushEnabled(true);
                    cbNotifications.setChecked(true);

                    dialog.dismiss();
                }
            });


            // The dialog cannot be cancelled, so the user must choose Yes or No.
            dialog.setCancelable(false);


            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Two-button dialog, Yes and No. Yes enables notifications locally and sends an enable
     * request; No sends a disable request and marks the device as not registered.
     */
    private void checkPermissionDialog(){
        showDialog(Settings.this, getResources().getString(R.string.Notification), getResources().getString(R.string.Alert_notification), new OnClickListener() {
            @Override
            public void onClick(View view) {


                KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_NOTIFICATION,"true");
                SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);
                UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
                UAirship.shared().getPushManager().setPushEnabled(true);
                setNotification(true);


            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The disable request goes out before the preferences are written. Its reply later
                // writes PREF_NOTIFICATION from isChecked.
                setNotification(false);
                KeyValue value1 = new KeyValue(SharedPreferenceStrings.IS_DEVICE_REGISTER,"false");
                SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value1);


                KeyValue value = new KeyValue(SharedPreferenceStrings.PREF_NOTIFICATION,"false");
                SharedPrefUtils.setValue(Settings.this, SharedPreferenceStrings.APP_PREFERENCES, value);
            }
        }, getResources().getString(R.string.Yes), getResources().getString(R.string.No));
    }
}
