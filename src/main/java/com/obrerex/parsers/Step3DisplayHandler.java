/*
 * Parses a Step3 display service response as a SAX handler driven by a scope state machine.
 * parsingScope selects the response section, and innerPricedItenary and innerStaticInfo select the
 * sub-list inside priced itineraries and static information. startElement creates the current
 * object and copies tag attributes into it. characters collects text into sBuffer, and endElement
 * copies that text into the current object, appends finished objects to their lists and steps the
 * scope back out. Most results land in one FareDetailsDO, while the APIS requirement and the
 * security token are written to the AppConstants singleton. A Security element must come first and
 * the Step3DisplayServiceRS root must open before any section, because that is where fareDetailsDO
 * is created.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.APISDocumentTypeDO;
import com.obrerex.dataobjects.APISRequiremntDO;
import com.obrerex.dataobjects.AirItenaryPriceInfoDO;
import com.obrerex.dataobjects.AirlineDO;
import com.obrerex.dataobjects.CountryDO;
import com.obrerex.dataobjects.FareDetailsDO;
import com.obrerex.dataobjects.FlightSegmentDO;
import com.obrerex.dataobjects.PassengerFareDO;
import com.obrerex.dataobjects.PrePurchaseMealTypeDO;
import com.obrerex.dataobjects.SpecialMealDO;
import com.obrerex.dataobjects.SpecialRequestDO;
import com.obrerex.dataobjects.TaxesDO;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.StringUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * This class parses the remaining fare details such as
 *   PricedItineraries, FlightSegment, AirItineraryPricingInfo, PassengerFare, Taxes,
 *   airline details, countries, pre-purchase meal types, document types and so on.
 */
public class Step3DisplayHandler extends BaseHandler {

	/**
	 * Holds only the text seen since the latest start tag, because startElement replaces it on
	 * every tag while a scope is active; endElement reads it as the closing element's value.
	 */
	private StringBuffer sBuffer = null;
	/**
	 * Set from an Error element's ShortText attribute or a SuccessMessage element's text,
	 * whichever comes later; getExecutionStatus compares it with "OK".
	 */
	private String errorMessage = "";

	/**
	 * The outer scope codes only need to be distinct from each other, since parsingScope is
	 * compared only against this group; the inner codes are kept in separate fields.
	 */
	private static final int PARSING_INACTIVE = -1;
	private static final int PARSE_AIRSEL_RESPONSE = -2;
	private static final int PARSE_BOOKING_FEES = 2;
	private static final int PARSE_PRICED_ITENARIES = 1;
	private static final int PARSE_SPL_MEALS_LIST = 5;
	private static final int PARSE_SPL_MEALS_LIST_INNER = 17;
	private static final int PARSE_SPL_MEALS_OBJ = 6;
	private static final int PARSE_SPL_SERVICE_LIST = 18;
	private static final int PARSE_SPL_SERVICE_OBJ = 19;
	private static final int PARSE_STATIC_INFO = 3;
	private static final int PARSE_APIS_REQUIREMENT = 4;
	private static final int PARSE_TOTAL_DISCOUNT = 25;

	private int parsingScope = PARSING_INACTIVE;
	private static final int PRICED_ITENARARY_INNER_INACTIVE = 7;
	private static final int PRICED_ITENARARY_INNER_AIR_ITENARARY = 8;
	private static final int PRICED_ITENARARY_INNER_AIR_ITENARARY_PRICE_INFO = 9;

	private static final int STATIC_INFO_INNER_INACTIVE = 10;
	private static final int STATIC_INFO_INNER_CREDIT_CARD = 11;
	private static final int STATIC_INFO_INNER_MEAL_TYPE = 12;
	private static final int STATIC_INFO_INNER_AIRLINE_TYPE = 13;
	private static final int STATIC_INFO_INNER_CHILD_TITLE = 14;
	private static final int STATIC_INFO_INNER_ADULT_TITLE = 15;
	private static final int STATIC_INFO_INNER_DOCUMENT_TYPE = 16;
	/**
	 * Each inner state must be back at its INACTIVE value before the closing PricedItineraries or
	 * StaticInformation tag is recognised, because endElement checks for those tags only in the
	 * INACTIVE branch.
	 */
	private int innerPricedItenary = PRICED_ITENARARY_INNER_INACTIVE;
	private int innerStaticInfo = STATIC_INFO_INNER_INACTIVE;

