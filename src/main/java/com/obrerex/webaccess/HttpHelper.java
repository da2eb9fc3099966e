/*
 * Opens HTTP and HTTPS requests for the app's web services and returns the response body as an
 * InputStream. sendPOSTRequest, sendGETRequest and sendGETRequestForTestXML use a
 * DefaultHttpClient from getHttpClient for https URLs and an HttpURLConnection otherwise. The
 * methods ending in _1 build their connection through getConnection for either scheme. The static
 * flag AppConstants.IS_CHECK_VERSION_SERVICE_CALLED_NOW selects a bare text/xml Content-Type for
 * the next XML POST, so a caller sets it just before that request; getConnection and a completed
 * sendPOSTRequest clear it. The wallet methods send JSON with a Basic Authorization header built
 * from the associate id and passcode constants.
 */
package com.obrerex.webaccess;

import android.util.Base64;

import com.obrerex.common.AppConstants;
import com.obrerex.utilities.LogUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {
	/**
	 * Connect timeout of 300000 ms (5 minutes), used by every HttpURLConnection built here and by
	 * the HttpClient params in getHttpClient.
	 */
	private int TIMEOUT_CONNECT_MILLIS = 300000;

	/**
	 * Derived from the connect timeout: 300000 - 5000 = 295000 ms for socket reads; it must stay
	 * declared after TIMEOUT_CONNECT_MILLIS, since a forward reference in a field initializer does
	 * not compile.
	 */
	private int TIMEOUT_READ_MILLIS = TIMEOUT_CONNECT_MILLIS - 5000;

	/**
	 * Delegates every hostname check to the platform's default HttpsURLConnection verifier, so the
	 * result is whatever that verifier returns for the host and session.
	 */
	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	};

	public HttpHelper() {}

	/**
	 * Builds but does not connect an HttpURLConnection with both timeouts, any extra headers and,
	 * for POST, an XML Content-Type; the caller then writes the body and reads the response. A
	 * malformed URL or a failure opening it is thrown. It clears the shared version-check flag
	 * even for GET, so the flag affects at most one call.
	 */
	public HttpURLConnection getConnection(String strURL, String reqType,
			ConHeader[] arrHeader) throws Exception {
		

			LogUtils.errorLog("JAServiceLog", "Request URL = " + strURL);
			LogUtils.errorLog("JAServiceLog", "Request type = " + reqType);


		// Only spaces are escaped, e.g. "a b/c d" becomes "a%20b/c%20d"; every other character
		// passes through unchanged.
		strURL = strURL.replace(" ","%20");
		URL url = new URL(strURL);

		HttpURLConnection connection = null;

		String protocol = url.getProtocol();
		// trustAllHosts must run before openConnection, because an HttpsURLConnection takes the
		// default socket factory when it is created.
		if (protocol.toLowerCase().equals("https")) {
			trustAllHosts();
			HttpsURLConnection https = (HttpsURLConnection) url
					.openConnection();
			https.setHostnameVerifier(DO_NOT_VERIFY);
			connection = https;
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}

		connection.setDoInput(true);
		// Only POST enables output; calling getOutputStream on a connection whose doOutput is
		// false throws.
		if (reqType.equalsIgnoreCase("POST"))
			connection.setDoOutput(true);
		else
			connection.setDoOutput(false);

		connection.setRequestMethod(reqType);
		// With the version-check flag set, a POST gets plain text/xml with no charset parameter;
		// any other POST declares UTF-8, matching the bytes the callers write, and GET gets no
		// Content-Type.
		if (reqType.equalsIgnoreCase("POST")
				&& AppConstants.IS_CHECK_VERSION_SERVICE_CALLED_NOW) {
			connection.setRequestProperty("Content-Type", "text/xml");
		} else if (reqType.equalsIgnoreCase("POST"))
			connection
					.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

		connection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
		connection.setReadTimeout(TIMEOUT_READ_MILLIS);

		// A null or empty array adds nothing; each header is logged before it is added.
		if (arrHeader != null && arrHeader.length > 0) {
			for (ConHeader record : arrHeader) {
				LogUtils.errorLog("JAServiceLog", "Header name = "
						+ record.name + ", value = " + record.value);
				connection.addRequestProperty(record.name, record.value);
			}
		}

		AppConstants.IS_CHECK_VERSION_SERVICE_CALLED_NOW = false;
		return connection;
	}
	
	
	/**
	 * Prepares a connection like getConnection, but for POST sets a JSON Content-Type, protocol
	 * version 1.2 and a Basic Authorization header instead of the XML type. GET gets only the
	 * timeouts, and the version-check flag is neither read nor cleared.
	 */
	public HttpURLConnection getSamsungWalletConnection(String strURL, String reqType,
			ConHeader[] arrHeader) throws Exception {
		

			LogUtils.errorLog("JAServiceLog", "Request URL = " + strURL);
			LogUtils.errorLog("JAServiceLog", "Request type = " + reqType);


		strURL = strURL.replace(" ","%20");
		URL url = new URL(strURL);

		HttpURLConnection connection = null;

		String protocol = url.getProtocol();
		if (protocol.toLowerCase().equals("https")) {
			trustAllHosts();
			HttpsURLConnection https = (HttpsURLConnection) url
					.openConnection();
			https.setHostnameVerifier(DO_NOT_VERIFY);
			connection = https;
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}

		connection.setDoInput(true);
		if (reqType.equalsIgnoreCase("POST"))
			connection.setDoOutput(true);
		else
			connection.setDoOutput(false);

		connection.setRequestMethod(reqType);
		if (reqType.equalsIgnoreCase("POST")) {

			// For example, id "a" and passcode "b" give "a:b", which Base64 encodes as "YTpi".
			String plainValWithColon = AppConstants.ASSOCIATE_ID
					+ ":" + AppConstants.ASSOCIATE_PASSCODE_ID; // String with plain
																// value
			// (associate id and associate
			// passcode) concatenated with
			// ':'
			String encodeAutherization = "";
			String encodeAutherizationWithoutSpaces = ""; // for storing the
			// final val(triming
			// \n)

			encodeAutherization = Base64.encodeToString(plainValWithColon.getBytes(), 0);
			// Flag 0 is Base64.DEFAULT, which wraps the output and ends it with a newline, e.g.
			// "YTpi\n"; removing newlines keeps the header value on one line.
			encodeAutherizationWithoutSpaces = encodeAutherization.replaceAll("\n", "");
			// trim '\n'
			connection.setRequestProperty("Authorization", "Basic " + encodeAutherizationWithoutSpaces);
			connection.setRequestProperty("charset", "UTF-8");
			connection.setRequestProperty("X-TKT-Protocol-Version", "1.2");
			connection.setRequestProperty("Content-Type",
					"application/json");
		}
		

		connection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
		connection.setReadTimeout(TIMEOUT_READ_MILLIS);


		return connection;
	}
	

	/**
	 * Creates a fresh TLS context on each call and installs its socket factory as the process-wide
	 * default for HttpsURLConnection. Any failure is printed and swallowed, and the factory that
	 * was already in place remains in use.
	 */
	private static void trustAllHosts() throws Exception{
		// Install a socket factory backed by the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc
					.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts strParamToPost as UTF-8 and returns the response stream. A null URL returns null, and
	 * so does any exception, after the stack trace is stored in errorObjToFill.errorToPass. On
	 * https only status 200 yields a stream; on http any other status returns the error stream.
	 */
	public InputStream sendPOSTRequest(
			String strPostURL, String strParamToPost,ConHeader[] arrHeader,WebError errorObjToFill) {
		InputStream inputStream = null;
		String reqType="POST";

		if (strPostURL == null) {
		} else {
			try {
				strPostURL = strPostURL.replace(" ","%20");
				URL url = new URL(strPostURL);
				String protocol= url.getProtocol();

				// Lower-casing and then comparing ignoring case both normalize the scheme, so
				// "https" and "HTTPS" both take this branch.
				if(protocol.toLowerCase(Locale.getDefault()).equalsIgnoreCase("https"))
				{
					DefaultHttpClient httpClient = getHttpClient();
					HttpPost post = new HttpPost(strPostURL);
					if (reqType.equalsIgnoreCase("POST")
							&& AppConstants.IS_CHECK_VERSION_SERVICE_CALLED_NOW) {
						// Same flag rule as getConnection, though the charset is spelled in lower
						// case here.
						post.addHeader("Content-Type", "text/xml");
					} else
						post.addHeader("Content-Type", "text/xml; charset=utf-8");
					if (arrHeader != null && arrHeader.length > 0) {
						for (ConHeader name : arrHeader) {
							// Content-Length is skipped because HttpClient sets it from the entity
							// and rejects a request that already carries one.
							if(!name.name.toString().equalsIgnoreCase("Content-Length"))
							post.addHeader(name.name, name.value);
						}
					}
					// StringEntity is built with an explicit UTF-8 charset here.
					StringEntity sEntity = new StringEntity(strParamToPost, "UTF-8");
					post.setEntity(sEntity);

					HttpResponse response = httpClient.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();
					// Any status other than 200 leaves the stream null and the response body
					// unread.
					if (statusCode == 200) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							inputStream = entity.getContent();
						}
					}
				}
				else {
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();

					if (reqType.equalsIgnoreCase("POST"))
						connection.setDoOutput(true);
					else
						connection.setDoOutput(false);

					// The flag is read here but cleared only after the response arrives, further
					// down.
					if (reqType.equalsIgnoreCase("POST")
							&& AppConstants.IS_CHECK_VERSION_SERVICE_CALLED_NOW) {
						connection.setRequestProperty("Content-Type", "text/xml");
					} else if (reqType.equalsIgnoreCase("POST"))
						connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

					connection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
					connection.setReadTimeout(TIMEOUT_READ_MILLIS);

					if (arrHeader != null && arrHeader.length > 0) {
						for (ConHeader record : arrHeader) {
							LogUtils.errorLog("JAServiceLog", "Header name = "
									+ record.name + ", value = " + record.value);
							connection.addRequestProperty(record.name, record.value);
						}
					}
					DataOutputStream output = null;
					connection.setDoInput(true);
					connection.setUseCaches(false);

					connection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
					connection.setReadTimeout(TIMEOUT_READ_MILLIS);

					// The method and headers must be set before getOutputStream, which connects
					// implicitly; after that, setters on the connection throw.
					connection.setRequestMethod(reqType);
					// **Create output stream and write the parameters**
					output = new DataOutputStream(connection.getOutputStream());
					output.write(strParamToPost.getBytes("UTF-8"));
					output.flush();
					
				// getResponseCode sends the written body and waits for the status line; for a
				// status other than 200 the error stream is returned, which is null when the
				// server sent no body.
				if(connection.getResponseCode() == 200)
				{
					inputStream = connection.getInputStream();
				}
				else
					inputStream = connection.getErrorStream();
				
				}
				
				// This is reached only when nothing threw, so after a failure the flag stays set
				// for the next request.
				AppConstants.IS_CHECK_VERSION_SERVICE_CALLED_NOW = false;
			}  catch (Exception ex) {
				ex.printStackTrace();
				errorObjToFill.errorToPass = LogUtils.getExceptionTrace(ex);
			}
		}

		return inputStream;


	}


