/*
 * Runs a feedback form screen inside the base activity's body: initialize inflates the form,
 * prefills it from a cached profile and wires every picker and button, and loadData then starts
 * the country and subject downloads. Network results come back through dataRetreived or
 * dataRetreivalFailed, which dispatch on the BLMethods value and fill the shared vectors that the
 * pickers read. Each picker stores its TextView in selView before calling showDropDownList, and
 * selItem later switches on that view's id to apply the choice, so selView must be set first.
 * serviceCount counts requests in flight, and the loader is hidden when it falls to zero.
 * Submitting validates the fields, packs them into a FeedbackInsertDO and sends it through
 * JetCmsBL.
 */
package com.obrerex;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetCmsBL;
import com.obrerex.businesslayer.JetFlightBookingBL;
import com.obrerex.common.AppConstants;
import com.obrerex.controls.CustomCheckBoxNew;
import com.obrerex.dataobjects.CityDO;
import com.obrerex.dataobjects.CountryDO;
import com.obrerex.dataobjects.FeedBackSubjectDO;
import com.obrerex.dataobjects.FeedbackInsertDO;
import com.obrerex.dataobjects.UserProfileDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.StringUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Vector;

/**
 * Activity that acts as the DataListener for every business-layer call it starts and as the
 * keyboard listener of the form's scroll view.
 */
public class Feedback extends BaseActivity implements DataListener, ScrollViewThatDetectsSoftKeyboard.Listener
{
    private ScrollViewThatDetectsSoftKeyboard llFeedback;
    private Vector<String> vecGender, vecTitles;
    private final int CITY=3;
    private TextView tvGender,tvFBTitle,tvFBCountryName,tvFBCityName,tvFBSubject;
    private EditText etFBFirstname,etFBLastname,etFBEmailAddress,etFBJetPrivillageNo,etFBOtherCity,etFBMobileNumber,etFBISD,etFBMessageBody;
    private Button btnSubmit;
    private String[] strTitles;
    private CityDO cityDo;
    private LinearLayout llOtherCity,llGender;
    private String strErrorMessage,title;
    /**
     * Number of started requests whose result has not yet arrived; it is raised only when a BL
     * call returns true and lowered in the result callbacks.
     */
    private int serviceCount=0;
    private Vector<CountryDO> vecCountries;
    private Vector<CityDO> vecCities;
    private Vector<FeedBackSubjectDO> vecFeedBackSubjectDO;
    private TextView tvFBMsgLeft;
    /**
     * isSendRequest mirrors the checkbox and is sent as isResponseRequired; isFirstTimeCity stays
     * true until the user taps the city field, and cities results open the picker only once it is
     * false.
     */
    private boolean isSendRequest=false, isFirstTimeCity=true;
    private LinearLayout llSendMeRequest;
    private CustomCheckBoxNew ccbSendMeRequest;
    /**
     * Routing data of the chosen feedback subject, copied in selItem and sent with the feedback;
     * all four stay empty until a subject is picked.
     */
    private String strSubId="", strToEmail="", strCcEmail="", strBccEmail="";

