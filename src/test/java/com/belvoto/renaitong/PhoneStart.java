/*
 * Each loop round builds one activity from the intent the previous one started. It lets that
 * activity run for up to five seconds or until it finishes, then draws its window to a numbered
 * PNG. Finally it asks the application which activity was started next, and the run ends when none
 * was.
 */
package com.belvoto.renaitong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belvoto.renaitong.app.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (not a test: surefire runs it only when named). Plays the phone's part:
 * points Config at -Dserver, opens the launcher activity, runs the main looper in real time, follows
 * each activity the app starts, and prints and pictures (target/screens) each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Set before anything reads it, so the networking library delivers callbacks on the main
        // looper as it does on a device.
        System.setProperty("java.vm.name", "Dalvik");
        String server = System.getProperty("server", "http://127.0.0.1:8080/");
        Config.SERVER_URL = server;
        Config.CARE_SERVER_URL = server;
        // initH5 appends its own path after this, so the page lives at h5/h5/welfare under the
        // server root.
        Config.initH5(server + "h5");
        Application app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; next != null; n++) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            // Polls in 50 ms steps: it sleeps in real time so network threads can answer, then
            // advances the looper by the same amount so posted delays and timers fire. 100 steps
            // give the five-second cap, and a screen that finishes sooner, such as a splash, is
            // left early.
            for (int ms = 0; ms < 5000 && !screen.isFinishing(); ms += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            View root = screen.getWindow().getDecorView();
            // Uses the decor view's laid-out size; native graphics mode is what makes draw produce
            // real pixels.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File png = new File(screens, n + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("SCREEN " + n + ": " + type.getName() + " (" + next.getDataString() + ") -> " + png);
            // Null means nothing further was started, which ends the loop.
            next = shadowOf(app).getNextStartedActivity();
        }
    }
}