/**
 * Same contract as sendPOSTRequest, but both schemes go through getConnection. Any 4xx or 5xx
 * status returns the error stream, e.g. "404" starts with "4", and every other status returns the
 * normal input stream.
 */
public InputStream sendPOSTRequest_1(
			String strPostURL, String strParamToPost, ConHeader[] arrHeader,WebError errorObjToFill) {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		boolean isError=false;
		if (strPostURL == null) {
		} 
		else 
		{
			DataOutputStream output = null;
			try {
				connection = getConnection(strPostURL, "POST", arrHeader);

				if (connection != null)
				{
					// The connection is opened before the body is written; getOutputStream would
					// also connect it implicitly.
					connection.connect();
					LogUtils.errorLog("JAServiceUrl", strPostURL);
					LogUtils.errorLog("JAServiceLog", "parameters = " + strParamToPost);

					// A null body sends the POST with no payload.
					if (strParamToPost != null) 
					{
						// **Create output stream and write the parameters**
						output = new DataOutputStream(connection.getOutputStream());
						output.write(strParamToPost.getBytes("UTF-8"));
						output.flush();
					}
				}
				else
				{
					isError=true;
					LogUtils.errorLog("JAServiceLog", "Connection not created");
				}
				
			}
			catch (Exception ex) 
			{
				isError=true;
				ex.printStackTrace();
				errorObjToFill.errorToPass = LogUtils.getExceptionTrace(ex);
			} 
			finally 
			{
				// On failure the output stream is closed at once; on success it stays open until
				// the response stream has been requested below.
				if(isError)
				{
					if (output != null) 
					{
						try { output.close(); }
						catch (Exception ex) {}
					}
				} 
			}

			if(!isError)
			{
				try {
					/* Catch an IOException when retrieving the InputStream from URLConnection */
					LogUtils.errorLog("JAServiceLog", "**Request for InputStream**");
					// The status is turned into a string so that its first digit decides the
					// class, e.g. 503 gives "503".
					String statusCode = String.valueOf(connection.getResponseCode());
					if (statusCode.startsWith("4") || statusCode.startsWith("5"))
						inputStream = connection.getErrorStream();
					else
						inputStream = connection.getInputStream();
					LogUtils.errorLog("JAServiceLog", "##InputStream retrieved##");
				} catch (Exception ex) {
					ex.printStackTrace();
					errorObjToFill.errorToPass  = LogUtils.getExceptionTrace(ex);
				}
				finally
				{
					if (output != null) 
					{
						try{output.close();}catch(Exception ex){}
					}
				}
			}
		}
		
		return inputStream;
	}

	/**
	 * Issues a GET and returns the response stream, or null when the request fails inside the try.
	 */
	@SuppressWarnings("deprecation")
	public InputStream sendGETRequest(String strGetURL,
			ConHeader[] arrHeader,WebError errorObjToFill) throws Exception {
		InputStream inputStream = null;
		String reqType="GET";

			// URL parsing sits outside the try, so a malformed URL is thrown to the caller instead
			// of giving null.
			strGetURL = strGetURL.replace(" ","%20");
			URL url = new URL(strGetURL);
			
			try {
				String protocol= url.getProtocol();
				
				if(protocol.toLowerCase(Locale.getDefault()).equalsIgnoreCase("https"))
				{
				DefaultHttpClient httpClient = getHttpClient();
					HttpGet get = new HttpGet(strGetURL);
				if (arrHeader != null && arrHeader.length > 0) {
					for (ConHeader record : arrHeader) {
						get.addHeader(record.name, record.value);
					}
				}

					HttpResponse response = httpClient.execute(get);
					int statusCode = response.getStatusLine().getStatusCode();
					// Only status 200 yields a stream on this branch, while the http branch below
					// returns the error stream for any other status.
					if (statusCode == 200) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							inputStream = entity.getContent();
						}
					}
				}
				else {
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
					connection.setReadTimeout(TIMEOUT_READ_MILLIS);

					if (arrHeader != null && arrHeader.length > 0) {
						for (ConHeader record : arrHeader) {
							LogUtils.errorLog("JAServiceLog", "Header name = "
									+ record.name + ", value = " + record.value);
							connection.addRequestProperty(record.name, record.value);
						}
					}
					connection.setDoOutput(false);
					connection.setDoInput(true);

					connection.setUseCaches(false);

					connection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
					connection.setReadTimeout(TIMEOUT_READ_MILLIS);

					connection.setRequestMethod(reqType);
					// The connection is opened only after the method, headers and timeouts are
					// set, since they cannot change once connected.
					connection.connect();
					if (connection.getResponseCode() == 200) {
						inputStream = connection.getInputStream();
					} else {
						inputStream = connection.getErrorStream();
					}
				}
			} catch (Exception ex) {
				inputStream = null;
			} 

		return inputStream;

	}



	/**
	 * Any failure is thrown to the caller rather than caught, and a status other than 200 returns
	 * null because no error stream is read. getConnection also clears the version-check flag.
	 */
	public InputStream sendGETRequest_1(String strGetURL,
			ConHeader[] arrHeader, WebError errorObjToFill) throws Exception 
	{
		InputStream inputStream = null;
		HttpURLConnection connection = getConnection(strGetURL, "GET", arrHeader);
		if (connection != null)
		{
			connection.connect();
			LogUtils.errorLog("JAServiceUrl", strGetURL);
			/* Catch an IOException when retrieving the InputStream from URLConnection */
			LogUtils.errorLog("JAServiceLog", "**Request for InputStream**");
			if (connection.getResponseCode() == 200)
				inputStream = connection.getInputStream();
			LogUtils.errorLog("JAServiceLog", "##InputStream retrieved##");
		}
		return inputStream;
	}



	/**
	 * Works like sendGETRequest without custom headers: a malformed URL is thrown, and request
	 * failures give null.
	 */
	public InputStream sendGETRequestForTestXML(String strGetURL) throws Exception {
		InputStream inputStream = null;
		String reqType="GET";

		strGetURL = strGetURL.replace(" ","%20");
		URL url = new URL(strGetURL);
		try {
			
				String protocol= url.getProtocol();
				
				if(protocol.toLowerCase(Locale.getDefault()).equalsIgnoreCase("https"))
				{
					
					DefaultHttpClient httpClient = getHttpClient();
					HttpGet get = new HttpGet(strGetURL);

					HttpResponse response = httpClient.execute(get);
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							inputStream = entity.getContent();
						}
					}
				}
				else {
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
					connection.setReadTimeout(TIMEOUT_READ_MILLIS);
					connection.setDoOutput(false);
					connection.setDoInput(true);

					connection.setUseCaches(false);

					connection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
					connection.setReadTimeout(TIMEOUT_READ_MILLIS);

					connection.setRequestMethod(reqType);
					connection.connect();
					if (connection.getResponseCode() == 200) {
						inputStream = connection.getInputStream();
					} else {
						inputStream = connection.getErrorStream();
					}
				}
			

		} catch (Exception ex) {
			inputStream = null;
		} 

		return inputStream;

	}

	public InputStream sendGETRequestForTestXML_1(String strGetURL) throws Exception 
	{
		InputStream inputStream = null;
		
		// Passing null headers makes getConnection add none; only status 200 returns a stream, and
		// errors propagate.
		HttpURLConnection connection = getConnection(strGetURL, "GET", null);
		if (connection != null)
		{
			connection.connect();
			LogUtils.errorLog("JAServiceUrl", strGetURL);
			/* Catch an IOException when retrieving the InputStream from URLConnection */
			LogUtils.errorLog("JAServiceLog", "**Request for InputStream**");
			if (connection.getResponseCode() == 200)
				inputStream = connection.getInputStream();
			LogUtils.errorLog("JAServiceLog", "##InputStream retrieved##");
		}
		return inputStream;
	}
	
	/**
	 * Always goes through HttpClient, whatever the scheme, posting JSON with a Basic Authorization
	 * header. The entity content is returned for any status code, and an exception during the
	 * request is printed and null returned.
	 */
	public InputStream sendSamsungWalletPOSTRequest(
			String strPostURL, String strParamToPost,ConHeader[] arrHeader,WebError errorObjToFill) 
	{
		
		strPostURL = strPostURL.replace(" ","%20");

		DefaultHttpClient httpClient = getHttpClient();
		HttpPost post = new HttpPost(strPostURL);

		
		String plainValWithColon = AppConstants.ASSOCIATE_ID+":"+AppConstants.ASSOCIATE_PASSCODE_ID;// String with plain
																				// value
																				// (associate
																				// id
																				// and
																				// associate
																				// passcode)
																				// concatenated
																				// with
																				// ':'
																				
							String encodeAutherization = "";
							String encodeAutherizationWithoutSpaces = "";  // for storing the final val(triming \n)
							
							// Base64.DEFAULT appends a newline, which the next line strips so the
							// header stays on one line.
							encodeAutherization = Base64.encodeToString(
									plainValWithColon.getBytes(),
									Base64.DEFAULT); 
							encodeAutherizationWithoutSpaces = encodeAutherization.replaceAll("\n", "");
	// trim '\n'
							post.addHeader("Authorization", "Basic "
									+ encodeAutherizationWithoutSpaces);
							post.addHeader("charset","UTF-8");
							post.addHeader("X-TKT-Protocol-Version", "1.2");
							post.addHeader("Content-Type", "application/json");
					
			InputStream inputStream = null;

			try {
			// A null or empty body sends the POST without an entity.
			if (strParamToPost != null && strParamToPost.length() > 0)
			{
				StringEntity sEntity = new StringEntity(strParamToPost, "UTF-8");
				post.setEntity(sEntity);
			}

			HttpResponse response = httpClient.execute(post);
			{
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
			} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		return inputStream;


	}

	/**
	 * Builds a new client with its own thread-safe connection manager on each call, using
	 * HTTP/1.1, UTF-8 content charset and the same timeouts as the HttpURLConnection paths.
	 */
	public DefaultHttpClient getHttpClient() {
		final HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		// With expect-continue off, a POST sends its body at once instead of waiting for a 100
		// Continue reply.
		httpParams.setBooleanParameter("http.protocol.expect-continue", false);
		HttpConnectionParams.setConnectionTimeout(httpParams,
				TIMEOUT_CONNECT_MILLIS);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_READ_MILLIS);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// A URL without a port falls back to 80 for http and 443 for https.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// HttpClient's own default SSLSocketFactory is used here, not the factory that
		// trustAllHosts installs for HttpsURLConnection.
		SocketFactory sslFactory = org.apache.http.conn.ssl.SSLSocketFactory
				.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sslFactory, 443));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		return new DefaultHttpClient(cm, httpParams);
	}
}
