/*
 * Callback pair BaseBL uses to hand results or errors to screens.
 */
package com.obrerex.businesslayer;

public interface DataListener {

	public void dataRetreived(BLData data);
	public void dataRetreivalFailed(BLError error);
}
