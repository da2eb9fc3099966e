/*
 * Starts the flight web-service calls: searches, flight status lookups, booking steps, baggage
 * allowance, push-notification registration and settings. Almost every method builds a request
 * body with a static BuildXMLRequest helper. It hands that body to the inherited startDataDownload
 * together with a WSMethods constant naming the operation. The divert-status method formats a
 * query string instead, and the general-notification switch passes a caller-supplied URL. Each
 * method returns startDataDownload's boolean as it is and keeps no state of its own.
 */
package com.obrerex.webaccess;

import android.content.Context;

import com.obrerex.dataobjects.ContactDO;
import com.obrerex.dataobjects.CreditCardDetailsDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.FlightSegmentDO;
import com.obrerex.dataobjects.FlightStatusRequestDO;
import com.obrerex.dataobjects.PassengerDO;
import com.obrerex.dataobjects.PassengerTypeQuantityDO;

import java.util.ArrayList;
import java.util.Vector;

public class JetFlightsWA extends BaseWA {



	/**
	 * Assigns the caller's callback to the listener field inherited from BaseWA, after the base
	 * constructor has taken the context.
	 */
	public JetFlightsWA(Context mContext, WebAccessListener aClass) {
		super(mContext);
		listener = aClass;
	}

	/**
	 * All arguments go unchanged to BuildXMLRequest.getFlightsRequest. The multicity search uses
	 * the same STEP2_DISPLAY operation, so whatever handles that response receives results from
	 * either search.
	 */
	public boolean getFights(String serviceType, String domesticOrInt,
			String source, String destination, String departureDate,
			String returnDate, String dayFlexibility, int adults,

			int childs, int infants, String promoCode,

			boolean isArmedForces) {

		String strRequest = null;

		strRequest = BuildXMLRequest.getFlightsRequest(serviceType,
				domesticOrInt, source, destination, departureDate, returnDate,
				dayFlexibility, adults, childs, infants, promoCode,
				isArmedForces);

		return (startDataDownload(WSMethods.WS_FLIGHTBOOKING_STEP2_DISPLAY,
				strRequest));
	}

	/**
	 * Origin, destination and departure date arrive as arrays while the return date stays a single
	 * string; the arrays are passed to the builder as they are, with no length check here.
	 */
	public boolean getFightsWithMulticity(String serviceType,
			String domesticOrInt, String[] source, String[] destination,
			String[] departureDate, String returnDate, String dayFlexibility,
			int adults,

			int childs, int infants, String promoCode,

			boolean isArmedForces) {

		String strRequest = null;

		strRequest = BuildXMLRequest.getFlightsRequestWithMulticity(
				serviceType, domesticOrInt, source, destination, departureDate,
				returnDate, dayFlexibility, adults, childs, infants, promoCode,
				isArmedForces);

		return (startDataDownload(WSMethods.WS_FLIGHTBOOKING_STEP2_DISPLAY,
				strRequest));
	}

	/**
	 * The three status lookups by flight, route and airport differ only in their selector fields;
	 * each passes its flag straight into the request builder without checking it.
	 */
	public boolean getFlightStatusByFlight(String departureDate,
			String flightnumber, String flag) {

		return (startDataDownload(
				WSMethods.WS_GET_FLIGHT_STATUS_BY_FLIGHT,
				BuildXMLRequest.getFlightStatusByFlight(departureDate,
						flightnumber, flag)));
	}

	public boolean getFlightStatusByRoute(String departureDate, String cityFrom,
			String cityTo, String flag) {

		return (startDataDownload(
				WSMethods.WS_GET_FLIGHT_STATUS_BY_ROUTE,
				BuildXMLRequest.getFlightStatusByRoute(departureDate,
						cityFrom, cityTo, flag)));
	}

	public boolean getFlightStatusByAirport(String cityCode, String fromDate,
			String fromTime, String toTime, String flag) {

		return (startDataDownload(
				WSMethods.WS_GET_FLIGHT_STATUS_BY_AIRPORT,
				BuildXMLRequest.getFlightStatusByAirport(cityCode, fromDate,
						fromTime, toTime, flag)));
	}

