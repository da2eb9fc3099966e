/*
 * Business-layer entry point for content-management requests such as feedback, referral SMS, error
 * logs, info messages, downtime and news. Each method builds a new JetCmsWA with this object as
 * its listener, forwards its arguments and returns the boolean the web-access call returned. The
 * response later comes back through the inherited dataDownloaded or dataDownloadFailed and reaches
 * the DataListener with a translated method tag.
 */
package com.obrerex.businesslayer;

import android.content.Context;

import com.obrerex.dataobjects.FeedbackInsertDO;
import com.obrerex.dataobjects.ReferFriendObject;
import com.obrerex.webaccess.JetCmsWA;
import com.obrerex.webaccess.WSMethods;

public class JetCmsBL extends BaseBL {

	public JetCmsBL(Context context, DataListener listener) {
		super(context, listener);
	}

	public boolean getAllSubjectDetails() {
		// A new helper per call means requests share no web-access state, though all responses
		// still go to the one listener set in the constructor.
		JetCmsWA webAccess = new JetCmsWA(mContext, this);
		if (webAccess.getAllSubjectDetails()) {
			return true;
		}
		return false;
	}

	public boolean getInsertFeedback(FeedbackInsertDO insertFeedback) {
		JetCmsWA webAccess = new JetCmsWA(mContext, this);
		if (webAccess.getInsertFeedback(insertFeedback)) {
			return true;
		}
		return false;
	}

	public boolean getSms(ReferFriendObject referFriend,String senderName) {
		JetCmsWA webAccess = new JetCmsWA(mContext, this);
		if (webAccess.getSms(referFriend,senderName)) {
			return true;
		}
		return false;
	}
	
	public boolean smsReferFriend(ReferFriendObject referFriend,String senderName) {
		JetCmsWA webAccess = new JetCmsWA(mContext, this);
		if (webAccess.smsReferFriend(referFriend,senderName)) {
			return true;
		}
		return false;
	}

	public boolean insertErrorLog(String moduleName,
								  String deviceDetails, String errorMessage) {
		JetCmsWA webAccess = new JetCmsWA(mContext, this);
		if (webAccess.insertErrorLog(moduleName,deviceDetails,errorMessage)) {
			return true;
		}
		return false;
	}

	/**
	 * The caller picks the web-service method, and the tag the listener sees is derived from it;
	 * passing WS_INFO_CVV yields BL_INFO_CVV through getBLMethod.
	 */
	public boolean infoMessageByTitle(WSMethods wsMethod, String digEComm,String pageNurl) {
        JetCmsWA webAccess = new JetCmsWA(mContext, this);
        if (webAccess.infoMessageByTitle(wsMethod, digEComm, pageNurl)) {
                return true;
        }
        return false;
	}
	
    public boolean getConditionalInfoMessage(String pageNurl) {
        JetCmsWA webAccess = new JetCmsWA(mContext, this);
        if (webAccess.getConditionalInfoMessage(pageNurl)) {
                return true;
        }
        return false;
	}

    public boolean getActiveCountries() {
        JetCmsWA webAccess = new JetCmsWA(mContext, this);
        if (webAccess.getActiveCountries()) {
                return true;
        }
        return false;
	}
    /**
     * Both arguments are passed through to JetCmsWA unchanged; the result arrives later tagged by
     * the method the helper reports.
     */
    public boolean getDownTime(String module,String country) {
        JetCmsWA webAccess = new JetCmsWA(mContext, this);
        if (webAccess.getDownTime(module,country)) {
                return true;
        }
        return false;
	}
       
    public boolean getNewsUpdate() {
        JetCmsWA webAccess = new JetCmsWA(mContext, this);
        if (webAccess.getNewsUpdate()) {
                return true;
        }
        return false;
			}

	
}
