package com.obrerex.businesslayer;

import android.content.Context;

import com.obrerex.dataobjects.ContactDO;
import com.obrerex.dataobjects.CreditCardDetailsDO;
import com.obrerex.dataobjects.FlightResultDO;
import com.obrerex.dataobjects.FlightSegmentDO;
import com.obrerex.dataobjects.FlightStatusRequestDO;
import com.obrerex.dataobjects.PassengerDO;
import com.obrerex.dataobjects.PassengerTypeQuantityDO;
import com.obrerex.webaccess.JetFlightsWA;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Business-layer front for flight search, status, pricing, booking and push-notification services.
 * Each method delegates to a new JetFlightsWA that reports back to this instance.
 */
public class JetFlightsBL extends BaseBL
{

	public JetFlightsBL(Context context, DataListener listener)
	{
		// BaseBL keeps the context and listener used by every delegated call below.
		super(context, listener);
	}

	/**
	 * To call getFights web service.
	 * 
	 * @param airTripType
	 *            String
	 * @param country
	 *            String
	 * @param depAirport
	 *            String
	 * 
	 * @param arrAirport
	 *            String
	 * @param depDate
	 *            String
	 * @param arrDate
	 *            String
	 * @param adult
	 *            int
	 * @param child
	 *            int
	 * @param infant
	 *            int
	 * 
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getFights(String airTripType, String country, String depAirport, String arrAirport, String depDate, String arrDate, String dateFlexibility, int adult, int child,
			int infant, String PromotionCode, boolean isIndianArmedForces)
	{
		// All search parameters, including passenger counts and the promotion code, are forwarded
		// without validation, so counts of zero or less reach the service as given.
		return new JetFlightsWA(mContext, this).getFights(airTripType, country, depAirport, arrAirport, depDate, arrDate, dateFlexibility, adult, child, infant, PromotionCode,
				isIndianArmedForces);
	}

	/**
	 * Multicity variant: departure airports, arrival airports and departure dates are parallel
	 * arrays. This layer does not check that they have equal lengths.
	 */
	public boolean getFightsWithMulticity(String airTripType, String country, String[] depAirport, String[] arrAirport, String[] depDate, String arrDate, String dateFlexibility, int adult,
			int child, int infant, String PromotionCode, boolean isIndianArmedForces)
	{
		return new JetFlightsWA(mContext, this).getFightsWithMulticity(airTripType, country, depAirport, arrAirport, depDate,
				arrDate, dateFlexibility, adult, child, infant, PromotionCode, isIndianArmedForces);
	}

	/**
	 * To call getFlightStatusByFlight web service.
	 * 
	 * @param FlightNumber
	 *            String element as input.
	 * @param DepartureDate
	 *            String element.
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getFlightStatusByFlight(String FlightNumber, String DepartureDate, String strCityName)
	{
		// The city name is forwarded along with the flight number and date; none of them is
		// checked here.
		return new JetFlightsWA(mContext, this).getFlightStatusByFlight(FlightNumber, DepartureDate, strCityName);
	}

	/**
	 * To call getFlightStatusByRoute web service.
	 * 
	 * @param strDepartureAirport
	 *            String element as input.
	 * @param strArrivalAirport
	 *            String element.
	 * @param strDepartureDate
	 *            String element.
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getFlightStatusByRoute(String strDepartureAirport, String strArrivalAirport, String strDepartureDate, String strCityName)
	{
		return new JetFlightsWA(mContext, this).getFlightStatusByRoute(strDepartureAirport, strArrivalAirport, strDepartureDate, strCityName);
	}

	/**
	 * To call getFlightStatusByAirport web service.
	 * 
	 * @param cityAirPortCode
	 *            String element as input.
	 * @param strDepartureDate
	 *            String element.
	 * @return true if service is called, else false.
	 */

	public boolean getFlightStatusByAirport(String cityAirPortCode, String strDepartureDate, String strEarliestFltDepartureTime, String strLatestFltDepartureTime, String strCityName)
	{
		// The earliest and latest departure times are forwarded as strings, with no ordering check
		// between them.
		return new JetFlightsWA(mContext, this).getFlightStatusByAirport(cityAirPortCode, strDepartureDate, strEarliestFltDepartureTime, strLatestFltDepartureTime, strCityName);
	}

