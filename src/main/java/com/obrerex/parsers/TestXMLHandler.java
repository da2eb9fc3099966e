/*
 * Parses a help-text reply. A WEB start opens the only parse scope, which stays open until
 * GetSelectedHelpTextResult ends, not until WEB ends. Within it, the Status text decides success
 * and is also kept as the error message. The CONTENT text becomes the info message that getData
 * returns.
 */
package com.obrerex.parsers;

import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;

public class TestXMLHandler extends BaseHandler {

    private final int PARSING_INACTIVE = -1;

    private final int PARSE_SERVICE_RESPONSE = -2;

    private int parsingScope = PARSING_INACTIVE;

    private StringBuffer sBuffer = null;

    private boolean executionStatus;

    private String errorMessage = "";

    private String infoMessage = "";

    public Object getData() {
        return infoMessage;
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

    public void startElement(String uri, String localName, String qName, Attributes atts) {
        // While idle, other names are ignored; once the scope is open no start changes it, and
        // each start only clears the buffer.
        switch (parsingScope) {
            case PARSING_INACTIVE:
                if (localName.equalsIgnoreCase("WEB")) {
                    parsingScope = PARSE_SERVICE_RESPONSE;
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
                if (localName.equalsIgnoreCase("Status")) {
                    // The Status text is kept whether or not it reads Success, so on success
                    // getErrorMessage returns that word, such as Success or SUCCESS.
                    errorMessage = sb2String(sBuffer);
                    if (errorMessage.equalsIgnoreCase("Success")) {
                        executionStatus = true;
                    }
                } else if (localName.equalsIgnoreCase("CONTENT")) {
                    // A later CONTENT element overwrites an earlier one.
                    infoMessage = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("GetSelectedHelpTextResult")) {
                    parsingScope = PARSING_INACTIVE;
                }
                break;

        }

    }

}
