/*
 * Builds a list of flight sectors from a SAX stream of a GetFlightResultsWithJPResponse document,
 * together with the security token, the change/cancel flag and a please-note text. parsingScope
 * and innerFlightResultParsing together act as a state machine. startElement creates the current
 * sector, flight result, flight, fare or tax object from attributes and resets sBuffer. characters
 * fills sBuffer with element text, and endElement reads that text into the current object or
 * attaches the object to its parent. The current objects live in fields shared by these callbacks,
 * so children must arrive nested inside their parents in document order. Token, flag and
 * please-note go to the AppConstants singleton, and the sectors are returned by getData.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.BaseDO;
import com.obrerex.dataobjects.FareDO;
import com.obrerex.dataobjects.FareMappingDO;
import com.obrerex.dataobjects.FlightDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.PleaseNoteDO;
import com.obrerex.dataobjects.SectorDO;
import com.obrerex.dataobjects.TaxesDO;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.RegExpUtils;
import com.obrerex.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;

public class Step2DisplayHandler extends BaseHandler
{
	/**
	 * The two outer states are negative so they cannot equal PARSE_FLIGHT_RESULT (1) or
	 * PARSE_FLIGHT_RESULT_PLEASE_NOTE (4), which are also stored in parsingScope.
	 */
	private final int	PARSING_INACTIVE		=	-1;
	private final int	PARSE_SERVICE_RESPONSE	=	-2;

	/**
	 * Starts inactive; only the GetFlightResultsWithJPResponse start tag moves it on, so anything
	 * before that element is ignored.
	 */
	private int parsingScope = PARSING_INACTIVE;

	/**
	 * Holds the text of the most recently opened element; it stays null until a state other than
	 * inactive has been entered.
	 */
	private StringBuffer	sBuffer			=	null;
	//single record vectors and objects declaration
	private Vector<SectorDO>	vecSector;
	/**
	 * Objects currently being filled; endElement adds each one to its parent when the matching end
	 * tag arrives.
	 */
	private SectorDO			objSector;
	private FlightResultDO		objFlightResult;
	private FlightDO			objFlight;
	private FareDO				objFare;
	private TaxesDO				objTax;
	/**
	 * Stays false unless an ErrorMessage element is read.
	 */
	private boolean				executionStatus;
	private String				errorMessage;

	private final int	PARSE_FLIGHT_RESULT					=	1;
	/**
	 * The INNER_ values are only stored in innerFlightResultParsing, so INNER_NORMAL sharing the
	 * value 1 with PARSE_FLIGHT_RESULT does not clash.
	 */
	private final int	PARSE_FLIGHT_RESULT_INNER_NORMAL	=	1;
	private final int	PARSE_FLIGHT_RESULT_INNER_FLIGHT	=	2;
	private final int	PARSE_FLIGHT_RESULT_INNER_PRICE		=	3;
	private final int	PARSE_FLIGHT_RESULT_PLEASE_NOTE		=	4;
	/**
	 * Sub-state used while parsingScope is PARSE_FLIGHT_RESULT; Flight and Price switch it so that
	 * same-named child elements are routed to the right object.
	 */
	private int innerFlightResultParsing = PARSE_FLIGHT_RESULT_INNER_NORMAL;


	public void characters(char[] ch, int start, int length)
	{
		// Text is collected only while parsing is active and after a start tag has created the
		// buffer.
		if (parsingScope!=PARSING_INACTIVE && ch!=null && length!=0 && sBuffer!=null)
		{
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}

	// 'parse' -> initialization, 'handle' -> setting,
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		// must be first element in this method
		switch(parsingScope)
		{
			case PARSE_SERVICE_RESPONSE:
				if (localName.equalsIgnoreCase("Sectors"))
				{
					vecSector=new Vector<SectorDO>();
					parsingScope=PARSE_FLIGHT_RESULT;
				}
				else if (localName.equalsIgnoreCase("PleaseNoteString"))
				{
					// Replaces any please-note object held by the singleton, so values from an
					// earlier response are not carried over.
					AppConstants.getInstatnce().setObjPleaseNote(new PleaseNoteDO());
					parsingScope=PARSE_FLIGHT_RESULT_PLEASE_NOTE;
				}
				break;

			case PARSING_INACTIVE:
				if (localName.equalsIgnoreCase("GetFlightResultsWithJPResponse"))
				{
					parsingScope=PARSE_SERVICE_RESPONSE;
					
					// Cleared at the start of each response, so a response without
					// ViewChangeAndCancellationInfo leaves the flag false.
					AppConstants.getInstatnce().setIsShownChangeCancelInfo(false);
				}
				break;

			case PARSE_FLIGHT_RESULT:
				switch (innerFlightResultParsing) {
					case PARSE_FLIGHT_RESULT_INNER_NORMAL:
						if (localName.equalsIgnoreCase("Sector"))
						{
							// A missing Order attribute is passed to string2Int as null.
							objSector= new SectorDO();
							objSector.display = atts.getValue("Display");
							objSector.order = string2Int(atts.getValue("Order"));
							objSector.from = atts.getValue("From");
							objSector.to = atts.getValue("To");
							objSector.date = atts.getValue("Date");
							objSector.minPrice = atts.getValue("MinPrice");
							objSector.maxPrice = atts.getValue("MaxPrice");
						}
						else if (localName.equalsIgnoreCase("FlightResults")) {
							//Allocating Vector to hold all Flight Result in each Sector
							objSector.vecFlightResult=new Vector<FlightResultDO>();
						}
						else if (localName.equalsIgnoreCase("FlightResult")) {
							// FlightResults must already have created the sector's vector, because
							// endElement adds this object to it.
							objFlightResult= new FlightResultDO();
							objFlightResult.flightIndex = atts.getValue("FlightIndex");
							objFlightResult.changes = string2Int(atts.getValue("Changes"));
							objFlightResult.totalStops = string2Int(atts.getValue("TotalStops"));
							objFlightResult.minPrice = atts.getValue("MinPrice");
							objFlightResult.maxPrice = atts.getValue("MaxPrice");
							objFlightResult.departureTime = atts.getValue("DepartureTime");
						}
						else if (localName.equalsIgnoreCase("Flights"))
						{
							//Allocating Vector to hold all Flights in each Flight Result
							objFlightResult.vecFlights=new Vector<FlightDO>();
						}
						else if (localName.equalsIgnoreCase("Flight"))
						{
							objFlight= new FlightDO();
							objFlight.stops = string2Int(atts.getValue("Stops"));;
							// While in this state, startElement ignores further tags, and
							// endElement fills objFlight until the Flight end tag.
							innerFlightResultParsing=PARSE_FLIGHT_RESULT_INNER_FLIGHT;
						}
						else if (localName.equalsIgnoreCase("Price"))
						{
							objFlightResult.vecPrice = new Vector<FareDO>();
							// Until Price closes, only Fare, AllowedFareMapping and Tax start tags
							// are handled.
							innerFlightResultParsing=PARSE_FLIGHT_RESULT_INNER_PRICE;
						}
						break;
					case PARSE_FLIGHT_RESULT_INNER_PRICE:
						if (localName.equalsIgnoreCase("Fare"))
						{
							objFare= new FareDO();
							objFare.familyIndex = atts.getValue("FamilyIndex");
							// Getting the Name attribute throws if it is absent. For example,
							// "Saver&lt;br&gt;(Flexi)" becomes "Saver (Flexi)".
							objFare.name = atts.getValue("Name").replace("&lt;br&gt;", "").replace("(", " (");
							objFare.currency = atts.getValue("Currency");
							objFare.amount = string2Float(atts.getValue("Amount"));
							objFare.discountedFare = string2Float(atts.getValue("DiscountedFare"));
							objFare.tagType = atts.getValue("TagType");
							objFare.tag = string2Int(atts.getValue("Tag"));
							objFare.fareBasisCode = atts.getValue("FareBasisCode");
							objFare.resBookDesigCode = atts.getValue("ResBookDesigCode");
							objFare.originalFare = string2Float(atts.getValue("OriginalFare"));
							objFare.milesForRedemption = string2Int(atts.getValue("MilesForRedemption"));
							objFare.limitedSeats = getBoolean(atts.getValue("LimitedSeats"));
							objFare.bestFare = getBoolean(atts.getValue("BestFare"));
						}
						else if (localName.equalsIgnoreCase("AllowedFareMapping"))
						{
							//Initializing Collection to hold allowed Families
							if (objFare.hmpFareMappings==null)
							{
								// Created lazily, so a fare without any AllowedFareMapping keeps a
								// null map.
								objFare.hmpFareMappings=new HashMap<String, FareMappingDO> ();
							}

							// Entries are grouped by FlightIndex, for example two mappings with
							// FlightIndex 2 and FamilyIndex A and B give one FareMappingDO whose
							// list is [A, B].
							String FlightIndex = atts.getValue("FlightIndex");
							String FamilyIndex = atts.getValue("FamilyIndex");

							//fetching object if contains key, else setting the key
							if (objFare.hmpFareMappings.containsKey(FlightIndex))
							{
								FareMappingDO obj = objFare.hmpFareMappings.get(FlightIndex);
								//Single mapping object has list of families
								if (obj.arrFamilyIndexs==null)
								{
									obj.arrFamilyIndexs = new ArrayList<String>();
								}
								obj.arrFamilyIndexs.add(FamilyIndex);
							}
							else
							{
								FareMappingDO obj = new FareMappingDO();
								obj.flightIndex = FlightIndex;
								if (obj.arrFamilyIndexs==null)
								{
									obj.arrFamilyIndexs = new ArrayList<String>();;
								}
								obj.arrFamilyIndexs.add(FamilyIndex);
								objFare.hmpFareMappings.put(FlightIndex, obj);
							}
						}
						else if (localName.equalsIgnoreCase("Tax"))
						{
							// The tax is attached to objFare only when its end tag is reached.
							objTax= new TaxesDO();
							objTax.taxCode = atts.getValue("TaxCode");
							objTax.amount = StringUtils.getFloat(atts.getValue("Amount"));
							objTax.currencyCode = atts.getValue("CurrencyCode");
							objTax.decimalPlaces = atts.getValue("DecimalPlaces");
						}
				}
				break;
		}

		// A fresh buffer for every element means endElement sees only the text of the element just
		// closed, and not that of its siblings.
		if (parsingScope!=PARSING_INACTIVE)
		{
			sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		switch(parsingScope)
		{
			case PARSE_SERVICE_RESPONSE:
				if (localName.equalsIgnoreCase("ErrorMessage"))
				{
					errorMessage = sb2String(sBuffer);
					// The execution status is derived from the same ErrorMessage text.
					executionStatus = string2Boolean(errorMessage);
				}
				else if (localName.equalsIgnoreCase("BinarySecurityToken"))
				{
					//set token value here
					AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
					// The time of receipt is stored with the token.
					AppConstants.getInstatnce().setObeTokenSessionTime(System.currentTimeMillis());
				}
				else if (localName.equalsIgnoreCase("ViewChangeAndCancellationInfo"))
				{
					AppConstants.getInstatnce().setIsShownChangeCancelInfo(sb2Boolean(sBuffer));
					
					// Everything after this element is ignored, including a later Sectors or
					// PleaseNoteString.
					parsingScope=PARSING_INACTIVE;
				}
				break;
			case PARSE_FLIGHT_RESULT:
				switch (innerFlightResultParsing) {
					case PARSE_FLIGHT_RESULT_INNER_NORMAL:
						if (localName.equalsIgnoreCase("FlightResult"))
						{
							// Added on close, after its Flights and Price children have been
							// filled in.
							objSector.vecFlightResult.add(objFlightResult);
						}
						else if (localName.equalsIgnoreCase("Sector"))
						{
							vecSector.add(objSector);
						}
						else if (localName.equalsIgnoreCase("Sectors"))
						{
							// Returning to the service scope lets the trailing elements such as
							// BinarySecurityToken be read; sorting waits until every sector is
							// complete.
							parsingScope=PARSE_SERVICE_RESPONSE;
							reOrderFlights();
						}
						break;
					case PARSE_FLIGHT_RESULT_INNER_FLIGHT:
						if (localName.equalsIgnoreCase("DepartureAirport"))
						{
							objFlight.departureAirport = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("DepartureDate"))
						{
							objFlight.departureDate = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("ArrivalAirport"))
						{
							objFlight.arrivalAirport = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("ArrivalDate"))
						{
							objFlight.arrivalDate = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("OperationalAirlineName"))
						{
							objFlight.airlineName = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("FlightNumber"))
						{
							objFlight.flightNumber = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("RPH"))
						{
							objFlight.RPH = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("AirlineCode"))
						{
							objFlight.marketingAirlineCode = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("OperationalAirlineCode"))
						{
							objFlight.operatingAirlineCode = sb2String(sBuffer);
						}
						else if (localName.equalsIgnoreCase("Flight"))
						{
							// The flight is added to the result only after all its text fields are
							// set; then the normal state resumes.
							objFlightResult.vecFlights.add(objFlight);
							innerFlightResultParsing=PARSE_FLIGHT_RESULT_INNER_NORMAL;
						}
						break;
					case PARSE_FLIGHT_RESULT_INNER_PRICE:
						if (localName.equalsIgnoreCase("Fare"))
						{
							objFlightResult.vecPrice.add(objFare);
						}
						else if (localName.equalsIgnoreCase("Tax"))
						{
							// Decimal places are taken from every Tax whatever its code, so the
							// last Tax in the fare decides the value.
							objFare.decimalPlaces=StringUtils.getInt(objTax.decimalPlaces);
							//only taking 'OB' taxes
							if (objTax.taxCode.equalsIgnoreCase("OB"))	objFare.vecTaxes.add(objTax);
						}
						else if (localName.equalsIgnoreCase("Price"))
						{
							// Back to the normal state so the closing FlightResult tag is
							// recognised.
							innerFlightResultParsing=PARSE_FLIGHT_RESULT_INNER_NORMAL;
						}
						break;
				}
				break;

			case PARSE_FLIGHT_RESULT_PLEASE_NOTE:
			{
				if (localName.equalsIgnoreCase("PleaseNoteString"))
				{
					String strPlzNote = sb2String(sBuffer);

					// Collects the URLs in the order they appear in the text; the first and second
					// become the two link targets below.
					ArrayList<String> arrNote = RegExpUtils.getMatchingStrings(strPlzNote, "\\b(https?|http|ftp)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
					// For text holding an upgrade-voucher link and then a more-info link, pass 0
					// replaces the first tagged URL with "Upgrade Vouchers"; in pass 1 that tag is
					// gone, so the more-info tag becomes "More Information".
					for (int i = 0; i<arrNote.size(); i++)
					{
						if (strPlzNote.contains("UpgradeVoucherLink"))
						{
							strPlzNote = strPlzNote.replace("<UpgradeVoucherLink>" + arrNote.get(i) + "</UpgradeVoucherLink>", "Upgrade Vouchers");
						}
						else if (strPlzNote.contains("MoreInfoLink"))
						{
							strPlzNote = strPlzNote.replace("<MoreInfoLink>" + arrNote.get(i) + "</MoreInfoLink>", "More Information");
						}
					}

					//first url is upgrade vouchers
					if (arrNote!=null && arrNote.size()>0) AppConstants.getInstatnce().getObjPleaseNote().upgradeVouchers = arrNote.get(0);
					//second url is more information
					if (arrNote!=null && arrNote.size()>1) AppConstants.getInstatnce().getObjPleaseNote().moreInformation = arrNote.get(1);

					// The stored text contains the link labels in place of the tagged URLs.
					AppConstants.getInstatnce().getObjPleaseNote().pleaseNoteDetails = strPlzNote;
					parsingScope=PARSE_SERVICE_RESPONSE;
				}
			}

		}
	}

	public Vector<? extends BaseDO> getData()
	{
		//vector is for initialized check
        if (vecSector!=null && vecSector.size()>0)
        {
			// Returns null both before parsing and when Sectors held no Sector.
			return vecSector;
		}
		return null;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public boolean getExecutionStatus()
	{
		// The status is logged each time it is read.
		LogUtils.errorLog("status", executionStatus + "");
		return executionStatus;
	}

	//Function moves Flights ending with NA (Not Available) prices to last
	public void reOrderFlights()
	{
		// Example: results with max prices 500, 0, 300 end up ordered 500, 300, 0, and the priced
		// ones keep their relative order.
		for (int i=0; i<vecSector.size(); i++)
		{
			Vector<FlightResultDO> vecNAFlights = new Vector<FlightResultDO>();

			SectorDO sectorDO = vecSector.get(i);

			//moving NA flights to last
			for (int j=0; j<sectorDO.vecFlightResult.size(); j++)
			{
				FlightResultDO flightResultDO = sectorDO.vecFlightResult.get(j);

				if (StringUtils.getFloat(flightResultDO.maxPrice)==0)
				{
					sectorDO.vecFlightResult.removeElement(flightResultDO);
					vecNAFlights.add(flightResultDO);

					// Removal shifts the next element into index j, so j is stepped back to avoid
					// skipping it.
					j--;
				}
			}

			// Appended in the order they were found.
			for (int j=0; j<vecNAFlights.size(); j++) sectorDO.vecFlightResult.add(sectorDO.vecFlightResult.size(), vecNAFlights.get(j));
		}
	}
}
