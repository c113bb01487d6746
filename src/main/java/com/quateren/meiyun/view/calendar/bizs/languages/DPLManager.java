/*
 * Chooses one language for calendar labels on first use: Chinese when the default locale's
 * language is "zh", otherwise English. Later calls reuse that instance.
 */
package com.quateren.meiyun.view.calendar.bizs.languages;

import java.util.Locale;

public abstract class DPLManager {

    private static DPLManager sLanguage = null;

    /**
     * The locale is read only when no instance exists, so a later locale change does not switch
     * the language.
     */
    public static DPLManager getInstance() {
        if (sLanguage==null){
            if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
                sLanguage = new CN();
            } else {
                sLanguage = new EN();
            }
        }

        return sLanguage;
    }

    public abstract String[] titleWeek();
    public abstract String[] titleMonth();
    public abstract String titleEnsure();
    public abstract String titleBC();
}
