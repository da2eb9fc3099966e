/*
 * Gathers a user's preferences, mostly as code and name pairs: airlines, holidays, seat, meal,
 * travel class and alert subscription. It also holds newsletters and a lifestyle preference
 * object; all fields start null.
 */
package com.obrerex.dataobjects;

import java.util.Vector;

public class JetPreferencesDO 
{	
	public Vector<CodeNameDO> vecAirline;
	public Vector<CodeNameDO> vecHoliday;
	public CodeNameDO objSeat;
	public CodeNameDO objMeal;
	public CodeNameDO objTravelclass;
	public CodeNameDO objIsSubscribedForJPAlerts;
	public Vector<NewsLetterDO> vecNewsLetter;
	public LifeStylePreferenceDO objLifeStylePreferenceDO;
	
	public JetPreferencesDO()
	{
		
	}
}