	private FareDetailsDO fareDetailsDO;
	private AirlineDO airlineDO;
	private CountryDO countryDO ;
	private static final int STATIC_INFO_INNER_COUNTRY_LIST = 29;
	private PrePurchaseMealTypeDO prePurchaseMealType;
	/**
	 * Filled from the FlightSegment tag and then its airport and airline child tags, and appended
	 * to the segment list when FlightSegment closes.
	 */
	private FlightSegmentDO objFlightSegmentDO = null;
	private PassengerFareDO passengerFare;
	private TaxesDO taxesDO = null;

	private SpecialMealDO specialMealDO;
	private Vector<SpecialMealDO> vecSpecialMealDOs = null;

	private Vector<FareDetailsDO> vecFareDetailsDOs;

	private SpecialRequestDO specialRequestDO;
	private Vector<SpecialRequestDO> vecSpecialRequestDOs;
	/**
	 * Lets APISDocumentType tags be read only after a DocumentTypes tag inside the APIS section;
	 * because it is static, every handler instance shares it, and the shown code only ever sets it
	 * to true.
	 */
	private static boolean APIS_DOCUMENT_TYPE = false;

	/**
	 * This is the main XML handler method. At the start element, it will parsing
	 * all the parsing info like Pricedinty,chidTitlel,addult title ,APis
	 * requirement ,meals,discred cad card type
	 */

	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			// Tags before Security are ignored, and nothing else leaves the inactive state.
			if (localName.equalsIgnoreCase("Security")) {
				parsingScope = PARSE_AIRSEL_RESPONSE;
			}
			break;

		case PARSE_AIRSEL_RESPONSE:
			if (localName.equalsIgnoreCase("Step3DisplayServiceRS")) {
				// Later sections write into fareDetailsDO without a null check, so this root tag
				// has to open before them.
				fareDetailsDO = new FareDetailsDO();
				vecFareDetailsDOs = new Vector<FareDetailsDO>();
			} else if (localName.equalsIgnoreCase("Error")) {
				// getValue returns null if ShortText is absent, and getExecutionStatus would then
				// throw when it calls equalsIgnoreCase.
				errorMessage = atts.getValue("ShortText");
				
			} else if (localName.equalsIgnoreCase("BookingFees")) {
				parsingScope = PARSE_BOOKING_FEES;
			}

			else if (localName.equalsIgnoreCase("TotalDiscountAmount")) {
				parsingScope = PARSE_TOTAL_DISCOUNT;
			}
			else if (localName.equalsIgnoreCase("PricedItineraries")) {
				parsingScope = PARSE_PRICED_ITENARIES;
			} else if (localName.equalsIgnoreCase("StaticInformation")) {
				parsingScope = PARSE_STATIC_INFO;
			} else if (localName.equalsIgnoreCase("APISRequirement")) {

				// Replaces any APIS requirement object already on the singleton, so each parse
				// starts that data afresh.
				AppConstants.getInstatnce().setObjApisRequiremnt(
						new APISRequiremntDO());
				parsingScope = PARSE_APIS_REQUIREMENT;
			} else if (localName.equalsIgnoreCase("SpecialServiceList")) {
				vecSpecialRequestDOs = new Vector<SpecialRequestDO>();
				// SpecialService end tags append to this vector, not to vecSpecialRequestDOs.
				fareDetailsDO.vecSpecialServices = new Vector<SpecialRequestDO>();
				parsingScope = PARSE_SPL_SERVICE_LIST;
			} else if (localName.equalsIgnoreCase("SpecialMealList")) {
				// Holds one inner vector per SpecialMeals group, in document order.
				fareDetailsDO.vecSpecialMeals= new Vector<Vector<SpecialMealDO>>();
				parsingScope = PARSE_SPL_MEALS_LIST;
			}
			break;

