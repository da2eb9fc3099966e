package com.obrerex.parsers;

import com.obrerex.dataobjects.DownTimeDO;
import com.obrerex.utilities.LogUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

 /**
  * SAX handler for down time entries. Each DownTimeDco is parsed in its own scope inside the
  * getDownTimeResult scope.
  */
 public class DownTimeHandler extends BaseHandler
{
	/*
	 * This field contains flag that, which xml scope would be parsed at a
	 * particular time.
	 */
	
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESULT = 1;
	private final int PARSE_DOWN_TIME_OBJ = 2;
	
	private int parsingScope = PARSING_INACTIVE;
	/*
	 * This field contains the reference to 
	 * StringBuffer object. Whenever the startElement() method
	 * is invoked while a scope is being parsed, a new buffer
	 * is created using this reference.
	 * In the characters() callback overridden method, we catch 
	 * the parsed data and append it in this buffer. When the
	 * endElement() callback method is invoked, we initialize the 
	 * respective data object with the parsed data.
	 */
	private StringBuffer sBuffer = null;
	
	private ArrayList<DownTimeDO> vecDownTimeDOs;
	private DownTimeDO downTimeDO;
	
	private String errorMessage = "";
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)	throws SAXException 
	{   
		if(parsingScope != PARSING_INACTIVE) 
		{
			if(ch == null || length == 0 || sBuffer == null) return;

		    try 
		    {
		        sBuffer.append(ch, start, length);
		    }
		    catch(Exception ex) 
		    {
			   LogUtils.errorLog(this.getClass().getName(),"XML ch[] appending exception:"+ ex.getMessage());
		    }
		
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{	
		switch(this.parsingScope)
		{
			case PARSING_INACTIVE:
				if(localName.equalsIgnoreCase("getDownTimeResult"))
				{
					this.parsingScope = PARSE_SERVICE_RESULT;
				}
				break;
				
			case PARSE_SERVICE_RESULT:
				
				// This is a separate if, not part of the chain below, so DownTimes only creates
				// the list.
				if(localName.equalsIgnoreCase("DownTimes"))
				{
					vecDownTimeDOs = new ArrayList<DownTimeDO>();
				}
				
				if(localName.equalsIgnoreCase("Error"))
				{
					this.errorMessage = attributes.getValue("ShortText");
				}
				else if(localName.equalsIgnoreCase("DownTimeDco"))
				{
					this.downTimeDO = new DownTimeDO();
					// The scope returns to PARSE_SERVICE_RESULT when the DownTimeDco closes, so
					// each later DownTimeDco start tag creates its own object.
					this.parsingScope = PARSE_DOWN_TIME_OBJ;
				}
				
				break;
		}
		
		if(this.parsingScope != PARSING_INACTIVE)
			this.sBuffer = new StringBuffer();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String gName)	throws SAXException 
	{			
		switch(this.parsingScope)
		{
			case PARSE_SERVICE_RESULT:
				if(localName.equalsIgnoreCase("Message"))
				{
					// A Message outside a DownTimeDco overwrites any ShortText taken from an Error
					// element.
					this.errorMessage = sb2String(sBuffer);
				}
				break;
			case PARSE_DOWN_TIME_OBJ:
				
				if(localName.equalsIgnoreCase("DownTimeDco"))
				{
					this.vecDownTimeDOs.add(this.downTimeDO);
					this.parsingScope = PARSE_SERVICE_RESULT;
				}
				else if(localName.equalsIgnoreCase("DownTimeId"))
				{
					this.downTimeDO.downTimeId = sb2Int(sBuffer);
				}
				else if(localName.equalsIgnoreCase("Module"))
				{
					this.downTimeDO.module = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("FromDate"))
				{
					this.downTimeDO.fromDate = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("ToDate"))
				{
					this.downTimeDO.toDate = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("Countries"))
				{
					this.downTimeDO.countries = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("Message"))
				{
					this.downTimeDO.message = sb2String(sBuffer);
				}
				
				break;
		}
	}

	@Override
	public Object getData() 
	{
		return vecDownTimeDOs;
	}

	@Override
	public boolean getExecutionStatus() 
	{
		// Success only means a DownTimes element was seen; an empty list still counts as success.
		return (vecDownTimeDOs != null) ? true : false;
	}

	@Override
	public String getErrorMessage() 
	{
		return errorMessage;
	}
}
