/*
 * Parses a baggage-allowance XML response into BaggageAllowanceDO records with a three-level SAX
 * state machine. The result root opens the service scope and a fresh list, each baggageallowance
 * element opens a record scope, and its child tags fill that record until it closes and is added
 * to the list. Error text comes from an Error element's ShortText attribute or from a Message
 * element. While a scope is active, every start tag opens a fresh buffer, so each closing tag
 * reads only the text since the latest start tag.
 */
package com.obrerex.parsers;

import com.obrerex.dataobjects.BaggageAllowanceDO;
import com.obrerex.utilities.LogUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

public class BaggageAllowanceParser extends BaseHandler {
	private final int						PARSING_INACTIVE				= -1;
	private final int						PARSE_SERVICE_RESPONSE			= -2;
	private final int						PARSE_BAGGAGE_ALLOWANCE			= -3;
	/**
	 * Scope moves from -1 to -2 on the result root and from -2 to -3 on a baggageallowance record,
	 * then steps back down on their closing tags.
	 */
	private int								parsingScope					= PARSING_INACTIVE;
	private StringBuffer					sBuffer							= null;
	private String							errorMessage					= "";

	private BaggageAllowanceDO				allowanceDO;
	private Vector<BaggageAllowanceDO>		vecAllowances;

	public BaggageAllowanceParser() {
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (parsingScope == PARSING_INACTIVE) {
			return;
		}

		if (ch == null || length == 0) {
			return;
		}

		if (sBuffer != null) {
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				LogUtils.errorLog(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {

		switch (parsingScope) {
			case PARSING_INACTIVE:
				// The list is created here, so getData stays null until this root appears, and a
				// second root would replace the earlier list.
				if (localName.equalsIgnoreCase("GetBaggageAllowancesResponceResult")) {
					parsingScope = PARSE_SERVICE_RESPONSE;
					vecAllowances = new Vector<BaggageAllowanceDO>();
				}
				break;

			case PARSE_SERVICE_RESPONSE:
				// ShortText is read from the attribute rather than the element text, so it is set
				// at the start tag; a later Message closing tag overwrites it.
				if (localName.equalsIgnoreCase("Error"))
					errorMessage = attrs.getValue("ShortText");

				else if (localName.equalsIgnoreCase("baggageallowance")) {
					parsingScope = PARSE_BAGGAGE_ALLOWANCE;
					allowanceDO = new BaggageAllowanceDO();
				}
				break;

			default:
				break;
		}

		if (parsingScope != PARSING_INACTIVE) {
			sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		switch (parsingScope) {
			case PARSE_BAGGAGE_ALLOWANCE:

				if (localName.equalsIgnoreCase("Id")) {
					allowanceDO.id = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("AirlineCode")) {
					allowanceDO.airlineCode = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("AirlineName")) {
					allowanceDO.airlineName = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Website")) {
					allowanceDO.website = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Cabin")) {
					allowanceDO.cabin = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Classes")) {
					allowanceDO.classes = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("OriginCountry")) {
					allowanceDO.originCountry = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("DestinationCountry")) {
					allowanceDO.destinationCountry = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("TravelBetween")) {
					allowanceDO.travelBetween = sb2String(sBuffer);

				} else if (localName.equals("BaggageAllowance")) {
					allowanceDO.baggageAllowance = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("BaggageAllowanceConditions")) {
					allowanceDO.baggageAllowanceConditions = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("SecondBagFee")) {
					// Fee values go through sb2Int, while their currencies are kept as strings.
					allowanceDO.secondBagFee = sb2Int(sBuffer);
				} else if (localName.equalsIgnoreCase("SecondBagFeeCurrency")) {
					allowanceDO.secondBagFeeCurrency = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("AdditionalBagFee")) {
					allowanceDO.additionalBagFee = sb2Int(sBuffer);
				} else if (localName.equalsIgnoreCase("AdditionalBagFeeCurrency")) {
					allowanceDO.additionalBagFeeCurrency = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("OversizeText")) {
					allowanceDO.oversizeText = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("OverweightText")) {
					allowanceDO.overweightText = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("CabinBaggageAllowanceText")) {
					allowanceDO.cabinBaggageAllowanceText = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("CabinBaggageFee")) {
					allowanceDO.cabinBaggageFee = sb2Int(sBuffer);
				} else if (localName.equalsIgnoreCase("CabinBaggageFeeCurrency")) {
					allowanceDO.cabinBaggageFeeCurrency = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Description1")) {
					allowanceDO.description1 = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Description2")) {
					allowanceDO.description2 = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Description3")) {
					allowanceDO.description3 = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Title1")) {
					allowanceDO.title1 = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Title2")) {
					allowanceDO.title2 = sb2String(sBuffer);
				} else if (localName.equalsIgnoreCase("Title3")) {
					allowanceDO.title3 = sb2String(sBuffer);
				} else if (localName.equals("baggageallowance")) {
					vecAllowances.add(allowanceDO);
					parsingScope = PARSE_SERVICE_RESPONSE;

				}
				break;

			case PARSE_SERVICE_RESPONSE:

				// These are two separate checks rather than else-if. Closing the root drops the
				// scope to -1, so any later text is ignored.
				if (localName.equalsIgnoreCase("GetBaggageAllowancesResponceResult")) {
					parsingScope = PARSING_INACTIVE;

				}
				if (localName.equalsIgnoreCase("Message")) {
					errorMessage = sb2String(sBuffer);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public Object getData() {
		// Returns the list itself, which is non-null but possibly empty once the root has been
		// seen.
		return vecAllowances;
	}

	@Override
	public boolean getExecutionStatus() {
		// Success means at least one record was added, so an error response that carries no
		// records gives false.
		return vecAllowances != null && vecAllowances.size() > 0;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

}