		// Meals are nested three levels deep, list, group and meal; each start tag goes down one
		// level and the matching end tag comes back up.
		case PARSE_SPL_MEALS_LIST:
			if (localName.equalsIgnoreCase("SpecialMeals")) {
				vecSpecialMealDOs = new Vector<SpecialMealDO>();
				parsingScope = PARSE_SPL_MEALS_LIST_INNER;
			}
			break;

		case PARSE_SPL_MEALS_LIST_INNER:
			if (localName.equalsIgnoreCase("SpecialMeal")) {
				specialMealDO = new SpecialMealDO();
				parsingScope = PARSE_SPL_MEALS_OBJ;
			}
			break;

		case PARSE_SPL_SERVICE_LIST:
			if (localName.equalsIgnoreCase("SpecialService")) {
				specialRequestDO = new SpecialRequestDO();
				parsingScope = PARSE_SPL_SERVICE_OBJ;
			}
			break;

		case PARSE_PRICED_ITENARIES:
			switch (innerPricedItenary) {
			case PRICED_ITENARARY_INNER_INACTIVE:
				if (localName.equalsIgnoreCase("AirItinerary")) {
					fareDetailsDO.vecFlightSegmentDO = new Vector<FlightSegmentDO>();
					innerPricedItenary = PRICED_ITENARARY_INNER_AIR_ITENARARY;
				}
				else if (localName.equalsIgnoreCase("AirItineraryPricingInfo")) {
					fareDetailsDO.airItenaryPriceInfoDO = new AirItenaryPriceInfoDO();
					innerPricedItenary = PRICED_ITENARARY_INNER_AIR_ITENARARY_PRICE_INFO;
				}
				break;
			case PRICED_ITENARARY_INNER_AIR_ITENARARY:
				if (localName.equalsIgnoreCase("FlightSegment")) {
					objFlightSegmentDO = new FlightSegmentDO();
					// The airport and airline child tags below write into this object, so they are
					// only valid after a FlightSegment start tag.
					objFlightSegmentDO.departureDateTime = atts
							.getValue("DepartureDateTime");
					objFlightSegmentDO.arrivalDateTime = atts
							.getValue("ArrivalDateTime");
					objFlightSegmentDO.flightNumber = atts
							.getValue("FlightNumber");
					objFlightSegmentDO.resBookDesigCode = atts
							.getValue("ResBookDesigCode");
					objFlightSegmentDO.numberInParty = atts
							.getValue("NumberInParty");
					objFlightSegmentDO.status = atts.getValue("Status");
				} else if (localName.equalsIgnoreCase("DepartureAirport")) {
					objFlightSegmentDO.departureAirport_LocationCode = atts
							.getValue("LocationCode");
				} else if (localName.equalsIgnoreCase("ArrivalAirport")) {
					objFlightSegmentDO.arrivalAirport_LocationCode = atts
							.getValue("LocationCode");
				} else if (localName.equalsIgnoreCase("OperatingAirline")) {
					objFlightSegmentDO.operated_By = atts
							.getValue("CompanyShortName");
					objFlightSegmentDO.travelSector = atts
							.getValue("TravelSector");
					objFlightSegmentDO.operatingAirline_Code = atts
							.getValue("Code");
					objFlightSegmentDO.operated_By = atts
							.getValue("CompanyShortName");
					objFlightSegmentDO.operatingAirline_CodeContext = atts
							.getValue("CodeContext");
				} else if (localName.equalsIgnoreCase("MarketingAirline")) {
					objFlightSegmentDO.marketingAirline_Code = atts
							.getValue("Code");
				}
				break;

			case PRICED_ITENARARY_INNER_AIR_ITENARARY_PRICE_INFO:
				if (localName.equalsIgnoreCase("PTC_FareBreakdown")) {
					passengerFare = new PassengerFareDO();
				} else if (localName.equalsIgnoreCase("PassengerTypeQuantity")) {
					passengerFare.passengerTypeCode = atts.getValue("Code");
					// Integer.parseInt throws NumberFormatException when Quantity is missing or
					// not numeric, and that exception leaves startElement.
					passengerFare.passengerQuantity = Integer.parseInt(atts
							.getValue("Quantity"));
				} else if (localName.equalsIgnoreCase("BaseFare")) {
					passengerFare.baseFare_Amount = StringUtils.getFloat(atts
							.getValue("Amount"));
					passengerFare.currencyCode = atts.getValue("CurrencyCode");
					passengerFare.decimalPlaces = StringUtils.getInt(atts
							.getValue("DecimalPlaces"));
				}

				else if (localName.equalsIgnoreCase("EquivFare")) {
					// EquivFare writes the same three fields as BaseFare, so whichever of the two
					// comes later in a breakdown decides the stored values.
					passengerFare.baseFare_Amount = StringUtils.getFloat(atts
							.getValue("Amount"));
					passengerFare.currencyCode = atts.getValue("CurrencyCode");
					passengerFare.decimalPlaces = StringUtils.getInt(atts
							.getValue("DecimalPlaces"));
				}

				else if (localName.equalsIgnoreCase("TotalFare")) {
					passengerFare.totalFare_Amount = StringUtils.getFloat(atts
							.getValue("Amount"));
					passengerFare.totalFare_CurrencyCode = atts
							.getValue("CurrencyCode");
					passengerFare.totalFare_DecimalPlaces = atts
							.getValue("DecimalPlaces");
				} else if (localName.equalsIgnoreCase("Taxes")) {
					// Each Tax start creates a TaxesDO, and the Tax end tag appends it to this
					// vector, so Taxes must open before any Tax.
					passengerFare.vecTaxes = new Vector<TaxesDO>();
				} else if (localName.equalsIgnoreCase("Tax")) {
					taxesDO = new TaxesDO();
					taxesDO.taxCode = atts.getValue("TaxCode");
					taxesDO.amount = StringUtils.getFloat(atts.getValue("Amount"));
					taxesDO.currencyCode = atts.getValue("CurrencyCode");
					taxesDO.decimalPlaces = atts.getValue("DecimalPlaces");
					taxesDO.taxName = atts.getValue("TaxName");
				}

				break;
			}

