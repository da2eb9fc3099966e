/*
 * Parses a ticker feed reply into a list of TickerDO items, plus a status and a message. While
 * idle, a Tickers start opens the list scope with a new vector, and a Status start opens the
 * status scope. Inside the list, each TickerDC start makes a new item, the ends of its child
 * elements fill its fields from the buffered text, and the TickerDC end adds it. The status scope
 * sets success from the Status text and closes after Message ends.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.TickerDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class TickerHandler extends BaseHandler {

    private final int PARSING_INACTIVE = -1;

    private final int PARSE_SERVICE_RESPONSE = -2;

    private int parsingScope = PARSING_INACTIVE;

    /**
     * Public, and null until a Tickers start; getData returns null both when this is null and when
     * it is empty.
     */
    public Vector<TickerDO> vecTickers;

    private StringBuffer sBuffer = null;

    private boolean executionStatus;

    private TickerDO tickerDO;

    private String errorMessage;

    public Object getData() {
        if (vecTickers != null) {
            if (vecTickers.size() > 0) {
                return vecTickers;
            } else {
                return null;
            }
        } else
            return null;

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

    private final int PARSE_TICKERS = 1;

    public void startElement(String uri, String localName, String qName, Attributes atts) {
        switch (parsingScope) {
            case PARSING_INACTIVE:
                if (localName.equalsIgnoreCase("Tickers")) {
                    parsingScope = PARSE_TICKERS;
                    vecTickers = new Vector<TickerDO>();

                } else if (localName.equalsIgnoreCase("Status")) {
                    // The scope opens on Status itself, so its end in that scope reads the Status
                    // text. The scope then stays open until Message ends, and a Tickers start
                    // before that is not seen.
                    parsingScope = PARSE_SERVICE_RESPONSE;
                }
                break;

            case PARSE_TICKERS:
                if (localName.equalsIgnoreCase("TickerDC")) {
                    // Replaces the current item; child ends write into whichever item was made
                    // last.
                    tickerDO = new TickerDO();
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
                    if (sb2String(sBuffer).equalsIgnoreCase("Success")) {
                        executionStatus = true;
                    }
                } else if (localName.equalsIgnoreCase("Message")) {
                    errorMessage = sb2String(sBuffer);
                    parsingScope = PARSING_INACTIVE;
                }
                break;

            case PARSE_TICKERS:
                if (localName.equalsIgnoreCase("ExtensionData")) {
                    tickerDO.extensionData = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("TickerId")) {
                    // Converted through sb2Int, unlike the other fields, which stay as text.
                    tickerDO.tickerId = sb2Int(sBuffer);
                } else if (localName.equalsIgnoreCase("Title")) {
                    tickerDO.title = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("PublishDate")) {
                    tickerDO.publishDate = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("ExpiryDate")) {
                    tickerDO.expiryDate = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("strAppCodes")) {
                    tickerDO.strAppCodes = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("URL")) {
                    tickerDO.url = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("Target")) {
                    tickerDO.target = sb2String(sBuffer);
                } else if (localName.equalsIgnoreCase("TickerDC")) {
                    // Only the TickerDC end adds the item, so an item whose end never arrives is
                    // left out; three complete TickerDC elements give a vector of three.
                    vecTickers.add(tickerDO);
                } else if (localName.equalsIgnoreCase("Tickers")) {
                    // Closing the list scope lets a later Status start be recognised.
                    parsingScope = PARSING_INACTIVE;
                }
                break;

        }

    }

}
