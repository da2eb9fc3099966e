/*
 * Reads a meals response into a Vector of CodeNameDO entries and captures the ExecutionStatus and
 * ErrorMessage of a ServiceResponse block. startElement opens the Meals or ServiceResponse scope
 * and creates one CodeNameDO per Meal. characters collects text into sBuffer, and endElement fills
 * in Code and Name and appends each finished Meal to the list. Opening Meals also stamps session
 * times through AppConstants. getData returns null rather than an empty list when no Meal was
 * read.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.CodeNameDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Parser class for Meals List.
 */
public class MealsHandler extends BaseHandler {
    /** Variable to hold the Execution Status value */
    private boolean executionStatus;
    /** Variable to hold the Error Message value */
    private String errorMessage;

    /** Vector<CodeNameDO> to hold the CodeNameDO values */
    private Vector<CodeNameDO> vecMealsDOs;
    /** Object to hold the CodeNameDO values */
    private CodeNameDO objMealsDO;

    /** Flag to hold the inside/outside Node's Content value */
    private final int PARSING_INACTIVE = -1;
    /** Flag to hold the ServiceResponse Node's Content value */
    private final int PARSE_SERVICE_RESPONSE = -2;
    /** Indicates the current parsing node value */
    private int parsingScope = PARSING_INACTIVE;
    /** String Buffer to hold the inner values */
    private StringBuffer sBuffer = null;

    /** Variable to hold the id Meal List Response node value */
    private final int PARSE_MEAL_LIST_RESPONSE = 1;

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#characters(char[], int, int)
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // Characters are kept only while Meals or ServiceResponse is open.
        if (parsingScope != PARSING_INACTIVE) {
            if (ch != null && length != 0) {
                // sBuffer is null until a start tag inside a scope creates it, so text seen before
                // that tag is skipped.
                if (sBuffer != null) {
                    try {
                        sBuffer.append(ch, start, length);
                    } catch (Exception e) {
                        LogUtils.errorLog(this.getClass().getName(), "XML ch[] appending exception:"
                                + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#startElement(java.lang.String, java.lang.String,
     *      java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName,
            final Attributes atts) {
        // The switch uses the scope in force before this tag.
        switch (parsingScope) {
        case PARSING_INACTIVE:
            // Meals and ServiceResponse are recognised only when no scope is open, so they must be
            // siblings. A Meals tag inside ServiceResponse would be ignored.
            if (localName.equalsIgnoreCase("Meals")) {
                parsingScope = PARSE_MEAL_LIST_RESPONSE;
                // A new Vector on each Meals opening discards any list from an earlier Meals
                // block.
                vecMealsDOs = new Vector<CodeNameDO>();
                // Opening Meals stamps setJetSecurityTokenSessionTime with the current time. It
                // also sends a KeyValue of JET_SECURITY_TOKEN_TIME_PREFERENCE and "0" to
                // SharedPrefUtils.setValue under APP_PREFERENCES.
                AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
                final KeyValue objJetTimeStampPreference = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
                SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, objJetTimeStampPreference);
                // The Jp token time is stamped only when getAuthourisedUser is non-null.
                if(AppConstants.getInstatnce().getAuthourisedUser() !=null){
                    AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
                }
            } else if (localName.equalsIgnoreCase("ServiceResponse")) {
                parsingScope = PARSE_SERVICE_RESPONSE;
            }

            break;
        case PARSE_MEAL_LIST_RESPONSE:
            if (localName.equalsIgnoreCase("Meal")) {
                // One new CodeNameDO per Meal, so the Code and Name that follow fill only this
                // entry.
                objMealsDO = new CodeNameDO();
            }
            break;
        default:
            break;
        }

        if (parsingScope != PARSING_INACTIVE) {
            // A fresh buffer at each start tag makes sBuffer hold just the current leaf's text
            // when its end tag arrives.
            sBuffer = new StringBuffer();
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#endElement(java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        switch (parsingScope) {

        case PARSE_SERVICE_RESPONSE:
            if (localName.equalsIgnoreCase("ExecutionStatus")) {
                // ExecutionStatus is converted from the buffer's raw text, while ErrorMessage is
                // passed through sb2String.
                executionStatus = string2Boolean(sBuffer.toString());
            } else if (localName.equalsIgnoreCase("ErrorMessage")) {
                errorMessage = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("ServiceResponse")) {
                // Closing ServiceResponse returns to the inactive scope, so a later Meals tag can
                // still be recognised.
                parsingScope = PARSING_INACTIVE;
            }
            break;
        case PARSE_MEAL_LIST_RESPONSE:
            if (localName.equalsIgnoreCase("Code")) {
                // Code and Name go into the entry created at the most recent Meal start tag.
                objMealsDO.code = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Name")) {
                objMealsDO.name = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Meal")) {
                // The entry is added only when its Meal tag closes, after its fields have been
                // filled.
                vecMealsDOs.add(objMealsDO);
            } else if (localName.equalsIgnoreCase("Meals")) {
                // Leaving the scope here means any later Meal tags outside Meals are ignored.
                parsingScope = PARSING_INACTIVE;
            }
            break;

        default:
            break;
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#getData()
     */
    @Override
    public Vector<? extends CodeNameDO> getData() {
        // An empty or never-created list comes back as null, so callers must test for null rather
        // than for size zero.
        return (vecMealsDOs != null && vecMealsDOs.size() > 0) ? vecMealsDOs : null;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
     */
    @Override
    public boolean getExecutionStatus() {
        return executionStatus;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#getErrorMessage()
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

}
