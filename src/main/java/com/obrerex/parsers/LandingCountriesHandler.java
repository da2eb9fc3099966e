/*
 * Turns a stream of SAX events into a list of LandingCountryDO records, each with its own list of
 * LangugaeDO entries. It also captures the ExecutionStatus and ErrorMessage values from a
 * ServiceResponse block. The parser calls characters, startElement and endElement in document
 * order. parsingScope tracks which block is open, and sBuffer collects the text of the element
 * being read. startElement creates the object for each Country or Language, endElement fills its
 * fields from sBuffer and appends it to its parent list, and the closing Countries tag sorts the
 * list so that India comes first.
 */
package com.obrerex.parsers;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.BaseDO;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.dataobjects.LandingCountryDO;
import com.obrerex.dataobjects.LangugaeDO;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Parser class for Landing Countries.
 */
public class LandingCountriesHandler extends BaseHandler {
    /** Variable to hold the Execution Status value */
    private boolean executionStatus;
    /** Variable to hold the Error Message value */
    private String errorMessage;

    /** Variable to hold the Vector of LandingCountryDO values */
    private Vector<LandingCountryDO> vecLandingCountries;

    /** Object to hold the LandingCountryDO values */
    private LandingCountryDO objLandingCountryDO;
    /** Object to hold the LangugaeDO values */
    private LangugaeDO objLangugaeDO;
    /** Flag to hold the inside/outside Node's Content value */
    private final int PARSING_INACTIVE = -1;
    /** Flag to hold the ServiceResponse Node's Content value */
    private final int PARSE_SERVICE_RESPONSE = -2;

    /** Indicates the current parsing node value */
    private int parsingScope = PARSING_INACTIVE;

    /** String Buffer to hold the inner values */
    private StringBuffer sBuffer = null;

    /** Variable to hold the id Countries node value */
    private final int PARSE_COUNTRY = 1;

    /** Variable to hold the id Languages node variable */
    private final int PARSE_LANGUAGE_INTERNAL = 2;

