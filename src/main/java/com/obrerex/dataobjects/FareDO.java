/*
 * Describes one priced fare option with its amount, currency, flags, tag, codes, family index,
 * original and discounted fares, and mileage cost.
 */
package com.obrerex.dataobjects;

import java.util.HashMap;
import java.util.Vector;

public class FareDO extends BaseDO {


	public FareDO() {
		
	}

	public String name = "";
	/**
	 * Amounts are floats; decimalPlaces is stored separately beside them.
	 */
	public float amount;
	public String currency = "";
	public boolean bestFare;
	public boolean limitedSeats;
	public int decimalPlaces;
	public String tagType = "";
	public int tag;
	public String fareBasisCode = "";
	public String resBookDesigCode = "";
	public String familyIndex = "";
	public float originalFare;
	public float discountedFare;
	public int milesForRedemption;
	/**
	 * This has no initialiser, so it is null until assigned, whereas vecTaxes below starts as an
	 * empty vector.
	 */
	public HashMap<String, FareMappingDO> hmpFareMappings;
	public Vector<TaxesDO> vecTaxes = new Vector<TaxesDO>();
}