			break;

		case PARSE_STATIC_INFO:
			switch (innerStaticInfo) {
			case STATIC_INFO_INNER_INACTIVE:
				// Each list start tag creates a fresh vector on fareDetailsDO and moves into the
				// sub-state whose end-tag branch fills it.
				if (localName.equalsIgnoreCase("CreditCardType")) {
					fareDetailsDO.vecCardTypes = new Vector<String>();
					innerStaticInfo = STATIC_INFO_INNER_CREDIT_CARD;
				} else if (localName.equalsIgnoreCase("PrePurchaseMealTypeList")) {
					fareDetailsDO.vecMealTypes = new Vector<PrePurchaseMealTypeDO>();
					innerStaticInfo = STATIC_INFO_INNER_MEAL_TYPE;
				} else if (localName.equalsIgnoreCase("ChildTitle")) {
					fareDetailsDO.vecChildTitles = new Vector<String>();
					innerStaticInfo = STATIC_INFO_INNER_CHILD_TITLE;
				} else if (localName.equalsIgnoreCase("AdultTitle")) {
					fareDetailsDO.vecAdultTitles = new Vector<String>();
					innerStaticInfo = STATIC_INFO_INNER_ADULT_TITLE;
				} else if (localName.equalsIgnoreCase("DocumentTypes")) {
					fareDetailsDO.vecDocuments = new Vector<String>();
					innerStaticInfo = STATIC_INFO_INNER_DOCUMENT_TYPE;
				} else if (localName.equalsIgnoreCase("FrequentFlyerAirlines")) {
					fareDetailsDO.vecAirlines = new Vector<AirlineDO>();
					innerStaticInfo = STATIC_INFO_INNER_AIRLINE_TYPE;
				} else if (localName.equalsIgnoreCase("CountryList")) {
					fareDetailsDO.vecCountries = new Vector<CountryDO>();
					innerStaticInfo = STATIC_INFO_INNER_COUNTRY_LIST;
				} 
				break;
			case STATIC_INFO_INNER_MEAL_TYPE:
				// Only the object is created here; its fields come from child element text in
				// endElement.
				if (localName.equalsIgnoreCase("PrePurchaseMealType"))
					prePurchaseMealType = new PrePurchaseMealTypeDO();
				break;
			case STATIC_INFO_INNER_AIRLINE_TYPE:
				if (localName.equalsIgnoreCase("FFPartnerAirline"))
					airlineDO = new AirlineDO();
				break;
			case STATIC_INFO_INNER_COUNTRY_LIST:
				if (localName.equalsIgnoreCase("Country"))
					countryDO= new CountryDO();
				break;
			}
			break;
		case PARSE_APIS_REQUIREMENT:
			// This DocumentTypes tag belongs to the APIS section; one inside StaticInformation is
			// handled by the static-info branch.
			if (localName.equalsIgnoreCase("DocumentTypes")) {
				AppConstants.getInstatnce().getObjApisRequiremnt().vecApisDocumentType = new Vector<APISDocumentTypeDO>();
				APIS_DOCUMENT_TYPE = true;
			} else if (APIS_DOCUMENT_TYPE
					&& localName.equalsIgnoreCase("APISDocumentType")) {
				APISDocumentTypeDO obj = new APISDocumentTypeDO();
				obj.documentType = atts.getValue("DocumentType");
				obj.documentTypeCode = atts.getValue("DocumentTypeCode");

				AppConstants.getInstatnce().getObjApisRequiremnt().vecApisDocumentType
						.addElement(obj);
			}

