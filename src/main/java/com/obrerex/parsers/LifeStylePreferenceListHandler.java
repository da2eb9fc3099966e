/*
 * Parses a lifestyle preference response into a single LifeStylePreferenceDO holding five
 * CodeNameDO lists: cuisines, hobbies, reading categories, sports and vehicles. It also captures
 * the ExecutionStatus and ErrorMessage from a ServiceResponse block. parsingScope records which
 * top-level block is open. startElement opens a block and creates one CodeNameDO per entry tag,
 * characters gathers text into sBuffer, and endElement copies Code and Name into the current entry
 * and appends it to that block's list. At the block's closing tag, endElement attaches the list to
 * the result object. Because every block uses the same Code and Name tags, the open scope decides
 * which list they feed.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.CodeNameDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.LifeStylePreferenceDO;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Parser class for Life Style Preferences.
 */
public class LifeStylePreferenceListHandler extends BaseHandler {
    /** Variable to hold the Execution Status value */
    private boolean executionStatus;
    /** Variable to hold the Error Message value */
    private String errorMessage;

    /** Vector<CodeNameDO> to hold the Cuisines values */
    private Vector<CodeNameDO> vecCuisines;
    /** Vector<CodeNameDO> to hold the Hobbies values */
    private Vector<CodeNameDO> vecHobbies;
    /** Vector<CodeNameDO> to hold the Reading Categories values */
    private Vector<CodeNameDO> vecReadingCategories;
    /** Vector<CodeNameDO> to hold the Sports values */
    private Vector<CodeNameDO> vecSports;
    /** Vector<CodeNameDO> to hold the Vehicles values */
    private Vector<CodeNameDO> vecVehicles;
    /** Object to hold the CodeNameDO values */
    private CodeNameDO objCodeNameDO;
    /** Object to hold the LifeStylePreferenceDO values */
    private LifeStylePreferenceDO objLifeStylePreferenceDO;

    /** Flag to hold the inside/outside Node's Content value */
    private final int PARSING_INACTIVE = -1;
    /** Flag to hold the ServiceResponse Node's Content value */
    private final int PARSE_SERVICE_RESPONSE = -2;
    /** Indicates the current parsing node value */
    private int parsingScope = PARSING_INACTIVE;
    /** String Buffer to hold the inner values */
    private StringBuffer sBuffer = null;

    /** Variable to hold the id Cuisines node value */
    private final int PARSE_CUISINES = 1;

    /** Variable to hold the id Hobbies node variable */
    private final int PARSE_HOBBIES = 2;

    /** Variable to hold the id Reading Categories node variable */
    private final int PARSE_READING_CATEGORIES = 3;

    /** Variable to hold the id Sports node variable */
    private final int PARSE_SPORTS = 4;

    /** Variable to hold the id Vehicles node variable */
    private final int PARSE_VEHICLES = 5;

