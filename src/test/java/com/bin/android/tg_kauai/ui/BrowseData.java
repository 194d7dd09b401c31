package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.command.DataSynchronizer;
import com.bin.android.command.DataSynchronizerRequest;
import com.bin.android.command.DataSynchronizerResponse;
import com.bin.android.command.LocalDataUpdater;
import com.bin.android.command.LocalDataUpdaterRequest;
import com.bin.android.command.LocalDataUpdaterResponse;
import com.bin.android.persistence.TravelGuideDaoSQLiteImpl;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browsing tests' data: the guide as the data sync brings it from the stub backend. The sync runs once per
 * JVM (as DataSyncService runs it); its DB file and content folder are kept under target/ and copied into each
 * test's fresh app folders.
 */
final class BrowseData {

    private static final String STASH = "t4.browse.stash";

    private BrowseData() {
    }

    /** A current subscription, then the synced guide (with its daily update) in the app's DB and content folder. */
    static void load(TestSupport host) throws Exception {
        host.setCurrentSubscription(AppMode.PURCHASE_SUBSCRIPTION);
        Context context = host.context;
        File db = context.getDatabasePath(TravelGuideDaoSQLiteImpl.DB_NAME);
        File content = new File(Helper.getBaseContentDirectory(context));
        String stash = System.getProperty(STASH);
        if (stash == null) {
            host.startServer(new File("target/gmail-out"));
            DataSynchronizer sync = ObjectFactory.getBean(DataSynchronizer.BEAN_NAME, DataSynchronizer.class);
            DataSynchronizerRequest request = new DataSynchronizerRequest();
            request.setCleanSync(true);
            request.setServerUrl(host.get(com.bin.android.tg_kauai.R.string.prefs_key_server_url));
            request.setBaseContentDirectory(Helper.getBaseContentDirectory(context));
            request.setBaseContentCacheDirectory(Helper.getBaseContentCacheDirectory(context));
            request.setContentZipFileDirectory(Helper.getBaseContentZipDirectory(context));
            request.setUser(Helper.getParmGoogleAccount(context));
            request.setTravelDestinationId("1");
            request.setContext(context);
            request.setApplication((Application) context);
            DataSynchronizerResponse response = sync.execute(request);
            assertEquals(DataSynchronizerResponse.DataSyncStatus.COMPLETED_SUCCESS, response.getStatus());
            // A successful sync starts LocalDataUpdaterService: its daily update is part of the synced state.
            updateDaily(context);
            Path dir = Files.createTempDirectory(new File("target").toPath(), "t4-sync");
            copy(db.toPath(), dir.resolve("db"));
            copy(content.toPath(), dir.resolve("content"));
            System.setProperty(STASH, dir.toString());
        } else {
            db.getParentFile().mkdirs();
            copy(new File(stash, "db").toPath(), db.toPath());
            copy(new File(stash, "content").toPath(), content.toPath());
        }
    }

    /** The initial mode on the bundled sample: the asset DB and content.zip, as the first-run initialization leaves them. */
    static void loadBundledSample(TestSupport host) throws Exception {
        host.put(com.bin.android.tg_kauai.R.string.prefs_key_app_mode, AppMode.INITIAL.name());
        host.installBundledSample();
    }

    /** The daily local update (today's and the trip dates' hours, promo status), as LocalDataUpdaterService runs it. */
    static void updateDaily(Context context) {
        LocalDataUpdater updater = ObjectFactory.getBean(LocalDataUpdater.BEAN_NAME, LocalDataUpdater.class);
        LocalDataUpdaterRequest request = new LocalDataUpdaterRequest();
        request.setContext(context);
        request.setClean(true);
        assertEquals(LocalDataUpdaterResponse.LocalDataUpdateStatus.COMPLETED_SUCCESS, updater.execute(request).getStatus());
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Starts the activity the intent names, as the system would, and runs its tasks. */
    static Activity open(TestSupport host, Intent intent) {
        return host.open(intent);
    }

    /** Clicks the view and returns the screen it starts, opened with its tasks run. */
    static Activity click(TestSupport host, Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen started");
        }
        return open(host, next);
    }

    /** Per row of the screen's list, in order, the text of the row's view textId. */
    static List<String> rows(Activity screen, int listId, int textId) {
        RecyclerView list = screen.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Clicks the list row whose view textId shows text and returns the screen it starts. */
    static Activity clickRow(TestSupport host, Activity screen, int listId, int textId, String text) {
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                row.performClick();
                return open(host, shadowOf(screen).getNextStartedActivity());
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(screen, listId, textId));
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        return TestSupport.texts(view);
    }
}
