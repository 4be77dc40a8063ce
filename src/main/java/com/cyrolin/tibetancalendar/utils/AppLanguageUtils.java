/*
 * Maps language codes to Locales and applies the chosen Locale in one of two ways. It either
 * updates the given Context's Resources in place or, from API 24, builds a new configuration
 * Context for attachBaseContext. A code not in the map falls back to simplified Chinese.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;

/**
 * 切换应用语言，语言代码见 ConstantLanguages
 */
public class AppLanguageUtils {

    /**
     * Hindi has no Locale constant, so it is built from language "hi" and country "IN".
     */
    public static HashMap<String, Locale> mAllLanguages = new HashMap<String, Locale>() {{
        put(ConstantLanguages.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE);
        put(ConstantLanguages.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE);
        put(ConstantLanguages.ENGLISH, Locale.ENGLISH);
        put(ConstantLanguages.FRANCE, Locale.FRANCE);
        put(ConstantLanguages.HINDI, new Locale("hi", "IN"));
        put(ConstantLanguages.ITALIAN, Locale.ITALY);
        put(ConstantLanguages.GERMAN, Locale.GERMANY);
    }};

    /**
     * 修改应用（当前 Context 的资源）的语言
     */
    public static void changeAppLanguage(Context context, String newLanguage) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getLocaleByLanguage(newLanguage));
        // Changes the Resources of the Context passed in; views already inflated keep their old
        // text.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale getLocaleByLanguage(String language) {
        Locale locale = mAllLanguages.get(language);
        // Also covers a null code, since get(null) on this map returns null.
        return locale != null ? locale : Locale.SIMPLIFIED_CHINESE;
    }

    /**
     * Activity.attachBaseContext 中调用，返回带有该语言的 Context
     */
    public static Context attachBaseContext(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            Locale locale = getLocaleByLanguage(language);
            configuration.setLocale(locale);
            // A one-entry locale list keeps the locale list consistent with the single locale set
            // above.
            configuration.setLocales(new LocaleList(locale));
            return context.createConfigurationContext(configuration);
        } else {
            // Below API 24 the Context's own Resources are changed and the same Context is
            // returned.
            changeAppLanguage(context, language);
            return context;
        }
    }
}
