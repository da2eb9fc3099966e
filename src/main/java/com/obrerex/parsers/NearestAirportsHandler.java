package com.obrerex.parsers;

import com.obrerex.dataobjects.AirportResDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Parser class for Near by Airports.
 */
public class NearestAirportsHandler extends BaseHandler {
    /** Variable to hold the Execution Status value */
    private boolean executionStatus;
    /** Variable to hold the Error Message value */
    private String errorMessage;

    /** Vector<AirportResDO> to hold the AirportResDO values */
    private Vector<AirportResDO> vecAirportResDOs;
    /** Object to hold the AirportResDO values */
    private AirportResDO objAirportResDO;

    /** Flag to hold the inside/outside Node's Content value */
    private final int PARSING_INACTIVE = -1;
    /** Indicates the current parsing node value */
    private int parsingScope = PARSING_INACTIVE;
    /** String Buffer to hold the inner values */
    private StringBuffer sBuffer = null;

    /** Variable to hold the id geonames node value */
    private final int PARSE_GEOLOCATION = 1;

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#characters(char[], int, int)
     */

    /*
     * <geonames><geoname><lat>19.092220</lat><lng>72.867416</lng>
     * <distance>110.83</distance></geoname>
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // Text is collected only inside a tracked scope, and only when a buffer exists. Whitespace
        // between tags is appended too.
        if (parsingScope != PARSING_INACTIVE) {
            if (ch != null && length != 0) {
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
        // This response has no ServiceResponse section. Only geonames opens a scope, so
        // errorMessage stays null.
        switch (parsingScope) {
        case PARSING_INACTIVE:
            if (localName.equalsIgnoreCase("geonames")) {
                parsingScope = PARSE_GEOLOCATION;
                // A new list is made each time geonames opens, so an earlier geonames block in the
                // same parse is discarded.
                vecAirportResDOs = new Vector<AirportResDO>();
            }
            break;
        case PARSE_GEOLOCATION:
            if (localName.equalsIgnoreCase("geoname")) {
                objAirportResDO = new AirportResDO();
            }
            break;
        default:
            break;
        }

        // The buffer is replaced at every start tag in scope, so it holds only the text since the
        // most recent opening tag.
        if (parsingScope != PARSING_INACTIVE) {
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

        case PARSE_GEOLOCATION:
            if (localName.equalsIgnoreCase("lat")) {
                objAirportResDO.lat = sb2Double(sBuffer);
            } else if (localName.equalsIgnoreCase("lng")) {
                objAirportResDO.lng = sb2Double(sBuffer);
            } else if (localName.equalsIgnoreCase("distance")) {
                objAirportResDO.distance = sb2Double(sBuffer);
                // Success is inferred from data: the status becomes true once any distance value
                // has been read, and stays false if none is seen.
                executionStatus = true;
            } else if (localName.equalsIgnoreCase("geoname")) {
                // Airports are kept in document order, with no sorting by distance.
                vecAirportResDOs.add(objAirportResDO);
            } else if (localName.equalsIgnoreCase("geonames")) {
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
    public Vector<AirportResDO> getData() {
        // An empty or absent list is reported as null.
        return (vecAirportResDOs != null && vecAirportResDOs.size() > 0) ? vecAirportResDOs : null;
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
