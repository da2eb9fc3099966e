/*
 * Reads a purchase reply through parse scopes for Security, the Step3PurchaseResponse wrapper, and
 * an inner Step3PurchaseRS entered from the wrapper. Start events collect the booking reference
 * attribute and the error short text. End events collect the security token, the payment redirect
 * URL and the error message text, each read from the buffer that the latest start cleared. Several
 * cases fall through, so the checks for an inner scope also run while an outer scope is current.
 * Results go into one response object made at construction, so getData never returns null.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.Step3PurchaseResponseObject;
import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;

public class Step3PurchaseHandler extends BaseHandler {

    private final int PARSING_INACTIVE = -1;

    private final int PARSE_SECURITY_CODE = -2;

    private final int PARSE_PURCHASE_RESPONSE = -3;

    private int parsingScope = PARSING_INACTIVE;

    private StringBuffer sBuffer = null;

    private boolean executionStatus;

    private Step3PurchaseResponseObject step3PurchaseResponseObject = new Step3PurchaseResponseObject();

    private String errorMessage = "";

    private String PNR_Number = "";

    public Object getData() {
        return step3PurchaseResponseObject;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean getExecutionStatus() {
        return executionStatus;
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

    private final int PARSE_PURCHSE_RS = 1;

    public void startElement(String uri, String localName, String qName, Attributes atts) {
        switch (parsingScope) {
            case PARSING_INACTIVE:
                if (localName.equalsIgnoreCase("Security")) {
                    parsingScope = PARSE_SECURITY_CODE;
                } else if (localName.equalsIgnoreCase("Step3PurchaseResponse")) {
                    parsingScope = PARSE_PURCHASE_RESPONSE;
                }
                break;

            case PARSE_PURCHASE_RESPONSE:
                // With no break, the same element is then checked for BookingReferenceID and
                // Error, so those are also caught directly inside the wrapper, before any
                // Step3PurchaseRS.
                if (localName.equalsIgnoreCase("Step3PurchaseRS")) {
                    parsingScope = PARSE_PURCHSE_RS;
                }
                // falls through

            case PARSE_PURCHSE_RS:
                if (localName.equalsIgnoreCase("BookingReferenceID")) {
                    step3PurchaseResponseObject.PNR_NUMBER = atts.getValue("ID");
                    // Success depends only on a BookingReferenceID element being seen, whatever
                    // its ID value.
                    executionStatus = true;
                    LogUtils.errorLog("PNR Number", step3PurchaseResponseObject.PNR_NUMBER);
                } else if (localName.equalsIgnoreCase("Error")) {
                    errorMessage = atts.getValue("ShortText");
                }
                break;
        }

        if (parsingScope != PARSING_INACTIVE) {
            sBuffer = new StringBuffer();
        }

    }

    public void endElement(String uri, String localName, String qName) {

        switch (parsingScope) {

            case PARSE_SECURITY_CODE:
                if (localName.equalsIgnoreCase("BinarySecurityToken")) {
                    AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
                    AppConstants.getInstatnce().setObeTokenSessionTime(System.currentTimeMillis());
                } else if (localName.equalsIgnoreCase("Security")) {
                    parsingScope = PARSING_INACTIVE;
                }
                // falls through
            case PARSE_PURCHSE_RS:
                if (localName.equalsIgnoreCase("SecurePaymentRedirectURL")) {
                    step3PurchaseResponseObject.CALL_BACK_URL = sb2String(sBuffer);
                    // No end of Step3PurchaseRS is handled, so the inner scope lasts until the
                    // redirect URL ends and only then goes back to the wrapper scope.
                    parsingScope = PARSE_PURCHASE_RESPONSE;
                }
                // falls through
            case PARSE_PURCHASE_RESPONSE:
                if (localName.equalsIgnoreCase("ErrorMessage")) {
                    errorMessage = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("Step3PurchaseResponse")) {
                    // All three cases reach this check, so a Step3PurchaseResponse end closes
                    // parsing from whichever scope is current.
                    parsingScope = PARSING_INACTIVE;
                }
                break;

        }

    }

}
