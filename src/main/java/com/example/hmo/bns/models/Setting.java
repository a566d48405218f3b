/*
 * Builds the rows of the app's settings screen and its notification toggles as Setting objects,
 * keeps their on/off state in the DBS store, and applies the night mode choice. getSettings and
 * getNotificationsSettings rebuild shared static lists from string and drawable resources on every
 * call, so getSetting only finds rows from the latest getSettings call. Type 0 rows are toggles:
 * isActive reads their stored state, and updateActive writes it back through DBS and then pushes
 * data through DAOG2. Most type 1 rows carry a DialogFragment, and type 2 rows carry a Class to
 * open. exportSettings gathers every toggle's state, together with edition, topics and banned
 * sources, into one JSON string.
 */
package com.example.hmo.bns.models;

import android.app.DialogFragment;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.example.hmo.bns.NotifBnFrequency;
import com.example.hmo.bns.R;
import com.example.hmo.bns.SelectEditionActivity;
import com.example.hmo.bns.SelectLangue;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.pops.contactUs;
import com.example.hmo.bns.pops.mySources;
import com.example.hmo.bns.pops.notificationsSettings;
import com.example.hmo.bns.pops.pop_manage_sleeping;
import com.example.hmo.bns.pops.pop_pageloader_choices;
import com.example.hmo.bns.pops.popblockedusers;
import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.pops.selectTopicsGo;
import com.example.hmo.bns.pops.shareApp;
import com.example.hmo.bns.pops.smartAppReviewSteps;
import com.example.hmo.bns.tools.Tools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One row of the settings screen or of the notification list. Instances are plain holders filled
 * through setters by the static builders below, and their persisted state is keyed by id.
 */
public class Setting {
    /**
     * Shared list that getSettings clears and refills, and that getSetting searches. getSettings
     * returns this same list object, so a caller still holding an earlier result sees its contents
     * replaced by the next call.
     */
    private static ArrayList<Setting> settings = new ArrayList<>();
    /**
     * Shared by getNotificationsSettings and getNotificationsSettings2. Both clear and refill this
     * one list, so whichever of them ran last decides what every holder of the returned reference
     * sees.
     */
    private static ArrayList<Setting> notificationsSettingsList = new ArrayList<>();
    /**
     * The id keys the stored state in DBS, and id -1 marks a section header. The type selects the
     * row kind: 0 is an on/off toggle, 1 a row that usually carries a DialogFragment, and 2 a row
     * that carries a Class in classGo.
     */
    private int id = 0, icon = 0, type = 0;
    /**
     * The in-memory default for a toggle. isActive and checkSetting fall back to this value when
     * nothing is stored or DBS throws; for rows built by the three-argument constructor it stays
     * true.
     */
    private boolean active = true;
    private boolean payed = false;
    /**
     * These English defaults only show for rows that never call the toast setters, such as the
     * section headers; every toggle built below replaces them with localized strings.
     */
    private String title = "", description = "", toastActive = "Enabled successfully", toastDesactive = "Disabled with success";
    /**
     * The dialog attached to a row. It stays null for rows that never call setClassIntent, so
     * readers must check for null.
     */
    private DialogFragment classIntent = null;
    /**
     * Raw Class to open for type 2 rows. It is null for all other rows built here.
     */
    private Class classGo = null;
    /**
     * Drawable resource id for the row's background. It stays 0 when no background is set, as for
     * the headers and for every row from getNotificationsSettings2.
     */
    private int background = 0;

    public Setting() {
    }

    /**
     * Used for section headers: it sets only id, title and icon, so type stays 0, active stays
     * true and there is no dialog or target class.
     */
    public Setting(int id, String title, int icon) {
        setId(id);
        setTitle(title);
        setIcon(icon);
    }

