/*
 * Collects the text of each Model element inside a SamsungWallet element into a list of strings
 * and, when SamsungWallet closes, hands that list to the AppConstants singleton. The text buffer
 * is replaced at every element start, so each Model value holds only the characters read since
 * that element opened.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SamsungWalletDeviceListHandler extends BaseHandler {
	private ArrayList<String> vecM;
	boolean CurrentElement = false;
	StringBuffer sb;
	private String val = "";

	@Override
	public void startElement(String url, String localName, String qName, Attributes attributes) throws SAXException {
		CurrentElement = true;

		if (localName.equalsIgnoreCase("SamsungWallet")) {
			vecM  = new ArrayList<String>();
		}

		sb = new StringBuffer();
	}

	@Override
	public void endElement(String url, String localName, String qName) throws SAXException {
		CurrentElement = false;
		if (localName.equalsIgnoreCase("Model")) {
			vecM.add(sb2String(sb));
		} else if (localName.equalsIgnoreCase("SamsungWallet")) {
			if(vecM != null) {
				AppConstants.getInstatnce().setSasmungWalletModels(vecM);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	/**
	 * An empty list is treated the same as no list, so callers get null unless at least one Model
	 * was read.
	 */
	@Override
	public Object getData() {
		if (vecM != null && vecM.size() > 0) {
			return vecM;
		} else {
			return null;
		}

	}

	@Override
	public boolean getExecutionStatus() {
		return false;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

}
