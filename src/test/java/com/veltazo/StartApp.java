package com.veltazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * Start harness, run by the README's start command; not one of the tests. It does only the host's
 * part: it starts the backend stand-in, lets Robolectric boot the app from its manifest, starts the
 * launcher activity (or the activity named by -Dactivity=Name), runs the main looper until the
 * screen's calls have come back, prints the texts that the screen shows and saves a screenshot
 * under target/screenshots/. A tab host shows each of its tabs in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        Intent intent = name == null || name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, "com.veltazo.activity." + name);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        show(activity, type.getSimpleName());
        if (activity instanceof TabActivity) {
            // Robolectric's tab host keeps the tabs' intents without starting them: start each
            // tab's activity as the host would.
            ShadowTabHost tabs = shadowOf(((TabActivity) activity).getTabHost());
            for (int i = 0; ; i++) {
                TabHost.TabSpec spec;
                try {
                    ((TabActivity) activity).getTabHost().setCurrentTab(i);
                    spec = tabs.getCurrentTabSpec();
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
                Intent content = shadowOf(spec).getContentAsIntent();
                Activity tab = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
                        .asSubclass(Activity.class), content).setup().get();
                settle();
                show(tab, type.getSimpleName() + "-" + spec.getTag());
            }
        }
    }

    /** Runs the main looper for three seconds, long enough for the screen's calls to come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, String label) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + label + " ==");
        printTexts(root);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, label + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
