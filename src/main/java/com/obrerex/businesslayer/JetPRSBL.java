/*
 * Forwards each request to the same-named method of JetPRSWA, building a fresh JetPRSWA from the
 * inherited mContext and this object on every call and returning its boolean unchanged; no fields
 * are held, so calls share no state.
 */
package com.obrerex.businesslayer;

import android.content.Context;

import com.obrerex.dataobjects.SegmentDO;
import com.obrerex.webaccess.JetPRSWA;

import java.util.Vector;

public class JetPRSBL extends BaseBL
{

	public JetPRSBL(Context context, DataListener listener)
	{
		super(context, listener);
	}

	/**
	 * To call initiatePRS web service.
	 */

	public boolean initiatePRS(String strPNRNumber, String strArrivalPoint, String strDepartureAirport, String strHashedKey)
	{
		return new JetPRSWA(mContext, this).initiatePRS(strPNRNumber, strArrivalPoint, strDepartureAirport, strHashedKey);

	}

	public boolean getSeatMap(String strSIGipAddress, String strSIGServerPort, String strPNRSegmentId, String strPrimeLocatorIdentifier, String strPRSID, String strPRSPort)
	{
		// All six String arguments pass through in the order received, so swapping two of them
		// still compiles.
		return new JetPRSWA(mContext, this).getSeatMap(strSIGipAddress, strSIGServerPort, strPNRSegmentId, strPrimeLocatorIdentifier, strPRSID, strPRSPort);
	}

	public boolean updatePassengerSeat(Vector<SegmentDO> vecSegmentDO)
	{
		return new JetPRSWA(mContext, this).updatePassengerSeat(vecSegmentDO);
	}

}
