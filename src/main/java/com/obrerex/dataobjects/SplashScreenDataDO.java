/*
 * Groups help text messages, downtime entries and one promotion for the splash screen.
 */
package com.obrerex.dataobjects;

import java.util.ArrayList;

public class SplashScreenDataDO extends BaseDO {

	private static final long serialVersionUID = -1130133225597136947L;
	public ArrayList<HelpTextMessageInfoDO> vecHelpTextMessageInfoDO;
	public ArrayList<DownTimeDO> vecDownTimeDOs;
	public PromotionDcoDO promodcoDO;

	/**
	 * Creates both lists empty so callers can add to them straight away, but leaves promodcoDO
	 * null until it is assigned.
	 */
	public SplashScreenDataDO() {
		vecDownTimeDOs = new ArrayList<DownTimeDO>();
        vecHelpTextMessageInfoDO = new ArrayList<HelpTextMessageInfoDO>();
	}
}
