/*
 * Builds a RetrieveBookingDataDO from a RetrieveBookingRS response with SAX callbacks that share a
 * parsingScope state. In startElement, the inactive, service-result and itinerary cases have no
 * break between them, so one tag is checked against all three levels. The callbacks assemble a
 * TravelItinerary holding customers, update details and one ItineraryInfoDO (contacts, OK tickets,
 * reservation items), and they total the Cost amounts. A BinarySecurityToken outside the response
 * is stored in AppConstants. Only the closing RetrieveBookingRS links the itinerary into the
 * result, and an Error element sets the result to null, which makes the execution status false.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.ContactInfo;
import com.obrerex.dataobjects.CostDo;
import com.obrerex.dataobjects.CustomersInfo;
import com.obrerex.dataobjects.ItineraryInfoDO;
import com.obrerex.dataobjects.ReservationItems;
import com.obrerex.dataobjects.RetrieveBookingDataDO;
import com.obrerex.dataobjects.TicketingDO;
import com.obrerex.dataobjects.TravelItinerary;
import com.obrerex.dataobjects.UpdatedByDO;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.StringUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RetrievebookingDataHandler extends BaseHandler {
	private UpdatedByDO updatedByDO;

	private CustomersInfo customerinfoDO;

	private RetrieveBookingDataDO retrievedataDO;
	private TravelItinerary travelItinerary;
	/**
	 * In expressions such as ItineraryInfoDO.vecTicketingDOs the name means this field, because
	 * Java prefers a variable to a type with the same name; in new ItineraryInfoDO() it names the
	 * class.
	 */
	private ItineraryInfoDO ItineraryInfoDO;
	private ReservationItems reservationItems;
	private ContactInfo contactInfo;
	// constants
	private final int PARSING_INACTIVE = -1; // scope while no section is being parsed
	private final int PARSE_SERVICE_RESULT = 1;
	private final int PARSE_TRAVEL_INITINERY = 2;
	private final int PARSE_EMAIL_ADDRESSES = 3;
	private final int PARSE_CUSTOMER_INFOS = 4;
	private final int PARSE_ITINERY_INFOS = 5;
	private final int PARSE_UPDATE = 6;
	private final int PARSE_RESERVE_ITEMS = 7;
	private final int PARSE_COST_OF_TICKETS = 11;

	private int parsingScope = PARSING_INACTIVE;
	// String buffer for fetching characters
	private StringBuffer sBuffer = null;
	/**
	 * Starts as an empty string, so getErrorMessage returns "" when the response has no Error
	 * element.
	 */
	private String error = "";
	/**
	 * Running totals that are never reset, so they keep growing across every Cost element this
	 * instance parses.
	 */
	private int amoutBeforeTax = 0;
	private int amoutAfterTax = 0;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// validation
		if (ch == null || length == 0
				|| sBuffer == null) {
			return;
		}

		// appending character
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception e) {
			LogUtils.errorLog(this.getClass().getName(),
					"XML ch[] appending exception:" + e.getMessage());
		}

	}

	/**
	 * The buffer is renewed at the end for every tag while a scope is active, and for
	 * BinarySecurityToken even while inactive.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		switch (parsingScope) {

		// With no break, a tag seen while inactive is also tested by the next two cases; a
		// TravelItinerary tag here would still create the itinerary and change the scope.
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("RetrieveBookingRS")) {
				parsingScope = PARSE_SERVICE_RESULT;
				retrievedataDO = new RetrieveBookingDataDO();
			}
		// This case also falls into the itinerary checks, so at service-result scope a tag such as
		// CustomerInfos or UpdatedBy is handled below.
		case PARSE_SERVICE_RESULT:
			if ((localName.equalsIgnoreCase("TravelItinerary"))) {
				parsingScope = PARSE_TRAVEL_INITINERY;
				travelItinerary = new TravelItinerary();
			} else if ((localName.equalsIgnoreCase("EmailAddresses"))) {
				parsingScope = PARSE_EMAIL_ADDRESSES;
				retrievedataDO.vecEmailAddresses = new Vector<String>();
			}

		case PARSE_TRAVEL_INITINERY:
			if ((localName.equalsIgnoreCase("ItineraryRef"))) {

				travelItinerary.Itinerary_Reftype = attributes
						.getValue("Type");
				travelItinerary.Itinerary_RefId = attributes.getValue("ID");
			}

			else if (localName.equalsIgnoreCase("CustomerInfos")) {
				parsingScope = PARSE_CUSTOMER_INFOS;
				travelItinerary.vecCustomersInfo = new Vector<CustomersInfo>();
			}

			else if (localName.equalsIgnoreCase("ItineraryInfo")) {
				// ItineraryInfo and ReservationItems are collected only after a CustomerInfos
				// section has made the customer vector; otherwise the scope goes back to service
				// result.
				if (travelItinerary.vecCustomersInfo == null) {
					parsingScope = PARSE_SERVICE_RESULT;
				} else {
					parsingScope = PARSE_ITINERY_INFOS;
					// A new ItineraryInfoDO replaces the earlier one on each ItineraryInfo, and
					// only the last is linked into the itinerary.
					ItineraryInfoDO = new ItineraryInfoDO();
					ItineraryInfoDO.veccontactInfo = new Vector<ContactInfo>();
					ItineraryInfoDO.vecTicketingDOs = new Vector<TicketingDO>();
				}

			}

			else if (localName.equalsIgnoreCase("ReservationItems")) {
				if (travelItinerary.vecCustomersInfo == null) {
					parsingScope = PARSE_SERVICE_RESULT;
				} else {
					parsingScope = PARSE_RESERVE_ITEMS;
					// The reservation vector hangs on the current ItineraryInfoDO, so an
					// ItineraryInfo must have been opened before it.
					ItineraryInfoDO.vecReservationItems = new Vector<ReservationItems>();
				}

			}

			else if (localName.equalsIgnoreCase("Ticketing")) {
				// Only tickets whose TicketingStatus equals "OK", ignoring case, are stored; any
				// other ticket is skipped.
				if (ItineraryInfoDO != null
						&& attributes.getValue("TicketingStatus") != null
						&& attributes.getValue("TicketingStatus")
								.equalsIgnoreCase("OK")) {
					TicketingDO ticketingDO = new TicketingDO();
					ticketingDO.TicketingStatus = attributes
							.getValue("TicketingStatus");
					ticketingDO.TicketType = attributes
							.getValue("TicketType");
					ticketingDO.eTicketNumber = attributes
							.getValue("eTicketNumber");

					ItineraryInfoDO.vecTicketingDOs.add(ticketingDO);
				}
			}

			else if (localName.equalsIgnoreCase("ItineraryPricing")) {
				// Cost elements are read only inside ItineraryPricing, until its closing tag.
				parsingScope = PARSE_COST_OF_TICKETS;

			}

			else if ((localName.equalsIgnoreCase("UpdatedBy"))) {
				parsingScope = PARSE_UPDATE;
				updatedByDO = new UpdatedByDO();
				String createDateTime = attributes.getValue("CreateDateTime");
				updatedByDO.CreateDateTime = createDateTime;
			}
			break;

		case PARSE_EMAIL_ADDRESSES:
			break;

		case PARSE_CUSTOMER_INFOS:
			if ((localName.equalsIgnoreCase("CustomerInfo"))) {
				// The record is created here but added only when the Customer element closes.
				customerinfoDO = new CustomersInfo();
				String rph = attributes.getValue("RPH");
				customerinfoDO.RPH = rph;

			}

			else if (localName.equalsIgnoreCase("CustLoyalty")) {
				customerinfoDO.ProgramID = attributes.getValue("ProgramID");
				customerinfoDO.MembershipID = attributes
						.getValue("MembershipID");
				customerinfoDO.LoyalLevel = attributes.getValue("LoyalLevel");

			}
			break;

		case PARSE_ITINERY_INFOS:
			if (localName.equalsIgnoreCase("ContactInfo")) {
				// Each Telephone below makes and adds its own ContactInfo, so the object created
				// here is replaced before it is used.
				contactInfo = new ContactInfo();
			}

			else if (localName.equalsIgnoreCase("Telephone")) {
				contactInfo = new ContactInfo();
				contactInfo.PhoneLocationType = attributes
						.getValue("PhoneLocationType");
				contactInfo.CountryAccessCode = attributes
						.getValue("CountryAccessCode");
				contactInfo.AreaCityCode = attributes.getValue("AreaCityCode");
				contactInfo.PhoneNumber = attributes.getValue("PhoneNumber");
				contactInfo.RPH = attributes.getValue("RPH");
				ItineraryInfoDO.veccontactInfo.add(contactInfo);
			}

			break;
		case PARSE_UPDATE:

			if (localName.equalsIgnoreCase("TPA_Extensions")) {
				updatedByDO.AgentSine = attributes.getValue("AgentSine");
				updatedByDO.HomePseudoCityCode = attributes
						.getValue("HomePseudoCityCode");

			}
			break;

		case PARSE_RESERVE_ITEMS:
			if (localName.equalsIgnoreCase("Item")) {
				reservationItems = new ReservationItems();
				reservationItems.ItinSeqNumber = attributes
						.getValue("ItinSeqNumber");
			} else if (localName.equalsIgnoreCase("Air")) {
				reservationItems.DepartureDateTime = attributes
						.getValue("DepartureDateTime");
				reservationItems.ArrivalDateTime = attributes
						.getValue("ArrivalDateTime");
				reservationItems.FlightNumber = attributes
						.getValue("FlightNumber");
				reservationItems.ResBookDesigCode = attributes
						.getValue("ResBookDesigCode");
				reservationItems.NumberInParty = attributes
						.getValue("NumberInParty");
				reservationItems.Status = attributes.getValue("Status");
			} else if (localName.equalsIgnoreCase("DepartureAirport")) {
				reservationItems.DepartureAirportCode = attributes
						.getValue("LocationCode");
			} else if (localName.equalsIgnoreCase("ArrivalAirport")) {
				reservationItems.ArrivalAirportCode = attributes
						.getValue("LocationCode");
			} else if (localName.equalsIgnoreCase("OperatingAirline")) {
				reservationItems.CompanyShortName = attributes
						.getValue("CompanyShortName");
				reservationItems.Code = attributes.getValue("Code");
			}
			break;

		case PARSE_COST_OF_TICKETS:
			// Example: Cost(100, 110) then Cost(50, 55) with amounts read as those numbers: the
			// second before-tax amount creates a new CostDo holding "150", then its after-tax
			// total becomes "165". Only the last Cost's CurrencyCode is kept.
			if ((localName.equalsIgnoreCase("Cost"))) {
				if (attributes.getValue("AmountBeforeTax") != null
						&& !attributes.getValue("AmountBeforeTax").isEmpty()) {
					if (retrievedataDO != null) {
						retrievedataDO.costDo = new CostDo();
						amoutBeforeTax = amoutBeforeTax
								+ StringUtils.getInt(attributes
										.getValue("AmountBeforeTax"));
						retrievedataDO.costDo.AmountBeforeTax = StringUtils
								.getString(amoutBeforeTax);
					}
				}
				if (attributes.getValue("AmountAfterTax") != null
						&& !attributes.getValue("AmountAfterTax").isEmpty()) {
					if (retrievedataDO != null
							&& retrievedataDO.costDo != null) {

						amoutAfterTax = amoutAfterTax
								+ StringUtils.getInt(attributes
										.getValue("AmountAfterTax"));
						retrievedataDO.costDo.AmountAfterTax = StringUtils.getString(amoutAfterTax);
					} else {
						// Reached when no CostDo exists yet, for example when a Cost has an
						// after-tax amount but no before-tax amount.
						retrievedataDO.costDo = new CostDo();
						amoutAfterTax = amoutAfterTax +  StringUtils
								.getInt(attributes
										.getValue("AmountAfterTax"));
						retrievedataDO.costDo.AmountAfterTax = StringUtils
								.getString(amoutAfterTax);
					}
				}

				if (attributes.getValue("CurrencyCode") != null
						&& !attributes.getValue("CurrencyCode").isEmpty()) {
					if (retrievedataDO != null
							&& retrievedataDO.costDo != null) {
						retrievedataDO.costDo.CurrencyCode = attributes
								.getValue("CurrencyCode");
					} else {
						retrievedataDO.costDo = new CostDo();
						retrievedataDO.costDo.CurrencyCode = attributes
								.getValue("CurrencyCode");
					}
				}
			}
			break;

		}

		// creating a String Buffer object
		if (parsingScope != PARSING_INACTIVE
				|| localName.equalsIgnoreCase("BinarySecurityToken"))
			sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		switch (parsingScope) {

		case PARSING_INACTIVE:
			// The token is read at inactive scope, before RetrieveBookingRS opens, and is stored
			// through setPNRSecurityToken.
			if ((localName.equalsIgnoreCase("BinarySecurityToken"))) {
				String BinarySecurityToken = sb2String(sBuffer);
				AppConstants.getInstatnce().setPNRSecurityToken(
						BinarySecurityToken);
			}

			break;
		case PARSE_SERVICE_RESULT:

			if ((localName.equalsIgnoreCase("SuccessMessage"))) {
				retrievedataDO.success = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TripType")) {
				if (retrievedataDO != null) {
					retrievedataDO.TripType = sb2String(sBuffer);
				}
			} else if ((localName.equalsIgnoreCase("RetrieveBookingRS"))) {
				// The itinerary is linked only here, so until the response closes, getData's
				// object carries no travelItinerary.
				if (retrievedataDO != null && travelItinerary != null) {
					travelItinerary.itineraryInfoDO = ItineraryInfoDO;
					retrievedataDO.travelItinerary = travelItinerary;
				}
			} else if ((localName.equalsIgnoreCase("Error"))) {
				// Keeping the error text and setting the result to null makes getData return null
				// and getExecutionStatus return false.
				error = sb2String(sBuffer);
				retrievedataDO = null;
			}
			break;

		case PARSE_CUSTOMER_INFOS:

			if ((localName.equalsIgnoreCase("NameType"))) {

				customerinfoDO.NameType = sb2String(sBuffer);
			}

			else if ((localName.equalsIgnoreCase("GivenName"))) {
				customerinfoDO.GivenName = sb2String(sBuffer);
			}

			else if ((localName.equalsIgnoreCase("MiddleName"))) {
				customerinfoDO.MiddleName = sb2String(sBuffer);
			}

			else if ((localName.equalsIgnoreCase("Surname"))) {
				customerinfoDO.Surname = sb2String(sBuffer);
			}

			else if ((localName.equalsIgnoreCase("NameTitle"))) {
				// Empty text leaves the title unchanged instead of storing an empty string.
				if (!(sb2String(sBuffer).isEmpty()))
					customerinfoDO.NameTitle = sb2String(sBuffer);
			}

			else if ((localName.equalsIgnoreCase("Customer"))) {

				travelItinerary.vecCustomersInfo.add(customerinfoDO);
			} else if ((localName.equalsIgnoreCase("CustomerInfos"))) {

				// Closing CustomerInfos returns to itinerary scope, where the ItineraryInfo and
				// ReservationItems checks can then succeed.
				parsingScope = PARSE_TRAVEL_INITINERY;
			}

			break;

		case PARSE_TRAVEL_INITINERY:
			break;

		case PARSE_ITINERY_INFOS:
			// This scope ends at the ContactInfo close, not at ItineraryInfo, so later Ticketing,
			// ReservationItems and ItineraryPricing tags are matched in itinerary scope.
			if ((localName.equalsIgnoreCase("ContactInfo"))) {
				parsingScope = PARSE_TRAVEL_INITINERY;
			}

			break;

		case PARSE_RESERVE_ITEMS:
			if ((localName.equalsIgnoreCase("Duration"))) {
				reservationItems.Duration = sb2String(sBuffer);
			} else if ((localName.equalsIgnoreCase("Item"))) {
				// A finished reservation item is added to the current ItineraryInfoDO when its
				// Item element closes.
				ItineraryInfoDO.vecReservationItems.add(reservationItems);
			} else if ((localName.equalsIgnoreCase("ReservationItems"))) {
				parsingScope = PARSE_TRAVEL_INITINERY;
			}
			break;

		case PARSE_UPDATE:

			if ((localName.equalsIgnoreCase("GivenName"))) {
				updatedByDO.GivenName = sb2String(sBuffer);
			} else if ((localName.equalsIgnoreCase("UpdatedBy"))) {
				// Closing UpdatedBy returns to service result and attaches the update details to
				// the itinerary built earlier.
				parsingScope = PARSE_SERVICE_RESULT;
				travelItinerary.updatedByDO = updatedByDO;
			}
			// falls through to the email address handling

		case PARSE_EMAIL_ADDRESSES:
			// Each string element inside EmailAddresses adds one address, in document order.
			if ((localName.equalsIgnoreCase("string"))) {
				retrievedataDO.vecEmailAddresses.add(sb2String(sBuffer));
			}

			else if ((localName.equalsIgnoreCase("EmailAddresses"))) {
				parsingScope = PARSE_SERVICE_RESULT;
			}
			break;

		case PARSE_COST_OF_TICKETS:
			// Closing ItineraryPricing returns to itinerary scope, leaving the running totals in
			// place.
			if ((localName.equalsIgnoreCase("ItineraryPricing"))) {
				parsingScope = PARSE_TRAVEL_INITINERY;
			}
			break;
		}

	}

	@Override
	public Object getData() {
		return retrievedataDO;
	}

	@Override
	public boolean getExecutionStatus() {

		// True whenever a result object exists, meaning RetrieveBookingRS was opened and no Error
		// element followed.
		if (retrievedataDO != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getErrorMessage() {
		return error;
	}

}