			break;
		}
		// Resetting here means text belongs to the innermost open tag. For example, for
		// <Amount>12.50</Amount> the start gives an empty buffer, characters appends "12.50" in
		// one or more chunks, and the end reads "12.50".
		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	/**
	 * This is the main XML handler method. At the end element we closing the
	 * all the parsing info like Pricedinty,chidTitlel,addult title ,APis
	 * requirement ,meals,discred cad card type
	 */
	public void endElement(String uri, String localName, String qName) {
		// Each scope handles only the end tags it expects, and tags it does not recognise leave
		// the state unchanged.
		switch (parsingScope) {
		case PARSE_AIRSEL_RESPONSE:
			if (localName.equalsIgnoreCase("SuccessMessage")) {
				// A SuccessMessage value overwrites any earlier Error ShortText, so the later of
				// the two decides the execution status.
				errorMessage = sb2String(sBuffer);
				
			}else if (localName.equalsIgnoreCase("BinarySecurityToken")) {
                // The token and the time it was read, in milliseconds, are stored together on the
                // singleton.
                AppConstants.getInstatnce().setObeBinarySecurityToken(sb2String(sBuffer));
                AppConstants.getInstatnce().setObeTokenSessionTime(System.currentTimeMillis());
            }
                
			else if (localName.equalsIgnoreCase("Step3DisplayServiceRS")) {
				// Because the root start tag creates a new vector, the vector returned by getData
				// holds the FareDetailsDO of the last root parsed.
				parsingScope = PARSING_INACTIVE;

				vecFareDetailsDOs.addElement(fareDetailsDO);
			}
			break;

		case PARSE_BOOKING_FEES:
			if (localName.equalsIgnoreCase("Amount")) {
				// Any Amount end tag inside BookingFees overwrites bookingFee, so the last one
				// wins.
				fareDetailsDO.bookingFee = StringUtils
						.getFloat(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("BookingFees")) {
				parsingScope = PARSE_AIRSEL_RESPONSE;
			}
			break;

		case PARSE_PRICED_ITENARIES:
			switch (innerPricedItenary) {
			case PRICED_ITENARARY_INNER_INACTIVE:
				// Leaving PricedItineraries goes back to the response scope and allows other
				// sections to be recognised again.
				if (localName.equalsIgnoreCase("PricedItineraries"))
					parsingScope = PARSE_AIRSEL_RESPONSE;
				break;
			case PRICED_ITENARARY_INNER_AIR_ITENARARY:
				// The segment is appended only when its tag closes, after its child tags have
				// filled it.
				if (localName.equalsIgnoreCase("FlightSegment"))
					fareDetailsDO.vecFlightSegmentDO
							.addElement(objFlightSegmentDO);
				else if (localName.equalsIgnoreCase("AirItinerary"))
					innerPricedItenary = PRICED_ITENARARY_INNER_INACTIVE;
				break;
			case PRICED_ITENARARY_INNER_AIR_ITENARARY_PRICE_INFO:
				// Passenger fares and taxes are appended on their end tags, after all their child
				// tags have filled them.
				if (localName.equalsIgnoreCase("AirItineraryPricingInfo"))
					innerPricedItenary = PRICED_ITENARARY_INNER_INACTIVE;
				else if (localName.equalsIgnoreCase("PTC_FareBreakdown"))
					fareDetailsDO.airItenaryPriceInfoDO.vecPassengerFares
							.addElement(passengerFare);
				else if (localName.equalsIgnoreCase("Tax"))
					passengerFare.vecTaxes.addElement(taxesDO);
				break;
			}
			break;

		case PARSE_STATIC_INFO:
			switch (innerStaticInfo) {
			case STATIC_INFO_INNER_INACTIVE:
				if (localName.equalsIgnoreCase("StaticInformation"))
					parsingScope = PARSE_AIRSEL_RESPONSE;
				break;
			case STATIC_INFO_INNER_CREDIT_CARD:
				if (localName.equalsIgnoreCase("string")) {
					// JCB and Diners Club are dropped, while "visa", "mastercard" and "American
					// Express" are matched without regard to case and stored in fixed spelling.
					// For example, "VISA" is stored as "Visa", and any other name is stored as
					// received.
					if(sb2String(sBuffer).equalsIgnoreCase("JCB")||sb2String(sBuffer).equalsIgnoreCase("diners club")) {
						// JCB and Diners Club cards are not listed
						}
					
					else if(sb2String(sBuffer).equalsIgnoreCase("visa"))
								fareDetailsDO.vecCardTypes
								.addElement("Visa");
					else 
						if(sb2String(sBuffer).equalsIgnoreCase("mastercard"))
						fareDetailsDO.vecCardTypes
								.addElement("MasterCard" );
					else if(sb2String(sBuffer).equalsIgnoreCase("American Express"))
						fareDetailsDO.vecCardTypes
						.addElement("American Express" );
					else
						fareDetailsDO.vecCardTypes
						.addElement(sb2String(sBuffer));
				} else if (localName.equalsIgnoreCase("CreditCardType"))
					innerStaticInfo = STATIC_INFO_INNER_INACTIVE;
				break;
			case STATIC_INFO_INNER_MEAL_TYPE:
				// Each child tag's text goes into the matching string field of the current meal
				// type, and the object is appended when PrePurchaseMealType closes.
				if (localName.equalsIgnoreCase("PrePurchaseMealType"))
					fareDetailsDO.vecMealTypes.addElement(prePurchaseMealType);
				else if (localName.equalsIgnoreCase("PrePurchaseMealTypeId"))
					prePurchaseMealType.prePurchaseMealTypeId = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("AircraftType"))
					prePurchaseMealType.aircraftType = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("SSRCode"))
					prePurchaseMealType.ssrCode = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Description"))
					prePurchaseMealType.description = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Code"))
					prePurchaseMealType.code = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("DisplayText"))
					prePurchaseMealType.displayText = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Amount"))
					prePurchaseMealType.amount = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("CurrencyName"))
					prePurchaseMealType.currencyName = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("Symbol"))
					prePurchaseMealType.symbol = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("DecimalPlaces"))
					prePurchaseMealType.decimalPlaces = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("FareTruncation"))
					prePurchaseMealType.fareTruncation = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("TaxTruncation"))
					prePurchaseMealType.taxTruncation = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("FareRoundingType"))
					prePurchaseMealType.fareRoundingType = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("TaxRoundingType"))
					prePurchaseMealType.taxRoundingType = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("FareRoundingAmount"))
					prePurchaseMealType.fareRoundingAmount = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("TaxRoundingAmount"))
					prePurchaseMealType.taxRoundingAmount = sb2String(sBuffer);
				else if (localName
						.equalsIgnoreCase("RoundChildInfantFaresAsTax"))
					prePurchaseMealType.roundChildInfantFaresAsTax = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PercentageFareAdj"))
					prePurchaseMealType.percentageFareAdj = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("PrePurchaseMealTypeList"))
					innerStaticInfo = STATIC_INFO_INNER_INACTIVE;
				break;
			case STATIC_INFO_INNER_AIRLINE_TYPE:
				// Airline fields are set from child tag text, and the object is appended when
				// FFPartnerAirline closes.
				if (localName.equalsIgnoreCase("FFPartnerAirline"))
					fareDetailsDO.vecAirlines.addElement(airlineDO);
				else if (localName.equalsIgnoreCase("FrequentFlyerAirlines"))
					innerStaticInfo = STATIC_INFO_INNER_INACTIVE;
				else if (localName.equalsIgnoreCase("AirlineCode"))
					airlineDO.airlineCode = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("AirlineName"))
					airlineDO.airlineName = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("LowValue"))
					airlineDO.lowValue = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("HighValue"))
					airlineDO.highValue = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("From"))
					airlineDO.from = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("To"))
					airlineDO.to = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("SortOrder"))
					airlineDO.sortOrder = sb2String(sBuffer);
				break;
			case STATIC_INFO_INNER_CHILD_TITLE:
				// Each string child is appended as one title, in document order.
				if (localName.equalsIgnoreCase("string"))
					fareDetailsDO.vecChildTitles.addElement(sb2String(sBuffer));
				else if (localName.equalsIgnoreCase("ChildTitle"))
					innerStaticInfo = STATIC_INFO_INNER_INACTIVE;
				break;
			case STATIC_INFO_INNER_ADULT_TITLE:
				if (localName.equalsIgnoreCase("string")) {
					fareDetailsDO.vecAdultTitles.addElement(sb2String(sBuffer));
				} else if (localName.equalsIgnoreCase("AdultTitle"))
					innerStaticInfo = STATIC_INFO_INNER_INACTIVE;
				break;
			case STATIC_INFO_INNER_DOCUMENT_TYPE:
				if (localName.equalsIgnoreCase("string"))
					fareDetailsDO.vecDocuments.addElement(sb2String(sBuffer));
				else if (localName.equalsIgnoreCase("DocumentTypes"))
					innerStaticInfo = STATIC_INFO_INNER_INACTIVE;
				break;
				
			case STATIC_INFO_INNER_COUNTRY_LIST:
				// Countries follow the same pattern as airlines: child text fills the current
				// CountryDO, and the Country end tag appends it.
				if (localName.equalsIgnoreCase("Country"))
					fareDetailsDO.vecCountries.addElement(countryDO);
				
				else if (localName.equalsIgnoreCase("CountryList")){
					innerStaticInfo = STATIC_INFO_INNER_INACTIVE;
				}
				
				else if (localName.equalsIgnoreCase("CountryName"))
					countryDO.countryName = sb2String(sBuffer);
				else if (localName.equalsIgnoreCase("IATA_Code"))
					countryDO.countryCode = sb2String(sBuffer);
				break;
			}
			break;

		case PARSE_APIS_REQUIREMENT:
			if (localName.equalsIgnoreCase("IsAPISRequired")) {
				AppConstants.getInstatnce().getObjApisRequiremnt().isAPISRequired = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("IsAPISCompulsory")) {
				AppConstants.getInstatnce().getObjApisRequiremnt().isAPISCompulsory = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("APISPleaseNote")) {
				String strPlzNote = sb2String(sBuffer);
				String linkURL = null;
				// Only the first "<URL>" is looked at, and a "</URL>" must follow it, or substring
				// throws. For example, "Go to <URL>abc</URL> now" gives pos 6 and linkURL "abc".
				// The note becomes "Go to abc now", and "abc" is also stored as the TSA link.
				int pos = strPlzNote.indexOf("<URL>");
				if (pos >= 0) {
					linkURL = strPlzNote.substring(pos + 5, strPlzNote
							.indexOf("</URL>"));
				}
				if (linkURL != null) {
					strPlzNote = strPlzNote.replace("<URL>" + linkURL
							+ "</URL>", linkURL);
					AppConstants.getInstatnce().getObjApisRequiremnt().apisPleaseNoteTSA = linkURL;
				}
				AppConstants.getInstatnce().getObjApisRequiremnt().apisPleaseNote = strPlzNote;
			} else if (localName.equalsIgnoreCase("APISRequirement")) {
				// Leaving the APIS section lets the other sections be recognised again.
				parsingScope = PARSE_AIRSEL_RESPONSE;
			}
			break;

		case PARSE_SPL_MEALS_LIST:
			if (localName.equalsIgnoreCase("SpecialMealList")) {
				parsingScope = PARSE_AIRSEL_RESPONSE;
			}
			break;

		case PARSE_SPL_MEALS_LIST_INNER:
			if (localName.equalsIgnoreCase("SpecialMeals")) {

				// The finished group is added to the outer vector as a single element.
				fareDetailsDO.vecSpecialMeals.addElement(vecSpecialMealDOs);
				parsingScope = PARSE_SPL_MEALS_LIST;
			}
			break;

		case PARSE_SPL_MEALS_OBJ:
			if (localName.equalsIgnoreCase("Code")) {
				specialMealDO.code = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ShortDescription")) {
				specialMealDO.shortDescription = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Services")) {
				specialMealDO.services = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SpecialMeal")) {
				// A meal is appended only when its SpecialMeal tag closes, after Code,
				// ShortDescription and Services have filled it.
				vecSpecialMealDOs.addElement(specialMealDO);
				parsingScope = PARSE_SPL_MEALS_LIST_INNER;
			}
			break;

		case PARSE_SPL_SERVICE_LIST:
			if (localName.equalsIgnoreCase("SpecialServiceList")) {
				parsingScope = PARSE_AIRSEL_RESPONSE;
			}
			break;

		case PARSE_SPL_SERVICE_OBJ:
			if (localName.equalsIgnoreCase("SSRCode")) {
				specialRequestDO.code = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("PassengerType")) {
				specialRequestDO.passengerType = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SSRDescription")) {
				specialRequestDO.description = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SpecialService")) {
				// The request is appended when SpecialService closes, and the scope returns to the
				// list level so further services can be read.
				fareDetailsDO.vecSpecialServices.addElement(specialRequestDO);
				parsingScope = PARSE_SPL_SERVICE_LIST;
			}
			break;
		case PARSE_TOTAL_DISCOUNT:
			// The scope opened by TotalDiscountAmount stays open after that tag closes and returns
			// to the response scope only when TotalDiscountedTripCost closes, so that tag has to
			// follow.
			if (localName.equalsIgnoreCase("TotalDiscountAmount")) {
				fareDetailsDO.totalDiscountAmount = StringUtils
						.getFloat(sb2String(sBuffer));
			} else if (localName.equalsIgnoreCase("TotalDiscountedTripCost")) {
				fareDetailsDO.totalDiscountedTripCost = StringUtils
						.getFloat(sb2String(sBuffer));
				parsingScope = PARSE_AIRSEL_RESPONSE;
			}

			break;

		}
	}

	/**
	 * Returns null if no Step3DisplayServiceRS root was parsed.
	 */
	public Object getData() {
		return vecFareDetailsDOs;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * True only when errorMessage equals "OK" without regard to case, for example a SuccessMessage
	 * of "ok".
	 */
	public boolean getExecutionStatus() {
		return (errorMessage.equalsIgnoreCase("OK"));
	}

	public void characters(char[] ch, int start, int length) {
		// Text is gathered only while a scope is active, and appending lets text delivered in
		// several chunks build up into one value.
		if (parsingScope != PARSING_INACTIVE && ch != null && length != 0
				&& null != sBuffer) {
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				// A failed append is logged and not rethrown, so that chunk of text is simply left
				// out of the value.
				LogUtils.errorLog(getClass().getName(),
						"XML ch[] appending exception:" + e.getMessage());
			}
		}
	}
}
