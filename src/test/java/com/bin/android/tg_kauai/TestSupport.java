package com.bin.android.tg_kauai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bin.android.shared.AppMode;
import com.bin.android.shared.Helper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.TravelGuideServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stub backend, the host's state and the subscription preferences a test sets itself. */
public final class TestSupport {

    private TravelGuideServer server;
    private PausedExecutorService background;
    public final Context context = RuntimeEnvironment.getApplication();
    public final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** Mounted storage, fresh content folders, background tasks held until {@link #runTasks()}. */
    public TestSupport() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String name : new String[] {"BASE_CONTENT_DIR", "BASE_CONTENT_CACHE_DIR", "BASE_CONTENT_ZIP_DIR"}) {
            Field f = Helper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Starts the stub backend on a free port and points the server URL preference at it. */
    public TravelGuideServer startServer(File gmailOut) throws Exception {
        server = new TravelGuideServer(gmailOut);
        int port = server.start(0, new File("stubs/server/data"));
        put(R.string.prefs_key_server_url, "http://localhost:" + port);
        put(R.string.prefs_key_trav_dest_id, "1");
        return server;
    }

    /** The bundled sample as the first-run initialization leaves it: the asset database and both content zips unpacked. */
    public void installBundledSample() throws Exception {
        File db = context.getDatabasePath("travel_guide.db");
        db.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("travel_guide.db")) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Path content = new File(Helper.getBaseContentDirectory(context)).toPath();
        for (String name : new String[] {"content.zip", "promo-content.zip"}) {
            try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(name))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    Path target = content.resolve(entry.getName());
                    Files.createDirectories(target.getParent());
                    Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** A current subscription, as the verifier would leave it: the gate passes. */
    public void setCurrentSubscription(AppMode mode) {
        long now = System.currentTimeMillis();
        put(R.string.prefs_key_app_mode, mode.name());
        put(R.string.prefs_key_token_1, Helper.encode(String.valueOf(now - 3600000L)));
        put(R.string.prefs_key_token_2, Helper.encode(String.valueOf(now + 86400000L)));
        put(R.string.prefs_key_token_6, String.valueOf(now));
        put(R.string.prefs_key_token_7, "SUBSCRIPTION_CHECK");
    }

    public void put(int keyId, String value) {
        prefs.edit().putString(context.getString(keyId), value).commit();
    }

    public String get(int keyId) {
        return prefs.getString(context.getString(keyId), null);
    }

    /** Runs the queued AsyncTask work only; what it posts waits on the main thread. */
    public void runBackgroundOnly() {
        background.runAll();
    }

    /** Runs the queued AsyncTask work and then what it posted to the main thread, until both are idle. */
    public void runTasks() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!background.hasQueuedTasks()) {
                break;
            }
            background.runAll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the intent names, as the system would, and runs its tasks. */
    public Activity open(Intent intent) {
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        runTasks();
        return activity;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    public void close() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        if (server != null) {
            server.stop();
        }
    }
}
