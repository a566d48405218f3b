/*
 * Robolectric tests of ThemesActivity against the server that BackendTest starts. launch builds
 * the activity and idles the main looper until the theme list gets an adapter or the activity
 * finishes. startedActivity pops the class name of the next started activity. One test checks the
 * themes, the follow sent to the server, and the last view of the screen opening
 * DashboardActivity. The other test checks that an edition with no themes, or a stopped server,
 * opens the dashboard once and finishes.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.data.BackendTest;
import com.example.hmo.bns.models.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher lists the server's themes and follows the first theme's topics, or moves on. */
@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest extends BackendTest {

    private ThemesActivity launch() throws InterruptedException {
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.top_bar);
        // Idling inside the condition runs the background results posted to the main thread.
        // Either an adapter appears when themes load, or the activity finishes when there are
        // none.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter() != null || activity.isFinishing();
        });
        return activity;
    }

    private static String startedActivity(ThemesActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one started intent, so a second call returning null shows that only
        // one activity was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsThemesAndFollowsTheFirstThemesTopics() throws Exception {
        ThemesActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.top_bar);
        // The list is measured and laid out at 480 by 2000 so that RecyclerView creates child
        // views; without this, getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Stay informed", ((TextView) list.getChildAt(0).findViewById(R.id.theme_title)).getText().toString());

        assertTrue(Topic.isTopicFollowed(context, 1, false));
        await(() -> server.calls().contains("v01/updateUserPreferences.php"));
        // The server's device record stored under the empty key must hold the same topics string
        // as the local followed set.
        assertEquals(Topic.followedTopicsString(context), server.device("").getString("topics"));

        // Going two parents up from the list reaches the screen container, and the click goes to
        // whatever view is last in it.
        ViewGroup screen = (ViewGroup) list.getParent().getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertEquals(DashboardActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noThemesOrNoServerOpensTheDashboard() throws Exception {
        // the seed has no themes for edition 3
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("edition", 3).commit();
        ThemesActivity empty = launch();
        assertEquals(DashboardActivity.class.getName(), startedActivity(empty));
        assertNull(startedActivity(empty));
        assertTrue(empty.isFinishing());

        // With the server stopped, every request fails, which drives the failure path of the same
        // launch.
        server.stop();
        ThemesActivity failed = launch();
        assertEquals(DashboardActivity.class.getName(), startedActivity(failed));
        assertNull(startedActivity(failed));
        assertTrue(failed.isFinishing());
    }
}
