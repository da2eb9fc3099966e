/*
 * Parses a profile-update reply into a UserDetailsDO and a status. While idle, a ServiceResponse
 * start opens the status scope, and a RestJPUserUpdateProfileResponse start opens the profile
 * scope with a new UserDetailsDO. Each scope closes at its own end tag, so the two must be
 * siblings for both to be read. In the status scope, the ExecutionStatus end also refreshes token
 * session times and a stored preference. In the profile scope, name fields are copied as text, and
 * JPNumber is decrypted first.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.UserDetailsDO;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;

public class UpdateProfileHandler extends BaseHandler {

    private final int PARSING_INACTIVE = -1;

    private final int PARSE_SERVICE_RESPONSE = -2;

    private int parsingScope = PARSING_INACTIVE;

    private StringBuffer sBuffer = null;

    private boolean executionStatus;

    private String errorMessage;

    private UserDetailsDO objUserDetails;

    /**
     * Declared with the UserDetailsDO type, so callers need no cast; returns null when no profile
     * element arrived.
     */
    public UserDetailsDO getData() {
        return objUserDetails;
    }

    public boolean getExecutionStatus() {
        return executionStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void characters(char[] ch, int start, int length) {
        if (parsingScope != PARSING_INACTIVE) {
            if (ch != null && length != 0) {
                if (sBuffer != null) {
                    try {
                        sBuffer.append(ch, start, length);
                    } catch (Exception e) {
                        LogUtils.errorLog(this.getClass().getName(),
                                "XML ch[] appending exception:" + e.getMessage());
                    }
                }
            }
        }
    }

    private final int PARSE_REST_JPUSER_UPDATE_PROFILE = 1;

    public void startElement(String uri, String localName, String qName, Attributes atts) {
        switch (parsingScope) {
            case PARSING_INACTIVE:
                if (localName.equalsIgnoreCase("ServiceResponse")) {
                    parsingScope = PARSE_SERVICE_RESPONSE;
                } else if (localName.equalsIgnoreCase("RestJPUserUpdateProfileResponse")) {
                    parsingScope = PARSE_REST_JPUSER_UPDATE_PROFILE;
                    objUserDetails = new UserDetailsDO();
                }
                break;

        }

        if (parsingScope != PARSING_INACTIVE) {
            sBuffer = new StringBuffer();
        }

    }

    public void endElement(String uri, String localName, String qName) {

        switch (parsingScope) {

            case PARSE_SERVICE_RESPONSE:
                if (localName.equalsIgnoreCase("ExecutionStatus")) {
                    // Reads the raw buffer with toString instead of sb2String; the buffer exists
                    // because the ExecutionStatus start created it.
                    executionStatus = string2Boolean(sBuffer.toString());
                    // Both session times are set to the current time whatever status was parsed.
                    AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
                    AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());

                    // Writes the string 0 under the security token time key in the app
                    // preferences, using the application context held by AppConstants.
                    KeyValue keyValue = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
                    SharedPrefUtils.setValue(AppConstants.getInstatnce()
                            .getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, keyValue);
                } else if (localName.equalsIgnoreCase("ErrorMessage")) {
                    // A later ErrorMessage element overwrites an earlier one; the field stays null
                    // if none arrives.
                    errorMessage = sb2String(sBuffer);

                } else if (localName.equalsIgnoreCase("ServiceResponse")) {
                    parsingScope = PARSING_INACTIVE;
                }
                break;

            case PARSE_REST_JPUSER_UPDATE_PROFILE:
                if (localName.equalsIgnoreCase("FirstName")) {
                    objUserDetails.firstName = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("JPNumber")) {
                    // The element text is passed to AESEncryption.decrypt, and only the result is
                    // kept.
                    objUserDetails.jpNumber = AESEncryption.decrypt(sb2String(sBuffer));
                } else if (localName.equalsIgnoreCase("LastName")) {
                    objUserDetails.lastName = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("MiddleName")) {
                    objUserDetails.middleName = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("Title")) {
                    objUserDetails.title = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("RestJPUserUpdateProfileResponse")) {
                    // Closing the profile scope lets a later ServiceResponse start be recognised.
                    parsingScope = PARSING_INACTIVE;

                }
                break;

        }

    }

}
