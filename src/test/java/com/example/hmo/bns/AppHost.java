/*
 * Runs the app under Robolectric from its launcher entry: it builds the activity the manifest
 * marks as launcher, then idles the main looper until the top bar list gets an adapter or the
 * activity finishes. Next it lays the window out at 480 by 800 and prints the activity name, each
 * theme title in the top bar and any activity started next. Last, it draws the window into
 * target/screen.png. The context and await come from BackendTest.
 */
package com.example.hmo.bns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.data.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's host here (README: run the app): starts the launcher activity against the stand-in backend,
 * prints what the screen holds and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends BackendTest {

    @Test
    public void run() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the launch intent, so whichever activity the manifest
        // declares as launcher is the one started.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.top_bar);
        // Each poll runs the looper's pending work first; finishing also ends the wait, for a
        // launcher that hands off to another screen.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter() != null || activity.isFinishing();
        });

        View screen = activity.getWindow().getDecorView();
        // The decor view has no real window size here, so it is measured and laid out explicitly
        // to give the draw a size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("  theme: " + ((TextView) list.getChildAt(i).findViewById(R.id.theme_title)).getText());
        // A launcher that moved on at once shows up here as the next started intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("Moved on to: " + next.getComponent().getShortClassName());

        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