    /**
     * Constructor of {@link LifeStylePreferenceListHandler}
     */
    public LifeStylePreferenceListHandler() {
        // The result object is created up front, so getData never returns null. Each list field is
        // set only when its block's closing tag is seen, so a block missing from the response
        // leaves that field as LifeStylePreferenceDO's constructor left it.
        objLifeStylePreferenceDO = new LifeStylePreferenceDO();
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#characters(char[], int, int)
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // Text outside any open block is ignored.
        if (parsingScope != PARSING_INACTIVE) {
            if (ch != null && length != 0) {
                // sBuffer is null before the first start tag inside a block, so early text is
                // skipped rather than appended to nothing.
                if (sBuffer != null) {
                    try {
                        // Appending handles text that SAX delivers in several chunks. An exception
                        // here is logged and that chunk is dropped.
                        sBuffer.append(ch, start, length);
                    } catch (Exception e) {
                        LogUtils.errorLog(this.getClass().getName(), "XML ch[] appending exception:"
                                + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#startElement(java.lang.String, java.lang.String,
     *      java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName,
            final Attributes atts) {
        // The switch runs on the scope in force before this tag. Only the inactive scope can open
        // a block, and each block scope reacts only to its own entry tag.
        switch (parsingScope) {
        case PARSING_INACTIVE:
            // ServiceResponse and all five list blocks are recognised only from the inactive
            // scope, so each must close before the next one opens. A block nested inside another
            // is ignored.
            if (localName.equalsIgnoreCase("ServiceResponse")) {
                parsingScope = PARSE_SERVICE_RESPONSE;
            } else if (localName.equalsIgnoreCase("Cuisines")) {
                parsingScope = PARSE_CUISINES;
                // Each block gets a new Vector when it opens. If a block appears twice, the second
                // list replaces the first once it closes.
                vecCuisines = new Vector<CodeNameDO>();
            } else if (localName.equalsIgnoreCase("Hobbies")) {
                parsingScope = PARSE_HOBBIES;
                vecHobbies = new Vector<CodeNameDO>();
            } else if (localName.equalsIgnoreCase("ReadingCategories")) {
                parsingScope = PARSE_READING_CATEGORIES;
                vecReadingCategories = new Vector<CodeNameDO>();

                // Only the ReadingCategories block triggers the session-time stamping and the
                // KeyValue of JET_SECURITY_TOKEN_TIME_PREFERENCE and "0" sent to
                // SharedPrefUtils.setValue. The other blocks skip this.
                AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
                final KeyValue objJetTimeStampPreference = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
                SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, objJetTimeStampPreference);
                // The Jp token time is stamped only when getAuthourisedUser is non-null.
                if(AppConstants.getInstatnce().getAuthourisedUser() !=null){
                    AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
                }
            } else if (localName.equalsIgnoreCase("Sports")) {
                parsingScope = PARSE_SPORTS;
                vecSports = new Vector<CodeNameDO>();
            } else if (localName.equalsIgnoreCase("Vehicles")) {
                parsingScope = PARSE_VEHICLES;
                vecVehicles = new Vector<CodeNameDO>();
            }
            break;
        case PARSE_CUISINES:
            if (localName.equalsIgnoreCase("Cuisine")) {
                // Each entry tag starts a new CodeNameDO. The entry tag names differ per block
                // (Cuisine, Hobby, ReadingCategory, Sport, Vehicle), but the field tags are the
                // same in all of them.
                objCodeNameDO = new CodeNameDO();
            }
            break;

        case PARSE_HOBBIES:
            if (localName.equalsIgnoreCase("Hobby")) {
                objCodeNameDO = new CodeNameDO();
            }
            break;

        case PARSE_READING_CATEGORIES:
            if (localName.equalsIgnoreCase("ReadingCategory")) {
                objCodeNameDO = new CodeNameDO();
            }
            break;

        case PARSE_SPORTS:
            if (localName.equalsIgnoreCase("Sport")) {
                objCodeNameDO = new CodeNameDO();
            }
            break;

        case PARSE_VEHICLES:
            if (localName.equalsIgnoreCase("Vehicle")) {
                objCodeNameDO = new CodeNameDO();
            }
            break;

        default:
            break;
        }

        if (parsingScope != PARSING_INACTIVE) {
            // Resetting the buffer at every start tag inside a block leaves only the current
            // leaf's text in sBuffer when that leaf's end tag arrives.
            sBuffer = new StringBuffer();
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#endElement(java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        // End tags are routed by the open scope, which is what separates the identical Code and
        // Name tags of different blocks.
        switch (parsingScope) {

        case PARSE_SERVICE_RESPONSE:
            if (localName.equalsIgnoreCase("ExecutionStatus")) {
                // ExecutionStatus is converted from the raw buffer text, while ErrorMessage goes
                // through sb2String.
                executionStatus = string2Boolean(sBuffer.toString());
            } else if (localName.equalsIgnoreCase("ErrorMessage")) {
                errorMessage = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("ServiceResponse")) {
                // Returning to the inactive scope lets the next top-level block be recognised.
                parsingScope = PARSING_INACTIVE;
            }
            break;

        case PARSE_CUISINES:
            if (localName.equalsIgnoreCase("Code")) {
                // Code and Name write into the entry created at the last Cuisine start tag. Under
                // another block, the scope routes the same two tags to that block's entry instead.
                objCodeNameDO.code = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Name")) {
                objCodeNameDO.name = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Cuisine")) {
                // The entry joins the list only at its closing tag, after its fields have been
                // read.
                vecCuisines.add(objCodeNameDO);
            } else if (localName.equalsIgnoreCase("Cuisines")) {
                // The finished list is attached to the result only here. parsingScope then returns
                // to inactive so that the next block's opening tag is recognised.
                objLifeStylePreferenceDO.vecCuisines = vecCuisines;
                parsingScope = PARSING_INACTIVE;
            }
            break;

        case PARSE_HOBBIES:
            if (localName.equalsIgnoreCase("Code")) {
                objCodeNameDO.code = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Name")) {
                objCodeNameDO.name = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Hobby")) {
                vecHobbies.add(objCodeNameDO);
            } else if (localName.equalsIgnoreCase("Hobbies")) {
                // As with cuisines, the hobby list reaches the result object only when Hobbies
                // closes.
                objLifeStylePreferenceDO.vecHobbies = vecHobbies;
                parsingScope = PARSING_INACTIVE;
            }
            break;

        case PARSE_READING_CATEGORIES:
            if (localName.equalsIgnoreCase("Code")) {
                objCodeNameDO.code = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Name")) {
                objCodeNameDO.name = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("ReadingCategory")) {
                vecReadingCategories.add(objCodeNameDO);
            } else if (localName.equalsIgnoreCase("ReadingCategories")) {
                // The reading category list is attached only when ReadingCategories closes; until
                // then the result keeps its earlier value.
                objLifeStylePreferenceDO.vecReadingCategories = vecReadingCategories;
                parsingScope = PARSING_INACTIVE;
            }
            break;

        case PARSE_SPORTS:
            if (localName.equalsIgnoreCase("Code")) {
                objCodeNameDO.code = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Name")) {
                objCodeNameDO.name = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Sport")) {
                vecSports.add(objCodeNameDO);
            } else if (localName.equalsIgnoreCase("Sports")) {
                // The sports list is attached when Sports closes, and the scope resets for the
                // next block.
                objLifeStylePreferenceDO.vecSports = vecSports;
                parsingScope = PARSING_INACTIVE;
            }
            break;

        case PARSE_VEHICLES:
            if (localName.equalsIgnoreCase("Code")) {
                objCodeNameDO.code = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Name")) {
                objCodeNameDO.name = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Vehicle")) {
                vecVehicles.add(objCodeNameDO);
            } else if (localName.equalsIgnoreCase("Vehicles")) {
                // The vehicle list is attached when Vehicles closes, and the scope resets for the
                // next block.
                objLifeStylePreferenceDO.vecVehicles = vecVehicles;
                parsingScope = PARSING_INACTIVE;
            }
            break;

        default:
            break;
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#getData()
     */
    @Override
    public Object getData() {
        // Returns the object made in the constructor. It holds only the lists whose closing tags
        // were reached.
        return objLifeStylePreferenceDO;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#getErrorMessage()
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#getExecutionStatus()
     */
    @Override
    public boolean getExecutionStatus() {
        return executionStatus;
    }

}
