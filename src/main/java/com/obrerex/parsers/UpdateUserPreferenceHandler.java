/*
 * Parses a SAX stream for a profile-update reply: it keeps the decrypted JPNumber and reads
 * ExecutionStatus and ErrorMessage from a ServiceResponse block. startElement picks a scope when a
 * known top-level element opens and starts a fresh text buffer. characters fills that buffer, and
 * endElement reads it when a child closes. The getters return the results once the parse has
 * finished.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.encryption.AESEncryption;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UpdateUserPreferenceHandler extends BaseHandler {
    private final int PARSING_INACTIVE = -1;
    private final int PARSE_SERVICE_RESPONSE = -2;
    /**
     * Records which top-level element is open: PARSING_INACTIVE outside both,
     * PARSE_SERVICE_RESPONSE inside ServiceResponse, and PARSE_UPDATE_USER_PREFERENCES inside
     * RestJPUserUpdateProfileResponse. The three values must stay distinct.
     */
    private int parsingScope = PARSING_INACTIVE;
    private StringBuffer sBuffer = null;
    private boolean executionStatus;
    /**
     * Starts as an empty string rather than null, so getErrorMessage returns "" when no
     * ErrorMessage element is parsed.
     */
    private String errorMessage = "";

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text that arrives outside any tracked element is dropped.
        if (parsingScope == PARSING_INACTIVE)
            return;
        if (ch == null || length == 0 || sBuffer == null)
            return;
        try {
            sBuffer.append(ch, start, length);
        } catch (Exception ex) {
            LogUtils.errorLog(getClass().getName(),
                    "XML ch[] appending exception:" + ex.getMessage());
        }
    }

    private final int PARSE_UPDATE_USER_PREFERENCES = 1;

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        switch (parsingScope) {
        case PARSING_INACTIVE:
            // Top-level names are checked only while inactive, so a ServiceResponse nested inside
            // the update element does not get its own scope.
            if (localName.equalsIgnoreCase("ServiceResponse"))
                parsingScope = PARSE_SERVICE_RESPONSE;
            else if (localName.equalsIgnoreCase("RestJPUserUpdateProfileResponse"))
                parsingScope = PARSE_UPDATE_USER_PREFERENCES;
            break;
        }
        // A new buffer on every start tag means each end tag reads only the text since the most
        // recent opening tag; for example, a JPNumber element holding abc yields abc.
        if (parsingScope != PARSING_INACTIVE)
            sBuffer = new StringBuffer();
    }

    private String JPNUmber;

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        switch (parsingScope) {
        case PARSE_UPDATE_USER_PREFERENCES:
            if (localName.equalsIgnoreCase("JPNumber")) {
                JPNUmber = sb2String(sBuffer);
                // The buffered value is decrypted before it is kept, so getData returns the
                // decrypted form.
                JPNUmber = AESEncryption.decrypt(JPNUmber);
             } else if (localName.equalsIgnoreCase("RestJPUserUpdateProfileResponse")){
            	 parsingScope = PARSING_INACTIVE;
            }
            break;
        case PARSE_SERVICE_RESPONSE:
            if (localName.equalsIgnoreCase("ExecutionStatus")) {
                executionStatus = string2Boolean(sBuffer.toString());
                // This runs whenever ExecutionStatus closes, whatever its value. It stamps both
                // session times with the current clock and stores 0 under the token time
                // preference in APP_PREFERENCES.
                AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
				AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
				KeyValue keyVal = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
				SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),SharedPreferenceStrings.APP_PREFERENCES,keyVal);
            } else if (localName.equalsIgnoreCase("ErrorMessage")) {
                errorMessage = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("ServiceResponse"))
                parsingScope = PARSING_INACTIVE;
            break;
        }
    }

    @Override
    public Object getData() {
        return JPNUmber;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public boolean getExecutionStatus() {
        return executionStatus;
    }
}
