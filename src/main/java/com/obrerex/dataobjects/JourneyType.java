/*
 * Enumerates three journey kinds: RETURN_WAY, ONE_WAY and MULTY_CITY.
 */
package com.obrerex.dataobjects;

public enum JourneyType
{
	RETURN_WAY, ONE_WAY, MULTY_CITY
}
