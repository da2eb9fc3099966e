/*
 * Obtains, checks and releases offline Widevine licences through Android MediaDrm, and keeps the
 * key set ID the CDM returns for each content ID in a local SQLite table managed by
 * WidevineKeySetIdDBManager. Storing a licence runs in this order: validate the arguments, open
 * the DB helper, set the content ID and scheme data, create MediaDrm, open a session (provisioning
 * the device over HTTP first if required), request an offline key, POST it to the licence server,
 * give the response to the CDM, save the key set ID and close the session. Deletion looks up the
 * stored key set ID, removes the row, then sends a release request and passes its response back to
 * the CDM. parseMPD pulls PSSH scheme data out of a local DASH manifest so it can be passed to the
 * store call. A status code and a message string are kept on the instance, but observers are
 * notified only when setOfflineDRMStatus is used.
 */
package com.ixsavex.android.exoplayer2.drm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.ixsavex.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.ixsavex.android.exoplayer2.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @description : Manage DRM configuration to store and retrieve the key set-Id using Widevine DRM.
 */
public class OfflineKeyManager extends Observable
{
	/**
	 * Failure codes held in mOfflineDRMStatus. The MPD codes go through setOfflineDRMStatus and
	 * notify observers. The codes set during licence storage are assigned directly, so callers
	 * read them back with getOfflineDRMStatus.
	 */
	public enum OfflineDrmStatus
	{
		E_MPD_FILE_NOT_FOUND,
		E_REQUESTED_URL_NOT_PROPER,
		E_INTERNET_NOT_AVAILABLE,
		E_REQUESTED_URL_NOT_FOUND,
		E_CONTAINT_ID_NOT_PROPER,
		E_SCHEMA_DATA_NOT_PROPER,
		E_LICENCE_KEY_REQUIRED,
		E_LICENCE_KEY_NOT_AVAILABLE,
		E_MEDIA_DRM_INIT_FAILED,
		E_UNSUPORTED_DRM_EXCEPTION,
		E_INIT_SESSION_FAILED,
		E_KEY_REQUEST_SENDING_FAILED,
		E_DEVICE_IS_NOT_PROVISNED,
		E_KEYSET_ID_IS_NULL,
		E_KEYSET_ID_ALREADY_AVAILABLE,
		E_MPD_FILE_IO_EXCEPTION,
		E_MPD_FILE_NOT_PROPER
	}
	
	
	/**
	 * Scheme UUID given to the MediaDrm constructor and to the request helpers. Below SDK 21
	 * PsshAtomUtil also uses it to find the matching PSSH payload.
	 */
	public static final UUID WIDEVINE_UUID =
			    new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
	
	private final Context mContext;
	/**
	 * Last error text. GenerateKeyRequest writes "Error : " plus the exception and then overwrites
	 * it at once with the exception's own message.
	 */
	private String message="";
	private OfflineDrmStatus mOfflineDRMStatus;
	
	
	/**
	 * Created by InitDBManager. Together with m_DBinitdone it ensures only one helper is built per
	 * instance.
	 */
	WidevineKeySetIdDBManager dbmgr;
	boolean m_DBinitdone=false;//false == DB witevinekeysetiddb is not initialized
	
	/**
	 * Primary key under which onKeyResponse stores the key set ID, so setContentID must run before
	 * GenerateKeyRequest.
	 */
	String m_contentID;
	
	MediaDrm.KeyRequest keyRequest;
	

	private MediaDrm mediaDrm=null;
	
	
	/**
	 * Opened by InitSession and reset to null by Close. While it is null, Close does nothing.
	 */
	private byte[] sessionId=null;
	/**
	 * Init data for the offline getKeyRequest. Below SDK 21 setSchemeData replaces it with the
	 * bare PSSH payload.
	 */
	private byte[] schemeData=null;
	/**
	 * Fallback endpoint used by executeKeyRequest when the CDM's key request carries no default
	 * URL.
	 */
	private String licenseURL;
	
	/**
	 * Lets InitMediaDRM reuse one MediaDrm across the store and delete calls made on this
	 * instance.
	 */
	boolean m_InitMediaDRMdone=false;
	
	/**
	 * A null context throws a plain Exception. The instanceof checks only log which kind of
	 * context was given, and the context is kept for the DB helper.
	 */
	public OfflineKeyManager(Context context) throws Exception
	{
		if (context == null)
		{
            throw new Exception("provided context is null");
        }
		 if (context instanceof Activity)
		 {
			 Log.i("DRMoffline", "provided context of Activity");
		 } else if (context instanceof Service) 
		 {
			 Log.i("DRMoffline", "provided context of Service");
		 } 
		 else if (context instanceof Application)
		 {
			 Log.i("DRMoffline", "provided context of Application");
		 }
		this.mContext=context;
	}
	