	/**
	 * To call getStep3DisplayDetails web service.
	 * 
	 * @param airTripType
	 *            String
	 * @param country
	 *            String
	 * @param MilesForRedemption
	 *            int miles
	 * @param vecTravellerFlightDetails
	 *            Vector<FlightResultDO>
	 * @param adult
	 *            int
	 * @param child
	 *            int
	 * @param infant
	 *            int
	 * @return true if service is called, else false.
	 * 
	 */

	public boolean getStep3DisplayDetails(String airTripType, String country, Vector<FlightResultDO> vecTravellerFlightDetails, int adult, int child, int infant, int MilesForRedemption)
	{
		// Miles for redemption is passed as an int next to the passenger counts, without
		// adjustment.
		return new JetFlightsWA(mContext, this).getStep3DisplayDetails(airTripType, country, vecTravellerFlightDetails, adult, child, infant, MilesForRedemption);
	}

	/**
	 * To call getPriceAcceptanceDetails web service.
	 * 
	 * @param vecPassengerDOs
	 *            Vector<PassengerDO>
	 * @param vecPassengerTypeQuantityDOs
	 *            ArrayList<PassengerTypeQuantityDO> vecPassengerTypeQuantityDOs
	 * @param objCreditCardDetailsDO
	 *            CreditCardDetailsDO
	 * @param CardAuthenticationNumber
	 *            String
	 * @param CVV
	 *            String
	 * @param vecConDos
	 *            Vector<ContactDO>
	 * @param vecFlightSegmentDO
	 *            Vector<FlightSegmentDO>
	 * @param isCardHolderTravelling
	 *            boolean
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getPriceAcceptanceDetails(Vector<PassengerDO> vecPassengerDOs, Vector<ContactDO> vecConDos, Vector<FlightSegmentDO> vecFlightSegmentDO,
			ArrayList<PassengerTypeQuantityDO> vecPassengerTypeQuantityDOs, CreditCardDetailsDO objCreditCardDetailsDO, String CardAuthenticationNumber, String CVV, boolean isCardHolderTravelling)
	{
		// Card data, authentication number and CVV pass straight through this method, and nothing
		// is stored on this object.
		return new JetFlightsWA(mContext, this).getPriceAcceptanceDetails(vecPassengerDOs, vecConDos, vecFlightSegmentDO, vecPassengerTypeQuantityDOs, objCreditCardDetailsDO,
				CardAuthenticationNumber, CVV, isCardHolderTravelling);
	}

	/**
	 * To call getPurchaseDetails web service.
	 * 
	 * @param vecPassengerDOs
	 *            Vector<PassengerDO>
	 * @param strPromoCode
	 *            String
	 * @param objCreditCardDetailsDO
	 *            CreditCardDetailsDO
	 * @param CardAuthenticationNumber
	 *            String
	 * @param CVV
	 *            String
	 * @param vecConDos
	 *            Vector<ContactDO>
	 * @param isCardHolderTravelling
	 *            boolean
	 * @param isPaymentRetry
	 *            boolean
	 * @param PNRNumber
	 *            String
	 * @param isPRMDBookingRequest
	 *            boolean
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getPurchaseDetails(Vector<PassengerDO> vecPassengerDOs, Vector<ContactDO> vecConDos, String strPromoCode, CreditCardDetailsDO objCreditCardDetailsDO,
			String CardAuthenticationNumber, String CVV, boolean isCardHolderTravelling, boolean isPaymentRetry, String PNRNumber, boolean isPRMDBookingRequest, ContactDO cardHolderContactDO)
	{
		// A payment retry is flagged by isPaymentRetry together with PNRNumber; both are forwarded
		// as given, and the card holder contact is passed as a separate argument.
		return new JetFlightsWA(mContext, this).getPurchaseDetails(vecPassengerDOs, vecConDos, strPromoCode, objCreditCardDetailsDO, CardAuthenticationNumber, CVV, isCardHolderTravelling,
				isPaymentRetry, PNRNumber, isPRMDBookingRequest, cardHolderContactDO);
	}

	/**
	 * To call bookTicket web service.
	 * 
	 * @param authCode
	 *            String
	 * @param ccAmount
	 *            String
	 * @param includeTGC
	 *            String
	 * @param vecConDos
	 *            Vector<ContactDO>
	 * @param arrivalDate
	 *            String
	 * @param departureDate
	 *            String
	 * @param cardDetails
	 *            CreditCardDetailsDO
	 * @param isCardHolderTravelling
	 *            boolean
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean bookTicket(String authCode, String ccAmount, CreditCardDetailsDO cardDetails, Vector<ContactDO> vecConDos, String includeTGC, String arrivalDate, String departureDate,
			boolean isCardHolderTravelling)
	{
		// The amount and the TGC flag are strings here and are forwarded without parsing.
		return new JetFlightsWA(mContext, this).bookTicket(authCode, ccAmount, cardDetails, vecConDos, includeTGC, arrivalDate, departureDate, isCardHolderTravelling);
	}

	/**
	 * To call getFlightStatusDivert web service.
	 * 
	 * @param DepAirport
	 *            String
	 * @param ArrAirport
	 *            String
	 * @param depDate
	 *            String
	 * @param flightNum
	 *            String
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getFlightStatusDivert(String DepAirport, String ArrAirport, String depDate, String flightNum, String strCityName)
	{
		// Forwards the departure and arrival airports, date, flight number and city name used by
		// the divert status call.
		return new JetFlightsWA(mContext, this).getFlightStatusDivert(DepAirport, ArrAirport, depDate, flightNum, strCityName);
	}

	/**
	 * To call getStep2Other web service.
	 * 
	 * @param vecTravellerFlightDetails
	 *            Vector<FlightResultDO>
	 * @param country
	 *            String
	 * @param isliftingCouponSet
	 *            boolean
	 * @return true if service is called, else false.
	 * 
	 */
	public boolean getStep2Other(Vector<FlightResultDO> vecTravellerFlightDetails, String country, boolean isliftingCouponSet)
	{
		// The lifting-coupon flag is forwarded as it is to the step-two service.
		return new JetFlightsWA(mContext, this).getStep2Other(vecTravellerFlightDetails, country, isliftingCouponSet);

	}

