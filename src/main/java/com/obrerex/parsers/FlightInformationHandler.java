/*
 * Builds a RetrieveFlightInfoDO with its list of flight routes from a flight info response, and
 * stores any security token it meets in the AppConstants singleton. Parsing moves between a
 * response scope, a per-route scope and a meals scope inside a route, plus a separate token scope
 * entered from the Security tag. startElement creates objects as their tags open and opens a fresh
 * buffer. endElement copies buffered text into the current route, adds finished routes to the list
 * and steps back out. getData returns the built object, which stays null if no FlightInfoRS tag
 * appears.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.FlightRouteDO;
import com.obrerex.dataobjects.RetrieveFlightInfoDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class FlightInformationHandler extends BaseHandler{

	private final int PARSING_INACTIVE = -1;
	private int parsingScope = PARSING_INACTIVE;
	private StringBuffer sBuffer = null;
	
	private boolean executionStatus;
	private RetrieveFlightInfoDO objRetrieveFlightInfo;
	private final int PARSE_GET_FLIGHT_INFO = 1, PARSE_SECURITY_TOKEN = 2,
			PARSE_FLIGHT_ROUTE = 3, PARSE_MEALS = 4;
	private FlightRouteDO flightRouteDO;
	
	public void characters(char[] ch, int start, int length) {
		if(parsingScope != PARSING_INACTIVE
				&& ch != null
				&& length != 0
				&& sBuffer != null)
		{
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:"+e.getMessage());
			}

		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch (parsingScope) {

		case PARSING_INACTIVE:
			if(localName.equalsIgnoreCase("RetrieveFlightInfoResponse"))
				parsingScope = PARSE_GET_FLIGHT_INFO;
			else if(localName.equalsIgnoreCase("Security"))
				parsingScope = PARSE_SECURITY_TOKEN;
			break;
		case PARSE_GET_FLIGHT_INFO:
			// Tags must open in the order FlightInfoRS, FlightRoutes, FlightRoute, because the
			// later two write into the object and list that the earlier ones create.
			if(localName.equalsIgnoreCase("FlightInfoRS"))
				objRetrieveFlightInfo = new RetrieveFlightInfoDO();
			else if(localName.equalsIgnoreCase("FlightRoutes"))
				objRetrieveFlightInfo.vecFlightRoutes = new Vector<FlightRouteDO>();
			else if(localName.equalsIgnoreCase("FlightRoute"))
			{
				flightRouteDO = new FlightRouteDO();
				// The route in progress is kept in one field until its closing tag, and every
				// route field read before then goes into it.
				parsingScope = PARSE_FLIGHT_ROUTE;
			}
			break;
		case PARSE_FLIGHT_ROUTE:
			if(localName.equalsIgnoreCase("Meals"))
				parsingScope = PARSE_MEALS;
			break;
		}

		if(parsingScope != PARSING_INACTIVE)
		{
			sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		
		case PARSE_SECURITY_TOKEN:
			// In token scope only the closing BinarySecurityToken is acted on. Returning to
			// inactive lets a RetrieveFlightInfoResponse tag be matched next.
			if(localName.equalsIgnoreCase("BinarySecurityToken"))
			{
				AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
				parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_GET_FLIGHT_INFO:
			// Success is read only at response level, so a Success tag inside a FlightRoute is
			// ignored.
			if(localName.equalsIgnoreCase("Success"))
				executionStatus = sb2Boolean(sBuffer);
			else if(localName.equalsIgnoreCase("RetrieveFlightInfoResponse"))
				parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_FLIGHT_ROUTE: /** parsing FlightRouteDO**/
			// Equipment and Duration fill aircraftType and flightDuration, and the other tags fill
			// the route field of the same name.
			if(localName.equalsIgnoreCase("LegNumber"))
				flightRouteDO.legNumber = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("DeparturePort"))
				flightRouteDO.departurePort = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("ArrivalPort"))
				flightRouteDO.arrivalPort = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("DepartureTerminal"))
				flightRouteDO.departureTerminal = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("ArrivalTerminal"))
				flightRouteDO.arrivalTerminal = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("DepartureDateTime"))
				flightRouteDO.departureDateTime = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("ArrivalDateTime"))
				flightRouteDO.arrivalDateTime = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("Equipment"))
				flightRouteDO.aircraftType = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("Duration"))
				flightRouteDO.flightDuration = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("FlightRoute"))
			{
				objRetrieveFlightInfo.vecFlightRoutes.add(flightRouteDO);
				parsingScope = PARSE_GET_FLIGHT_INFO;
			}
			break;
		case PARSE_MEALS:
			// Each string element inside Meals overwrites the meal field, so with entries "A" then
			// "B" the route keeps "B".
			if(localName.equalsIgnoreCase("string"))
				flightRouteDO.meal = sb2String(sBuffer);
			else if(localName.equalsIgnoreCase("Meals"))
				parsingScope = PARSE_FLIGHT_ROUTE;
				
		}
	}

	@Override
	public Object getData() {
		return objRetrieveFlightInfo;
	}

	@Override
	public boolean getExecutionStatus() {
		return executionStatus;
	}

	@Override
	public String getErrorMessage() {
		// Always empty, so failures show only through getExecutionStatus.
		return "";
	}
	
	
}
