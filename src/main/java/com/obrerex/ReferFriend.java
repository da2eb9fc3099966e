/*
 * Drives a screen that sends referral messages from one sender to up to three recipients.
 * initialize builds the form with one recipient row, and the add and delete controls grow or
 * shrink it between one and three rows. On submit, validateFields1 either gathers every row into
 * vecRefriends or builds a combined error text. One refer request is then issued per recipient and
 * counted in serviceCount. dataRetreived and dataRetreivalFailed count replies down, keep the
 * first failure in referError, and report once the count reaches zero. Info notes are fetched in
 * loadData and shown as a popup only after the info icon has been clicked.
 */
package com.obrerex;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetCmsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.ReferFriendObject;
import com.obrerex.network.NetworkUtility;
import com.obrerex.webaccess.WSMethods;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Vector;

public class ReferFriend extends BaseActivity implements DataListener {

    /**
     * Root of the inflated refer_friend layout; several controls are looked up inside it rather
     * than in the whole activity.
     */
    private LinearLayout svReferFriend;
    private LinearLayout llMoreRecients, llDelRecipient, llAddRecipient;
    private EditText etReferFriendSenderName;
    private Button btnSubmitReferFriend;
    /**
     * Only space is used below, to join an ordinal label to the field label it qualifies.
     */
    private String nxtLine = "\n- ", space = " ";
    /**
     * Recipients built by the last successful validation, in row order; it is rebuilt on every
     * submit and stays empty when validation fails.
     */
    private Vector<ReferFriendObject> vecRefriends;
    private ImageView ivInfoNotes;
    private LinearLayout llInfoNotes;
    private TextView tv_refer_provide_details, tv_refer_friend_header;
    /**
     * Error text for the last failed validation: the PleaseEnter prefix followed by one
     * comma-ended entry per missing field.
     */
    private SpannableStringBuilder strErrorMessage;
    /**
     * The info icon view from the last click; it stays null until then, which stops info replies
     * from opening a popup before the user asks.
     */
    private View viewImage;
    /**
     * Number of refer requests that have been sent and are still waiting for a reply; the final
     * dialog is shown when it comes back to 0.
     */
    private int serviceCount = 0;
    /**
     * The first failure text among the replies of the current submit, or null while every reply so
     * far has succeeded.
     */
    private String referError;
    /**
     * The field whose background is currently drawn in the highlighted style, so that the next
     * focused field can switch it back to normal.
     */
    private View highlight_view;
    private LinearLayout ll_top, llnetworkerror;
    private TextView tv_header_networkerror;

