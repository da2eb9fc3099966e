package com.obrerex.parsers;

import com.obrerex.dataobjects.BaseDO;
import com.obrerex.dataobjects.ConditionalMessageDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the conditional message response. Scope moves from inactive to message scope on
 * GetConditionalInfoMessageResult, and into detail scope for each ConditionalMessageDco; it
 * returns to message scope when that element closes.
 */
public class ConditionalMessageHandler extends BaseHandler
{
	private String errorMessage;
	private boolean executionStatus;
	
	private ConditionalMessageDO objConditionalMessage;
	private Vector<ConditionalMessageDO> vecCondMsg;	
	
	
	/*
	 * This field contains flag that, which xml scope would be parsed at a
	 * particular time.
	 */
	
	private final int PARSING_INACTIVE = -1;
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
	
	private final int PARSE_CONDITIONAL_MESSAGE = 1;
	private final int PARSE_CONDITIONAL_DETAILS = 2;
	
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 * The characters() method is invoked right after the
	 * startElemet() callback method. The ch[] has the parsed
	 * data. If parsing is active and ch[], length and the buffer
	 * are valid, the sBuffer object is appended with the parsed
	 * character data.
	 */
	@Override
	public void characters(char[] ch, int start, int length)	throws SAXException 
	{   
		if(parsingScope != PARSING_INACTIVE) 
		{
		    // Empty or null chunks are dropped. Text that arrives in several chunks is joined in
		    // sBuffer until the element closes.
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
	 * The startElement is the very first callback method which is invoked at the start of each
	 * element tag. The localName field contains the tag name.
	 * When this method is called, the parsingScope field is chekced for current scope.
	 * The data object instance is initialised and the parsing element is switched to 
	 * current tag.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{	
		
		switch(parsingScope)
		{
			case PARSING_INACTIVE:
				if(localName.equalsIgnoreCase("GetConditionalInfoMessageResult"))
				{
					this.parsingScope = PARSE_CONDITIONAL_MESSAGE;
				}
				break;
			case PARSE_CONDITIONAL_MESSAGE:
				if(localName.equalsIgnoreCase("ConditionalMessages"))
				{
					// The vector is created only when ConditionalMessages opens. A
					// ConditionalMessageDco that comes before it would be added to a null vector
					// in endElement.
					this.vecCondMsg = new Vector<ConditionalMessageDO>();
				}
				else if(localName.equalsIgnoreCase("ConditionalMessageDco"))
				{
					this.objConditionalMessage = new ConditionalMessageDO();
					this.parsingScope = PARSE_CONDITIONAL_DETAILS;
				}
				break;
		}
		
		// Every element opened inside an active scope starts a fresh buffer. Text written before a
		// child element opens is therefore lost once that child starts.
		if(this.parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
			
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 * The following method is the last callback method which is called at the close of an
	 * element segment. This method is structured exactly the way startElement() method is done.
	 * We first check the parsingScope field. For current parsingScope, the localName is checked and 
	 * the respective data object's value are initialised with the value stored in sBuffer.
	 * The following method is also responsible to add the object instance in the corresponding
	 * list(vectors) and set the parsingScope flag back for specific elements.
	 */
	@Override
	public void endElement(String uri, String localName, String gName)	throws SAXException 
	{			
		switch(parsingScope)
		{
			case PARSE_CONDITIONAL_MESSAGE:
				if(localName.equalsIgnoreCase("Status"))
				{
					// The Status text is kept as errorMessage whatever its value. executionStatus
					// turns true only when it equals "Success", ignoring case.
					this.errorMessage = sb2String(sBuffer);
					if(errorMessage.equalsIgnoreCase("Success"))
						this.executionStatus = true;
				}
				else if(localName.equalsIgnoreCase("GetConditionalInfoMessageResult")) 
				{
					this.parsingScope = PARSING_INACTIVE;
				}
				break;
			case PARSE_CONDITIONAL_DETAILS:
				if(localName.equalsIgnoreCase("ConditionalMessageDetailsId"))
				{
					this.objConditionalMessage.conditionalMessageDetailsId =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("DepartureAirport"))
				{
					this.objConditionalMessage.departureAirport =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("StopFlow"))
				{
					this.objConditionalMessage.stopFlow =sb2Boolean(sBuffer);
				}
				else if(localName.equalsIgnoreCase("ArrivalAirport"))
				{
					this.objConditionalMessage.arrivalAirport =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("CountryList"))
				{
					this.objConditionalMessage.CountryList =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("DepartureDate"))
				{
					
					// Only the part before the first space is used, so a time part is dropped. The
					// date is read as month/day/year and written as year-month-day with single
					// digits zero-padded, e.g. "3/7/2015 10:00" becomes "2015-03-07".
					String[] str=sb2String(sBuffer).split(" ");
					if(str.length > 0)
					{
						String strdate="";
						String strs[] = str[0].split("\\/");
						
						// With fewer than three slash parts, an empty string is stored instead of
						// a date.
						if(strs.length > 2)
						{	
							strdate=strs[2];
							if(strs[0].length()==1)
								strdate= strdate+"-0"+strs[0];
							else
								strdate= strdate+"-"+strs[0];
								
							if(strs[1].length()==1)
								strdate= strdate+"-0"+strs[1];
							else
								strdate= strdate+"-"+strs[1];
						}
						this.objConditionalMessage.departureDate = strdate;
					}
					
				}
				else if(localName.equalsIgnoreCase("ArrivalDate"))
				{
					
					// Same conversion as DepartureDate: "12/5/2016" becomes "2016-12-05".
					String[] str=sb2String(sBuffer).split(" ");
					
					if(str.length > 0)
					{
						String strdate="";
						String strs[] = str[0].split("\\/");
						if(strs.length > 2)
						{
							strdate=strs[2];
							if(strs[0].length()==1)
								strdate= strdate+"-0"+strs[0];
							else
								strdate= strdate+"-"+strs[0];
								
							if(strs[1].length()==1)
								strdate= strdate+"-0"+strs[1];
							else
								strdate= strdate+"-"+strs[1];
						}
						this.objConditionalMessage.arrivalDate = strdate;
						
					}
				}

				else if(localName.equalsIgnoreCase("AdultCount"))
				{
					this.objConditionalMessage.adultCount =sb2Int(sBuffer);
				}
				else if(localName.equalsIgnoreCase("ChildCount"))
				{
					this.objConditionalMessage.childCount =sb2Int(sBuffer);
				}
				else if(localName.equalsIgnoreCase("InfantCount"))
				{
					this.objConditionalMessage.infantCount =sb2Int(sBuffer);
				}
				else if(localName.equalsIgnoreCase("FlightNo"))
				{
					this.objConditionalMessage.flightNo =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("StatusType"))
				{
					this.objConditionalMessage.statusType =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("JourneyType"))
				{
					this.objConditionalMessage.journeyType =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("Message"))
				{
					this.objConditionalMessage.message =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("ConditionalMessageId"))
				{
					this.objConditionalMessage.conditionalMessageId =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("StartDate"))
				{
					this.objConditionalMessage.startDate =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("EndDate"))
				{
					this.objConditionalMessage.endDate =sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("ConditionalMessageDco"))
				{
					// The finished object goes into the list only here, so the fields of a
					// ConditionalMessageDco that never closes are not returned.
					this.vecCondMsg.add(objConditionalMessage);
					this.parsingScope =  PARSE_CONDITIONAL_MESSAGE;
				}
				break;
		}	
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.obrerex.parsers.BaseHandler#getData()
	 */
	public Vector<? extends BaseDO> getData()
	{
		// This is null if ConditionalMessages never appeared, and may be an empty vector.
		return vecCondMsg;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
	 */
	public boolean getExecutionStatus()
	{
		return executionStatus;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obrerex.parsers.BaseHandler#getErrorMessage()
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}
}
