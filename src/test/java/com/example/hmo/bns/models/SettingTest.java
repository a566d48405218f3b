/*
 * Tests Setting's lists and stored values: which entries the settings lists hold for signed-in and
 * signed-out users and for different app versions, and how a value is stored, sent to the account
 * and restored from it. It also checks which ids also send device preferences, what the JSON
 * export holds, and how night mode is chosen from settings 1 and 11. The store helper writes
 * straight into DBS, which is how a test stands for another install's local value or sets up a
 * case without going through updateActive.
 */
package com.example.hmo.bns.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.example.hmo.bns.SelectEditionActivity;
import com.example.hmo.bns.SelectLangue;
import com.example.hmo.bns.data.BackendTest;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.tools.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings lists, stored values, what reaches the server and the export. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends BackendTest {

    private void store(int id, boolean active) {
        Setting setting = new Setting();
        setting.setId(id);
        setting.setActive(active);
        DBS.getInstance(context).updateSetting(setting);
    }

    /** "id/type" of each entry, and the Activity the edition entry (99) opens. */
    private static List<String> entries(ArrayList<Setting> settings) {
        List<String> entries = new ArrayList<>();
        // For the edition entry the Activity's simple name is appended, giving for example
        // "99/2SelectLangue".
        for (Setting s : settings) entries.add(s.getId() + "/" + s.getType() + (s.getId() == 99 ? s.getClassGo().getSimpleName() : ""));
        return entries;
    }

    private static User user(String email, String name) {
        User user = new User();
        user.setEmail(email);
        user.setName(name);
        return user;
    }

    @Test
    public void settingIsStoredUploadedAndBroughtBackOnAnotherInstall() throws Exception {
        User me = signIn("me@example.org", "Me");

        Setting.getSettings(context);
        Setting.getSetting(1).updateActive(true, context);
        assertTrue(Setting.checkSetting(1, context, false));
        assertTrue(Setting.getSetting(1).isActive(context));
        // The account keeps settings keyed by the id as a string, here "1" with the value "true".
        await(() -> "true".equals(server.account(me.getPrivatekey()).optJSONObject("settings").optString("1")));
        store(1, false); // another install: its own value differs until the account's settings come back
        // Downloading the account data overwrites the local false that store(1, false) wrote.
        DAOG2.updateuserdata(me, context);
        await(() -> Setting.checkSetting(1, context, false));
    }

    @Test
    public void signedInUserGetsPostsFriendsBlockedUsersAndAccountDeletion() {
        User.removeUser(context);
        List<String> signedOut = entries(Setting.getSettings(context));
        // The entry is passed as the assert message, so a failure names which entry was present.
        for (String entry : new String[]{"999/0", "777/0", "17/1", "20/1"}) assertFalse(entry, signedOut.contains(entry));
        assertNull(Setting.getSetting(999));
        User.updateUserAccount(user("me@example.org", "Me"), context);
        List<String> signedIn = entries(Setting.getSettings(context));
        assertTrue(signedIn.containsAll(List.of("999/0", "777/0", "17/1", "20/1")));
        // ids 17 and 20 are shared: the earlier display entries win
        assertEquals(0, Setting.getSetting(20).getType());
    }

    @Test
    public void editionEntryDependsOnAppVersion() {
        // The package info is changed in place, so each later getSettings call sees the new
        // versionCode.
        PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        assertTrue(entries(Setting.getSettings(context)).contains("99/2" + SelectLangue.class.getSimpleName()));
        app.versionCode = 10;
        assertFalse(entries(Setting.getSettings(context)).toString().contains("99/"));
        app.versionCode = 11; // above 10 only when the country has several editions
        assertFalse(entries(Setting.getSettings(context)).toString().contains("99/"));
        // With versionCode 11 and this flag set, entry 99 opens SelectEditionActivity instead of
        // SelectLangue.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("countryhasmanyeditions", true).commit();
        assertTrue(entries(Setting.getSettings(context)).contains("99/2" + SelectEditionActivity.class.getSimpleName()));
    }

    @Test
    public void idsUpTo102PushPreferencesButNot103() throws Exception {
        User.updateUserAccount(user("me@example.org", "Me"), context);
        // other notifications (102) off: pushed, with its stored value read back as the others flag
        Setting other = Setting.getNotificationsSettings(context).get(4);
        // Confirms that index 4 of the notifications list is id 102 before that index is relied
        // on.
        assertEquals(102, other.getId());
        other.updateActive(false, context);
        // No push token is set, so the device record is stored under the empty key.
        await(() -> server.device("") != null);
        assertEquals(0, server.device("").getInt("others"));
        // Only 102 was turned off; "alertes" stays 1 while "others" reads 0.
        assertEquals(1, server.device("").getInt("alertes"));
        // the message entry of the second list (103) is just outside the pushed range
        Setting message = Setting.getNotificationsSettings2(context).get(2);
        assertEquals(103, message.getId());
        message.updateActive(false, context);
        await(() -> Collections.frequency(server.calls(), "v01/saveuserdata.php") == 2);
        assertFalse(Setting.checkSetting(103, context, true));
        assertEquals(1, Collections.frequency(server.calls(), "v01/updateUserPreferences.php"));
    }

    @Test
    public void exportHoldsTypeZeroValuesEditionTopicsAndBannedSources() throws Exception {
        store(1, true);
        Topic topic = new Topic();
        topic.setId(3);
        Topic.insertTopic(context, topic, true);
        Source banned = new Source();
        banned.setId(7);
        Source.insertSource(context, banned, false);
        Source followed = new Source();
        followed.setId(8);
        // Only sources stored as not followed count as banned and are exported.
        Source.insertSource(context, followed, true); // followed, so not exported
        JSONObject export = new JSONObject(Setting.exportSettings(context));
        JSONObject booleans = export.getJSONObject("booleans");
        assertTrue(booleans.getBoolean("1"));
        assertTrue(booleans.getBoolean("14")); // nothing stored: the built-in default
        assertTrue(booleans.has("-1") && booleans.has("100") && booleans.has("301"));
        assertFalse(booleans.has("103") || booleans.has("999") || booleans.has("4"));
        assertEquals(Tools.defaultEdition(context), export.getInt("edition"));
        assertEquals(3, export.getJSONArray("topics").getJSONObject(0).getInt("id"));
        assertEquals(1, export.getJSONArray("bannedsources").length());
        assertEquals(7, export.getJSONArray("bannedsources").getJSONObject(0).getInt("id"));
    }

    @Test
    public void nightModeForcedBySettingOneElseByTimeOfDayElseSystem() {
        store(1, true);
        store(11, true);
        // With both 1 and 11 on, night mode is forced on.
        Setting.nightModeManager(context); // 1 wins over 11
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        store(1, false);
        Setting.nightModeManager(context);
        // With 1 off and 11 on, the mode follows Tools.isDay: day gives light, night gives dark.
        assertEquals(Tools.isDay() ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES,
                AppCompatDelegate.getDefaultNightMode());
        store(11, false);
        Setting.nightModeManager(context);
        // With both off, the mode is left to the system.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
