/*
 * Reads a whole JSON response from a stream during construction and maps it onto a
 * SamsungWalletResponseDO. A ticketId key marks success; otherwise resultCode and resultMessage
 * are copied, and the message becomes the error text. The getters only expose state set during
 * that single pass, so the stream is fully consumed before the constructor returns.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.SamsungWalletResponseDO;
import com.obrerex.utilities.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class SamsungWalletHandler extends BaseHandler {
	public SamsungWalletResponseDO samsungWalletResponse;
	private String strResponse;
	int status = -1;
	private String errorMessage = "";
	private boolean executionStatus = false;
	
	public SamsungWalletHandler(InputStream stream) {
		setInputStream(stream);
	}

	public SamsungWalletResponseDO getSamsungWalletResponse() {
		return samsungWalletResponse;
	}

	/**
	 * Parses the JSON response into the Samsung Wallet response object.
	 * 
	 * @param stream
	 *            InputStream JSON response in the Input Stream
	 */
	private void setInputStream(InputStream stream) {
		// The response object is created before parsing, so getData returns a non-null object even
		// when parsing fails.
		samsungWalletResponse = new SamsungWalletResponseDO();

		strResponse = getStringFromInputStream(stream);
		JSONObject obj = null;
		try {
			// An empty string, which is what a null stream produces, makes this constructor throw;
			// the catch below then leaves executionStatus false and errorMessage empty.
			obj = new JSONObject(strResponse);
			
			//to check for success ticketId
			if (obj != null && obj.has("ticketId")) {
				executionStatus = true;
				samsungWalletResponse.ticketId = obj.getString("ticketId");
				LogUtils.errorLog("SamsungTicketId", samsungWalletResponse.ticketId);
			} else {
				executionStatus = false;
				if(obj.has("resultCode"))
					samsungWalletResponse.resultCode = obj.getString("resultCode");
				if(obj.has("resultMessage"))
					samsungWalletResponse.resultMessage = obj.getString("resultMessage");
				
				errorMessage = samsungWalletResponse.resultMessage;
			}
		} catch (Exception e) {
			executionStatus = false;
			e.printStackTrace();			
		}
		
	}

	protected String getStringFromInputStream(InputStream is) {
		String ret = "";
		if (is != null) {
			BufferedReader reader = null;
			StringBuilder sb = new StringBuilder();
			try {
				reader = new BufferedReader(new InputStreamReader(is));

				String line = null;
				// readLine strips line terminators, so the lines are concatenated without
				// separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing the reader in finally also closes the wrapped stream, even after a read
				// error.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			ret = sb.toString();
		}
		return ret;
	}

	@Override
	public Object getData() {
		if (samsungWalletResponse != null) {
			return samsungWalletResponse;
		} else {
			return null;
		}
	}

	@Override
	public boolean getExecutionStatus() {
		return executionStatus;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
