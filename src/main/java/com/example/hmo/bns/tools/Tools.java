package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.hmo.bns.DetailsNewsActivity;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.ItemKeyword;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.TrackNewsUser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers: stored app state (default shared preferences), networking, the AES part of the
 * wire protocol, and small lookups for notifications and ads.
 */
public class Tools {

    private static final String TAG = "Tools";

    /**
     * Ad units with this prefix are Facebook Audience Network placements; the rest go to Google.
     */
    private static final String FB_ADS_PREFIX = "fb:";

    private static final OkHttpClient client = new OkHttpClient();

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---------------------------------------------------------------- app

    public static String appPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * The version code of the installed app, as the manifest declares it.
     */
    @SuppressWarnings("deprecation")
    public static int appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Records the time of the first install (epoch seconds). A later call keeps the first value.
     */
    public static void putinstalldate(Context context) {
        SharedPreferences preferences = prefs(context);
        if (!preferences.contains("installdate")) {
            preferences.edit().putLong("installdate", System.currentTimeMillis() / 1000).apply();
        }
    }

    /**
     * 1 the first time the install is tracked, 0 on every later call.
     */
    public static int firstInstallDeppLinkTracking(Context context) {
        SharedPreferences preferences = prefs(context);
        if (preferences.getBoolean("firstInstallTracked", false)) {
            return 0;
        }
        preferences.edit().putBoolean("firstInstallTracked", true).apply();
        return 1;
    }

    /**
     * 1 the first time the sources list is requested, 0 on every later call.
     */
    public static int flash(Context context) {
        SharedPreferences preferences = prefs(context);
        if (preferences.getBoolean("flashDone", false)) {
            return 0;
        }
        preferences.edit().putBoolean("flashDone", true).apply();
        return 1;
    }

    /**
     * Records that account creation has run (signed in).
     */
    public static void loggedin(Context context) {
        prefs(context).edit().putBoolean("loggedin", true).apply();
    }

    public static boolean isLoggedin(Context context) {
        return prefs(context).getBoolean("loggedin", false);
    }

    /**
     * Marks that the profile check asked for a warning; the screen that shows it reads
     * "warningblock".
     */
    public static void displaywarningblock(Context context) {
        prefs(context).edit().putBoolean("warningblock", true).apply();
    }

    /**
     * Analytics event. Firebase Analytics is not part of this build, so the event is logged.
     */
    public static void trackFirebase(Context context, String event, String value) {
        Log.i(TAG, "event " + event + ": " + value);
    }

    // ---------------------------------------------------------------- edition, locale, city

    /**
     * The current edition (language) id. 1 until an edition is chosen.
     */
    public static int defaultEdition(Context context) {
        return prefs(context).getInt("edition", 1);
    }

    /**
     * The current country (local) id. 1 until a country is chosen.
     */
    public static int defaultLocal(Context context) {
        return prefs(context).getInt("local", 1);
    }

    /**
     * True when the country chosen has several editions (stored with the country choice).
     */
    public static boolean isCountryhasmanyEditions(Context context) {
        return prefs(context).getBoolean("countryhasmanyeditions", false);
    }