	public OfflineDrmStatus getOfflineDRMStatus() {
		return mOfflineDRMStatus;
	}
	

	/**
	 * setChanged must come before notifyObservers, otherwise Observable skips the notification.
	 * The argument must be non-null because it is logged through toString.
	 */
	public void setOfflineDRMStatus(OfflineDrmStatus mOfflineDRMStatus) {
		this.mOfflineDRMStatus = mOfflineDRMStatus;
		Log.d("DRMOffline", "DRMOffline status value : "+mOfflineDRMStatus.toString());
		this.setChanged();
		this.notifyObservers();
	}
	
	
	/**
	 * Returns 0 after a new key set ID has been stored and -1 for every failure, including a key
	 * set ID that is already stored. Argument checks fail without changing the status, and later
	 * steps set mOfflineDRMStatus without notifying observers.
	 */
	public int RequestAndStoreLicenseBeforePlayPack(String r_licenseURL, String r_contentID,byte[] r_schemeData) {

		int _ret = -1;

		Log.i("DRMoffline", "RequestAndStoreLicenseBeforePlayPack called");

		// isNetworkUrl accepts only http or https URLs. Null or empty input is rejected here.
		if (!URLUtil.isNetworkUrl(r_licenseURL)) {
			Log.e("DRMoffline", "format of license URL is not proper");
			return _ret;
		}

		// A whitespace-only ID such as "  " is rejected, just as null is.
		if ((r_contentID == null) || ("".equals(r_contentID.trim()))) {
			Log.e("DRMoffline", "value of contentID can't be null");
			return _ret;
		}


		if (r_schemeData == null) {
			Log.e("DRMoffline", "schemeData is null");
			return _ret;
		}


		// Stored before any request is built so that executeKeyRequest can fall back to it.
		licenseURL=r_licenseURL;

		if (0 != InitDBManager()) {
			Log.e("DRMoffline", "InitDBManager failed");
			return _ret;
		}


		// Both values must be set before GenerateKeyRequest reads them, and setSchemeData may
		// rewrite the data on old SDKs.
		setContentID(r_contentID);
		setSchemeData(r_schemeData);

		try {
			_ret = -1;
			_ret = InitMediaDRM();
			if (-1 == _ret) {
				Log.e("DRMoffline", "InitMediaDRM Failed");
				mOfflineDRMStatus=OfflineDrmStatus.E_MEDIA_DRM_INIT_FAILED;
				return _ret;
			}

		} catch (UnsupportedDrmException e) {
			mOfflineDRMStatus=OfflineDrmStatus.E_UNSUPORTED_DRM_EXCEPTION;
			setMessageValue(e.getMessage());
			if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
				Log.e("DRMoffline", e.getMessage()
						+ "REASON_UNSUPPORTED_SCHEME");
				return _ret;
			}

			else if (e.reason == UnsupportedDrmException.REASON_INSTANTIATION_ERROR) {
				Log.e("DRMoffline", e.getMessage()
						+ "REASON_INSTANTIATION_ERROR");
				return _ret;
			}

		}

		// init session

		_ret = -1;
		// May provision the device and retry once before giving up.
		_ret = InitSession();
		if (-1 == _ret) {
			mOfflineDRMStatus=OfflineDrmStatus.E_INIT_SESSION_FAILED;
			Log.e("DRMoffline", "InitSession Failed");
			return _ret;
		}

		_ret = -1;
		_ret = GenerateKeyRequest();

