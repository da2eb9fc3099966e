/*
 * Builds a Vector of NewsUpdateDO from element attributes only, ignoring text content. A
 * containers element creates the list, and a component whose type is ListItem starts an item.
 * Later style elements of type text, redirectPath and description fill that item's fields. The
 * description style adds the item and ends it, so it must come last within each item.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.NewsUpdateDO;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses news update list items from their attribute values.
 */
public class NewsUpdateHandler extends BaseHandler {

	private StringBuffer sBuffer = null;
	/**
	 * True between a ListItem component and its description style; style elements outside that
	 * span are ignored.
	 */
	private boolean isNews = false;
	private NewsUpdateDO newsUpdateDO;
	private Vector<NewsUpdateDO> vecNewsUpdateDOs;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (localName.equalsIgnoreCase("containers")) {
			vecNewsUpdateDOs = new Vector<NewsUpdateDO>();
		} else if(localName.equalsIgnoreCase("component") && 
				attributes.getValue("type") !=null && attributes.getValue("type").equalsIgnoreCase("ListItem")){
			isNews = true;
			newsUpdateDO = new NewsUpdateDO();
		}else if(localName.equalsIgnoreCase("style") && 
				attributes.getValue("type") !=null && attributes.getValue("type").equalsIgnoreCase("text") &&
				isNews){
			if(attributes.getValue("value") != null){
				newsUpdateDO.news = attributes.getValue("value");
			}
		}else if(localName.equalsIgnoreCase("style") && 
				attributes.getValue("type") !=null && attributes.getValue("type").equalsIgnoreCase("redirectPath") &&
				isNews){
			if(attributes.getValue("value") != null){
				newsUpdateDO.redirectPath = attributes.getValue("value");
			}
		}else if(localName.equalsIgnoreCase("style") && 
				attributes.getValue("type") !=null && attributes.getValue("type").equalsIgnoreCase("description") &&
				isNews){
			if(attributes.getValue("value") != null){
				newsUpdateDO.description = attributes.getValue("value");
			}
			// The item is added even when the description value is absent.
			vecNewsUpdateDOs.add(newsUpdateDO);
			isNews = false;
		}
	}

	@Override
	public Object getData() {
		return vecNewsUpdateDOs;
	}

	@Override
	public boolean getExecutionStatus() {
		// Success means only that a containers element was seen, even if no items followed it.
		if (vecNewsUpdateDOs != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

}
