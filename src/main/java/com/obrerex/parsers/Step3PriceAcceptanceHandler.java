/*
 * Parses a price-acceptance reply with one parse scope. The scope opens at the Security start and
 * stays open until SuccessMessage ends, so everything after Security is seen in it, not just
 * Security's children. Inside the scope it picks up an Error element's ShortText attribute, a
 * SuccessMessage's text and a BinarySecurityToken's text. The token is stored with the current
 * time on the shared AppConstants instance. errorMessage carries both outcomes, and
 * executionStatus becomes true only for an OK reply.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;

public class Step3PriceAcceptanceHandler extends BaseHandler {

    private final int PARSING_INACTIVE = -1;

    private final int PARSE_PRICE_ACPTANCE_RESPONSE = -2;

    private int parsingScope = PARSING_INACTIVE;

    private StringBuffer sBuffer = null;

    /**
     * Stays null until an Error or a SuccessMessage is seen, so getData and getErrorMessage can
     * return null.
     */
    private String errorMessage;

    private boolean executionStatus;

    public Object getData() {
        return errorMessage;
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

    public void startElement(String uri, String localName, String qName, Attributes atts) {
        switch (parsingScope) {
            case PARSING_INACTIVE:
                if (localName.equalsIgnoreCase("Security")) {
                    parsingScope = PARSE_PRICE_ACPTANCE_RESPONSE;
                }
                break;

            case PARSE_PRICE_ACPTANCE_RESPONSE:
                if (localName.equalsIgnoreCase("Error")) {
                    // Overwrites any earlier value, and writes null when the Error element has no
                    // ShortText attribute.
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

            case PARSE_PRICE_ACPTANCE_RESPONSE:
                if (localName.equalsIgnoreCase("SuccessMessage")) {
                    // The success text shares the error field: on success it holds the reply text,
                    // such as OK in any letter case.
                    errorMessage = sb2String(sBuffer);
                    parsingScope = PARSING_INACTIVE;
                    if (errorMessage.equalsIgnoreCase("OK")) {
                        executionStatus = true;
                    }
                } else if (localName.equalsIgnoreCase("BinarySecurityToken")) {
                    AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
                    AppConstants.getInstatnce().setObeTokenSessionTime(System.currentTimeMillis());
                }
                break;

        }

    }

}
