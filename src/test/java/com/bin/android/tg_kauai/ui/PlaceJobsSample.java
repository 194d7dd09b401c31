package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.shared.AppMode;
import com.bin.android.tg_kauai.TestSupport;


import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the place jobs (events, hours, map, content, links, promos, bookmarks, report closed):
 * puts the bundled sample on the device as the first-run initialization does (the asset DB is the stub
 * server's data after a sync, content.zip and promo-content.zip its content), runs the daily local update
 * (promo status, hours), and sets a current subscription.
 */
final class PlaceJobsSample {

    private PlaceJobsSample() {
    }

    static void install(TestSupport host) throws Exception {
        host.installBundledSample();
        BrowseData.updateDaily(host.context);
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
    }

    /** Runs SQL on the app's database (input a test makes beyond the sample). */
    static void sql(TestSupport host, String statement, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.context.getDatabasePath("travel_guide.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(statement, args);
        } finally {
            db.close();
        }
    }

    /** Starts the screen as the system would for this intent, then runs its tasks. */
    static <T extends Activity> T open(TestSupport host, Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        host.runTasks();
        return activity;
    }

    /** Starts the screen the given one started last, then runs its tasks. */
    static Activity follow(TestSupport host, Activity from) throws Exception {
        return host.open(shadowOf(from).getNextStartedActivity());
    }

    /** The texts of the visible views, one a line. */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The row view at a position of a list, laid out first. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** The text of a TextView inside a view. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        for (String text : TestSupport.texts(view)) {
            sb.append(text).append('\n');
        }
        return sb.toString();
    }
}
