package com.norravo.ui_common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Switches the UI language. A language is a tag such as "en", "zh" or "zh-TW"; an empty one means
 * the system language.
 */
public class LanguageUtil {

    private static Locale getLocale(String language) {
        // Underscores become hyphens because forLanguageTag expects BCP 47 tags; "zh_TW" is read
        // as "zh-TW".
        return TextUtils.isEmpty(language) ? Locale.getDefault() : Locale.forLanguageTag(language.replace('_', '-'));
    }

    /**
     * Android 7.0 and later: a context whose resources use the language, for attachBaseContext.
     */
    public static Context attachBaseContext(Context context, String language) {
        // This copies the configuration, so the incoming context's own configuration is left
        // unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(language));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Before Android 7.0: changes the language of the app's resources in place.
     */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getApplicationContext().getResources();
        // This is the live configuration object, changed in place and then pushed back by
        // updateConfiguration.
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(language);
        // setLocale exists from API 17, where it also sets the layout direction; older versions
        // only take the field.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
