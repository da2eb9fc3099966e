/*
 * Attempts a forced DRM provisioning on devices at API level 26 or above, unless an earlier status
 * says it is done. The status is an int read from the private SharedPreferences file
 * "GeeDrmProvision" under "GeeDrmProvisionStatus", defaulting to -1. Only a stored 1 makes
 * doProvision stop early. Otherwise it builds a GeeDefaultDrmSessionManager for a fixed scheme
 * UUID and the constructor's Context, then calls acquireSession. Exceptions raised while building
 * or acquiring are logged, not rethrown.
 */
package com.example.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixsavex.android.exoplayer2.drm.FrameworkMediaDrm;
import com.ixsavex.android.exoplayer2.drm.GeeDefaultDrmSessionManager;
import com.ixsavex.android.exoplayer2.drm.UnsupportedDrmException;
import com.ixsavex.android.exoplayer2.player.WidevineTestMediaDrmCallback;

import java.util.UUID;

public final class GeeProvisionHandler
{
	/**
	 * Passed in once by the constructor and used both to open the preferences file and as the last
	 * argument of the session manager.
	 */
	private Context mContext ;
	
	public GeeProvisionHandler(@NonNull Context rContext) 
	{
        super();

        mContext = rContext ;
    }

    // *******************************************************************
    // main method to be accessed by clients   
    
    public int CheckDRMProvisionStatus()
    {
    	// Passes through whatever int is stored, so callers may see 1, -1 or any other value
    	// written under the key.
    	return CheckDRMProvisionStatusInSharedPrefrence();
    }
        
        
    /**
     * Parses the SDK string to an int, so "26" gives true and "25" gives false; doProvision
     * repeats this test inline, so a new threshold must change both places.
     */
    public boolean DoesForceDrmProvisionApplicableforThisOSVersion() 
    {
        // Force provisioning applies only on devices running Android 8 (API level 26) or above.

        if(Integer.valueOf(android.os.Build.VERSION.SDK) >= 26)
        {
        	Log.i("GeeDrmSdk", "Device is running Android 8 or above hence Force DRM Provision applies");
        	return true ;
        }
        else
        {
        	return false ;
        }
        
    	
    }
    
    
    // *******************************************************************
    // Reads the DRM Provision status from app's SharedPreferences

	public int CheckDRMProvisionStatusInSharedPrefrence()
	{
		Log.i("GeeDrmSdk", "calling  getSharedPreferences()");

		SharedPreferences prefs = 
				getContext().getSharedPreferences("GeeDrmProvision", Context.MODE_PRIVATE);
	    
		// Returns -1 when the key is absent; SharedPreferences.getInt throws ClassCastException if
		// a non-int value is stored under this key.
		int drmProviisonStatusinSharedPrefrence =  
				prefs.getInt("GeeDrmProvisionStatus", -1);
		
    	Log.i("GeeDrmSdk", "GeeDrmProvision Status in SharedPreferences is " + drmProviisonStatusinSharedPrefrence);
	    
	    // 1 means gee DRM provision is already done with success, -1 means no status stored
	    return drmProviisonStatusinSharedPrefrence ;
	}
	
	public final Context getContext() {
		return mContext;
	}
	
	// *******************************************************************
	// force provisioning
	
    public final void doProvision() throws UnsupportedDrmException
    {
    	final String TAG = "doProvision()" ;
    	
    	Log.d("GeeDrmSdk", "inside " + TAG);

    	Log.i("GeeDrmSdk", "Device Android API level: " + Integer.valueOf(android.os.Build.VERSION.SDK)) ;
    	
       	// Below API 26 the method returns before any preferences read or DRM work.
       	if(Integer.valueOf(android.os.Build.VERSION.SDK) >= 26)
         {
        	Log.i("GeeDrmSdk", "Device is running Android 8 or above hence Force DRM Provision applies");
         }
         else
         {
        	Log.d("GeeDrmSdk", "Device is 'NOT' running Android 8 or above hence DRM Force Provisioning Does not apply So not attempting"); 
        	return ; 
         }

    	// Any value other than 1, including the -1 default or 0, continues to provisioning.
    	if(CheckDRMProvisionStatusInSharedPrefrence() == 1)
    	{
    		Log.i("GeeDrmSdk", "Gee DRM Provision Status in SharedPreferences is already 1 hence no need to go further"
    				+ "for provisioning steps .. returning from this point .. ") ;
    		return ;
    	}
    	
        String drmSchemeExtra = "Streaming";
        boolean multiSession = false ;

        try
        {			
        	// The same UUID object goes to the session manager and to
        	// FrameworkMediaDrm.newInstance, so the two stay on one scheme.
        	final UUID drmSchemeUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
        	
        	// no license URL and no key request properties
        	WidevineTestMediaDrmCallback drmCallback = 
        		new WidevineTestMediaDrmCallback(null, null ) ;  

        	
        	Log.d("GeeDrmSdk", "Create instance of GeeDefaultDrmSessionManager");
        	
        	 GeeDefaultDrmSessionManager mDefaultDrmSessionManager = null ;
        	 
        	 // Argument order: scheme UUID, framework MediaDrm, callback, null, single-session
        	 // flag, retry count of 3, the "Streaming" extra, null, then the handler's Context.
        	 mDefaultDrmSessionManager = 
        	  new GeeDefaultDrmSessionManager<>(
        	                    drmSchemeUuid,
        	                    FrameworkMediaDrm.newInstance(drmSchemeUuid),
        	                    drmCallback,
        	                    null,
        	                    multiSession,
        	                    INITIAL_DRM_REQUEST_RETRY_COUNT,
        	                    drmSchemeExtra,
        	                    null,
        	                    getContext());
        	
    		Log.d("GeeDrmSdk", "calling - acquireSession() ");

    		// The manager is a local, so it is dropped once the method returns; nothing here
    		// records the outcome in preferences.
    		mDefaultDrmSessionManager.acquireSession();

    		Log.d("GeeDrmSdk", "Done - acquireSession() ");
        } 
        catch (Exception e)
        {        	
        	// The method then returns normally, so its return gives callers no sign of whether
        	// acquisition succeeded.
        	Log.e("GeeDrmSdk", "Exception in try section of doProvision() ");
        	
        	e.printStackTrace();
        }
    }
	
	
	// *******************************************************************
	
    private static final int INITIAL_DRM_REQUEST_RETRY_COUNT = 3;
}
