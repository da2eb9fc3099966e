/*
 * Parses a splash-screen SAX response into one SplashScreenDataDO holding down-time entries,
 * help-text entries and a promotion. Parsing starts when GetSplashScreenDataResult opens and then
 * moves between scopes. The result-level scope handles list starts, errors and the top-level
 * Message. Each item type has its own scope, which fills the current item and returns to result
 * level when its list or element closes. The scope decides which object a shared child name such
 * as Module or Message is written to.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.DownTimeDO;
import com.obrerex.dataobjects.HelpTextMessageInfoDO;
import com.obrerex.dataobjects.PromotionDcoDO;
import com.obrerex.dataobjects.SplashScreenDataDO;
import com.obrerex.utilities.LogUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SplashScreenDataHandler extends BaseHandler {
	/**
	 * PARSING_INACTIVE drops all text; each other code names the element whose children endElement
	 * currently maps to fields.
	 */
	private final int PARSING_INACTIVE = -1;
	private final int PARSE_SERVICE_RESULT = 1;
	private final int PARSE_DOWN_TIME_OBJ = 2;
	private final int PARSE_HELP_TEXT_OBJ = 3;
	private final int PARSE_COUNTRIES_TEXT_OBJ = 4;
	private final int PARSE_PROMO_TEXT_OBJ = 5;
	private int parsingScope = PARSING_INACTIVE;
	private SplashScreenDataDO splashScreenDataDO;
	private HelpTextMessageInfoDO helpTextMessageInfoDO;
	private ArrayList<HelpTextMessageInfoDO> vecHelpTextMessageInfoDO;
	private DownTimeDO downTimeDO;
	private ArrayList<DownTimeDO> vecDownTimeDOs;
	private PromotionDcoDO promodcoDO;
	private StringBuffer sBuffer = null;
	private String errorMessage = "";

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (parsingScope == PARSING_INACTIVE || ch == null || length == 0
				|| sBuffer == null) {
			return;
		}
		try {
			sBuffer.append(ch, start, length);
		} catch (Exception e) {
			LogUtils.errorLog(getClass().getName(), "XML ch[] appending exception:"
					+ e.getMessage());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("GetSplashScreenDataResult")) {
				parsingScope = PARSE_SERVICE_RESULT;
				splashScreenDataDO = new SplashScreenDataDO();
			}
			break;
		case PARSE_SERVICE_RESULT:
			if (localName.equalsIgnoreCase("helpText")) {
				vecHelpTextMessageInfoDO = new ArrayList<HelpTextMessageInfoDO>();
			} else if (localName.equalsIgnoreCase("promotionDco")) {
				promodcoDO = new PromotionDcoDO();
				// The first promotionDco or HelpTextDco seen at result level both creates the item
				// and switches scope, so its child end tags are routed to that item.
				parsingScope = PARSE_PROMO_TEXT_OBJ;
			} else if (localName.equalsIgnoreCase("HelpTextDco")) {
				helpTextMessageInfoDO = new HelpTextMessageInfoDO();
				parsingScope = PARSE_HELP_TEXT_OBJ;
			}

			// downTime only creates the list; the scope changes when the first DownTimeDco opens,
			// which also creates the first item.
			if (localName.equalsIgnoreCase("downTime")) {
				vecDownTimeDOs = new ArrayList<DownTimeDO>();
			}
			// An Error element supplies its message through the ShortText attribute; a Message
			// closing at result level also sets errorMessage, so whichever comes later wins.
			if (localName.equalsIgnoreCase("Error")) {
				errorMessage = attributes.getValue("ShortText");
			} else if (localName.equalsIgnoreCase("DownTimeDco")) {
				downTimeDO = new DownTimeDO();
				parsingScope = PARSE_DOWN_TIME_OBJ;
			}
			break;
		case PARSE_DOWN_TIME_OBJ:
			// Later items in the same list are created here, because the scope stays on down time
			// until downTime closes.
			if (localName.equalsIgnoreCase("DownTimeDco")) {
				downTimeDO = new DownTimeDO();
			}
			break;

		case PARSE_HELP_TEXT_OBJ:
			if (localName.equalsIgnoreCase("HelpTextDco")) {
				helpTextMessageInfoDO = new HelpTextMessageInfoDO();
			}
			break;
		case PARSE_PROMO_TEXT_OBJ:
			if (localName.equalsIgnoreCase("PromotionDco")) {
				promodcoDO = new PromotionDcoDO();
			}
			break;
		}
		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		switch (parsingScope) {
		case PARSE_SERVICE_RESULT:
			if (localName.equalsIgnoreCase("Message")) {
				errorMessage = sb2String(sBuffer);
			}
			break;
		case PARSE_DOWN_TIME_OBJ:
			if (localName.equalsIgnoreCase("DownTimeDco")) {
				// Items are added when they close, so a DownTimeDco with no children still adds an
				// object with no fields set here.
				vecDownTimeDOs.add(downTimeDO);
			} else if (localName.equalsIgnoreCase("downTime")) {
				// The list is attached to the result only when downTime closes. For example, a
				// downTime with two DownTimeDco children yields a list of two, and then the scope
				// returns to result level.
				splashScreenDataDO.vecDownTimeDOs = vecDownTimeDOs;
				parsingScope = PARSE_SERVICE_RESULT;
			} else if (localName.equalsIgnoreCase("downTime")) {
				splashScreenDataDO.vecDownTimeDOs = vecDownTimeDOs;
			} else if (localName.equalsIgnoreCase("DownTimeId")) {
				downTimeDO.downTimeId = sb2Int(sBuffer);
			} else if (localName.equalsIgnoreCase("Module")) {
				downTimeDO.module = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("FromDate")) {
				downTimeDO.fromDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ToDate")) {
				downTimeDO.toDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Countries")) {
				downTimeDO.countries = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Message")) {
				downTimeDO.message = sb2String(sBuffer);
			}
			break;
		case PARSE_HELP_TEXT_OBJ:
			if (localName.equalsIgnoreCase("HelpTextId")) {
				helpTextMessageInfoDO.HelpTextId = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Module")) {
				helpTextMessageInfoDO.Module = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Field")) {
				helpTextMessageInfoDO.Field = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("MessageText")) {
				helpTextMessageInfoDO.MessageText = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("HelpTextDco")) {
				// Help items follow the same pattern: each is appended when it closes, and the
				// list is attached and the scope reset when helpText closes.
				vecHelpTextMessageInfoDO.add(helpTextMessageInfoDO);
			} else if (localName.equalsIgnoreCase("helpText")) {
				splashScreenDataDO.vecHelpTextMessageInfoDO = vecHelpTextMessageInfoDO;
				parsingScope = PARSE_SERVICE_RESULT;
			}
			break;
		case PARSE_PROMO_TEXT_OBJ:
			if (localName.equalsIgnoreCase("Title")) {
				promodcoDO.Title = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Description")) {
				promodcoDO.Description = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("DeviceType")) {
				promodcoDO.DeviceType = sb2String(sBuffer);
			}  else if (localName.equalsIgnoreCase("IsActive")) {
				promodcoDO.isActive = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("PromotionDco")) {
				// Names are compared ignoring case, so closing promotionDco lands here, which
				// attaches the single promotion and returns to result level.
				splashScreenDataDO.promodcoDO = promodcoDO;
				parsingScope = PARSE_SERVICE_RESULT;
			} else if (localName.equalsIgnoreCase("promotionDco")) {
				parsingScope = PARSE_SERVICE_RESULT;
			}
			break;
		}

	}

	@Override
	public Object getData() {
		return splashScreenDataDO;
	}

	@Override
	public boolean getExecutionStatus() {
		// True once GetSplashScreenDataResult has opened, even when an Error or Message was also
		// read.
		return splashScreenDataDO != null;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

}