    /**
     * (non-Javadoc)
     * 
     * @see com.obrerex.parsers.BaseHandler#characters(char[], int, int)
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // Text is collected only while a scope is open, so characters outside ServiceResponse and
        // Countries are dropped.
        if (parsingScope != PARSING_INACTIVE) {
            if (ch != null && length != 0) {
                // sBuffer stays null until the first start tag inside an open scope, so any text
                // before that tag is skipped.
                if (sBuffer != null) {
                    try {
                        // SAX may split one text node across several calls, so each piece is
                        // appended rather than assigned. If append throws, the error is logged and
                        // that chunk is lost.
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
        // The switch uses the scope that was in force before this tag. Top-level names open a
        // scope, and inside a scope only the record tags create objects.
        switch (parsingScope) {
        case PARSING_INACTIVE:
            // ServiceResponse and Countries are recognised only while no scope is open, so they
            // must appear one after the other, not nested inside each other.
            if (localName.equalsIgnoreCase("ServiceResponse")) {
                parsingScope = PARSE_SERVICE_RESPONSE;
            } else if (localName.equalsIgnoreCase("Countries")) {
                vecLandingCountries = new Vector<LandingCountryDO>();
                parsingScope = PARSE_COUNTRY;

                // Opening Countries stamps the current time through
                // setJetSecurityTokenSessionTime. It then passes SharedPrefUtils.setValue a
                // KeyValue that pairs JET_SECURITY_TOKEN_TIME_PREFERENCE with "0", under
                // APP_PREFERENCES.
                AppConstants.getInstatnce().setJetSecurityTokenSessionTime(System.currentTimeMillis());
                final KeyValue objJetTimeStampPreference = new KeyValue(SharedPreferenceStrings.JET_SECURITY_TOKEN_TIME_PREFERENCE, "0");
                SharedPrefUtils.setValue(AppConstants.getInstatnce().getApplicationContext(), SharedPreferenceStrings.APP_PREFERENCES, objJetTimeStampPreference);
                // setJpTokenSessionTime is stamped only when getAuthourisedUser returns a non-null
                // value.
                if(AppConstants.getInstatnce().getAuthourisedUser() !=null){
                    AppConstants.getInstatnce().setJpTokenSessionTime(System.currentTimeMillis());
                }
            }
            break;

        case PARSE_COUNTRY:
            if (localName.equalsIgnoreCase("Country")) {
                // A fresh object for each Country stops the fields of one record from leaking into
                // the next. The field tags that follow write into whichever object was created
                // last.
                objLandingCountryDO = new LandingCountryDO();
            } else if (localName.equalsIgnoreCase("Languages")) {
                // The language list hangs on the current country, so Languages must sit inside a
                // Country. The scope switch makes endElement handle Language tags until Languages
                // closes.
                objLandingCountryDO.vecLangugaeDO = new Vector<LangugaeDO>();
                parsingScope = PARSE_LANGUAGE_INTERNAL;
            }
            break;

        case PARSE_LANGUAGE_INTERNAL:
            if (localName.equalsIgnoreCase("Language")) {
                objLangugaeDO = new LangugaeDO();
            }
            break;

        default:
            break;
        }

        if (parsingScope != PARSING_INACTIVE) {
            // A new buffer at every start tag inside a scope means that, at a leaf's end tag,
            // sBuffer holds only that leaf's text. This runs after the switch, so the tag that
            // opened the scope also gets a buffer.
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
        // End tags are matched only against the current scope, so a tag name is read as a field
        // only inside its own block.
        switch (parsingScope) {

        case PARSE_SERVICE_RESPONSE:
            if (localName.equalsIgnoreCase("ExecutionStatus")) {
                executionStatus = string2Boolean(sBuffer.toString());
            } else if (localName.equalsIgnoreCase("ErrorMessage")) {
                errorMessage = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("ServiceResponse")) {
                // Closing ServiceResponse returns to the inactive scope, so a following Countries
                // tag can be recognised.
                parsingScope = PARSING_INACTIVE;
            }
            break;

        case PARSE_COUNTRY:
            if (localName.equalsIgnoreCase("CountryCode")) {
                objLandingCountryDO.countryCode = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("CountryID")) {
                objLandingCountryDO.countryID = sb2Int(sBuffer);
            } else if (localName.equalsIgnoreCase("CountryName")) {
                objLandingCountryDO.countryName = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Country") && !objLandingCountryDO.countryName.contains("--")) {
                vecLandingCountries.add(objLandingCountryDO);
            } else if (localName.equalsIgnoreCase("Countries")) {
                if (vecLandingCountries != null) {
                    // Sorting happens once, when the whole list is known.
                    sortCountries();
                }
                parsingScope = PARSING_INACTIVE;
            }

            break;

        case PARSE_LANGUAGE_INTERNAL:
            if (localName.equalsIgnoreCase("LanguageCode")) {
                objLangugaeDO.languageCode = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("LanguageID")) {
                objLangugaeDO.languageID = sb2Int(sBuffer);
            } else if (localName.equalsIgnoreCase("LanguageName")) {
                objLangugaeDO.languageName = sb2String(sBuffer);
            } else if (localName.equalsIgnoreCase("Language")) {
                objLandingCountryDO.vecLangugaeDO.add(objLangugaeDO);
            } else if (localName.equalsIgnoreCase("Languages")) {
                // Closing Languages hands control back to the country scope, so the remaining
                // Country fields and the Country end tag are handled there.
                parsingScope = PARSE_COUNTRY;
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
    public Vector<? extends BaseDO> getData() {
        // An empty or never-created list is reported as null, so callers get null rather than an
        // empty Vector.
        return (vecLandingCountries != null && vecLandingCountries.size() > 0) ? vecLandingCountries : null;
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
     * To sort countries alphabetically & to add Indian country to the first position
     */
    private void sortCountries() {
        // To sort the countries alphabetically
        LandingCountryDO objIndiaCountry = null;
        // The entries are copied out, sorted and copied back, so the same Vector object that
        // getData returns ends up reordered.
        final ArrayList<LandingCountryDO> listCountries = new ArrayList<LandingCountryDO>();
        for (final LandingCountryDO objInnnerLandingCountryDO : vecLandingCountries) {
            // The India match ignores case, so "INDIA" or "india" is also lifted out of the sort.
            if (objInnnerLandingCountryDO.countryName.equalsIgnoreCase("India")) {
                // To separate the Indian country
                objIndiaCountry = objInnnerLandingCountryDO;
            } else {
                listCountries.add(objInnnerLandingCountryDO);
            }
        }
        Collections.sort(listCountries, new SortCountries());
        vecLandingCountries.clear();
        vecLandingCountries.addAll(listCountries);
        // To add Indian country to the first position
        if (objIndiaCountry != null) {
            // Inserting at index 0 after the refill puts India ahead of the sorted rest. For
            // example, Brazil, India, Albania becomes India, Albania, Brazil.
            vecLandingCountries.add(0, objIndiaCountry);
        }
    }

    /**
     * Class to sort LandingCountryDO in the alphabetical order
     */
    class SortCountries implements Comparator<LandingCountryDO> {

        @Override
        public int compare(final LandingCountryDO lhs, final LandingCountryDO rhs) {
            // String.compareTo compares UTF-16 code units, so the order is case-sensitive.
            // "Zambia" sorts before "austria" because 'Z' (90) is below 'a' (97).
            return lhs.countryName.compareTo(rhs.countryName);
        }

    }
}
