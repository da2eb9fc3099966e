/*
 * Collects airports from a SAX-parsed response into a Vector of AirportDO and records the service
 * status and message. The start and end element callbacks switch on parsingScope. An Airports
 * element opens the airport scope and a Status element opens the response scope; the closing
 * Airports or Message tag returns to inactive. Text arrives through characters into sBuffer, which
 * startElement replaces with an empty buffer on every element opened while a scope is active, so
 * each end tag reads only the text since the latest start tag. After parsing, callers read
 * getData, getExecutionStatus and getErrorMessage.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.AirportDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The Class NearestLocationHandler.
 */
public class NearestLocationHandler extends BaseHandler
{
    private boolean executionStatus;
    private String errorMessage;
    
    /**
     * Negative values mark the inactive and status-reading states; the positive value marks the
     * airport data section.
     */
    private final int PARSING_INACTIVE = -1;
    private final int PARSE_SERVICE_RESPONSE = -2;
    
    private final int PARSE_AIRPORTS = 1;
    
    private int parsingScope = PARSING_INACTIVE;
    private StringBuffer sBuffer = null;

    public Vector<AirportDO> vecLocAirports;
    private AirportDO airportDO;
    
    @Override
    public Object getData()
    {
        // A missing list and a list with zero airports both come back as null, so callers need
        // only one check.
        if (vecLocAirports==null || vecLocAirports.size() <=0)
            return null;
        
        return vecLocAirports;
    }

    @Override
    public boolean getExecutionStatus()
    {
        return executionStatus;
    }

    @Override
    public String getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        // Text outside any scope is dropped, because no buffer is meant to hold it.
        if (parsingScope != PARSING_INACTIVE)
        {
            if (ch != null)
            {
                if (length != 0 && sBuffer != null)
                {
                    try
                    {
                        // SAX may split one text node over several calls, and appending joins the
                        // pieces.
                        sBuffer.append(ch, start, length);
                    } catch (Exception e)
                    {
                        LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:"+e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
    {
        switch (parsingScope)
        {
        case PARSING_INACTIVE:
            if (localName.equalsIgnoreCase("Airports"))
            {
                parsingScope = PARSE_AIRPORTS;
                // Each Airports element starts a fresh list, replacing any earlier one.
                vecLocAirports = new Vector<AirportDO>();
            } else if (localName.equalsIgnoreCase("Status"))
                parsingScope = PARSE_SERVICE_RESPONSE;
            break;
            
        case PARSE_AIRPORTS:
            if (localName.equalsIgnoreCase("Airport"))
                airportDO = new AirportDO();
            break;
        }

        // This runs after the switch, so the opening Airports or Status tag that just set the
        // scope also gets a buffer.
        if (parsingScope != PARSING_INACTIVE)
            sBuffer = new StringBuffer();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        switch (parsingScope)
        {
        case PARSE_AIRPORTS:
            if (localName.equalsIgnoreCase("AirportCode"))
                airportDO.airportCode = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("AirportName"))
                airportDO.airportName = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("AirportID"))
                airportDO.airportID = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("Airport"))
               vecLocAirports.add(airportDO);
            else if (localName.equalsIgnoreCase("Airports"))
                parsingScope = PARSING_INACTIVE;
            break;
            
        case PARSE_SERVICE_RESPONSE:
            if (localName.equalsIgnoreCase("Status"))
            {
                // The match ignores case, so "success" also counts; any other text leaves
                // executionStatus false.
                if (sb2String(sBuffer).equalsIgnoreCase("Success"))
                    executionStatus = true;
            } else if (localName.equalsIgnoreCase("Message"))
            {
                errorMessage = sb2String(sBuffer);
                // Message is treated as the last element of the status block, so Status must come
                // before it to be read.
                parsingScope = PARSING_INACTIVE;
            }
            break;
        }        
    }

}