	/**
	 * The vector of chosen FlightResultDO entries supplies the itinerary, and MilesForRedeem is
	 * forwarded as an int alongside the passenger counts.
	 */
	public boolean getStep3DisplayDetails(String serviceType, String domInt,
			Vector<FlightResultDO> vector, int adults, int childs, int infants,
			int MilesForRedeem) {
		String xmlString = BuildXMLRequest.step3DisplayXmlRequest(serviceType,
				domInt, vector, adults, childs, infants, MilesForRedeem);
		return startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY, xmlString);
	}

	/**
	 * Nothing here checks the passenger, contact, segment or quantity collections, so handling of
	 * null or empty input is left to BuildXMLRequest.step3PriceAcceptance.
	 */
	public boolean getPriceAcceptanceDetails(
			Vector<PassengerDO> vecPassengerDOs, Vector<ContactDO> contactDOs,
			Vector<FlightSegmentDO> flightSegmentDO,
			ArrayList<PassengerTypeQuantityDO> ppQuantityDOs,
			CreditCardDetailsDO creditCardDetailsDO, String billingCountryCode,
			String currencyCode, boolean isChecked) {

		String xmlString = BuildXMLRequest.step3PriceAcceptance(
				vecPassengerDOs, contactDOs, flightSegmentDO, ppQuantityDOs,
				creditCardDetailsDO, billingCountryCode, currencyCode,
				isChecked);

		return startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_STEP3_PRICE_ACCEPTANCE,
				xmlString);
	}

	/**
	 * Unlike price acceptance, this request names the flights by a single segmentCode string. It
	 * can also carry an existing strPNR, the retry and RBD-change flags, and a separate payer
	 * contact.
	 */
	public boolean getPurchaseDetails(Vector<PassengerDO> vecPassengerDOs,
			Vector<ContactDO> contactDOs, String segmentCode,
			CreditCardDetailsDO creditCardDetailsDO, String billingCountryCode,
			String currencyCode, boolean isRBDChange,
			boolean isPaymentRetry,String strPNR,boolean includeTickekting,ContactDO payerContactDO) {

		String xmlString = BuildXMLRequest.step3Purchase(vecPassengerDOs,
				contactDOs, segmentCode, creditCardDetailsDO,
				billingCountryCode, currencyCode, isRBDChange, isPaymentRetry,strPNR,includeTickekting,payerContactDO);

		return startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_STEP3_PURCHASE,
				xmlString);

	}

	/**
	 * Passes the earlier payment service response as a raw string into the step-4 ticket request,
	 * together with card, contact and email-token data.
	 */
	public boolean bookTicket(String segmentCode, String jPPaymentDOServiceResponse,
			CreditCardDetailsDO creditCardDetailsDO, Vector<ContactDO> contactDOs,
			String billingCountryCode, String currencyCode, String emailToken,
			boolean multipleDonation) {

		String xmlString = BuildXMLRequest.step4TicketRequest(segmentCode,
				jPPaymentDOServiceResponse, creditCardDetailsDO, contactDOs,
				billingCountryCode, currencyCode, emailToken, multipleDonation);

		return startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_STEP4_BOOK_TICKET,
				xmlString);
	}

	/**
	 * Sends a URL-style query string built with String.format instead of an XML body;
	 * String.format writes a null argument as the text null.
	 */
	public boolean getFlightStatusDivert(String FromDate, String FromTime,
			String fromFlightID, String toFlightID, String flag) {

		return (startDataDownload(
				WSMethods.WS_FLIGHT_STATUS_DIVERT,
				String.format(
						"FlightDate=%s&FlightNumber=%s&Origin=%s&Destination=%s&ArrivalOrDeparture=%s",
						FromDate, FromTime, fromFlightID, toFlightID, flag)));
	}

	/**
	 * Follow-up step-2 request for the chosen flights, with providePurchaseExtrasRequestDetails
	 * forwarded to the builder as a flag.
	 */
	public boolean getStep2Other(Vector<FlightResultDO> vector,
			String primaryArmedForce, boolean providePurchaseExtrasRequestDetails) {

		String xmlString = BuildXMLRequest.step2Other(vector,
				primaryArmedForce, providePurchaseExtrasRequestDetails);

		return startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_STEP2_OTHER,
				xmlString);
	}

	public boolean getFlightPushNotification(
			FlightStatusRequestDO flightStatusRequestDO,
			boolean isChecked, String IMEINumber) {

		String strRequest = BuildXMLRequest.getFlightNotification(
				flightStatusRequestDO, isChecked, IMEINumber);

		return (startDataDownload(WSMethods.WS_FLIGHT_PUSH_NOTIFICATION, strRequest));
	}

	public boolean getFlightGeneralPushNotification(String gcmKey,
			boolean isGeneralEnabled, String IMEINumber) {

		String strRequest = BuildXMLRequest.getFlightPushGeneralNotification(
				gcmKey, isGeneralEnabled, IMEINumber);

		return (startDataDownload(WSMethods.WS_FLIGHT_GENERAL_PUSH_NOTIFICATION, strRequest));
	}

	/**
	 * The url argument is itself the request payload, with no builder step, so the caller supplies
	 * it fully formed.
	 */
	public boolean on_off_FlightGeneralPushNotification(String url) {

		return (startDataDownload(WSMethods.WS_FLIGHT_GENERAL_PUSH_NOTIFICATION_URL, url));
	}

	public boolean getSettings() {
		String xmlString = BuildXMLRequest.getSettingsString();
		return (startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_SETTINGS,
				xmlString));

	}

	public boolean getDOTBaggageAllowance(String serviceType, String domInt,
			Vector<FlightResultDO> vector, int adults, int childs, int infants) {

		String xmlString = BuildXMLRequest.getDOTBaggageAllowanceXml(
				serviceType, domInt, vector, adults, childs, infants);
		return startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE,
				xmlString);
	}

	/**
	 * Looks up the allowance from a carrier code and three fare-basis parts rather than from an
	 * itinerary, through a separate MID operation.
	 */
	public boolean getBaggageAllowance(String carrierCode,
			String fareBasisCid, String fareBasisMid, String fareBasisTail) {

		String xmlString = BuildXMLRequest.getBaggageAllowanceFromMidXml(
				carrierCode, fareBasisCid, fareBasisMid, fareBasisTail);
		return startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_DOT_BAGGAGE_ALLOWANCE_MID,
				xmlString);
	}

	public boolean step3DisplayIgnore() {
		String xmlString = BuildXMLRequest.step3DisplayIgnore();
		return startDataDownload(
				WSMethods.WS_FLIGHTBOOKING_STEP3_DISPLAY_IGNORE,
				xmlString);
	}

}