    /**
     * Applies the app language ("langue", the device language until one is chosen) to the
     * context's resources and as the default locale.
     */
    @SuppressWarnings("deprecation")
    public static void setLangue(Context context) {
        String langue = prefs(context).getString("langue", Locale.getDefault().getLanguage());
        Locale locale = new Locale(langue);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The id of the primary local city, 0 when none is set.
     */
    public static int getPrimaryCity(Context context) {
        return prefs(context).getInt("primarycity", 0);
    }

    public static void setPrimaryCity(Context context, City city) {
        prefs(context).edit().putInt("primarycity", city.getId()).apply();
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Stores the id of the last news notification.
     */
    public static void setNewsNotif(Context context, int id) {
        prefs(context).edit().putInt("newsNotif", id).apply();
    }

    public static int getNewsNotif(Context context) {
        return prefs(context).getInt("newsNotif", 0);
    }

    /**
     * The topic confirmation value that DAOG2.cofirmTopic stores under "confirmedTopic".
     */
    public static int topicNotifsConfirmed(Context context) {
        return prefs(context).getInt("confirmedTopic", 0);
    }

    public static void updateNotifConfirm(Context context, int value) {
        prefs(context).edit().putInt("confirmedTopic", value).apply();
    }

    /**
     * True when the edition topic ("topic_" + edition + "_" + local) differs from the one last
     * subscribed, which is then recorded as subscribed.
     */
    public static boolean fcmSubscribeTopics(Context context) {
        String topic = "topic_" + defaultEdition(context) + "_" + defaultLocal(context);
        SharedPreferences preferences = prefs(context);
        if (topic.equals(preferences.getString("subscribedTopic", ""))) {
            return false;
        }
        preferences.edit().putString("subscribedTopic", topic).apply();
        return true;
    }

    /**
     * Keeps the badge count and shows it on the launcher icon through ShortcutBadger.
     */
    public static void setAppBadge(int count, Context context) {
        prefs(context).edit().putInt("badge", count).apply();
        ShortcutBadger.applyCount(context, count);
    }

    /**
     * True from 07:00 to 18:59 in the default time zone.
     */
    public static boolean isDay() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 7 && hour < 19;
    }

    // ---------------------------------------------------------------- display and ads

    /**
     * The activity that opens a news item.
     */
    public static Class<?> classTogo(News news) {
        return DetailsNewsActivity.class;
    }

    /**
     * 1 when HD news images are on (setting 20), else 0.
     */
    public static int HDimageValue(Context context) {
        return Setting.checkSetting(20, context, false) ? 1 : 0;
    }

    /**
     * Minimum resources mode (setting 19).
     */
    public static boolean isModeLowUseActive(Context context) {
        return Setting.checkSetting(19, context, false);
    }

    /**
     * Ads are requested only when the remote config value "show_ads" is "true".
     */
    public static boolean showAds(Context context) {
        return Boolean.parseBoolean(FirebaseValues.getValue("show_ads", context));
    }

    public static boolean isFbAds(String unit) {
        return unit.startsWith(FB_ADS_PREFIX);
    }

    /**
     * The Facebook placement id: the unit without its "fb:" marker.
     */
    public static String reelFacebookAdUnit(String unit) {
        return unit.substring(FB_ADS_PREFIX.length());
    }

    /**
     * The FirebaseValues key of the list-row banner unit.
     */
    public static String banner_news_list_row(Context context) {
        return "banner_news_list_row";
    }

    /**
     * The FirebaseValues key of the list-row native unit of that variant, e.g.
     * "list_row_advanced_native_backup".
     */
    public static String listRowAdvancedNative(Context context, String variant) {
        return "list_row_advanced_native_" + variant;
    }

    /**
     * The user's tracked keywords (DBS), one entry per keyword with the summed score and the topic
     * of its first row, highest score first.
     */
    public static ArrayList<ItemKeyword> ForYouKeywordEngine() {
        Map<String, ItemKeyword> byKeyword = new LinkedHashMap<>();
        for (TrackNewsUser track : DBS.getAllTrackNewsUserByKeyword()) {
            ItemKeyword item = byKeyword.get(track.getNewsKeyword());
            if (item == null) {
                item = new ItemKeyword();
                item.setIdTopic(track.getId_topic());
                item.setKeyword(track.getNewsKeyword());
                byKeyword.put(track.getNewsKeyword(), item);
            }
            item.setScore(item.getScore() + track.getScore());
        }
        ArrayList<ItemKeyword> keywords = new ArrayList<>(byKeyword.values());
        keywords.sort((a, b) -> Integer.compare(b.getScore(), a.getScore()));
        return keywords;
    }

    // ---------------------------------------------------------------- network

    /**
     * POSTs body to url and returns the reply text. A failed request or a non-2xx reply is tried
     * again, up to maxRetry attempts in all; the last failure is thrown.
     */
    public static String loadUrlWithPost(String url, MultipartBody body, int maxRetry) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        IOException last = null;
        for (int attempt = 0; attempt < Math.max(1, maxRetry); attempt++) {
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                last = new IOException("HTTP " + response.code() + " for " + url);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    /**
     * loadUrlWithPost, then the reply is AES-decrypted with the request's iv and key.
     */
    public static String loadDecryptedUrlWithPost(String url, MultipartBody body, int maxRetry, String iv, String key) throws Exception {
        return decrypt(loadUrlWithPost(url, body, maxRetry), iv, key);
    }

    /**
     * Downloads an image. With width and height above 0 it is scaled to that size. A bad URL or a
     * failed request throws; data that is not an image gives null.
     */
    public static Bitmap downloadBitmapFromUrl(String url, int width, int height) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            if (bitmap != null && width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap;
        }
    }

    // ---------------------------------------------------------------- crypto

    /**
     * RSA-encrypts plain with the server's public key (RSA_Encryption.encrypt). Text longer than
     * the key allows throws.
     */
    public static String encrypt(String plain) throws Exception {
        return RSA_Encryption.encrypt(plain);
    }

    /**
     * AES/CBC/PKCS5Padding of plain (UTF-8) with key and iv taken as UTF-8 bytes (16 each);
     * the result is Base64 text.
     */
    public static String encrypt(String plain, String iv, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The inverse of encrypt(plain, iv, key). Surrounding whitespace of the Base64 text is ignored.
     */
    public static String decrypt(String base64, String iv, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }
}