	/**
	 * To call flight status push notification webservice
	 * 
	 * @param objFlightStatusRequestDO
	 * @param isToNotify
	 * @param mIEINumber
	 */
	public boolean getFlightPushNotification(FlightStatusRequestDO objFlightStatusRequestDO, boolean isToNotify, String mIEINumber)
	{
		// Registers or unregisters flight status notifications depending on isToNotify, using the
		// given identifier string.
		return new JetFlightsWA(mContext, this).getFlightPushNotification(objFlightStatusRequestDO, isToNotify, mIEINumber);
	}

	/**
	 * To call flight general push notification web service
	 * 
	 * @param gcmKey
	 * @param isToNotify
	 * @param mIEINumber
	 */
	public boolean getFlightGeneralPushNotification(String gcmKey, boolean isToNotify, String mIEINumber)
	{
		// The push key and identifier are forwarded unchanged; isToNotify picks between
		// subscribing and unsubscribing.
		return new JetFlightsWA(mContext, this).getFlightGeneralPushNotification(gcmKey, isToNotify, mIEINumber);
	}

	/**
	 * Sends the status string as given to switch general push notifications on or off.
	 */
	public boolean on_off_FlightGeneralPushNotification(String status)
	{
		return new JetFlightsWA(mContext, this).on_off_FlightGeneralPushNotification(status);
	}

	/**
	 * To call step3DisplayIgnore web service
	 */
	public boolean step3DisplayIgnore()
	{
		return new JetFlightsWA(mContext, this).step3DisplayIgnore();
	}

	/**
	 * Calls getSettings on the web-access layer and returns whether the call was started.
	 */
	public boolean getSettings()
	{
		return new JetFlightsWA(mContext, this).getSettings();
	}

	public boolean getDOTBaggageAllowance(String AirTripType, String country, Vector<FlightResultDO> vecTravellerFlightDetails, int adult, int child, int infant)
	{
		// Takes the same trip type, country, flight vector and passenger counts as
		// getStep3DisplayDetails, minus the miles.
		return new JetFlightsWA(mContext, this).getDOTBaggageAllowance(AirTripType, country, vecTravellerFlightDetails, adult, child, infant);
	}

	public boolean getBaggageAllowance(String CORRELATION_ID, String APPID, String TXNID, String sessionID)
	{
		// The correlation, application, transaction and session identifiers are forwarded as
		// separate strings.
		return new JetFlightsWA(mContext, this).getBaggageAllowance(CORRELATION_ID, APPID, TXNID, sessionID);
	}
}