		// Close runs on both outcomes so the session is released. The MediaDrm object itself stays
		// for reuse.
		if (-1 == _ret) {
			Log.e("DRMoffline", "GenerateKeyRequest Failed" + message);
			Close();
			return _ret;
		}
		Close();
		return 0;
	}
	
	
	/**
	 * Consults only the local table, not the CDM: true exactly when a row exists for the
	 * trimmed-non-empty ID.
	 */
	public boolean CheckLicenseStoredForThisContent(String r_contentId)
	{
		boolean _ketStored=false;
		if ((r_contentId == null) || ("".equals(r_contentId.trim()))) 
		{
			Log.w("DRMoffline", "Content id can't be null");
			return _ketStored;
		}
		int _ret=-1;
		
		_ret=InitDBManager();
		if(0 != _ret)
		{
			Log.e("DRMoffline", "InitDBManager failed");
			return _ketStored;
		}
			
		byte[] _keySetIdStored=dbmgr.getKeySetID(r_contentId);
		if(_keySetIdStored==null)
		{
			Log.i("DRMoffline", "There is no KeySetID stored in Local DB for this ContentID:" + r_contentId);
			return _ketStored;
		}
		
		_ketStored=true;
		
		Log.i("DRMoffline", "Content id is available for this contentid " + r_contentId);
			
		return _ketStored;
			
	}
	
	/**
	 * Returns 0 after the CDM accepts the release response, 1 when no row exists or none was
	 * deleted, and -1 on DB, MediaDrm, network or response failures. The row is removed before the
	 * release exchange, so after a later -1 the content already reads as not stored.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public int DeleteLicenseForThisContentID(String r_contentid)
	{
		int _ret = 1;

		String _mimeType = "video/mp4";

		Log.i("DRMoffline", "Delete LicenseForThis ContentID:" + r_contentid);

		_ret=InitDBManager();
		if(0 != _ret)
		{
			Log.e("DRMoffline", "InitDBManager failed");
			return -1;
		}
			
		byte[] _keySetIdStored=dbmgr.getKeySetID(r_contentid);
		if(_keySetIdStored==null)
		{
			Log.w("DRMoffline", "There is no KeySetID stored in Local DB for this ContentID:" + r_contentid);
			return 1;
		}
		else
		{
			int _deletedRecords=dbmgr.deleteKeySetID(r_contentid);
			
			if(_deletedRecords==0)
			{
				Log.w("DRMoffline", "There is no records in Local DB for this ContentID for deletion:" + r_contentid);
				return 1;
			}
		}
			
		try
		{
			_ret=InitMediaDRM();
			if(-1==_ret)
			{
				Log.e("DRMoffline", "InitMediaDRM Failed");
				return -1;	
			}
				
		} catch (UnsupportedDrmException e) {
			if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
				Log.e("DRMoffline", e.getMessage()
						+ "REASON_UNSUPPORTED_SCHEME");
				return -1;
			}

			else if (e.reason == UnsupportedDrmException.REASON_INSTANTIATION_ERROR) {
				Log.e("DRMoffline", e.getMessage()
						+ "REASON_INSTANTIATION_ERROR");
				return -1;
			}
		}
		catch (Exception e)
		{
			Log.e("DRMOffline", e.getMessage() + e.getStackTrace());
		}
			
		
		
		MediaDrm.KeyRequest _keyRequest=null;
		try
		{
			Log.d("DRMoffline", "getKeyRequest is called for KEY_TYPE_RELEASE ");
			// For KEY_TYPE_RELEASE, MediaDrm takes the key set ID in place of a session ID, and no
			// init data is passed.
			_keyRequest =mediaDrm.getKeyRequest(_keySetIdStored,null, _mimeType, MediaDrm.KEY_TYPE_RELEASE, null);
			Log.d("DRMOffline", "_keyRequest value : "+_keyRequest);
			if(_keyRequest==null)
			{
				Log.e("DRMoffline", "getKeyRequest for KEY_TYPE_RELEASE Failed");
				return -1;
				
			}
			
		}
		catch (NotProvisionedException e) 
				{
					Log.e("DRMoffline", e.getMessage()
							+ "Device is not Provisned,some issue in function calling sequence As this function must be called after Device got provisned");
					return -1;
		}
		
		byte[] _response=null;
		
		try
		{
			Log.d("DRMoffline", "Key request KEY_TYPE_RELEASE sending to Server");
			// The request is POSTed to its default URL, or to licenseURL if one was set earlier on
			// this instance.
			_response=executeKeyRequest(WIDEVINE_UUID, _keyRequest);
			
		}
		catch(Exception _exception)
		{
			Log.e("DRMoffline", "Key request sending to Server failed");
			return -1;
		}
		
		
		
		try
		{
			Log.d("DRMoffline", "deleting License from system");
			// Giving the key set ID together with the server reply completes the release in the
			// CDM. The return value is not needed here.
			mediaDrm.provideKeyResponse(_keySetIdStored,_response);
		}catch(Exception _exception)
		{
			Log.e("DRMoffline", "Something went wrong while deleting License from system");
			return -1;
		}
		
		
		Log.d("DRMoffline", "License successfully deleted from system For ContentID:" + r_contentid);
			
		return 0;
    }
	
	
	/**
	 * Builds the SQLite helper once and reuses it on later calls. The helper opens its database
	 * only when a get*Database call first needs it. Callers treat any non-zero result as failure.
	 */
	public int InitDBManager()
	{
		if(!m_DBinitdone || dbmgr==null)
		{
			Log.i("DRMoffline", "InitDBManager called");
			
			dbmgr=new WidevineKeySetIdDBManager(mContext);
			
			if(dbmgr==null)
			{
				Log.e("DRMoffline", "WidevineKeySetIdDBManager could not initialized");
				return -1;
			}
			
			m_DBinitdone=true;
			
			
		}
		else
		{
			Log.i("DRMoffline", "InitDBManager was already Done");
		}
		
		return 0;
	}

	
	public void setContentID(String contentid)
	{
		m_contentID=contentid;
	}


	/**
	 * initialize media DRM
	 * @return : returns 0 if success otherwise -1
	 * @throws UnsupportedDrmException: identifies two reasons for UnsupportedDrm exception 1- REASON_UNSUPPORTED_SCHEME 2-REASON_INSTANTIATION_ERROR 
	 */

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private int InitMediaDRM() throws UnsupportedDrmException
	{
		// Repeated calls keep the existing MediaDrm instead of creating another.
		if(m_InitMediaDRMdone && mediaDrm!=null)
		{
			Log.d("DRMoffline", "InitMediaDRM was already done, No need to re-create it");
			return 0;
		}
			
		
		try
		{
			Log.i("DRMoffline", "InitMediaDRM called");
			
			UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
			
			// An UnsupportedSchemeException maps to REASON_UNSUPPORTED_SCHEME, and any other
			// exception maps to REASON_INSTANTIATION_ERROR.
			mediaDrm = new MediaDrm(WIDEVINE_UUID);
			
		} catch (UnsupportedSchemeException e) 
		{
			throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
			
		}
		catch(Exception _exception)
		{
			throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, _exception);
		}
		
		if(mediaDrm==null)
		{
				return -1;
		}
		
		m_InitMediaDRMdone=true;
		
		Log.i("DRMoffline", "MediaDrm Object created");
		return 0;
	}
	
	
	/**
	 * Opens a MediaDrm session. On NotProvisionedException it provisions once and retries
	 * openSession once, and a failure of either step returns -1. sessionId is set only on success.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private int InitSession()
	{
		
		Log.i("DRMoffline", " InitSession called");
		
		byte[] _sessionId=null;
		try
		{
			Log.i("DRMoffline", " mediaDrm openSession called");
			_sessionId=mediaDrm.openSession();
			
		}	
		catch (NotProvisionedException e) 
		{
			Log.w("DRMoffline", "Device is Not Provisioned;calling postProvisionRequest");
			try {

				int _proret = -1;
				_proret = postProvisionRequest();

				if (-1 == _proret) {
					Log.e("DRMoffline", " Provisining Failed");
					return -1;
				}

				Log.i("DRMoffline", " Provisioning Done;mediaDrm openSession calling again");
				_sessionId = mediaDrm.openSession();
			} catch (Exception ex) 
			{
				Log.e("DRMoffline", ex.getMessage() + " Provisining Failed");
				return -1;
			}
		}
		
		catch(Exception e)
		{
			Log.e("DRMoffline", e.getMessage() + " openSession Failed");
			return -1;
		}
		
		sessionId=_sessionId;
		return 0;
	}
	
	
	/**
	 * Gets a provisioning request from the CDM, sends it through executeProvisionRequest and
	 * installs the reply. It returns -1 on an IOException or when the server denies it, and 0
	 * otherwise.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private int postProvisionRequest()
	{
		Log.i("DRMoffline", "calling mediaDrm getProvisionRequest");
		MediaDrm.ProvisionRequest request=mediaDrm.getProvisionRequest();
		
		byte[] _response;
		try
		{
			Log.i("DRMoffline", "sending ProvisionRequest to server");
			_response=executeProvisionRequest(WIDEVINE_UUID, request);
			try
			{
				Log.i("DRMoffline","response recived from server; Now calling mediaDrm provideProvisionResponse");
				mediaDrm.provideProvisionResponse(_response);
			}
			catch(DeniedByServerException deniedException)
			{
				Log.e("DRMoffline", deniedException.getMessage() + " provisioning server or key server denies a certficate or license for a device");
				return -1;
			}			
		}
		catch(IOException ioException)
		{
			Log.e("DRMoffline", ioException.getMessage() + " executeProvisionRequest responded IOException");
			return -1;
		}
		return 0;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException 
	{
		// The request bytes are turned into a String with the platform charset and appended as a
		// signedRequest query parameter, so the POST carries no body.
		String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
		return Util.executePost(url, null, null);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void Close()
	{
		Log.i("DRMoffline", "mediaDrm closeSession called");
		
		if(sessionId!= null)
		{
			mediaDrm.closeSession(sessionId);
			sessionId = null;
		}		
	}
	/**
	 * Below SDK 21, if no Widevine PSSH payload can be parsed, the data given by the caller is
	 * kept unchanged.
	 */
	private void setSchemeData(byte[] rschemeData)
	{
			schemeData = rschemeData;
	
			if (Util.SDK_INT < 21) 
			{
				Log.d("DRMoffline", "SDK_INT < 21,Prior to L the Widevine CDM required data to be extracted from the PSSH atom");	
				// Prior to L the Widevine CDM required data to be extracted from the
				// PSSH atom.
				byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(schemeData,
						WIDEVINE_UUID);
				if (psshData != null) {
					schemeData = psshData;
				}
			} 
			
			
	}
	
	/**
	 * Asks the CDM for an offline key request on the open session, POSTs it, then lets
	 * onKeyResponse store the result. A failure in either step returns -1 and sets
	 * mOfflineDRMStatus.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private int GenerateKeyRequest()
	{
		byte[] _response=null;
		
		try
		{
			String _mimeType = "video/mp4";
			Log.d("DRMoffline", "key is Not stored for this content,mediaDrm getKeyRequest called");
			// Requires an open session from InitSession. KEY_TYPE_OFFLINE makes the CDM return a
			// key set ID once the response is provided.
			keyRequest = mediaDrm.getKeyRequest(sessionId, schemeData,_mimeType, MediaDrm.KEY_TYPE_OFFLINE, null);
			try
			{
				Log.d("DRMoffline", "Key request sending to Server");
				_response=executeKeyRequest(WIDEVINE_UUID, keyRequest);
				
			}
			catch(Exception _exception)
			{
				message="Error : " + _exception;
				mOfflineDRMStatus=OfflineDrmStatus.E_KEY_REQUEST_SENDING_FAILED;
				setMessageValue(_exception.getMessage());
				Log.e("DRMoffline", "Key request sending to Server failed"
						+ _exception);
				return -1;
			}
		}
		catch(NotProvisionedException e)
		{
			Log.e("DRMoffline", e.getMessage()
					+ "Device is not Provisned,some issue in function calling sequence As this function must be called after Device got provisned");
			mOfflineDRMStatus=OfflineDrmStatus.E_DEVICE_IS_NOT_PROVISNED;
			setMessageValue(e.getMessage());
			
			return -1;
		}
		
		return -1 == onKeyResponse(_response) ? -1 : 0;
	
	}
	
	/**
	 * Feeds the server reply to the CDM and saves the returned key set ID under m_contentID. An
	 * existing row makes it return -1 with E_KEYSET_ID_ALREADY_AVAILABLE, even though the CDM has
	 * already accepted the licence. Any exception, including DB errors, returns -1 without
	 * changing the status.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private int onKeyResponse(Object response)
	{
		byte[] _keySetIdStored=null;
		try
		{
			Log.d("DRMoffline", "requesting keysetID for the contentID:" + m_contentID + " from CDM");
			// response must be the byte array read from the server. Any other type throws
			// ClassCastException, which is caught below.
			byte[] _keySetId=mediaDrm.provideKeyResponse(sessionId, (byte[])response);
			if(_keySetId==null)
			{
				//This is something wrong,keySetID is null
				Log.d("DRMoffline", "keySetId provided by CDM is null,something is wrong,hence Can't store keySetID in DB");
				mOfflineDRMStatus=OfflineDrmStatus.E_KEYSET_ID_IS_NULL;
				return -1;
				
			}
		
				
			Log.d("DRMoffline", "keySetId provided by CDM,going to store contentID:" + m_contentID + "  in local DB" + m_contentID);
			//firstly check for is it Already stored
			_keySetIdStored=dbmgr.getKeySetID(m_contentID);
			if(_keySetIdStored==null)
			{
				dbmgr.addKeySetID(m_contentID, _keySetId);
				Log.d("DRMoffline", "keySetId stored in local DB");
			}
			else
			{
				Log.d("DRMoffline", "keySetId already available in local DB");
				mOfflineDRMStatus=OfflineDrmStatus.E_KEYSET_ID_ALREADY_AVAILABLE;
				return -1;
			}
			
		}
		catch(Exception _exception)
		{
			Log.e("DRMoffline", "Something went wrong while storing KeySetID");
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * POSTs the request bytes as text/plain and returns the whole response body. HttpURLConnection
	 * throws an IOException from getInputStream for HTTP error statuses, and callers treat that as
	 * failure.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request)
			throws IOException 
	{
		
		Log.d("DRMoffline", "executeKeyRequest called");
		
		String url = request.getDefaultUrl();
		// A null or empty default URL falls back to licenseURL.
		if (TextUtils.isEmpty(url)) {
			url = licenseURL;
			Log.d("DRMoffline", "executeKeyRequest called" + url);

			
		}
		
		

		byte[] data = request.getData();
		
		Log.d("DRMoffline", "executeKeyRequest called" + data);

		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setRequestMethod("POST");
			// A body is written only when the request carries data.
			urlConnection.setDoOutput(data != null);
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("Content-Type", "text/plain");
			if (data != null) {
				OutputStream out = urlConnection.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			InputStream inputStream = urlConnection.getInputStream();
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] scratch = new byte[1024];
				int bytesRead;
				// The body is read in 1024-byte chunks until end of stream; for example, 2500
				// bytes arrive as 1024, 1024 and 452.
				while ((bytesRead = inputStream.read(scratch)) != -1) {
					byteArrayOutputStream.write(scratch, 0, bytesRead);
				}
				return byteArrayOutputStream.toByteArray();
			} finally {
				inputStream.close();
			}
		} finally {
			// The connection is closed in every case, including after an exception.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
	
	public String getMessageValue()
	{
		return message;
		
	}
	

	public void setMessageValue(String rMessage)
	{
		 message=rMessage;
		
	}
	
	/**
	 * Streams the XML and keeps the mimeType of the latest Representation start tag and the text
	 * of the latest TEXT event. At the first closing cenc:pssh tag it returns that text
	 * Base64-decoded if the mimeType is video/mp4. For example, <cenc:pssh>AAAA</cenc:pssh> inside
	 * a video/mp4 Representation returns the three decoded bytes. It returns null when nothing
	 * matches or when parsing fails, and parse failures set the status and notify observers.
	 */
	public byte[] parseMPD(String rmpdFilePath)
	{
		byte[] _schemedata=null;

		File file = new File(rmpdFilePath);
		FileInputStream readerStream;
		try {
			readerStream = new FileInputStream(file.getPath());

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			String _schemeData = null;
			String _mimeType = null;

			pullParser.setInput(readerStream, "UTF-8");
			int eventType = pullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for TEXT events, and the code dereferences it only inside the
				// tag cases.
				String elemName = pullParser.getName();
				switch (eventType) {

				case XmlPullParser.START_TAG:
					if (elemName.equalsIgnoreCase("Representation")) {
						_mimeType = pullParser.getAttributeValue(null,
								"mimeType");

					}

					break;

				case XmlPullParser.TEXT:
					_schemeData = pullParser.getText();
					break;

				case XmlPullParser.END_TAG:
					if (elemName.equalsIgnoreCase("cenc:pssh")) {

						// A pssh element that closes before any Representation start tag has no
						// mimeType yet and is skipped.
						if (_mimeType != null) {
							// if video
							if (_mimeType.equalsIgnoreCase("video/mp4")) {
								Log.d("DRM", "elemName:" + elemName
										+ " mimetype:" + _mimeType
										+ "schemeData:" + _schemeData);
									
								
									return (byte[]) (Base64.decode(
											_schemeData.toString(),
											Base64.DEFAULT));
								
							}

						}

					}
					break;
				}
				eventType = pullParser.next();
			}
		}
		catch (XmlPullParserException e) 
		{
			setOfflineDRMStatus(OfflineDrmStatus.E_MPD_FILE_NOT_PROPER);
			setMessageValue(e.getMessage());
			e.printStackTrace();
		}
		catch (FileNotFoundException e) 
		{
			setOfflineDRMStatus(OfflineDrmStatus.E_MPD_FILE_NOT_FOUND);
			setMessageValue(e.getMessage());
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			setOfflineDRMStatus(OfflineDrmStatus.E_MPD_FILE_IO_EXCEPTION);
			setMessageValue(e.getMessage());
			e.printStackTrace();
		}
		
		return _schemedata;
		
	}
	
}
