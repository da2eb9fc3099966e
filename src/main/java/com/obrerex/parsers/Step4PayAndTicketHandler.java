/*
 * Reads a ticketing reply through nested parse scopes: a Security scope, an AirTicketRQResponse
 * scope, and a Step4TicketRS scope inside it that owns a fresh BookingTicketDeatilDO. Start events
 * take the fare amount and the error type from attributes. End events take ticket numbers, bar
 * code, auth code and baggage info from element text, each read from the buffer cleared by the
 * latest start. The security token and its time go to the shared AppConstants instance, and any
 * ticket number seen sets executionStatus.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.BookingTicketDeatilDO;
import com.obrerex.utilities.LogUtils;

import org.xml.sax.Attributes;

public class Step4PayAndTicketHandler extends BaseHandler {

    private final int PARSING_INACTIVE = -1;

    private final int PARSE_SECURITY_CODE = -2;

    private final int PARSE_BOOK_RESPONSE = -3;

    private int parsingScope = PARSING_INACTIVE;

    private final int PARSE_STEP4_TKT_PAY = 1;

    private StringBuffer sBuffer = null;

    /**
     * Stays null until a Step4TicketRS start, so getData returns null for a reply without one; a
     * second Step4TicketRS replaces the earlier object.
     */
    private BookingTicketDeatilDO bookingTicketDeatilDO;

    private boolean executionStatus;

    private String errorMessage = "";

    @Override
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

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        switch (parsingScope) {
            case PARSING_INACTIVE:
                if (localName.equalsIgnoreCase("Security")) {
                    parsingScope = PARSE_SECURITY_CODE;
                } else if (localName.equalsIgnoreCase("AirTicketRQResponse")) {
                    // Security and AirTicketRQResponse are recognised only from the idle scope, so
                    // a reply must give them one after the other, not nested, for both to be read.
                    parsingScope = PARSE_BOOK_RESPONSE;

                }
                break;

            case PARSE_BOOK_RESPONSE:
                if (localName.equalsIgnoreCase("Step4TicketRS")) {
                    parsingScope = PARSE_STEP4_TKT_PAY;
                    bookingTicketDeatilDO = new BookingTicketDeatilDO();
                }
                break;

            case PARSE_STEP4_TKT_PAY:
                if (localName.equalsIgnoreCase("TotalFare")) {
                    bookingTicketDeatilDO.totalFare = atts.getValue("Amount");
                } else if (localName.equalsIgnoreCase("Error")) {
                    // Stores the Type attribute rather than element text, and null when the
                    // attribute is absent; getErrorMessage turns null into an empty string.
                    errorMessage = atts.getValue("Type");
                }
                break;
        }

        if (parsingScope != PARSING_INACTIVE) {
            sBuffer = new StringBuffer();
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        switch (parsingScope) {
            case PARSE_SECURITY_CODE:
                if (localName.equalsIgnoreCase("BinarySecurityToken")) {
                    AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
                    AppConstants.getInstatnce().setObeTokenSessionTime(System.currentTimeMillis());
                } else if (localName.equalsIgnoreCase("Security")) {
                    // Once this resets to idle, the fall-through check below sees the name
                    // Security and changes nothing.
                    parsingScope = PARSING_INACTIVE;
                }
                // falls through

            case PARSE_BOOK_RESPONSE:
                if (localName.equalsIgnoreCase("AirTicketRQResponse")) {
                    parsingScope = PARSING_INACTIVE;
                }
                break;

            case PARSE_STEP4_TKT_PAY:
                if (localName.equalsIgnoreCase("TicketAdvisory")) {
                    executionStatus = true;
                    // Each TicketAdvisory end appends one entry in document order, so two
                    // advisories give a list of two.
                    bookingTicketDeatilDO.vecTicketNumbers.add(sb2String(sBuffer));
                    LogUtils.errorLog("TicketAdvisory", sb2String(sBuffer));
                } else if (localName.equalsIgnoreCase("BarCodeArray")) {
                    bookingTicketDeatilDO.barCodeArray = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("AuthCode")) {
                    bookingTicketDeatilDO.authCode = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("ExcessBaggageDOTInfo")) {
                    bookingTicketDeatilDO.excessBaggageDOTInfo = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("Step4TicketRS")) {
                    // Going back to the wrapper scope lets a following AirTicketRQResponse end
                    // close parsing.
                    parsingScope = PARSE_BOOK_RESPONSE;
                }
                break;
        }

    }

    public Object getData() {
        return bookingTicketDeatilDO;
    }

    public String getErrorMessage() {
        // Null is possible here when an Error element lacks a Type attribute.
        if (errorMessage != null) {
            return errorMessage;
        } else {
            return "";
        }
    }

    public boolean getExecutionStatus() {
        return executionStatus;
    }

}