    /**
     * Reads a stored boolean by id through DBS, passing defaultValue on so the store can use it
     * when nothing is saved. Any exception, for example a failure opening the store, is swallowed
     * and defaultValue is returned. Example: with nothing stored for id 1, checkSetting(1, ctx,
     * false) yields false.
     */
    public static boolean checkSetting(int id, Context context, Boolean defaultValue) {
        try {
            return DBS.getInstance(context).checkSetting(id, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Serialises the current toggle states plus the user's edition, topics and banned sources into
     * a single JSON object with the keys booleans, edition, topics and bannedsources. As a side
     * effect it rebuilds both static lists, because it calls getSettings and
     * getNotificationsSettings. Each toggle also costs one isActive lookup in DBS.
     */
    public static String exportSettings(Context context) {
        Map<String, Object> datetransfred = new HashMap<>();
        Map<String, Object> booleans = new HashMap<>();
        // Keys are ids turned into strings, such as "100" mapping to true. Header rows keep type
        // 0, so they pass this filter too and all write the key "-1". Because it is a HashMap, a
        // later row with the same id string overwrites an earlier one, and key order in the JSON
        // is not fixed.
        for (Setting setting : getSettings(context))
            if (setting.getType() == 0) {
                booleans.put(setting.getId() + "", setting.isActive(context));
            }
        for (Setting setting : getNotificationsSettings(context))
            if (setting.getType() == 0)
                booleans.put(setting.getId() + "", setting.isActive(context));
        datetransfred.put("booleans", booleans);
        // Edition, topics and banned sources come from their own model classes, so the export
        // reflects whatever those classes return for this context at call time.
        datetransfred.put("edition", Edition.currentEdition(context));
        datetransfred.put("topics", Topic.getAllTopics(context));
        datetransfred.put("bannedsources", Source.getAllBannedSources(context));
        // Gson turns the nested maps into JSON objects and serialises the model objects by their
        // fields.
        return new Gson().toJson(datetransfred);
    }

    /**
     * Rebuilds the shared notification list with five toggles, all defaulting to active. The order
     * of adds gives the list order 100, 101, 301, 201, 102, which is the order callers iterate,
     * and exportSettings uses it too.
     */
    public static ArrayList<Setting> getNotificationsSettings(Context context) {
        notificationsSettingsList.clear();

        // Ids 100 to 102 fall in the range that makes updateActive also call
        // DAOG2.updateUserServerPreferences.
        Setting regularnews = new Setting();
        regularnews.setId(100);
        regularnews.setType(0);
        regularnews.setActive(true);
        regularnews.setIcon(R.drawable.icon_b_bell);
        regularnews.setTitle(context.getString(R.string.Regular_posts));
        regularnews.setDescription(context.getString(R.string.Regular_posts_description));
        regularnews.setToastActive(context.getString(R.string.Regular_posts_ok));
        regularnews.setToastDesactive(context.getString(R.string.Regular_posts_ko));
        regularnews.setBackground(R.drawable.rect_img_bell);
        notificationsSettingsList.add(regularnews);

        Setting breakingnews = new Setting();
        breakingnews.setId(101);
        breakingnews.setType(0);
        breakingnews.setActive(true);
        breakingnews.setIcon(R.drawable.icon_b_bell);
        breakingnews.setTitle(context.getString(R.string.Breaking_news));
        breakingnews.setDescription(context.getString(R.string.Breaking_news_description));
        breakingnews.setToastActive(context.getString(R.string.Breaking_news_ok));
        breakingnews.setToastDesactive(context.getString(R.string.Breaking_news_ko));
        breakingnews.setBackground(R.drawable.rect_img_bell);
        notificationsSettingsList.add(breakingnews);

        Setting othernotifications = new Setting();
        othernotifications.setId(102);
        othernotifications.setType(0);
        othernotifications.setActive(true);
        othernotifications.setIcon(R.drawable.icon_b_bell);
        othernotifications.setTitle(context.getString(R.string.Other_notifications));
        othernotifications.setDescription(context.getString(R.string.Other_notifications_description));
        othernotifications.setToastActive(context.getString(R.string.Other_notifications_ok));
        othernotifications.setToastDesactive(context.getString(R.string.Other_notifications_ko));
        // This row gets its background here but is appended only after the comment and message
        // rows, so it ends up last in the list.
        othernotifications.setBackground(R.drawable.rect_img_bell);


        Setting message = new Setting();
        message.setId(201);
        message.setType(0);
        message.setActive(true);
        message.setIcon(R.drawable.icon_b_bell);
        message.setTitle(context.getString(R.string.messageslower));
        message.setDescription(context.getString(R.string.message_notifications_description));
        message.setToastActive(context.getString(R.string.message_notifications_ok));
        message.setToastDesactive(context.getString(R.string.messages_notifications_ko));
        message.setBackground(R.drawable.rect_img_bell);

        Setting comment = new Setting();
        comment.setId(301);
        comment.setType(0);
        comment.setActive(true);
        comment.setIcon(R.drawable.icon_b_bell);
        comment.setTitle(context.getString(R.string.commentslower));
        comment.setDescription(context.getString(R.string.comments_notifications_description));
        comment.setToastActive(context.getString(R.string.comments_notifications_ok));
        comment.setToastDesactive(context.getString(R.string.comments_notifications_ko));
        comment.setBackground(R.drawable.rect_img_bell);
        // The add calls here decide the display order, not the order in which the objects were
        // built.
        notificationsSettingsList.add(comment);
        notificationsSettingsList.add(message);
        notificationsSettingsList.add(othernotifications);

        return notificationsSettingsList;
    }

    /**
     * A variant of getNotificationsSettings using the bell2 icon and no background. Its list holds
     * ids 100, 101 and 103, in that order. It writes into the same shared list, so calling it
     * replaces what getNotificationsSettings returned earlier.
     */
    public static ArrayList<Setting> getNotificationsSettings2(Context context) {
        notificationsSettingsList.clear();

        Setting regularnews = new Setting();
        regularnews.setId(100);
        regularnews.setType(0);
        regularnews.setActive(true);
        regularnews.setIcon(R.drawable.icon_b_bell2);
        regularnews.setTitle(context.getString(R.string.Regular_posts));
        regularnews.setDescription(context.getString(R.string.Regular_posts_description));
        regularnews.setToastActive(context.getString(R.string.Regular_posts_ok));
        regularnews.setToastDesactive(context.getString(R.string.Regular_posts_ko));
        notificationsSettingsList.add(regularnews);

        Setting breakingnews = new Setting();
        breakingnews.setId(101);
        breakingnews.setType(0);
        breakingnews.setActive(true);
        breakingnews.setIcon(R.drawable.icon_b_bell2);
        breakingnews.setTitle(context.getString(R.string.Breaking_news));
        breakingnews.setDescription(context.getString(R.string.Breaking_news_description));
        breakingnews.setToastActive(context.getString(R.string.Breaking_news_ok));
        breakingnews.setToastDesactive(context.getString(R.string.Breaking_news_ko));
        notificationsSettingsList.add(breakingnews);

        Setting othernotifications = new Setting();
        othernotifications.setId(102);
        othernotifications.setType(0);
        othernotifications.setActive(true);
        othernotifications.setIcon(R.drawable.icon_b_bell2);
        othernotifications.setTitle(context.getString(R.string.Other_notifications));
        othernotifications.setDescription(context.getString(R.string.Other_notifications_description));
        othernotifications.setToastActive(context.getString(R.string.Other_notifications_ok));
        othernotifications.setToastDesactive(context.getString(R.string.Other_notifications_ko));

        Setting message = new Setting();
        // The message row uses id 103 here but 201 in getNotificationsSettings, so the two
        // builders read and write different stored keys for it. Id 103 is also outside the 100 to
        // 102 range checked in updateActive.
        message.setId(103);
        message.setType(0);
        message.setActive(true);
        message.setIcon(R.drawable.icon_b_bell2);
        message.setTitle(context.getString(R.string.messages));
        message.setDescription(context.getString(R.string.message_notifications_description));
        message.setToastActive(context.getString(R.string.message_notifications_ok));
        message.setToastDesactive(context.getString(R.string.messages_notifications_ko));
        notificationsSettingsList.add(message);
        return notificationsSettingsList;
    }

    /**
     * A linear search of the list left by the last getSettings call, returning the first row whose
     * id matches. It returns null when getSettings has not run yet or when the id belongs only to
     * the notification lists, such as 100.
     */
    public static Setting getSetting(int settingid) {
        for (Setting mysetting : settings)
            if (mysetting.getId() == settingid)
                return mysetting;
        return null;
    }

    /**
     * Rebuilds the whole settings screen. Every row is created fresh from resources and appended
     * under five header rows (Content, Notifications, Display, General, Others). Some rows are
     * added only depending on the app version, the country's editions and whether a user is signed
     * in.
     */
    public static ArrayList<Setting> getSettings(Context context) {
        settings.clear();
        Setting selectlanguage = new Setting();
        selectlanguage.setId(99);
        selectlanguage.setType(2);
        selectlanguage.setTitle(context.getString(R.string.Edition_manager));
        selectlanguage.setDescription(context.getString(R.string.Edition_manager_description));
        selectlanguage.setIcon(R.drawable.icon_b_langue);
        selectlanguage.setBackground(R.drawable.rect_img_edition);
        // Assigned directly to the field; this has the same effect as setClassGo.
        selectlanguage.classGo = SelectEditionActivity.class;


        Setting selectlanguage2 = new Setting();
        selectlanguage2.setId(99);
        selectlanguage2.setType(2);
        selectlanguage2.setTitle(context.getString(R.string.Edition_manager));
        selectlanguage2.setDescription(context.getString(R.string.Edition_manager_description));
        selectlanguage2.setIcon(R.drawable.icon_b_langue);
        selectlanguage2.setBackground(R.drawable.rect_img_edition);
        selectlanguage2.classGo = SelectLangue.class;

        Setting topics = new Setting();
        topics.setId(8);
        topics.setType(1);
        topics.setTitle(context.getString(R.string.My_Topics));
        topics.setDescription(context.getString(R.string.My_Topics_description));
        topics.setBackground(R.drawable.rect_img_topic);
        topics.setIcon(R.drawable.icon_mytopic);
        // Every getSettings call asks the dialog classes for an instance again, so the dialogs
        // attached to rows are fetched afresh each time the list is rebuilt.
        topics.setClassIntent(selectTopicsGo.getInstance());

        Setting sources = new Setting();
        sources.setId(4);
        sources.setType(1);
        sources.setTitle(context.getString(R.string.Sources_manager));
        sources.setDescription(context.getString(R.string.Sources_manager_description));
        sources.setIcon(R.drawable.icon_sources);
        sources.setBackground(R.drawable.rect_img_source);
        sources.setClassIntent(mySources.getInstance());

        Setting nightmode = new Setting();
        nightmode.setId(1);
        nightmode.setType(0);
        // Id 1 is the forced night mode read by nightModeManager, and it defaults to off.
        nightmode.setActive(false);
        nightmode.setIcon(R.drawable.ic_ico_night_mode);
        nightmode.setTitle(context.getString(R.string.Night_Mode));
        nightmode.setDescription(context.getString(R.string.Night_Mode_description));
        nightmode.setToastActive(context.getString(R.string.Night_Mode_enabled));
        nightmode.setBackground(R.drawable.rect_img_nightmode);
        nightmode.setToastDesactive(context.getString(R.string.Night_Mode_disabled));

        Setting cache = new Setting();
        cache.setId(77);
        cache.setType(0);
        cache.setActive(false);
        cache.setIcon(R.drawable.icon_cache);
        cache.setTitle(context.getString(R.string.auto_clear_cache));
        cache.setDescription(context.getString(R.string.auto_clear_cache_desc));
        cache.setToastActive(context.getString(R.string.cache_enabled));
        cache.setBackground(R.drawable.rect_img_cache);
        cache.setToastDesactive(context.getString(R.string.cache_disabled));


        Setting allowsport = new Setting();
        allowsport.setId(88);
        allowsport.setType(0);
        allowsport.setActive(true);
        allowsport.setIcon(R.drawable.ic_football);
        allowsport.setTitle(context.getString(R.string.sport));
        allowsport.setDescription(context.getString(R.string.sport_desc));
        allowsport.setToastActive(context.getString(R.string.sport_enabled));
        allowsport.setBackground(R.drawable.rect_img_cache);
        allowsport.setToastDesactive(context.getString(R.string.sport_disabled));

        Setting weather = new Setting();
        weather.setId(888);
        weather.setType(0);
        weather.setActive(true);
        weather.setIcon(R.drawable.ic_message_weather);
        weather.setTitle(context.getString(R.string.weather));
        weather.setDescription(context.getString(R.string.weaher_desc));
        weather.setToastActive(context.getString(R.string.weather_enabled));
        weather.setBackground(R.drawable.rect_img_cache);
        weather.setToastDesactive(context.getString(R.string.weather_disabled));


        Setting posts = new Setting();
        posts.setId(999);
        posts.setType(0);
        posts.setActive(true);
        posts.setIcon(R.drawable.ic_post);
        posts.setTitle(context.getString(R.string.posts));
        posts.setDescription(context.getString(R.string.posts_desc));
        posts.setToastActive(context.getString(R.string.posts_enabled));
        posts.setBackground(R.drawable.rect_img_cache);
        posts.setToastDesactive(context.getString(R.string.posts_disabled));

        Setting friends = new Setting();
        friends.setId(777);
        friends.setType(0);
        friends.setActive(true);
        friends.setIcon(R.drawable.ic_friends_diable);
        friends.setTitle(context.getString(R.string.recieve_friendship_notifs));
        friends.setDescription(context.getString(R.string.recieve_friendship_notifs_desc));
        friends.setToastActive(context.getString(R.string.disable_friendship_enabled));
        friends.setBackground(R.drawable.rect_img_cache);
        friends.setToastDesactive(context.getString(R.string.disable_friendship_disabled));


        Setting videosetting = new Setting();
        videosetting.setId(666);
        videosetting.setType(0);
        videosetting.setActive(true);
        videosetting.setIcon(R.drawable.ic_video_block);
        videosetting.setTitle(context.getString(R.string.videosBlock));
        videosetting.setDescription(context.getString(R.string.show_or_hide_videos_block));
        videosetting.setToastActive(context.getString(R.string.videos_block_enabled));
        videosetting.setBackground(R.drawable.rect_img_cache);
        videosetting.setToastDesactive(context.getString(R.string.videos_block_disabled));


        Setting smartnightmode = new Setting();
        // Id 11 is read by nightModeManager only when id 1 is off, and it also defaults to off.
        smartnightmode.setId(11);
        smartnightmode.setType(0);
        smartnightmode.setActive(false);
        smartnightmode.setIcon(R.drawable.icon_c_night);
        smartnightmode.setTitle(context.getString(R.string.smart_Night_Mode));
        smartnightmode.setDescription(context.getString(R.string.smart_Night_Mode_description));
        smartnightmode.setToastActive(context.getString(R.string.smart_Night_Mode_enabled));
        smartnightmode.setBackground(R.drawable.rect_img_nightmode2);
        smartnightmode.setToastDesactive(context.getString(R.string.smart_Night_Mode_disabled));

        Setting sleepingmode = new Setting();
        sleepingmode.setId(13);
        sleepingmode.setType(0);
        sleepingmode.setActive(false);
        sleepingmode.setTitle(context.getString(R.string.Sleeping_mode));
        sleepingmode.setDescription(context.getString(R.string.Sleeping_mode_description));
        sleepingmode.setToastActive(context.getString(R.string.Sleeping_mode_description_ok));
        sleepingmode.setToastDesactive(context.getString(R.string.Sleeping_mode_description_ko));
        sleepingmode.setBackground(R.drawable.rect_img_notification);
        sleepingmode.setClassIntent(notificationsSettings.getInstance());

        Setting notifsound = new Setting();
        notifsound.setId(14);
        notifsound.setType(0);
        notifsound.setActive(true);
        notifsound.setTitle(context.getString(R.string.Notifications_sound));
        notifsound.setDescription(context.getString(R.string.Notifications_sound_description));
        notifsound.setToastActive(context.getString(R.string.Notifications_sound_description_ok));
        notifsound.setToastDesactive(context.getString(R.string.Notifications_sound_description_ko));
        notifsound.setIcon(R.drawable.ic_ico_notification_sound);
        notifsound.setBackground(R.drawable.rect_img_sound);
        notifsound.setClassIntent(notificationsSettings.getInstance());


        Setting notificationvibration = new Setting();
        notificationvibration.setId(30);
        notificationvibration.setType(0);
        notificationvibration.setActive(true);
        notificationvibration.setTitle(context.getString(R.string.Notifications_vibration));
        notificationvibration.setDescription(context.getString(R.string.Notifications_vibration_description));
        notificationvibration.setToastActive(context.getString(R.string.Notifications_vibration_description_ok));
        notificationvibration.setToastDesactive(context.getString(R.string.Notifications_vibration_description_ko));
        notificationvibration.setIcon(R.drawable.ic_ico_notification_vibration);
        notificationvibration.setBackground(R.drawable.rect_img_vibration);
        notificationvibration.setClassIntent(notificationsSettings.getInstance());

        Setting advnotifs = new Setting();
        advnotifs.setId(21);
        advnotifs.setType(0);
        advnotifs.setActive(false);
        advnotifs.setIcon(R.drawable.ic_ico_notification_manager);
        advnotifs.setTitle(context.getString(R.string.Notifications_advenced_style));
        advnotifs.setDescription(context.getString(R.string.Notifications_advenced_style_desc));
        advnotifs.setToastActive(context.getString(R.string.eneblednotificationstyle));
        advnotifs.setBackground(R.drawable.rect_img_notifadv);
        advnotifs.setToastDesactive(context.getString(R.string.diseblednotificationstyle));

        Setting notificationimage = new Setting();
        notificationimage.setId(15);
        notificationimage.setType(0);
        notificationimage.setActive(true);
        notificationimage.setTitle(context.getString(R.string.Notifications_with_image));
        notificationimage.setDescription(context.getString(R.string.Notifications_with_image_description));
        notificationimage.setToastActive(context.getString(R.string.Notifications_with_image_description_ok));
        notificationimage.setToastDesactive(context.getString(R.string.Notifications_with_image_description_ko));
        notificationimage.setIcon(R.drawable.ic_ico_notification_with_image_finale);
        notificationimage.setBackground(R.drawable.rect_img_notifimage);
        notificationimage.setClassIntent(notificationsSettings.getInstance());

        Setting notificationsmanager = new Setting();
        notificationsmanager.setId(2);
        notificationsmanager.setType(1);
        notificationsmanager.setTitle(context.getString(R.string.Notifications_manager));
        notificationsmanager.setDescription(context.getString(R.string.Notifications_manager_description));
        notificationsmanager.setIcon(R.drawable.icon_manage_bell);
        notificationsmanager.setBackground(R.drawable.rect_img_bell);
        notificationsmanager.setClassIntent(notificationsSettings.getInstance());

        Setting bnnotificationsmanager = new Setting();
        bnnotificationsmanager.setId(22);
        bnnotificationsmanager.setType(2);
        bnnotificationsmanager.setTitle(context.getString(R.string.bnnotifFrequency));
        bnnotificationsmanager.setDescription(context.getString(R.string.bnnotifFrequency_description));
        bnnotificationsmanager.setIcon(R.drawable.bniconfreqnotif);
        bnnotificationsmanager.setBackground(R.drawable.rect_img_bell_freq);
        // This type 2 row points at NotifBnFrequency through classGo instead of holding a dialog.
        bnnotificationsmanager.setClassGo(NotifBnFrequency.class);

        Setting imagemode = new Setting();
        imagemode.setId(3);
        imagemode.setType(0);
        imagemode.setActive(true);
        imagemode.setIcon(R.drawable.icon_bb_image);
        imagemode.setBackground(R.drawable.rect_img_images);
        imagemode.setTitle(context.getString(R.string.Displaying_news_images));
        imagemode.setDescription(context.getString(R.string.Displaying_news_images_description));
        imagemode.setToastActive(context.getString(R.string.Displaying_news_ok));
        imagemode.setToastDesactive(context.getString(R.string.Displaying_news_ko));


        Setting highimagemode = new Setting();
        highimagemode.setId(20);
        highimagemode.setType(0);
        highimagemode.setActive(false);
        highimagemode.setIcon(R.drawable.ic_ico_news_hd_images);
        highimagemode.setBackground(R.drawable.rect_img_imagehd);
        highimagemode.setTitle(context.getString(R.string.newsimage));
        highimagemode.setDescription(context.getString(R.string.newsimagehddescr));
        highimagemode.setToastActive(context.getString(R.string.Displaying_news_okhd));
        highimagemode.setToastDesactive(context.getString(R.string.Displaying_news_kohd));

        Setting include3gmode = new Setting();
        include3gmode.setId(17);
        include3gmode.setType(0);
        include3gmode.setActive(false);
        include3gmode.setIcon(R.drawable.ic_ico_mobile_data_saving_mode);
        include3gmode.setBackground(R.drawable.rect_img_for3g);
        include3gmode.setTitle(context.getString(R.string.savingdatamode));
        include3gmode.setDescription(context.getString(R.string.usesavingdata));
        include3gmode.setToastActive(context.getString(R.string.Displaying_news_okdata));
        include3gmode.setToastDesactive(context.getString(R.string.Displaying_news_kodata));

        Setting energymode = new Setting();
        energymode.setId(18);
        energymode.setType(0);
        energymode.setActive(false);
        energymode.setIcon(R.drawable.icon_bb_imagebattery);
        energymode.setBackground(R.drawable.rect_img_batterie);
        energymode.setTitle(context.getString(R.string.batterymode));
        energymode.setDescription(context.getString(R.string.saveenergy15));
        energymode.setToastActive(context.getString(R.string.Displaying_news_okbattery));
        energymode.setToastDesactive(context.getString(R.string.Displaying_news_kobattery));

        Setting minimumressourcesmode = new Setting();
        minimumressourcesmode.setId(19);
        minimumressourcesmode.setType(0);
        minimumressourcesmode.setActive(false);
        minimumressourcesmode.setIcon(R.drawable.ic_ico_use_minimum_resources);
        minimumressourcesmode.setBackground(R.drawable.rect_img_imgsaving);
        minimumressourcesmode.setTitle(context.getString(R.string.modeeco));
        minimumressourcesmode.setDescription(context.getString(R.string.alyasusesavingmode));
        minimumressourcesmode.setToastActive(context.getString(R.string.Displaying_news_okresources));
        minimumressourcesmode.setToastDesactive(context.getString(R.string.Displaying_news_koresource));

        Setting disturb = new Setting();
        // Id 6 is the one id outside 100 to 102 that makes updateActive refresh the server-side
        // preferences.
        disturb.setId(6);
        disturb.setType(0);
        disturb.setActive(false);
        disturb.setIcon(R.drawable.ic_ico_disable_notifications);
        disturb.setBackground(R.drawable.rect_img_nobell);
        disturb.setTitle(context.getString(R.string.Do_not_disturb));
        disturb.setDescription(context.getString(R.string.Do_not_disturb_description));
        disturb.setToastActive(context.getString(R.string.Do_not_disturb_ok));
        disturb.setToastDesactive(context.getString(R.string.Do_not_disturb_ko));

        Setting blockedusers = new Setting();
        blockedusers.setId(17);
        blockedusers.setType(1);
        blockedusers.setTitle(context.getString(R.string.Blockeduser));
        blockedusers.setDescription(context.getString(R.string.Blockeduser_description));
        blockedusers.setIcon(R.drawable.ic_ico_blocked_user);
        blockedusers.setBackground(R.drawable.rect_img_blockeduser);
        blockedusers.setClassIntent(popblockedusers.getInstance());

        Setting sleepingtime = new Setting();
        sleepingtime.setId(23);
        sleepingtime.setType(1);
        sleepingtime.setTitle(context.getString(R.string.sleepingTime));
        sleepingtime.setDescription(context.getString(R.string.sleepingtime_description));
        sleepingtime.setIcon(R.drawable.ic_moon);
        sleepingtime.setBackground(R.drawable.rect_img_blockeduser);
        sleepingtime.setClassIntent(pop_manage_sleeping.getInstance());


        Setting defaultbrowser = new Setting();
        defaultbrowser.setId(24);
        defaultbrowser.setType(1);
        defaultbrowser.setTitle(context.getString(R.string.default_browser));
        defaultbrowser.setDescription(context.getString(R.string.default_browser_desc));
        defaultbrowser.setIcon(R.drawable.ic_browser);
        defaultbrowser.setBackground(R.drawable.rect_img_blockeduser);
        defaultbrowser.setClassIntent(pop_pageloader_choices.getInstance());


        Setting privacy = new Setting();
        privacy.setId(5);
        privacy.setType(1);
        privacy.setTitle(context.getString(R.string.Privacy_policy));
        privacy.setDescription(context.getString(R.string.Privacy_policy_description));
        privacy.setIcon(R.drawable.icon_b_privacy);
        privacy.setBackground(R.drawable.rect_img_privacy);
        privacy.setClassIntent(privacyPolicy.getInstance());

        Setting supportus = new Setting();
        supportus.setId(7);
        supportus.setType(1);
        supportus.setTitle(context.getString(R.string.Support_us));
        supportus.setDescription(context.getString(R.string.Support_us_description));
        supportus.setIcon(R.drawable.ic_ico_support_us);
        supportus.setBackground(R.drawable.rect_img_stars);
        supportus.setClassIntent(smartAppReviewSteps.getInstance());

        Setting shareapp = new Setting();
        shareapp.setId(16);
        shareapp.setType(1);
        shareapp.setTitle(context.getString(R.string.share_app_title));
        shareapp.setDescription(context.getString(R.string.share_app));
        shareapp.setIcon(R.drawable.icon_b_share);
        shareapp.setBackground(R.drawable.rect_img_share);
        shareapp.setClassIntent(shareApp.getInstance());

        Setting contactus = new Setting();
        contactus.setId(7);
        contactus.setType(1);
        contactus.setTitle(context.getString(R.string.Contact_us));
        contactus.setDescription(context.getString(R.string.Contact_us_description));
        contactus.setIcon(R.drawable.icon_b_contact);
        contactus.setBackground(R.drawable.rect_img_contact);
        contactus.setClassIntent(contactUs.getInstance());

        Setting deletemyaccount = new Setting();
        deletemyaccount.setId(20);
        deletemyaccount.setType(1);
        deletemyaccount.setTitle(context.getString(R.string.delete_myaccount));
        deletemyaccount.setDescription(context.getString(R.string.delete_my_account_desc));
        deletemyaccount.setIcon(R.drawable.ic_delete_user);
        deletemyaccount.setBackground(R.drawable.rect_img_delete_account);


        // entries with id -1 are section headers
        settings.add(new Setting(-1, context.getString(R.string.Content), R.drawable.ic_content_setting));
        // The edition row depends on Tools.appVersion. Above 10 with several editions,
        // SelectEditionActivity is used; below 10, SelectLangue is used. Example: version 12 with
        // a single edition, or version exactly 10, fails both tests, so no edition row is added.
        if (Tools.appVersion(context) > 10 && Tools.isCountryhasmanyEditions(context))
            settings.add(selectlanguage);
        else if (Tools.appVersion(context) < 10)
            settings.add(selectlanguage2);
        settings.add(topics);
        settings.add(sources);
        settings.add(new Setting(-1, context.getString(R.string.Notifications), R.drawable.ic_bell_setting));
        settings.add(notifsound);
        settings.add(notificationvibration);
        settings.add(notificationimage);
        settings.add(notificationsmanager);
        settings.add(sleepingtime);
        settings.add(disturb);
        settings.add(new Setting(-1, context.getString(R.string.Display), R.drawable.ic_display_setting));
        settings.add(imagemode);
        settings.add(highimagemode);
        settings.add(include3gmode);
        settings.add(energymode);
        settings.add(minimumressourcesmode);
        settings.add(new Setting(-1, context.getString(R.string.General), R.drawable.ic_settings_setting));
        // The user is looked up once and reused for the four sign-in-dependent rows: posts,
        // friends, blocked users and delete account. A null user leaves all four out.
        User user = User.getUser(context, true);
        settings.add(weather);
        settings.add(allowsport);
        if (user != null)
            settings.add(posts);
        settings.add(videosetting);
        if (user != null)
            settings.add(friends);
        settings.add(cache);
        settings.add(nightmode);
        settings.add(smartnightmode);
        settings.add(defaultbrowser);
        settings.add(new Setting(-1, context.getString(R.string.Others), R.drawable.ic_autres_setting));
        if (user != null)
            settings.add(blockedusers);
        settings.add(privacy);
        settings.add(supportus);
        settings.add(shareapp);
        settings.add(contactus);
        if (user != null)
            settings.add(deletemyaccount);


        // The returned reference is the static list itself, which the next call will clear.
        return settings;
    }

    /**
     * Applies the app-wide night mode through AppCompatDelegate from the stored ids 1 and 11. With
     * nothing stored, both default to false and the mode becomes MODE_NIGHT_FOLLOW_SYSTEM. Any
     * exception is swallowed, leaving the previous mode in place.
     */
    public static void nightModeManager(Context context) {
        try {
            // setting 1 forces night mode, setting 11 follows the time of day
            if (!checkSetting(1, context, false)) {
                // Example: with id 1 off and id 11 on, the time check runs once per call. If
                // Tools.isDay() is false this sets MODE_NIGHT_YES, and the mode only switches back
                // when this method is called again during the day.
                if (checkSetting(11, context, false)) {
                    if (Tools.isDay())
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    else
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } catch (Exception e) {
        }
    }

    /**
     * Returns only the in-memory value, either the builder's default or the last setActive. It
     * does not read DBS, so it can differ from isActive(context).
     */
    public boolean getActive() {
        return active;
    }

    /**
     * Asks DBS for this row's stored state, handing over the in-memory value as the default. If
     * DBS throws, that in-memory value is returned instead.
     */
    public boolean isActive(Context context) {

        try {
            return DBS.getInstance(context).isSettingActive(this, active);
        } catch (Exception e) {
        }
        return active;
    }

    /**
     * Changes only the in-memory field and persists nothing. Use updateActive to store the change
     * and notify the server.
     */
    public void setActive(boolean state) {
        this.active = state;
    }

    /**
     * Sets the field first so that DBS.updateSetting writes the new state. Failures from
     * updateSetting or updateUserServerPreferences propagate to the caller, while a failure in
     * saveUserData is only printed.
     */
    public void updateActive(boolean state, Context context) {
        setActive(state);
        DBS.getInstance(context).updateSetting(this);
        // Here && binds tighter than ||, so the test is ids 100 to 102 or id 6. Example: id 101
        // gives true, id 103 gives false, and id 6 gives true through the second operand.
        if (getId() > 99 && getId() < 103 || getId() == 6)
            DAOG2.updateUserServerPreferences(context);
        try {
            DAOG2.saveUserData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null for rows built without a dialog, including the header rows and the delete-account row.
     */
    public DialogFragment getClassIntent() {
        return classIntent;
    }

    public void setClassIntent(DialogFragment classIntent) {
        this.classIntent = classIntent;
    }

    /**
     * 0, 1 or 2 as described at the field. Headers also report 0, so only an id of -1 tells them
     * apart.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToastActive() {
        return toastActive;
    }

    public void setToastActive(String toastActive) {
        this.toastActive = toastActive;
    }

    public String getToastDesactive() {
        return toastDesactive;
    }

    public void setToastDesactive(String toastDesactive) {
        this.toastDesactive = toastDesactive;
    }

    /**
     * Non-null only for the type 2 rows built in getSettings.
     */
    public Class getClassGo() {
        return classGo;
    }

    public void setClassGo(Class classGo) {
        this.classGo = classGo;
    }

    /**
     * 0 means no background was set.
     */
    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * Defaults to false, and none of the builders in this class change it.
     */
    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }
}
