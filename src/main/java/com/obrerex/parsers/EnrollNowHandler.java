/*
 * Parses an enrolment response with SAX into a UserDetailsDO plus a status pair. A scope field
 * decides which tags matter. The ServiceResponse block fills executionStatus and errorMessage, and
 * the RestJPUserEnrollResponse block fills the name fields and a decrypted JP number. Each scope
 * is entered only from the inactive state and left at its own closing tag, so the two blocks are
 * read when they follow each other, not when one is nested in the other. Opening the enrolment
 * block also refreshes the shared token session times.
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
import org.xml.sax.SAXException;

public class EnrollNowHandler extends BaseHandler
{
    private final int PARSING_INACTIVE = -1;
    private final int PARSE_SERVICE_RESPONSE = -2;
    /**
     * Holds PARSING_INACTIVE, PARSE_SERVICE_RESPONSE or PARSE_REST_JPUSER_UPDATE_PROFILE; only the
     * last two make characters keep text.
     */
    private int parsingScope = PARSING_INACTIVE;
    /**
     * Recreated on every start tag inside an active scope, so at a closing tag it holds only the
     * text that came after the most recent start tag.
     */
    private StringBuffer sBuffer = null;
    private final int PARSE_REST_JPUSER_UPDATE_PROFILE = 1;
    private String errorMessage;
    private boolean executionStatus;
    private UserDetailsDO objUserDetails;


    @Override
    public void characters(char[] ch, int start, int length) {
        if(parsingScope != PARSING_INACTIVE) {
            // Skips empty chunks and calls made before any buffer exists; an append failure is
            // logged and that chunk is dropped instead of stopping the parse.
            if(ch == null || length == 0 || sBuffer == null) return;

            try {
                sBuffer.append(ch, start, length);
            } catch(Exception ex) {
                LogUtils.errorLog(this.getClass().getName(),"XML ch[] appending exception:"+ ex.getMessage());
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String gName)	throws SAXException {
        switch(parsingScope)
        {
            case PARSE_REST_JPUSER_UPDATE_PROFILE:
                if(localName.equalsIgnoreCase("FirstName"))
                {
                    this.objUserDetails.firstName = sb2String(sBuffer);
                }
                else if(localName.equalsIgnoreCase("LastName"))
                {
                    this.objUserDetails.lastName = sb2String(sBuffer);
                }
                else if(localName.equalsIgnoreCase("JPNumber"))
                {
                    // The JPNumber text is stored only after AESEncryption.decrypt has been
                    // applied to it.
                    this.objUserDetails.jpNumber = AESEncryption.decrypt(sb2String(sBuffer));
                }
                else if(localName.equalsIgnoreCase("MiddleName"))
                {
                    this.objUserDetails.middleName = sb2String(sBuffer);
                }
                else if(localName.equalsIgnoreCase("Title"))
                {
                    this.objUserDetails.title = sb2String(sBuffer);
                }
                else if(localName.equalsIgnoreCase("RestJPUserEnrollResponse"))
                {
                    // Leaving the scope here stops further text capture until another recognised
                    // block opens.
                    this.parsingScope = PARSING_INACTIVE;
                }
                break;

            case PARSE_SERVICE_RESPONSE:
                if(localName.equalsIgnoreCase("ExecutionStatus"))
                {
                    this.executionStatus = string2Boolean(sBuffer.toString());
                }
                else if(localName.equalsIgnoreCase("ErrorMessage"))
                {
                    this.errorMessage = sb2String(sBuffer);
                }
                else if(localName.equalsIgnoreCase("ServiceResponse"))
                {
                    this.parsingScope = PARSING_INACTIVE;
                }
                break;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        switch(parsingScope)
        {
            case PARSING_INACTIVE:
                if(localName.equalsIgnoreCase("ServiceResponse"))
                {
                    this.parsingScope = PARSE_SERVICE_RESPONSE;
                }
                else if(localName.equalsIgnoreCase("RestJPUserEnrollResponse"))
                {
                    this.parsingScope = PARSE_REST_JPUSER_UPDATE_PROFILE;
                    // A new object is created per enrolment block, and getData returns whatever
                    // this last instance holds.
                    this.objUserDetails = new UserDetailsDO();

                    //UPDATE THE TOKEN SESSION TIME ON JET SEC TOKEN CALL

					/*
					 * HERE JUST STORE THE TIME WITH LAST API CALLING TIME
					 */

                    AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());

                    //RESET THE STORED LAST TOKEN CALLING TIME
                    KeyValue keyValue=new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE,"0");
                    SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(),
                            SharedPreferenceStrings.APP_PREFERENCES, keyValue);

                    // The JP token time is stamped only when AppConstants has an authorised user;
                    // the security token time above is stamped regardless.
                    if(AppConstants.getInstatnce().getAuthourisedUser()!=null){

                        AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
                    }
                }
                break;
        }

        if(this.parsingScope != PARSING_INACTIVE)
            sBuffer = new StringBuffer();
    }

    @Override
    public Object getData() {
        // Null when no RestJPUserEnrollResponse element was opened.
        return ((objUserDetails != null)) ? this.objUserDetails : null;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public boolean getExecutionStatus() {
        // False unless an ExecutionStatus element inside ServiceResponse was converted to true by
        // string2Boolean.
        return this.executionStatus;
    }
}
