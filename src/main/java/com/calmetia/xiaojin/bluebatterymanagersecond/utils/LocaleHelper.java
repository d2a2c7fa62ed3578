/*
 * Turns a stored language setting into a Locale and applies it to an app's Resources.
 * SpConfigHelper stores the setting, and getLanguageType maps it to a display type. localeForType
 * maps a stored code to a Locale, and applyLanguage saves the code and then updates the Resources
 * configuration with that Locale.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {

    private static LocaleHelper instance;


    public LocaleHelper(){
    }

    /**
     * Each call replaces the static instance.
     */
    public static void init(Context context){
        instance = new LocaleHelper();
    }

    // Stored setting: 0 = system, 1 = English, 2 = Chinese.
    // Returned type: 1 = Chinese, 2 = English; unknown settings are returned unchanged.
    public static int getLanguageType(Context context){
        int lang = SpConfigHelper.getLanguage(context);
        switch (lang){
            case 0:
                // Any system language other than English gives 1, so French does too.
                if(!Locale.ENGLISH.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage())){
                    return 1;
                } else {
                    return 2;
                }
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return lang;
        }
    }

    /**
     * Returns the stored code as is, without the mapping that getLanguageType applies.
     */
    public static int getRawLanguage(Context context){
        return SpConfigHelper.getLanguage(context);
    }

    /**
     * Takes the stored codes (1 English, 2 Chinese), not the reversed ones from getLanguageType;
     * any other code keeps the context's current locale.
     */
    public static Locale localeForType(Context context, int lang){
        Locale locale = context.getResources().getConfiguration().locale;
        switch (lang){
            case 0:
                // Code 0 follows the device-wide locale from Resources.getSystem, not the app's
                // possibly changed one.
                locale = Resources.getSystem().getConfiguration().locale;
                break;
            case 2:
                locale = new Locale("zh");
                break;
            case 1:
                locale = Locale.ENGLISH;
                break;
        }
        return locale;
    }

    public static void applyLanguage(Context context, int lang){
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Locale locale = localeForType(context, lang);
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The code is saved as given, even one that localeForType does not know.
        SpConfigHelper.setLanguage(context, lang);

        // From N on, the locale also becomes the process-wide default LocaleList. Every release
        // updates the Resources configuration in place, through setLocale from JELLY_BEAN_MR1 and
        // through the public locale field before that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            resources.updateConfiguration(configuration, displayMetrics);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, displayMetrics);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }

    }
}