    @Override
    public void initialize()
    {
        // The inflated form fills the base body; initializeControls must run after this because it
        // looks up every view inside llFeedback.
        llFeedback=(ScrollViewThatDetectsSoftKeyboard) inflater.inflate(R.layout.feedback_layout,null);
        llBody.addView(llFeedback, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tvTitleNew.setText(R.string.Feedback_Message);
        logger.logEvent(getResources().getString(R.string.Feedback_Message));
        initializeControls();
        // Prefill happens only when both the authorised user and their profile are cached.
        if(AppConstants.getInstatnce().getAuthourisedUser()!=null && AppConstants.getInstatnce().getUserProfileDO()!=null)
            setUserData(AppConstants.getInstatnce().getUserProfileDO());
        etFBFirstname.requestFocus();
        vecGender=new Vector<String>();
        vecGender.add(getResources().getString(R.string.male));
        vecGender.add(getResources().getString(R.string.female));

        //titles
        strTitles=getResources().getStringArray(R.array.all_titles);
        vecTitles=new Vector<String>();
        for (int i=0;i<strTitles.length;i++)
        {
            vecTitles.add(strTitles[i]);
        }
        // Extra "Other" entry appended to every city list, in both the success and the failure
        // path, so the user can always type a city the server did not return.
        cityDo=new CityDO();
        cityDo.cityCode = getResources().getString(R.string.Other);
        cityDo.cityName=getResources().getString(R.string.Other);
        tvFBTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectSingleItem(vecTitles,getResources().getString(R.string.Select_Title),(TextView)v);
            }
        });
        tvGender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectSingleItem(vecGender,getResources().getString(R.string.Select_Gender),(TextView)v);
            }
        });
        tvFBSubject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectSingleItem(vecFeedBackSubjectDO,getResources().getString(R.string.Select_Subject),(TextView)v);
            }
        });
        // The tag carries the current selection into showDropDownList; it starts as 0 and selItem
        // replaces it with the chosen CountryDO.
        tvFBCountryName.setTag(0);
        tvFBCountryName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCountriesDialog(vecCountries,tvFBCountryName);
            }
        });
        //city
        tvFBCityName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Clearing the flag here lets the coming cities result open the picker, since
            	// cities are only requested from this tap.
            	isFirstTimeCity=false;
                 // A country must be chosen first; its code is looked up by name in the loaded
                 // country list and is an empty string when nothing matched.
                 if(!tvFBCountryName.getText().toString().equalsIgnoreCase(""))
                     getCitiesBycountryCode(getCountryCodeByName(tvFBCountryName.getText().toString()));
                else
                {
                    showDialog(Feedback.this, getResources().getString(R.string.Error),getResources().getString(R.string.Please_select_a_country_first));
                }
            }
        });
        etFBMessageBody.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters left out of 2000: with 1990 typed it shows "10 character(s)
                // left", an empty field shows the hint text, and text longer than 2000 gives a
                // negative count until validation rejects it.
                int len= 2000 - s.length();
                if(len==0)
                    tvFBMsgLeft.setText(len + " character left ");
                else if(len==2000)
                    tvFBMsgLeft.setText(getResources().getString(R.string.Feedback_messageText));
                else 
                    tvFBMsgLeft.setText(len + " character(s) left ");
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        // Shows the cursor again whenever the message body gains focus.
        etFBMessageBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    etFBMessageBody.setCursorVisible(true);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyPad(v);
                // On failure strErrorMessage already holds the list of every missing or bad field.
                if(validateFields())
                {
                    FeedbackInsertDO objFeedbackInsertDO = new FeedbackInsertDO();
                    objFeedbackInsertDO.firstName=etFBFirstname.getText().toString();
                    objFeedbackInsertDO.title=tvFBTitle.getText().toString();
                    objFeedbackInsertDO.lastName=etFBLastname.getText().toString();
                    objFeedbackInsertDO.email = etFBEmailAddress.getText().toString();
                    objFeedbackInsertDO.message = etFBMessageBody.getText().toString();
                    // When the user picked "Other", the city typed in the extra row is sent
                    // instead of the picker's text.
                    objFeedbackInsertDO.city = llOtherCity.getVisibility()==View.VISIBLE ? etFBOtherCity.getText().toString() : tvFBCityName.getText().toString();
                    objFeedbackInsertDO.country = tvFBCountryName.getText().toString();
                    // The number typed in etFBJetPrivillageNo is sent as a long parsed by
                    // StringUtils.getLong; validation has already rejected non-empty values
                    // shorter than 9 characters.
                    objFeedbackInsertDO.jetPrivilegeNumber = StringUtils.getLong(etFBJetPrivillageNo.getText().toString());
                    objFeedbackInsertDO.isd =etFBISD.getText().toString();
                    objFeedbackInsertDO.mobileNumber = etFBMobileNumber.getText().toString();
                    objFeedbackInsertDO.subject = tvFBSubject.getText().toString();
                    objFeedbackInsertDO.isResponseRequired = isSendRequest;
                    objFeedbackInsertDO.feedBackSubjectId = strSubId;
                    objFeedbackInsertDO.toEmail = strToEmail;
                    objFeedbackInsertDO.ccEmail = strCcEmail;
                    objFeedbackInsertDO.bccEmail = strBccEmail;
                    // With the gender row shown, any choice other than "Male" (case-insensitive)
                    // is sent as "F".
                    if(llGender.getVisibility()==View.VISIBLE)
                        objFeedbackInsertDO.gender=tvGender.getText().toString().equalsIgnoreCase("Male")?"M":"F";
                    else if(llGender.getVisibility()==View.GONE){
                        // gender is derived from the selected title when the gender row is hidden
                        if(tvFBTitle.getText().toString().equalsIgnoreCase("Mr") || tvFBTitle.getText().toString().equalsIgnoreCase("Mstr"))
                            objFeedbackInsertDO.gender="M";
                        else
                            objFeedbackInsertDO.gender="F";
                    }
                    JetCmsBL bl = new JetCmsBL(Feedback.this,Feedback.this);
                    // getInsertFeedback returns true when the request was started; only then is
                    // the loader shown and the request counted, and the outcome arrives later
                    // under BL_INSERT_FEEDBACK.
                    if(bl.getInsertFeedback(objFeedbackInsertDO))
                    {
                        showLoader(" ");
                        serviceCount++;
                    }else
                    {
                        showDialog(Feedback.this, getResources().getString(R.string.Error),getResources().getString(R.string.Unable_to_connect_server));
                    }
                }else
                {
                    // formatString1 turns the comma-separated list into a sentence before it is
                    // shown.
                    showDialog(Feedback.this, getResources().getString(R.string.Error),formatString1(strErrorMessage));
                }
                

            }
        });
        ccbSendMeRequest.setOnCheckedChangeListener(new CustomCheckBoxNew.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CustomCheckBoxNew view, boolean isChecked)
            {
                    // Keeps isSendRequest equal to the checkbox state; it is read only when the
                    // form is submitted.
                    if(isChecked)
                           isSendRequest=true;
                    else 
                           isSendRequest=false;
                    
                    
                
            }
        });
        llSendMeRequest.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the checkbox through performClick, which
                // fires the listener above.
                ccbSendMeRequest.performClick();
                
            }
        });
        
    }
    /**
     * Looks up every form view inside the inflated llFeedback and installs the input filters; it
     * must run before initialize attaches any listener.
     */
    private void initializeControls()
    {
        ScrollViewThatDetectsSoftKeyboard mainLayout = (ScrollViewThatDetectsSoftKeyboard) llFeedback.findViewById(R.id.svFeedBack);
        // Registers this activity for keyboard show and hide events, which onSoftKeyboardShown
        // receives.
        mainLayout.setListener(this);
        mainLayout.requestFocus();
        llOtherCity=(LinearLayout) llFeedback.findViewById(R.id.llOtherCity);
        llGender=(LinearLayout) llFeedback.findViewById(R.id.llGender);
        btnSubmit=(Button) llFeedback.findViewById(R.id.btnFBSubmit);
        tvGender=(TextView) llFeedback.findViewById(R.id.tvGender);
        tvFBTitle=(TextView) llFeedback.findViewById(R.id.tvFeedbackTitle);
        tvFBCountryName=(TextView) llFeedback.findViewById(R.id.tvFBCountryName);
        tvFBCityName=(TextView) llFeedback.findViewById(R.id.tvFBCityName);
        tvFBSubject=(TextView) llFeedback.findViewById(R.id.tvFBSubject);
        tvFBMsgLeft=(TextView)llFeedback.findViewById(R.id.tvFBMsgLeft);
        etFBMessageBody=(EditText) llFeedback.findViewById(R.id.etFBMessageBody);
        etFBMobileNumber=(EditText) llFeedback.findViewById(R.id.etFBMobileNumber);
        etFBISD=(EditText) llFeedback.findViewById(R.id.etFBISD);
        etFBJetPrivillageNo=(EditText) llFeedback.findViewById(R.id.etFBJetPrivillageNo);
        etFBEmailAddress=(EditText) llFeedback.findViewById(R.id.etFBEmailAddress);
        etFBLastname=(EditText) llFeedback.findViewById(R.id.etFBLastname);
        etFBFirstname=(EditText) llFeedback.findViewById(R.id.etFBFirstname);
        etFBOtherCity=(EditText) llFeedback.findViewById(R.id.etFBOtherCity);
        llSendMeRequest=(LinearLayout) llFeedback.findViewById(R.id.llSendMeRequest);
        ccbSendMeRequest=(CustomCheckBoxNew) llFeedback.findViewById(R.id.ccbSendMeRequest);
        getFilterforNames(etFBOtherCity,0,expForAlphaNumerics);
        // Name fields use the name pattern with a length argument of 16, the other-city and email
        // fields pass 0 with their own patterns, and the ISD and mobile fields get the
        // contact-number filter.
        getFilterforNames(etFBFirstname,16,expForNames);
        getFilterforNames(etFBLastname,16,expForNames);
        getFilterforNames(etFBEmailAddress,0,expForEmail);
        setFilterForContNumbers(etFBISD);
        setFilterForContNumbers(etFBMobileNumber);
        etFBMessageBody.setVerticalScrollBarEnabled(true);
        // A Scroller together with the vertical scroll bar lets a long message scroll inside the
        // field.
        etFBMessageBody.setScroller(new Scroller(getBaseContext()));

    }
    /**
     * Without a connection it only shows an error whose button broadcasts ACTION_BOOKFLIGHT;
     * otherwise it starts the country and subject downloads and counts each one that started.
     */
    @Override
    public void loadData() {

        if(!NetworkUtility.isNetworkConnectionAvailable(this))
        {
            showDialog(this,getString(R.string.Error),getResources().getString(R.string.NoNetworkAvailable),new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    Intent intentBrObj = new Intent();
                    intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
                    sendBroadcast(intentBrObj);
                }
            });
        }else
        {
            JetFlightBookingBL bl = new JetFlightBookingBL(this,this);
            if(bl.getAllCountries())
                serviceCount++;
            JetCmsBL feedbackBL= new JetCmsBL(this,this);
            if(feedbackBL.getAllSubjectDetails())
                   serviceCount++;
        }
        
        
    }
    /**
     * Copies non-empty profile values into the form, guarding each view against null; contact and
     * address data come from the first entry of each list, and the number field comes from the
     * authorised user rather than from the profile.
     */
    private void setUserData(UserProfileDO objUserProfile)
    {
        if(objUserProfile.title!=null && !objUserProfile.title.equalsIgnoreCase(""))
        {
            if(tvFBTitle!=null)
                tvFBTitle.setText(objUserProfile.title);
        }
        if(objUserProfile.firstName!=null && !objUserProfile.firstName.equalsIgnoreCase(""))
        {
       	 if(etFBFirstname!=null)
            etFBFirstname.setText(objUserProfile.firstName);
        }
        if(objUserProfile.lastName!=null && !objUserProfile.lastName.equalsIgnoreCase(""))
        {
       	 if(etFBLastname!=null)
            etFBLastname.setText(objUserProfile.lastName);
        }
        if(objUserProfile.gender!=null && !objUserProfile.gender.equalsIgnoreCase(""))
        {
       	 if(tvGender!=null)
            tvGender.setText(objUserProfile.gender);
        }
        if(objUserProfile.emailAddress!=null && !objUserProfile.emailAddress.equalsIgnoreCase(""))
        {
       	 if(etFBEmailAddress!=null)
            etFBEmailAddress.setText(objUserProfile.emailAddress);
        }
        if(AppConstants.getInstatnce().getAuthourisedUser()!=null && (AppConstants.getInstatnce().getAuthourisedUser().jpNumber!=null && !AppConstants.getInstatnce().getAuthourisedUser().jpNumber.equalsIgnoreCase("")))
        {
       	 if(etFBJetPrivillageNo!=null)
          	 etFBJetPrivillageNo.setText(AppConstants.getInstatnce().getAuthourisedUser().jpNumber);
        }
        if(objUserProfile.vecContactInfo!=null && objUserProfile.vecContactInfo.size()>0){
            if(etFBMobileNumber!=null)
                etFBMobileNumber.setText(objUserProfile.vecContactInfo.get(0).mobileNumber);
            if(etFBISD!=null)
            	etFBISD.setText(objUserProfile.vecContactInfo.get(0).isdCode);
        }
        if(objUserProfile.vecJPUserAddress!=null && objUserProfile.vecJPUserAddress.size()>0){
            if(tvFBCountryName!=null)
                tvFBCountryName.setText(objUserProfile.vecJPUserAddress.get(0).country);
            if(tvFBCityName!=null)
                tvFBCityName.setText(objUserProfile.vecJPUserAddress.get(0).city);
        }
    }
    /**
     * Checks every rule without stopping at the first failure, so strErrorMessage lists all
     * problems at once; it starts with the PleaseEnter text, and each failing item adds its label
     * followed by ", ", for example the title and email labels each ending in ", " when both are
     * missing.
     */
    private boolean validateFields()
    {
        boolean isValid=true;
        strErrorMessage=getResources().getString(R.string.PleaseEnter) + " ";
        if(tvFBTitle.getText().toString().equalsIgnoreCase(""))
        {
            isValid=false;
            strErrorMessage+=getResources().getString(R.string.title) + ", ";
        }
        if(etFBFirstname.getText().toString().equalsIgnoreCase(""))
        {
            isValid=false;
            strErrorMessage+=getResources().getString(R.string.hint_first_name) + ", ";
        }
        if(etFBLastname.getText().toString().equalsIgnoreCase(""))
        {
            isValid=false;
            strErrorMessage+=getResources().getString(R.string.hint_last_name) + ", ";
        }
        // Gender is required only while its row is visible, which selItem arranges when the title
        // "Prof" is picked.
        if(llGender.getVisibility()==View.VISIBLE){
            if(tvGender.getText().toString().equalsIgnoreCase(""))
            {
                isValid=false;
                strErrorMessage+=getResources().getString(R.string.Gender) + ", ";
            }
        }
        if(etFBEmailAddress.getText().toString().equalsIgnoreCase(""))
        {
            isValid=false;
            strErrorMessage+=getResources().getString(R.string.Email) + ", ";
        }else if(!StringUtils.isValidEmail(etFBEmailAddress.getText().toString()).matches())
        {
            etFBEmailAddress.setText("");
            strErrorMessage+=getResources().getString(R.string.Please_provide_an_valid_email_address) + ", ";
            isValid=false;
            
        }
        // An empty number is allowed; a non-empty one under 9 characters is rejected and cleared.
        if(!etFBJetPrivillageNo.getText().toString().equalsIgnoreCase("") && etFBJetPrivillageNo.getText().toString().length()<9)
        {
            isValid=false;
            etFBJetPrivillageNo.setText("");
            strErrorMessage+=getResources().getString(R.string.Valid_JPNumber) + ", ";
        }
        // ISD code and mobile number must be given together: either one alone adds an error, while
        // leaving both empty passes.
        if (!etFBMobileNumber.getText().toString().equalsIgnoreCase(""))
		{
			if(etFBISD.getText().toString().equalsIgnoreCase(""))
			{
				isValid = false;
				strErrorMessage += getResources().getString(R.string.ISD_Mobile) + ", ";
			}
		}
        if (!etFBISD.getText().toString().equalsIgnoreCase(""))
		{
			if(etFBMobileNumber.getText().toString().equalsIgnoreCase(""))
			{
				isValid = false;
				strErrorMessage += getResources().getString(R.string.MobileNo) + ", ";
			}
		}
        if(tvFBSubject.getText().toString().equalsIgnoreCase(""))
        {
            isValid=false;
            strErrorMessage+=getResources().getString(R.string.Please_write_subject) + ", ";
        }
        
        if(etFBMessageBody.getText().toString().equalsIgnoreCase(""))
        {
            isValid=false;
            strErrorMessage+=getResources().getString(R.string.Feedback_Message) + ", ";
        }else if(etFBMessageBody.length() > 2000)
        {
            isValid=false;
            etFBMessageBody.setText("");
            tvFBMsgLeft.setText(getResources().getString(R.string.Feedback_messageText));
            strErrorMessage+=getResources().getString(R.string.Message_Size_has_been_Exceeded) + ", ";
        }
        if(isValid)
            return true;
        else
        {
            if(strErrorMessage.lastIndexOf("-")==strErrorMessage.length()-2)
                strErrorMessage=strErrorMessage.substring(0,strErrorMessage.length()-2);
            return false;
        }
    }
    /**
     * Makes the error list read as a sentence: the last comma becomes a period, then
     * reformatString turns the comma before it into " &", so "X, Y, " becomes "X & Y. ". If the
     * string has no comma, replace gets index -1 and throws; the exception is caught and the text
     * comes back unchanged.
     */
    @Override
    public String formatString1(String yourString) {
        StringBuilder b = new StringBuilder(yourString);
        try {
            b.replace(yourString.lastIndexOf(","), yourString.lastIndexOf(",")+1, ".");
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reformatString(b.toString());
    }
    /**
     * Replaces the last remaining comma with " &"; with no comma left, the caught exception leaves
     * the text as it was, so a single-item list ends with just the period.
     */
    @Override
    public String reformatString(String yourString) {
        StringBuilder b = new StringBuilder(yourString);
        try {
            b.replace(yourString.lastIndexOf(","), yourString.lastIndexOf(",")+1, " &");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b.toString();
    }
    /**
     * Every result first lowers serviceCount and hides the loader once it reaches zero; the branch
     * matching data.method then stores or shows the payload.
     */
    @Override
    public void dataRetreived(BLData data) {
        if(serviceCount>0)
             serviceCount--;
        if(serviceCount==0)
             hideLoader();
        if(data.method == BLMethods.BL_JETPRIVILEGE_GET_USER_PROFILE)
        {
            serviceCount--;
            if(data.data!=null)
            {
                UserProfileDO objUserProfile = (UserProfileDO) data.data;
                setUserData(objUserProfile);
                hideLoader();
            }
        }
        if(data.method == BLMethods.BL_FLIGHTBOOKING_GET_ALL_COUNTRIES)
        {
            if(data.data!=null)
            {
                // Stored for the country picker and for getCountryCodeByName; nothing is shown
                // until the user taps the country field.
                vecCountries=(Vector<CountryDO>) data.data;
            }
        }else if(data.method == BLMethods.BL_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY)
        {
            if(data.data!=null)
            {
                // The "Other" entry is added to the server's list, and the picker opens only after
                // the user has tapped the city field, so this result does not open a dialog
                // unprompted.
                vecCities=(Vector<CityDO>) data.data;
                if(vecCities!=null)
                    vecCities.add(cityDo);
                else{
                    vecCities=new Vector<CityDO>();
                    vecCities.add(cityDo);
                }
                if (vecCities != null && vecCities.size() > 0 && !isFirstTimeCity)
                    getCityDialog(vecCities, tvFBCityName,CITY);
            }
        }else if(data.method==BLMethods.BL_FEEDBACK_SUBJECT_DETAILS)
        {
            if(data.data !=null)
            {
                // Subject list for the subject picker; choosing an entry fills the routing fields
                // in selItem.
                vecFeedBackSubjectDO=(Vector<FeedBackSubjectDO>) data.data;
            }
                
        }else if(data.method == BLMethods.BL_INSERT_FEEDBACK)
        {
            if(data.data !=null)
            {
                // Success is recognised by the payload's text matching the Success string
                // resource; dismissing the thank-you dialog closes the screen.
                if(data.data.toString().equalsIgnoreCase(getResources().getString(R.string.Success)))
                showDialog(Feedback.this,getResources().getString(R.string.ThankYou), getResources().getString(R.string.Fb_Success),new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        finish();
                        
                    }
                });
            }
                
        }
    }

    /**
     * Hides the loader, handles the failure according to its method, and then reports it through
     * insertErrorMsgs.
     */
    @Override
    public void dataRetreivalFailed(BLError error)
    {
        hideLoader();
        // A failed subject download stays silent; a failed country download shows the text carried
        // in error.error, which is cast to String.
        if(error.method==BLMethods.BL_FLIGHTBOOKING_GET_ALL_COUNTRIES || error.method==BLMethods.BL_FEEDBACK_SUBJECT_DETAILS)
        {
            serviceCount--;
            if(error.method==BLMethods.BL_FLIGHTBOOKING_GET_ALL_COUNTRIES)
            {
                String errorString = (String) error.error;
                showDialog(this,getResources().getString(R.string.Error),errorString);
            }
        }else if(error.method==BLMethods.BL_FLIGHTBOOKING_GET_ALL_CITIES_BY_COUNTRY)
        {
            serviceCount--;
            // Without server cities the picker still opens with only the "Other" entry, so the
            // user can type the city.
            vecCities=new Vector<CityDO>();
            vecCities.add(cityDo);
            getCityDialog(vecCities, tvFBCityName,CITY);
        }else if(error.method==BLMethods.BL_INSERT_FEEDBACK)
        {
            serviceCount--;
            showDialog(this,getResources().getString(R.string.Error), getResources().getString(R.string.Fb_Error),new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    finish();
                    
                }
            });
        }
        // Failures of the error-log request itself are not reported again, so a failing log upload
        // does not start another one.
        if(error.method != BLMethods.BL_INSERT_ERROR_LOG)
            insertErrorMsgs(this,this,AppConstants.JP,getResources().getString(R.string.Feedback_Message),error);
        

    }
    /**
     * selView is set before the list opens because selItem uses it to know which field the choice
     * belongs to.
     */
    private void getCountriesDialog(Vector<CountryDO> vecCountries,TextView tvCommon)
    {
        selView=tvCommon;
        showDropDownList(getResources().getString(R.string.Select_Country), tvCommon.getTag(), vecCountries);
    }
    private void getCityDialog(Vector<CityDO> vecCity, TextView tvCommon,int CALLFROM)
    {
        selView = tvCommon;
        showDropDownList(getResources().getString(R.string.Select_City), tvCommon.getTag(),vecCity); 
    }
    /**
     * title is kept so that selItem can tell picks from the title list apart from gender picks
     * when it decides whether to show the gender row.
     */
    private void selectSingleItem(Vector<?> vector,String title,TextView view)
    {
        selView=view;
        showDropDownList(title, view.getTag(), vector);
        this.title=title;
    }
    /**
     * Starts the cities download; the picker opens from dataRetreived or dataRetreivalFailed when
     * it completes, and a call that cannot start shows a server error instead.
     */
    private void getCitiesBycountryCode(String countryCode)
    {
        JetFlightBookingBL bl = new JetFlightBookingBL(this,this);
        if(bl.getCitiesByCountry(countryCode))
        {
            
            showLoader("");
            serviceCount++;
        }else
        {
            showDialog(this,getResources().getString(R.string.Server_Error),getResources().getString(R.string.Unable_to_connect_server));
        }
    }
    /**
     * Receives the picked object for the field held in selView; each case stores the object as
     * that view's tag, so the next showDropDownList gets it as the current selection, and writes
     * its display text.
     */
    @Override
    public void selItem(Object selObj) {
        super.selItem(selObj);
        switch (selView.getId()) {
        case R.id.tvFBCityName:
            CityDO obj = (CityDO) selObj;
            selView.setTag(obj);
            ((TextView)selView).setText(obj.cityName);
            if(obj.cityName.equalsIgnoreCase(getResources().getString(R.string.Other)))
                llOtherCity.setVisibility(View.VISIBLE);
            else
                llOtherCity.setVisibility(View.GONE);
            break;
        case R.id.tvFBCountryName:
            CountryDO objects = (CountryDO) selObj;
            selView.setTag(objects);
            ((TextView)selView).setText(objects.countryName);
            // A new country invalidates the city: its text, its tag, the cached list and the
            // "Other" row are all reset.
            tvFBCityName.setText("");
            if(vecCities!=null)
                vecCities.clear();
            llOtherCity.setVisibility(View.GONE);
            tvFBCityName.setTag(null);
            break;
        case R.id.tvFeedbackTitle:
        case R.id.tvGender:
        case R.id.tvFBSubject:
            
        	// The title and gender lists hold Strings while the subject list holds
        	// FeedBackSubjectDO objects, which is how this branch tells them apart.
        	if(selObj instanceof String)
        	{
        		 String objString = (String) selObj;
                 selView.setTag(objString);
                 ((TextView)selView).setText(objString);
                 // Picking "Prof" shows the gender row; any other pick from the title list hides
                 // it, while gender picks leave it as it is.
                 if(objString.equalsIgnoreCase("Prof"))
                 	llGender.setVisibility(View.VISIBLE);
                 else
                 	if(title.equalsIgnoreCase(getResources().getString(R.string.Select_Title)))
         			llGender.setVisibility(View.GONE);
        	}
        	else{
        		FeedBackSubjectDO objFeedback = (FeedBackSubjectDO) selObj;
                selView.setTag(objFeedback);
                ((TextView)selView).setText(objFeedback.subject);
                // The subject id is kept as a string, which is the form FeedbackInsertDO receives.
                strSubId=String.valueOf(objFeedback.feedBackSubjectId);
                strToEmail=objFeedback.toEmail;
                strCcEmail=objFeedback.ccEmail;
                strBccEmail=objFeedback.bccEmail;
        	}
            break;
        }
    }
    @Override
    protected void onResume() {
        // Hides the logo and icon whichever state the drawer is in, then records an Urban Airship
        // custom event and, when a tracker exists, a Google Analytics screen view.
        super.onResume();
        if (llMain.isDrawerOpen(listview))
        {
            ivJetLogo.setVisibility(View.GONE);
            ivJetIcon.setVisibility(View.GONE);
            
        } else
        {
            ivJetLogo.setVisibility(View.GONE);
            ivJetIcon.setVisibility(View.GONE);
        }
        CustomEvent.Builder builder = new CustomEvent.Builder("Feedback");
        UAirship.shared().getAnalytics().addEvent(builder.create());
    	if (mGaTracker != null) {
			mGaTracker.setScreenName("Feedback");
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
    	if (!LogUtils.isInDevelopment) {
			}
    }
    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        
        
    }
    /**
     * Case-insensitive lookup over the loaded countries; it scans the whole list, keeps the last
     * match, and returns an empty string when the list is missing or nothing matches.
     */
    public String getCountryCodeByName(String countryName)
    {
        String countryCode = "";
        if(vecCountries != null && vecCountries.size()>0)
        {
            for(CountryDO cdo : vecCountries)
            {
                if(cdo.countryName.equalsIgnoreCase(countryName))
                    countryCode = cdo.countryCode;
            }
        }
        return countryCode;
    }
}
