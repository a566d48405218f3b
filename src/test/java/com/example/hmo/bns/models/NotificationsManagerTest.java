/*
 * Checks NotificationsManager's decision on incoming push data maps, using the Robolectric
 * application's default shared preferences and DBS. The payload helper fills every field and takes
 * the edition and country from the Tools defaults, so a test changes only the field under check.
 * The cases cover the rate limit kept through "lastNotifTime", a payload for another edition, a
 * news id already shown, a notification type whose setting is off, and a followed topic.
 */
package com.example.hmo.bns.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Which news pushes may be shown, and the rate limit between them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Map<String, String> payload(String type, String newsid) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("newsid", newsid);
        // Takes edition and country from the current defaults, so the payload matches the device
        // unless a test changes them.
        data.put("langue", String.valueOf(Tools.defaultEdition(context)));
        data.put("country", String.valueOf(Tools.defaultLocal(context)));
        data.put("topicnews", "3");
        data.put("sourceid", "7");
        data.put("localcity", "0");
        data.put("onlylocal", "0");
        data.put("breakingstate", "0");
        return data;
    }

    @Test
    public void secondRegularPushWaitsButUrgentOnePasses() {
        Map<String, String> first = payload("100", "55");
        assertTrue(NotificationsManager.canGetThisNotification(context, first));
        // Records this push; its time is what blocks the regular push that follows.
        NotificationsManager.saveNewNotification(context, first);

        // within the 90 minutes after the last one, a regular push is refused
        assertFalse(NotificationsManager.canGetThisNotification(context, payload("100", "56")));
        // breaking news after a regular one passes at once; so does a breaking state above 1
        assertTrue(NotificationsManager.canHeJustGetAnotherNotif(context, payload("101", "57")));
        Map<String, String> urgent = payload("100", "58");
        urgent.put("breakingstate", "2");
        assertTrue(NotificationsManager.canHeJustGetAnotherNotif(context, urgent));

        // once the delay has run out the next regular push passes
        int longAgo = (int) (System.currentTimeMillis() / 1000) - 90 * 60 - 1;
        // longAgo is the current time in seconds less 5401 (90 × 60 + 1), one second past the
        // window, stored as an int in seconds.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("lastNotifTime", longAgo).commit();
        assertTrue(NotificationsManager.canGetThisNotification(context, payload("100", "56")));
    }

    @Test
    public void filtersOnEditionSettingDuplicateAndTopic() {
        Map<String, String> otherEdition = payload("100", "60");
        // Adding one to the default edition always gives an edition that differs from the
        // device's.
        otherEdition.put("langue", String.valueOf(Tools.defaultEdition(context) + 1));
        assertFalse(NotificationsManager.canGetThisNotification(context, otherEdition));

        // Marks news 61 as already notified, so a payload with that newsid is refused.
        Tools.setNewsNotif(context, 61);
        assertFalse(NotificationsManager.canGetThisNotification(context, payload("100", "61")));

        Setting regular = new Setting();
        regular.setId(100);
        regular.setActive(false);
        DBS.getInstance(context).updateSetting(regular);
        assertFalse(NotificationsManager.canGetThisNotification(context, payload("100", "62")));
        assertTrue(NotificationsManager.canGetThisNotification(context, payload("101", "62")));

        // a push goes through only when its topic is not followed
        Topic topic = new Topic();
        topic.setId(3);
        ArrayList<Topic> topics = new ArrayList<>();
        topics.add(topic);
        // Follows topic 3, the same id the payload carries in "topicnews".
        Theme.followTopicsFromTheme(topics, context);
        assertFalse(NotificationsManager.doesHeAllowThisTopicAndSourceAndLocal(context, payload("101", "63")));
    }
}
