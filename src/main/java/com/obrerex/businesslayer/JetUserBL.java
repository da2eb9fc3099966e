package com.obrerex.businesslayer;

import android.content.Context;

import com.obrerex.dataobjects.JetSecurityTokenDO;
import com.obrerex.dataobjects.SamsungWalletTicketObject;
import com.obrerex.webaccess.JetUserWA;

/**
 * Business-layer front for login, session, profile and miscellaneous user services, delegating
 * each call to a new JetUserWA.
 */
public class JetUserBL extends BaseBL {
    public JetUserBL(Context context, DataListener listener) {
        super(context, listener);
    }

    /**
     * To call doJPLogin web service.
     *
     * @param JPNumber
     * @param Password
     * @return true if service is called, else false.
     */
    public boolean doJPLogin(String JPNumber, String Password) {
        // Credentials are forwarded as plain strings and are not kept by this object.
        return new JetUserWA(mContext, this).doJPLogin(JPNumber, Password);
    }

    /**
     * To call changePassword web service.
     *
     * @param JPNumber
     * @param NewPassword
     * @param OldPassword
     * @param PasswordHint
     * @return true if service is called, else false.
     * 
     */
    public boolean changePassword(String JPNumber, String NewPassword, String OldPassword, String PasswordHint) {
        return new JetUserWA(mContext, this).changePassword(JPNumber, NewPassword, OldPassword, PasswordHint);
    }

    /**
     * To call forgotPassword web service.
     * 
     * @param JPNumber
     * @return true if service is called, else false.
     */
    public boolean forgotPassword(String JPNumber) {
        return new JetUserWA(mContext, this).forgotPassword(JPNumber);
    }

    /**
     * To call emailJPPassword web service.
     * 
     * @param JPNumber
     * @param EmailID
     * @return true if service is called, else false.
     */
    public boolean emailJPPassword(String JPNumber, String EmailID) {
        return new JetUserWA(mContext, this).emailJPPassword(JPNumber, EmailID);
    }

    /**
     * To call createSession web service.
     * 
     * @return true if service is called, else false.
     */
    public boolean createSession() {
        // Session calls carry no token from this object; any session state lives in JetUserWA or
        // beyond.
        return new JetUserWA(mContext, this).createSession();
    }

    /**
     * * To call validateSession web service.
     * 
     * @param objJetSecurityTokenDO
     * @return true if service is called, else false.
     * 
     */
    public boolean validateSession(JetSecurityTokenDO objJetSecurityTokenDO) {
        // The token object is passed through unchanged for validation.
        return new JetUserWA(mContext, this).validateSession(objJetSecurityTokenDO);
    }

    /**
     * * To call closeSession web service.
     * 
     * @return true if service is called, else false.
     * 
     */
    public boolean closeSession() {
        return new JetUserWA(mContext, this).closeSession();
    }

    /**
     * * To call completeProfile web service.
     * 
     * @param EmailAddress
     * @param JPNumber
     * @param NewPassword
     * @param OldPassword
     * @param PasswordHint
     * @return true if service is called, else false.
     */
    public boolean completeProfile(String EmailAddress, String JPNumber, String NewPassword, String OldPassword,
            String PasswordHint) {
        return new JetUserWA(mContext, this).completeProfile(EmailAddress, JPNumber, NewPassword, OldPassword,
                PasswordHint);
    }

    /**
     * * To call issueSamsungWalletTicket web service.
     * 
     * @param ticketObj
     * @return true if service is called, else false.
     */
    public boolean issueSamsungWalletTicket(SamsungWalletTicketObject ticketObj) {
        return new JetUserWA(mContext, this).issueSamsungWalletTicket(ticketObj);
    }
    
    /**
     * Despite its name the parameter is an int, and it is forwarded as an int version code.
     */
    public boolean versionNumberCheck(int strVersionCode) {
        return new JetUserWA(mContext, this).versionNumberCheck(strVersionCode);
    }
    
    /**
     * * To call getSplashScreenData web service.
     * 
     * @param module
     * @param country
     * @param orientation
     * @return true if service is called, else false.
     */
    
    public boolean GetSplashScreenData(String module, String country, int orientation){
    	// The method name starts with a capital letter, but it calls getSplashScreenData;
    	// orientation is passed as an int.
    	return new JetUserWA(mContext,this).getSplashScreenData(module, country, orientation);
    }

    /**
     * The PNR string is forwarded unchanged, with no format check in this layer.
     */
    public boolean retrieveBookingByPNR(String pnrNumber){
    	return new JetUserWA(mContext,this).retrieveBookingByPNR(pnrNumber);
    }
}
