package com.melvotro.geeportalsdk.wrapper;

import java.util.Locale;

import javax.inject.Inject;

public class LocaleWrapper {

    @Inject
    public LocaleWrapper() {
    }

    /**
     * Returns the device locale as language and country, for example "en_GB", or only the language
     * when no country is set.
     */
    public String getDeviceLanguageAndCountry() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // A locale with no country gives only the language, e.g. "fr", with no trailing
        // underscore.
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
