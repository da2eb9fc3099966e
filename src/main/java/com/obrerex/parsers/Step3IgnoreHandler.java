/*
 * Handles SAX events for an ignore-request reply, using a small parse scope to decide which
 * elements matter. While idle, a BinarySecurityToken start or an IgnoreRQResponse start opens a
 * scope. Inside a scope, every start gives a fresh text buffer for characters to fill, so each end
 * sees only the text since the latest start. A BinarySecurityToken's text goes to the shared
 * AppConstants instance, and a SuccessMessage end marks success. The Errors element's ShortText
 * attribute becomes the error message, which getData and getErrorMessage both return.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Step3IgnoreHandler extends BaseHandler {

    /**
     * Scope values serve as switch case labels; Java accepts them only because each is final and
     * set from a literal, which makes it a constant variable.
     */
    private final int PARSING_INACTIVE = -1;

    private int parsingScope = PARSING_INACTIVE;

    private StringBuffer sBuffer = null;

    private boolean executionStatus;

    private final int PARSE_IGNORE_TOKEN = 1;

    private final int PARSE_IGNORE = 2;

    private String errorMessage = "";

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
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

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        switch (parsingScope) {
            case PARSING_INACTIVE:
                // Only the idle case looks for these openers, so the same names nested inside an
                // active scope do not reopen or change it.
                if (localName.equalsIgnoreCase("IgnoreRQResponse")) {
                    parsingScope = PARSE_IGNORE;
                } else if (localName.equalsIgnoreCase("BinarySecurityToken")) {
                    parsingScope = PARSE_IGNORE_TOKEN;

                }
                break;

            case PARSE_IGNORE:
                if (localName.equalsIgnoreCase("Errors")) {
                    // A later Errors element with ShortText replaces an earlier message; one
                    // without the attribute keeps the earlier message.
                    if (attributes.getValue("ShortText") != null)
                        errorMessage = attributes.getValue("ShortText");
                }
                break;
        }

        if (parsingScope != PARSING_INACTIVE) {
            sBuffer = new StringBuffer();
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        switch (parsingScope) {
            case PARSE_IGNORE_TOKEN:
                if (localName.equalsIgnoreCase("BinarySecurityToken")) {
                    AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
                    parsingScope = PARSING_INACTIVE;
                }
                break;

            case PARSE_IGNORE:
                if (localName.equalsIgnoreCase("SuccessMessage")) {
                    // Success depends only on this element ending, not on the text it holds.
                    executionStatus = true;
                } else if (localName.equalsIgnoreCase("IgnoreRQResponse")) {
                    parsingScope = PARSING_INACTIVE;
                }

                break;
        }

    }

    @Override
    public Object getData() {
        return errorMessage;
    }

    public boolean getExecutionStatus() {
        return executionStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
