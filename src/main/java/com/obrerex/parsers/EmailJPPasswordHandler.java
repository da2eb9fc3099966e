/*
 * Parses a forgot-password email response with SAX. At each closing tag the handler takes the last
 * text it saw. IsPasswordSend becomes the returned data and also refreshes the token session
 * times, while ExecutionStatus and ErrorMessage fill the status getters.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmailJPPasswordHandler extends BaseHandler {

    /**
     * True between a start tag and the next end tag, so text that arrives after a closing tag is
     * not stored.
     */
    private boolean currentElement = false;
    String currentValue = "";
    private String result;
    private String errorMessage;
    private boolean executionStatus;

    /**
     * Called to get tag characters
     */
    @Override
    public void characters(char[] ch, int start, int length) {

        if (currentElement) {

            // Replaces rather than appends, so currentValue holds only the text from the latest
            // characters call of the open element.
            currentValue = new String(ch, start, length);

        }

    }

    /**
     * Called at the start of an element
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {

        currentElement = true;

        if (localName.equalsIgnoreCase("ForgotPasswordEmailResponse")) {

        }

    }

    // Called at the end of an element
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        currentElement = false;

        if (localName.equalsIgnoreCase("IsPasswordSend")) {


            // The raw element text is kept as the result; it is not converted to a boolean here.
            result = currentValue;
            LogUtils.errorLog("result",""+currentValue);


            //UPDATE THE TOKEN SESSION TIME ON JET SEC TOKEN CALL
            AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());

            //RESET THE STORED LAST TOKEN CALLING TIME
            KeyValue keyValue=new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE,"0");
            SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),
                    SharedPreferenceStrings.APP_PREFERENCES, keyValue);

            // The JP token session time is stamped only when AppConstants holds an authorised
            // user; the security token time above is stamped regardless.
            if(AppConstants.getInstatnce().getAuthourisedUser()!=null){

                AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
            }




        } else if (localName.equalsIgnoreCase("ExecutionStatus")) {
            // string2Boolean from BaseHandler turns the text into the status; the field stays
            // false if the element never appears.
            this.executionStatus = string2Boolean(currentValue);
        } else if (localName.equalsIgnoreCase("ErrorMessage")) {
            this.errorMessage = currentValue;
        }

    }

    /*
     * (non-Javadoc)
     * @see com.obrerex.parsers.BaseHandler#getData()
     */
    public Object getData() {

        // Null unless an IsPasswordSend element was closed.
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.obrerex.parsers.BaseHandler#getErrorMessage()
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /*
     * (non-Javadoc)
     * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
     */
    public boolean getExecutionStatus() {
        return this.executionStatus;
    }
}
