/*
 * Forwards each request to the same-named method of JetPrivilegeWA and returns that method's
 * boolean unchanged. Every call builds a fresh JetPrivilegeWA from the inherited mContext and this
 * object, so no web access object is reused between calls. The class holds no fields of its own,
 * so calls share no state here and need no set order. Apart from the member number in
 * cliamJPMiles, arguments go through unchanged.
 */
package com.obrerex.businesslayer;

import android.content.Context;

import com.obrerex.dataobjects.CodeNameDO;
import com.obrerex.dataobjects.JetPreferencesDO;
import com.obrerex.dataobjects.SectorDO;
import com.obrerex.dataobjects.UserProfileDO;
import com.obrerex.webaccess.JetPrivilegeWA;

import java.util.Vector;

public class JetPrivilegeBL extends BaseBL {
    public JetPrivilegeBL(Context context, DataListener listener) {
        super(context, listener);
    }

    /**
     * To call enrollNow web service.
     *
     * @param objProfileDO UserProfileDO Object
     * @param strPassword  Password
     * @param strPasswordHint  PasswordHint
     * @param strCitizenCounrtyCode  Citizen Country Code
     * @return true, if service is called, else false.
     */
    public boolean enrollNow(UserProfileDO objProfileDO, String strPassword, String strPasswordHint,
                             String strCitizenCounrtyCode) {
        // The four arguments are forwarded in the same order, and the password and hint go through
        // as given, with no checks in this layer.
        return new JetPrivilegeWA(mContext, this).enrollNow(objProfileDO, strPassword, strPasswordHint,
                strCitizenCounrtyCode);
    }

    public boolean updateProfile(JetPreferencesDO objJetPreferencesDO, UserProfileDO objUpdateProfileDO,
                                 String strCitizenCountryCode) {
        return new JetPrivilegeWA(mContext, this).updateProfile(objJetPreferencesDO, objUpdateProfileDO,
                strCitizenCountryCode);
    }

    public boolean updateJetUserProfilePref(UserProfileDO objclsupbst, String strCTRYCodOfCtzsnip,
                                            Vector<CodeNameDO> vecPrfrdAirlines, String strfreqFlyer, String strPrfMeal,
                                            String strSeatPref, String strSprMedia, String strPrtSMS, String strRcvNwsLetr, String strJTUnvsHol,
                                            String strPrdJetCls) {
        // Eleven arguments are passed by position, ten of them Strings after the profile object,
        // so the preference values must follow JetPrivilegeWA's parameter order or they land in
        // each other's places without a compile error.
        return new JetPrivilegeWA(mContext, this).updateJetUserProfilePref(objclsupbst, strCTRYCodOfCtzsnip,
                vecPrfrdAirlines, strfreqFlyer, strPrfMeal, strSeatPref, strSprMedia, strPrtSMS, strRcvNwsLetr,
                strJTUnvsHol, strPrdJetCls);

    }

    /**
     * The booking class is a single char and the flight and member numbers are longs. The web
     * access method's seventh parameter is a String, so the member number is passed there as its
     * decimal text.
     */
    public boolean cliamJPMiles(String strAirlineCode, char strBookingClass, String strBookingReference,
                                String strDestinationAirportCode, String strFlightDate, long intFlightNumber,
                                long intJPNumber, String strOriginAirportCode) {
        // For example, intJPNumber 1234567 reaches the web access call as "1234567", while
        // intFlightNumber stays a long.
        return new JetPrivilegeWA(mContext, this).cliamJPMiles(strAirlineCode, strBookingClass,
                strBookingReference, strDestinationAirportCode, strFlightDate, intFlightNumber, String.valueOf(intJPNumber),
                strOriginAirportCode);
    }

    public boolean getActivityDetails(String strFromDate, String strJPNumber, String strToDate) {
        return new JetPrivilegeWA(mContext, this).getActivityDetails(strFromDate, strJPNumber, strToDate);
    }

    /**
     * Unlike IsEligibleForCashAndMiles, this takes the member number as a String and forwards it
     * without conversion.
     */
    public boolean getAccountSummary(String intJetPriv) {
        return new JetPrivilegeWA(mContext, this).getAccountSummary(intJetPriv);
    }

    public boolean getUserProfile(String strJPNumber) {
        return new JetPrivilegeWA(mContext, this).getUserProfile(strJPNumber);
    }

    public boolean getUserPreference(String strJPNumber) {
        return new JetPrivilegeWA(mContext, this).getUserPreference(strJPNumber);
    }

    public boolean IsEligibleForCashAndMiles(long intJPNumber) {
        // The member number is forwarded as a long here, not turned into text as in cliamJPMiles.
        return new JetPrivilegeWA(mContext, this).IsEligibleForCashAndMiles(intJPNumber);
    }

    public boolean getBaseMilesForSector(String strFlightDate, String strDestinationAirportCode,
                                         String strOriginAirportCode) {
        // The date comes first, then destination before origin; all three are Strings, so passing
        // origin and destination the other way round compiles but sends each in the other's place.
        return new JetPrivilegeWA(mContext, this).getBaseMilesForSector(strFlightDate, strDestinationAirportCode,
                strOriginAirportCode);

    }

    public boolean getBaseMilesForSectorAirlineWise(String strFlightDate, String strDestinationAirportCode,
                                                    String strOriginAirportCode, String strAirlineCode) {
        // Same argument order as getBaseMilesForSector, with the airline code added as a fourth
        // String.
        return new JetPrivilegeWA(mContext, this).getBaseMilesForSectorAirlineWise(strFlightDate,
                strDestinationAirportCode, strOriginAirportCode, strAirlineCode);

    }

    public boolean getRedeemMilesForSector(String strFlightDate, String strDestinationAirportCode,
                                           String strOriginAirportCode) {
        return new JetPrivilegeWA(mContext, this).getRedeemMilesForSector(strFlightDate, strDestinationAirportCode,
                strOriginAirportCode);

    }

    public boolean getRedeemMilesForViaSectors(String strOriginDate, Vector<SectorDO> vecFlightSegments) {
        // The whole segment vector is handed over in one call, together with the origin date.
        return new JetPrivilegeWA(mContext, this).getRedeemMilesForViaSectors(strOriginDate, vecFlightSegments);

    }

}