    /**
     * Builds the form and wires its controls; initializeControls must run before the sender field
     * and the recipient container are used below.
     */
    @Override
    public void initialize() {
        svReferFriend = (LinearLayout) inflater.inflate(R.layout.refer_friend, null);
        // -1 for both width and height is MATCH_PARENT, so the form fills the body container.
        llBody.addView(svReferFriend, new FrameLayout.LayoutParams(-1, -1));
        tvTitleNew.setText(R.string.ReferFrnd);
        logger.logEvent(getResources().getString(R.string.ReferFrnd));
        btnOnClick.setVisibility(View.VISIBLE);
        initializeControls();
        // The sender field takes focus in initializeControls, so it starts highlighted and is
        // recorded as the current highlight.
        etReferFriendSenderName.setBackgroundResource(R.drawable.text_background_h);
        highlight_view = etReferFriendSenderName;
        // The container is empty at this point, so the first row is built with index 0.
        addMoreRecipiants(llMoreRecients.getChildCount());

        btnSubmitReferFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyPad(v);
                // Requests go out only when every field is filled; otherwise the combined error
                // text is shown.
                if (validateFields1()) {
                    if (highlight_view != null)
                        highlight_view.setBackgroundResource(R.drawable.text_background);
                    // Cleared before sending so that only failures from this submit are reported.
                    referError = null;
                    for (int i = 0; i < vecRefriends.size(); i++) {
                        // A separate business-layer object is created for each recipient, and each
                        // one calls back into this activity.
                        JetCmsBL joBusinessLogic = new JetCmsBL(ReferFriend.this, ReferFriend.this);

                        // A request is counted only when smsReferFriend returns true. With three
                        // rows that all start, serviceCount rises by 3, and the closing dialog
                        // waits for three replies.
                        if (joBusinessLogic.smsReferFriend(vecRefriends.get(i), etReferFriendSenderName.getText().toString())) {
                            serviceCount++;
                            // The loader is shown once, on the first recipient, and only if that
                            // recipient's request started.
                            if (i == 0) {
                                showLoader("");
                            }
                        }
                    }
                } else {
                    // The spannable message is turned into plain text before formatString1 formats
                    // it for the dialog.
                    CharSequence charSequence = strErrorMessage;
                    String stringToCompare = charSequence.toString();
                    showDialog(ReferFriend.this, getResources().getString(R.string.Error), formatString1(stringToCompare));
                }
            }
        });

        llAddRecipient.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The child count before adding is the new row's index, which becomes its mobile
                // field's id and picks its ordinal label.
                addMoreRecipiants(llMoreRecients.getChildCount());
                llDelRecipient.setVisibility(View.VISIBLE);
                // Three rows is the maximum, so the add control hides when the third row is added.
                if (llMoreRecients.getChildCount() == 3)
                    llAddRecipient.setVisibility(View.GONE);
            }
        });
        llDelRecipient.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Always removes the last row; the delete control is visible only when more than
                // one row exists, so the first row is never removed.
                llMoreRecients.removeViewAt(llMoreRecients.getChildCount() - 1);
                llAddRecipient.setVisibility(View.VISIBLE);
                if (llMoreRecients.getChildCount() == 1)
                    llDelRecipient.setVisibility(View.GONE);

                // to make enter of one child down
                if (llMoreRecients.getChildCount() > 0) {
                    // The new last row's mobile field is found by its index id and is given the
                    // Done action, since no row follows it any more.
                    LinearLayout llRecipiant = (LinearLayout) llMoreRecients.getChildAt(llMoreRecients.getChildCount() - 1);
                    EditText etChanged = (EditText) llRecipiant.findViewById(llMoreRecients.getChildCount() - 1);
                    etChanged.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }

            }
        });

        ivInfoNotes.setTag(true);

        ivInfoNotes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewImage = v;
                // Requests the info notes for this screen and passes the icon view as the anchor
                // for the notes.
                getInfoNotes(ReferFriend.this, ReferFriend.this, WSMethods.WS_INFO_REFER_FRIEND,
                        AppConstants.REFER_FRIEND, getResources().getString(R.string.ReferFrnd), v, false);
            }
        });

        llInfoNotes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the notes area acts the same as clicking the info icon.
                ivInfoNotes.performClick();
            }
        });
    }

    /**
     * Needs a network connection. Without one, it shows an error dialog whose button sends the
     * ACTION_BOOKFLIGHT broadcast. With one, it requests the info message, and the reply arrives
     * in dataRetreived.
     */
    @Override
    public void loadData() {

        if (!NetworkUtility.isNetworkConnectionAvailable(this)) {

            showDialog(this, getString(R.string.Error), getResources().getString(R.string.NoNetworkAvailable),
                    new View.OnClickListener() {
                        public void onClick(View v) {

                            Intent intentBrObj = new Intent();
                            intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
                            sendBroadcast(intentBrObj);

                        }
                    });

        } else {

            // The reply to this request only hides the loader unless the info icon has already
            // been clicked.
            JetCmsBL blCms = new JetCmsBL(this, this);
            blCms.infoMessageByTitle(WSMethods.WS_INFO_REFER_FRIEND, AppConstants.REFER_FRIEND, getResources().getString(
                    R.string.ReferFrnd));

        }

    }

    /**
     * Returns true only when the sender name and every row's name, ISD code and mobile number are
     * non-empty. A row with several empty fields adds one entry for each of them.
     */
    private boolean validateFields1() {
        vecRefriends = new Vector<ReferFriendObject>();
        // empty and comma come from the base activity and are placed between the prefix and each
        // entry.
        strErrorMessage = new SpannableStringBuilder(getResources().getString(R.string.PleaseEnter) + empty);
        boolean isAllow = true;
        // Enter first value
        if (etReferFriendSenderName.getText().toString().equalsIgnoreCase("")) {
            // An empty sender name is reported first, before any recipient fields.
            strErrorMessage.append(new SpannableStringBuilder(getResources().getString(R.string.RFSendersName)) + comma);
            isAllow = false;
        }
        // for loop used starts from here
        for (int i = 0; i < llMoreRecients.getChildCount(); i++) {
            LinearLayout llRecipiant = (LinearLayout) llMoreRecients.getChildAt(i);
            TextView tvRecipientMobCount = (TextView) llRecipiant.findViewById(R.id.tvRecipientMobCount);
            EditText etReferFriendName = (EditText) llRecipiant.findViewById(R.id.etReferFriendName);
            // Mobile fields carry their row index as id, so row i's field is found with
            // findViewById(i).
            EditText etReferFriendMobileNo = (EditText) llRecipiant.findViewById(i);
            EditText etReferFriendISD = (EditText) llRecipiant.findViewById(R.id.etReferFriendISD);

            if (etReferFriendName.getText().toString().equalsIgnoreCase("")) {
                // The name field's tag holds its ordinal label, set in addMoreRecipiants, and is
                // reused here as the error entry.
                strErrorMessage.append(new SpannableStringBuilder("").append((SpannableStringBuilder) etReferFriendName
                        .getTag())
                        + comma);
                isAllow = false;
            }
            // Entries exist only for indexes 0 to 2, matching the three-row limit set by the add
            // control.
            if (etReferFriendISD.getText().toString().equalsIgnoreCase("")) {
                if (i == 0) {
                    strErrorMessage.append(setSuperScript(
                            getResources().getString(R.string.first) + space
                                    + getResources().getString(R.string.refer_recipient_Mobile_ISD),
                            getResources().getString(R.string.first))
                            + comma);
                    isAllow = false;
                } else if (i == 1) {
                    strErrorMessage.append(setSuperScript(
                            getResources().getString(R.string.second) + space
                                    + getResources().getString(R.string.refer_recipient_Mobile_ISD),
                            getResources().getString(R.string.second))
                            + comma);
                    isAllow = false;
                } else if (i == 2) {
                    strErrorMessage.append(setSuperScript(
                            getResources().getString(R.string.third) + space
                                    + getResources().getString(R.string.refer_recipient_Mobile_ISD),
                            getResources().getString(R.string.third))
                            + comma);
                    isAllow = false;
                }

            }
            // The label for an empty mobile number comes from the row's own count text rather than
            // from a resource string.
            if (etReferFriendMobileNo.getText().toString().equalsIgnoreCase("")) {
                if (i == 0) {

                    strErrorMessage
                            .append(setSuperScript(getResources().getString(R.string.first) + space
                                    + tvRecipientMobCount.getText().toString(), getResources().getString(R.string.first))
                                    + comma);
                    isAllow = false;
                } else if (i == 1) {
                    strErrorMessage.append(setSuperScript(
                            getResources().getString(R.string.second) + space + tvRecipientMobCount.getText().toString(),
                            getResources().getString(R.string.second))
                            + comma);
                    isAllow = false;
                } else if (i == 2) {
                    strErrorMessage.append(setSuperScript(
                            getResources().getString(R.string.third) + space + tvRecipientMobCount.getText().toString(),
                            getResources().getString(R.string.third))
                            + comma);
                    isAllow = false;
                }

            }
        }

        // for loop ends here

        if (isAllow) {

            // Recipients are gathered only after every row has passed, so a partly filled form
            // never sends anything.
            for (int i = 0; i < llMoreRecients.getChildCount(); i++) {
                LinearLayout llRecipiant = (LinearLayout) llMoreRecients.getChildAt(i);
                ReferFriendObject objReferFriend = new ReferFriendObject();
                EditText etReferFriendName = (EditText) llRecipiant.findViewById(R.id.etReferFriendName);
                EditText etReferFriendMobileNo = (EditText) llRecipiant.findViewById(i);
                EditText etReferFriendISD = (EditText) llRecipiant.findViewById(R.id.etReferFriendISD);
                objReferFriend.name = etReferFriendName.getText().toString();
                // The ISD code and the number are joined with no separator, e.g. ISD 91 and number
                // 9800000000 give 919800000000.
                objReferFriend.mobileNumber = etReferFriendISD.getText().toString() + etReferFriendMobileNo.getText().toString();
                vecRefriends.add(objReferFriend);
            }
        }

        return isAllow;
    }

    /**
     * Looks up the controls and sets fonts and the sender name; the recipient container is needed
     * before addMoreRecipiants can run.
     */
    private void initializeControls() {
        llMoreRecients = (LinearLayout) findViewById(R.id.llMoreRecients);
        llDelRecipient = (LinearLayout) findViewById(R.id.llDelRecipient);
        llAddRecipient = (LinearLayout) findViewById(R.id.llAddRecipient);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        llnetworkerror = (LinearLayout) findViewById(R.id.llnetworkerror);
        tv_header_networkerror = (TextView) findViewById(R.id.tv_header_networkerror);
        etReferFriendSenderName = (EditText) findViewById(R.id.etReferFriendSenderName);
        etReferFriendSenderName.requestFocus();
        // The sender name uses the same name filter and limit of 16 as each recipient's name
        // field.
        getFilterforNames(etReferFriendSenderName, 16, expForNames);
        etReferFriendSenderName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (highlight_view != null)
                        highlight_view.setBackgroundResource(R.drawable.text_background);
                    highlight_view = v;
                    highlight_view.setBackgroundResource(R.drawable.text_background_h);

                }

            }
        });
        btnSubmitReferFriend = (Button) svReferFriend.findViewById(R.id.btnSubmitReferFriend);

        ivInfoNotes = (ImageView) svReferFriend.findViewById(R.id.ivInfoNotes);
        llInfoNotes = (LinearLayout) svReferFriend.findViewById(R.id.llInfoNotes);
        tv_refer_provide_details = (TextView) svReferFriend.findViewById(R.id.tv_refer_provide_details);
        tv_refer_friend_header = (TextView) svReferFriend.findViewById(R.id.tv_refer_friend_header);
        tv_refer_friend_header.setTypeface(AppConstants.getInstatnce().getLatoBold());
        tv_refer_provide_details.setTypeface(AppConstants.getInstatnce().getLatoRegular());

        // When a user is signed in, the sender name is filled in as first name, a space, then last
        // name.
        if (AppConstants.getInstatnce().getAuthourisedUser() != null) {
            etReferFriendSenderName.setText(AppConstants.getInstatnce().getAuthourisedUser().firstName + " "
                    + AppConstants.getInstatnce().getAuthourisedUser().lastName);
        }
    }

    /**
     * Builds one recipient row and appends it to the container. index must equal the current child
     * count, because it becomes the row's mobile field id and validation looks rows up by
     * position.
     */
    private void addMoreRecipiants(int index) {
        LinearLayout llRecipiant = (LinearLayout) inflater.inflate(R.layout.refer_friend_recipients, null);
        EditText etReferFriendISD = (EditText) llRecipiant.findViewById(R.id.etReferFriendISD);
        EditText etReferFriendName = (EditText) llRecipiant.findViewById(R.id.etReferFriendName);
        EditText etReferFriendMobileNo = (EditText) llRecipiant.findViewById(R.id.etReferFriendMobileNo);
        View view_border_seperator = (View) llRecipiant.findViewById(R.id.view_border_seperator);
        etReferFriendISD.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (highlight_view != null)
                        highlight_view.setBackgroundResource(R.drawable.isd_background);
                    highlight_view = v;
                    highlight_view.setBackgroundResource(R.drawable.isd_background_h);

                }
            }
        });
        etReferFriendName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (highlight_view != null)
                        highlight_view.setBackgroundResource(R.drawable.text_background);
                    highlight_view = v;
                    highlight_view.setBackgroundResource(R.drawable.text_background_h);

                }
            }
        });
        etReferFriendMobileNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (highlight_view != null)
                        highlight_view.setBackgroundResource(R.drawable.text_background);
                    highlight_view = v;
                    highlight_view.setBackgroundResource(R.drawable.text_background_h);

                }
            }
        });
        getFilterforNames(etReferFriendName, 16, expForNames);
        setFilterForContNumbers(etReferFriendMobileNo);
        setFilterForContNumbers(etReferFriendISD);
        // each recipient's mobile field is identified by its index
        etReferFriendMobileNo.setId(index);
        // Moving down from the ISD field goes to this row's mobile field.
        etReferFriendISD.setNextFocusDownId(index);
        // The first row has no separator above it. Each row gets an ordinal label for its name
        // hint and for its tag, which validation shows as the error entry.
        if (index == 0) {

            view_border_seperator.setVisibility(View.GONE);
            etReferFriendName.setTag(setSuperScript(getResources().getString(R.string.first) + space
                    + getResources().getString(R.string.RFRecName), getResources().getString(R.string.first)));
            etReferFriendName.setHint(setSuperScript(getResources().getString(R.string.first) + space
                    + getResources().getString(R.string.RecepientsName_star), getResources().getString(R.string.first)));

        } else if (index == 1) {

            etReferFriendName.setTag(setSuperScript(getResources().getString(R.string.second) + space
                    + getResources().getString(R.string.RFRecName), getResources().getString(R.string.second)));
            etReferFriendName.setHint(setSuperScript(getResources().getString(R.string.second) + space
                    + getResources().getString(R.string.RecepientsName_star), getResources().getString(R.string.second)));

        } else if (index == 2) {
            etReferFriendName.setTag(setSuperScript(getResources().getString(R.string.third) + space
                    + getResources().getString(R.string.RFRecName), getResources().getString(R.string.third)));
            etReferFriendName.setHint(setSuperScript(getResources().getString(R.string.third) + space
                    + getResources().getString(R.string.RecepientsName_star), getResources().getString(R.string.third)));

        }

        // to make enter of one child down
        if (llMoreRecients.getChildCount() > 0) {
            // The row that was last until now has its mobile field set to Next, so the keyboard
            // moves on to the row being added.
            LinearLayout llRecipiantE = (LinearLayout) llMoreRecients.getChildAt(llMoreRecients.getChildCount() - 1);
            EditText etChanged = (EditText) llRecipiantE.findViewById(llMoreRecients.getChildCount() - 1);
            etChanged.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        llMoreRecients.addView(llRecipiant, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Receives failures for refer requests, for the info request and for the error-log call. Only
     * the last failure of a submit shows the collected refer error.
     */
    @Override
    public void dataRetreivalFailed(BLError dlError) {

        // Only refer requests are counted, so a failure of the info or error-log call leaves the
        // count alone; the guard keeps it from going below 0.
        if (dlError.method == BLMethods.BL_REFER_FRIEND && serviceCount > 0)
            serviceCount--;
        if (serviceCount == 0)
            hideLoader();
        if (dlError.method == BLMethods.BL_REFER_FRIEND && referError == null)
            referError = (String) dlError.error;

        // A refer failure is reported only when it is the last outstanding reply, and the first
        // failure of the submit is the one shown.
        if (dlError.method == BLMethods.BL_REFER_FRIEND && serviceCount == 0) {
            showDialog(this, getResources().getString(R.string.Error), referError, null);
        } else if (dlError.method == BLMethods.BL_INFO_REFER_FRIEND && viewImage != null) {
            showDialog(this, getResources().getString(R.string.Error), (String) dlError.error);
        }
        // failures of the error-log call itself are not logged again
        if (dlError.method != BLMethods.BL_INSERT_ERROR_LOG) {

            insertErrorMsgs(this, this, AppConstants.JP, getResources().getString(R.string.ReferFrnd), dlError);
        }

    }

    /**
     * Refer replies count down and report once all have arrived. Info replies hide the loader and
     * open the notes popup anchored on the icon.
     */
    @Override
    public void dataRetreived(BLData data) {

        if (data.method == BLMethods.BL_REFER_FRIEND) {
            if (data.data != null) {
                // A reply with null data is not counted, so serviceCount does not reach 0 from
                // that reply.
                serviceCount--;
                // Success is decided by whether the reply text contains the Success string. The
                // first other reply text or failure is kept and shown as it is.
                if (referError == null && !((String) data.data).contains(getResources().getString(R.string.Success)))
                    referError = (String) data.data;
                // With two recipients, the first reply takes the count from 2 to 1 and nothing is
                // shown. The second takes it to 0 and shows one dialog for both.
                if (serviceCount == 0) {
                    hideLoader();
                    if (referError == null) {
                        // When every reply succeeded, closing the thank-you dialog leaves the
                        // screen through onBackPressed.
                        showDialog(this, getResources().getString(R.string.ThankYou),
                                getResources().getString(R.string.RF_Success), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();

                                    }
                                });
                    } else {

                        showDialog(this, getResources().getString(R.string.ReferFrnd), referError, null);
                    }
                }
            }

        } else if (data.method == BLMethods.BL_INFO_REFER_FRIEND) {
            // The loader is hidden even when no popup follows.
            hideLoader();
            if (viewImage != null) {
                showInfoPopUpTop(viewImage, (String) data.data, getResources().getString(R.string.Notes), 0, -100, 5, true);
            }
        }

    }

    /**
     * sets the super script to the string provided
     * 
     * @param str
     * @param spStr
     * @return {@link SpannableStringBuilder}
     */
    private SpannableStringBuilder setSuperScript(String str, String spStr) {
        SpannableStringBuilder cs = new SpannableStringBuilder(str);
        // Callers pass str as spStr, a space, then the label, so indexOf is 0. The span then
        // covers spStr except its first character. For example, with spStr "2nd", only "nd" is
        // raised and shrunk.
        cs.setSpan(new SuperscriptSpan(), str.indexOf(spStr) + 1, str.indexOf(spStr) + spStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range is drawn at 75% of the normal text size.
        cs.setSpan(new RelativeSizeSpan((float) 0.75), str.indexOf(spStr) + 1, str.indexOf(spStr) + spStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return cs;
    }

    /**
     * Calls getDashboardData(0) before finishing; the success dialog also goes through this path.
     */
    @Override
    public void onBackPressed() {
        getDashboardData(0);
        finish();
    }

    /**
     * Shows the logo when the navigation drawer is open and the title otherwise. Each resume
     * records a screen view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (llMain != null) {
            if (llMain.isDrawerOpen(listview)) {
                ivJetLogo.setVisibility(View.VISIBLE);
                tvTitleNew.setVisibility(View.GONE);
            } else {
                ivJetLogo.setVisibility(View.GONE);
                tvTitleNew.setVisibility(View.VISIBLE);
            }
        }

        // urban airship analytics
        CustomEvent.Builder builder = new CustomEvent.Builder("Refer a Friend");
        // Each resume sends one "Refer a Friend" custom event to Urban Airship analytics.
        CustomEvent event = builder.create();
        UAirship.shared().getAnalytics().addEvent(event);

        // The Google Analytics screen view is sent only when a tracker is present.
        if (mGaTracker != null) {
            mGaTracker.setScreenName("Refer a Friend");
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    /**
     * When IsthisJetSSID returns true, the form content is hidden and the network error panel is
     * shown instead; otherwise the reverse.
     */
    private void checkConnectToJetScreenNetWork() {
        if (IsthisJetSSID()) {
            ll_top.setVisibility(View.GONE);
            llnetworkerror.setVisibility(View.VISIBLE);
        } else {
            ll_top.setVisibility(View.VISIBLE);
            llnetworkerror.setVisibility(View.GONE);
        }
    }

}
