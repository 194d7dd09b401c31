/*
 * Collects static helpers used by the app's screens and background jobs. Path builders produce
 * relative paths such as entity/42/logo, and the find methods return the first plain file in that
 * folder under a base directory, often falling back to an event, type or default folder. Getters
 * and setters keep small values in default SharedPreferences, and the subscription checks read
 * tokens that other methods here write or clear. The refreshViewFor methods rebuild a container's
 * children in code from parsed hours, facts or detail lists and set container and footer
 * visibility. Static fields cache base directories and alarm intents once per process.
 */
package com.bin.android.shared;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bin.android.R;
import com.bin.android.command.UserCRUDProcessor;
import com.bin.android.command.UserCRUDRequest;
import com.bin.android.command.UserCRUDResponse;
import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.User;
import com.bin.android.job.DataSyncJobService;
import com.bin.android.job.LocalDataUpdaterJobService;
import com.bin.android.receiver.JobSchedulerReceiver;
import com.nordelor.util.tg.facts.Fact;
import com.nordelor.util.tg.facts.FactCategory;
import com.nordelor.util.tg.facts.Facts;
import com.nordelor.util.tg.facts.FactsParser;
import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.DailyHours;
import com.nordelor.util.tg.hours.EntityHours;
import com.nordelor.util.tg.hours.EntityHours.SubEntity;
import com.nordelor.util.tg.hours.HoursStatus;
import com.nordelor.util.tg.hours.Tense;
import com.nordelor.util.tg.hours.date.DateDue;
import com.nordelor.util.tg.hours.date.DateSpecificHours;
import com.nordelor.util.tg.hours.date.DateSpecificHoursTense;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tooltip.Tooltip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    /**
     * Full class name, used as the log tag by methods that do not receive a tag of their own.
     */
    private static final String LOG_TAG = Helper.class.getName();

    /**
     * Allocates the result with the first array's runtime component type, so joining a String[]
     * with a String[] yields a real String[]; e.g. [a, b] and [c] give [a, b, c]. Elements of the
     * second array must fit that component type or System.arraycopy throws ArrayStoreException,
     * and neither argument may be null.
     */
    public static <T> T[] combineArrays(T[] firstArray, T[] secondArray) {
        T[] returnArray = (T[]) Array.newInstance(firstArray.getClass().getComponentType(),
                firstArray.length + secondArray.length);
        System.arraycopy(firstArray, 0, returnArray, 0, firstArray.length);
        System.arraycopy(secondArray, 0, returnArray, firstArray.length,
                secondArray.length);
        return returnArray;
    }

    /**
     * Base64-encodes the string's bytes in the platform default charset using Apache Commons
     * Codec; decode below reverses it with the same charset. The subscription token readers
     * further down pass their stored values through decode.
     */
    public static String encode(String plainText) {
        return new String(org.apache.commons.codec.binary.Base64.encodeBase64(plainText.getBytes()));
    }

    public static String decode(String encodedText) {
        return new String(org.apache.commons.codec.binary.Base64.decodeBase64(encodedText.getBytes()));
    }

    /**
     * Captured once when the class loads, since TimeZone.getDefault returns the zone in effect at
     * that moment; the helpers below use this object for the life of the process.
     */
    private static final TimeZone LOCAL_TIME_ZONE = TimeZone.getDefault();

    private static final TimeZone DATA_SYNC_TIME_ZONE = TimeZone.getTimeZone("America/Denver");

    /**
     * Returns a fresh Calendar set to now in LOCAL_TIME_ZONE; the hours views below treat it as
     * the current time they compare opening hours against.
     */
    public static Calendar getCurrentLocalTimeAtDestination() {
        return Calendar.getInstance(LOCAL_TIME_ZONE);
    }

    /**
     * Packs hour and minute into one hhmm integer by string concatenation with a zero-padded
     * minute and an unpadded hour: 9:05 gives "9" + "05" = 905, 14:30 gives 1430, and 0:07 gives
     * "007", parsed as 7.
     */
    public static int getCurrentLocalTimeInHoursMinutesAtDestination() {
        Calendar currentTime = getCurrentLocalTimeAtDestination();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        String hoursMinutes = "" + hour + (minute <= 9 ? "0" + minute : minute);
        return Integer.valueOf(hoursMinutes);
    }

    /**
     * Blocks the calling thread for the given number of milliseconds; SystemClock.sleep defers
     * interrupts and returns only after at least that time has passed.
     */
    public static void wait(int mSeconds) {
        SystemClock.sleep(mSeconds);
    }

    /**
     * Only "Y" in either case maps to TRUE; null, "N", "yes" or any other text yields FALSE, so
     * the result is never null.
     */
    public static Boolean convertToBoolean(String str) {
        Boolean bool = Boolean.FALSE;

        if (str != null) {
            if ("Y".equalsIgnoreCase(str)) {
                bool = Boolean.TRUE;
            }
        }

        return bool;
    }

    /**
     * Inverse of convertToBoolean: TRUE gives "Y", while FALSE and null both give "N", so a round
     * trip turns null into FALSE.
     */
    public static String convertFromBoolean(Boolean bool) {
        String str = "N";

        if (bool != null) {
            if (bool) {
                str = "Y";
            }
        }

        return str;
    }

    /**
     * Copies in chunks of up to 10000 bytes until read returns -1, then flushes. Neither stream is
     * closed here; the caller opens and closes both. An empty input writes nothing but still
     * flushes.
     */
    public static void writeToStream(InputStream is, OutputStream os)
            throws IOException {
        byte buffer[] = new byte[10000];
        int read;

        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }

        os.flush();
    }

    /*
     * Will delete the contents of a directory. The contents of subdirectories
     * will not be deleted and the subdirectories will not be deleted. This
     * should be called for directories that have files in them.
     */
    public static void deleteDirectoryContents(File dir) {
        // A null, missing or non-directory argument makes the call a no-op, and listFiles is only
        // reached for an existing directory.
        if ((dir != null) && dir.isDirectory() && dir.exists()) {
            File files[] = dir.listFiles();

            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Only plain files are removed; nested directories stay in place together with
                // everything inside them.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Convenience overload that wraps the path in a File; the directory itself is kept, only what
     * is inside it goes.
     */
    public static void deleteDirectoryTreeContents(String dir) {
        deleteDirectoryTreeContents(new File(dir));
    }

    /*
     * Will delete the contents of a directory tree. The contents of
     * subdirectories will be deleted. This should be called for directories
     * that have files and subdirectories in them.
     */
    public static void deleteDirectoryTreeContents(File dir) {

        // listFiles returns null when dir does not exist or is not a directory, so the null check
        // turns such calls into no-ops instead of a NullPointerException.
        final File files[] = dir.listFiles();

        if (files != null) {

            for (int i = 0; i < files.length; i++) {
                File subfile = files[i];
                if (subfile.isFile()) {
                    subfile.delete();
                } else if (subfile.isDirectory()) {
                    // The subdirectory is emptied first because File.delete only removes a
                    // directory once it is empty; swapping these two calls would leave every
                    // non-empty subdirectory behind. For dir/a/b.txt the call deletes b.txt, then
                    // a, and keeps dir.
                    deleteDirectoryTreeContents(subfile);
                    subfile.delete();
                }
            }
        }
    }

    /**
     * The same relative path entity/<entityId> is cleared under both bases, e.g. entityId 42
     * empties <content>/entity/42 and <cache>/entity/42 while keeping those two folders
     * themselves.
     */
    public static void deleteEntityContentFiles(String baseContentDir,
                                                String baseContentCacheDir,
                                                Long entityId) {
        File baseDir = null;
        String path;

        /* content */

        path = getPathForEntityContentEntity(entityId);
        baseDir = new File(baseContentDir, path);
        deleteDirectoryTreeContents(baseDir);

        /* content cache */

        baseDir = new File(baseContentCacheDir, path);
        deleteDirectoryTreeContents(baseDir);
    }

    /**
     * Empties <baseContentDir>/promo/<id>, e.g. promo/5, keeping that folder itself; promoSourceId
     * must be non-null or the path builder throws.
     */
    public static void deletePromoContentFiles(String baseContentDir, Long promoSourceId) {
        File baseDir = null;
        String path;

        path = getPathForPromoSourceId(promoSourceId);
        baseDir = new File(baseContentDir, path);
        deleteDirectoryTreeContents(baseDir);
    }

    /*
     * Finds the content file in the content directory or, failing that, in the
     * content cache directory.
     */
    public static String findContentFileLocally(
            String baseContentMediaStoreDir,
            String baseContentCacheMediaStoreDir,
            Long entityId, Long contentId) {
        String returnValue;

        // The content directory is searched first, so a file there wins over a copy in the cache;
        // the cache is consulted only when the first lookup returns null. Both lookups use the
        // overload without the storage-state check.
        returnValue = findContentFile(baseContentMediaStoreDir, entityId,
                contentId);

        if (returnValue == null) {
            returnValue = findContentFile(baseContentCacheMediaStoreDir,
                    entityId, contentId);
        }

        return returnValue;
    }

    /*
     * Finds the content file in the given directory and returns its HTML.
     */
    public static String getContentFileHtmlContentAsString(
            String baseContentMediaStoreDir, Long entityId, Long contentId,
            String logTag) {
        String returnValue = null;
        FileInputStream fis = null;
        String fileName = null;

        // Any null argument skips the lookup and the method returns null.
        if ((baseContentMediaStoreDir != null) && (entityId != null)
                && (contentId != null)) {
            fileName = findContentFile(baseContentMediaStoreDir, entityId,
                    contentId);

            // Only names ending in ".htm" or ".html" are read; any other file, such as an image,
            // yields null even though it exists.
            if ((fileName != null)
                    && (fileName.endsWith(".htm") || fileName.endsWith(".html"))) {
                try {
                    fis = new FileInputStream(fileName);
                    // ResourceUtils reads the whole stream into a String; a missing file is logged
                    // and gives null, and the finally block closes the stream whether or not
                    // reading succeeded.
                    returnValue = ResourceUtils.loadResourceAsString(fis);
                } catch (FileNotFoundException e) {
                    Log.e(logTag, "Problems reading the content file.", e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            Log.e(logTag, "Problems reading the content file.", e);
                        }
                    }
                }
            }
        }

        return returnValue;
    }

    private static String getParmContentStorageLocation(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getString(
                context.getString(R.string.prefs_key_content_storage_location),
                null);
    }

    /**
     * Behaves like the overload above, except it first returns null when external storage is
     * neither mounted nor mounted read-only, and it locates the file with the findContentFile
     * overload that repeats that check.
     */
    public static String getContentFileHtmlContentAsString(
            String baseContentMediaStoreDir, Long entityId, Long contentId,
            String logTag, Context context) {
        String returnValue = null;
        FileInputStream fis = null;
        String fileName = null;

        if (!Helper.checkMediaStoreAccessReadable()) {
            Log.e(LOG_TAG, "Does not have proper read permissions.");
            return null;
        }

        if ((baseContentMediaStoreDir != null) && (entityId != null)
                && (contentId != null)) {

            fileName = findContentFile(baseContentMediaStoreDir, entityId,
                    contentId, context);

            if ((fileName != null)
                    && (fileName.endsWith(".htm") || fileName.endsWith(".html"))) {
                try {
                    fis = new FileInputStream(fileName);
                    returnValue = ResourceUtils.loadResourceAsString(fis);
                } catch (FileNotFoundException e) {
                    Log.e(logTag, "Problems reading the content file.", e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            Log.e(logTag, "Problems reading the content file.", e);
                        }
                    }
                }
            }
        }
        return returnValue;
    }

    /*
     * Finds the file on the local file system and returns the HTML.
     */
    public static String getContentFileHtmlAsString(String fileName, String logTag) {

        // Returns null at once when external storage cannot be read; otherwise a .htm or .html
        // file is read whole, and a missing file is logged and gives null.
        if (!Helper.checkMediaStoreAccessReadable()) {
            Log.e(LOG_TAG, "Does not have proper read permissions.");
            return null;
        }

        String returnValue = null;
        FileInputStream fis = null;

        if ((fileName != null) && (fileName.endsWith(".htm") || fileName.endsWith(".html"))) {
            try {
                fis = new FileInputStream(fileName);
                returnValue = ResourceUtils.loadResourceAsString(fis);
            } catch (FileNotFoundException e) {
                Log.e(logTag, "Problems reading the content file.", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.e(logTag, "Problems reading the content file.", e);
                    }
                }
            }
        }

        return returnValue;
    }

    /*
     * Finds the logo image file for an entity.
     */
    private static String findLogoImageFile(String baseContentMediaStoreDir,
                                            Long entityId) {
        File dir;
        File returnFile = null;

        String path = getPathForEntityLogo(entityId);
        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /*
     * Finds the logo image file for a promo source.
     */
    public static String findPromoLogoImageFile(String baseContentMediaStoreDir,
                                                Long promoSourceId, String logoType) {
        // Tries the promo's own logo folder first; only when that holds no plain file does it
        // search the shared folder promo/1/type/<logoType>, e.g. logoType X looks in
        // promo/1/type/X. Null when both are empty.
        String returnValue = findPromoLogoImageFile(baseContentMediaStoreDir, promoSourceId);

        if (returnValue == null) {
            File dir;
            File returnFile = null;

            String path = getPathForPromoLogoType(logoType);
            dir = new File(baseContentMediaStoreDir, path);

            if (dir.exists()) {

                // Takes the first plain file listFiles reports; listFiles gives no order
                // guarantee, so each such folder is expected to hold one image. Subdirectories are
                // skipped by the isFile test.
                File files[] = dir.listFiles();

                if ((files != null) && (files.length > 0)) {
                    for (File f : files) {
                        if (f.isFile()) {
                            returnFile = f;
                            break;
                        }
                    }
                }
            }

            if (returnFile != null) {
                returnValue = returnFile.getAbsolutePath();
            }
        }

        return returnValue;
    }

    /*
     * Finds the logo image file for a promo source.
     */
    public static String findPromoLogoImageFile(String baseContentMediaStoreDir,
                                                Long promoSourceId) {
        File dir;
        File returnFile = null;

        // Looks in promo/<promoSourceId>/logo, e.g. promo/5/logo, and returns the absolute path of
        // the first plain file there, or null when the folder is missing or holds only subfolders.
        String path = getPathForPromoLogo(promoSourceId);
        dir = new File(baseContentMediaStoreDir, path);
        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /*
     * Finds the logo image file for the default entity logo.
     */
    public static String findLogoImageFileForEntity(String baseContentMediaStoreDir,
                                                    Long entityId, String logoType) {
        // Passes DEFAULT_ENTITY as the last-resort logo type, so an entity with neither its own
        // logo nor a logo of logoType still gets the shared default entity image when one exists.
        return findLogoImageFile(baseContentMediaStoreDir, entityId, logoType, "DEFAULT_ENTITY");
    }

    /*
     * Finds the logo image file for the default event logo.
     */
    public static String findLogoImageFileForEvent(String baseContentMediaStoreDir,
                                                   Long entityId, String logoType) {
        // Same three-step search as the entity variant, but the final fallback type is
        // DEFAULT_EVENT.
        return findLogoImageFile(baseContentMediaStoreDir, entityId, logoType, "DEFAULT_EVENT");
    }

    /*
     * Finds the logo image file for the event logo.
     */
    public static String findLogoImageFileForEvent(String baseContentMediaStoreDir,
                                                   Long entityId,
                                                   Long eventId, String logoType) {

        File dir;
        File returnFile = null;

        // The event logo folder sits inside the entity logo folder, e.g. entity 42 and event 9
        // give entity/42/logo/event/9.
        String path = getPathForEventLogo(entityId, eventId);
        dir = new File(baseContentMediaStoreDir, path);
        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        } else {
            // Only a missing event folder triggers the entity-level search with DEFAULT_EVENT; an
            // event folder that exists but holds no plain file returns null without that fallback.
            return findLogoImageFileForEvent(
                    baseContentMediaStoreDir,
                    entityId, logoType);
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /*
     * Finds the logo image file for the event detail logo.
     */
    public static String findLogoImageFileForEventDetail(String baseContentMediaStoreDir,
                                                         Long entityId,
                                                         Long eventId,
                                                         Long entityEventDetailId) {

        File dir;
        File returnFile = null;

        // Builds entity/<entityId>/logo/event/<eventId>/detail/<detailId>, e.g. 42, 9 and 3 give
        // entity/42/logo/event/9/detail/3; unlike the event logo there is no fallback when nothing
        // is found.
        String path = getPathForEventDetailLogo(entityId, eventId, entityEventDetailId);
        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /*
     * Finds the description file for an event.
     */
    public static String findDescFileForEvent(String baseContentMediaStoreDir,
                                              Long entityId, Long eventId) {
        File dir;
        File returnFile = null;

        // Looks under entity/<entityId>/desc/event/<eventId>, e.g. entity/42/desc/event/9; null
        // when the folder is missing or holds only subfolders.
        String path = getPathForEventDesc(entityId, eventId);
        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Searches entity/<entityId>/desc; the isFile test matters here because that folder also holds
     * the event/ subtree used by findDescFileForEvent.
     */
    public static String findDescFileForEntity(String baseContentMediaStoreDir,
                                               Long entityId) {
        File dir;
        File returnFile = null;

        String path = getPathForEntityDesc(entityId);
        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /*
     * Finds the logo image file for an entity.
     */
    private static String findLogoImageFile(String baseContentMediaStoreDir,
                                            Long entityId, String logoType, String logoTypeDefault) {
        File dir;
        File returnFile = null;

        // First tier is the entity's own folder entity/<id>/logo. The isFile test skips the event/
        // subfolder that event logos are stored in, so an entity with only event logos falls
        // through to the typed search.
        String path = getPathForEntityLogo(entityId);
        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        // The second tier runs only when the entity has no logo of its own; typed logos come from
        // a shared folder built by getPathForEntityLogoType, whose path does not depend on
        // entityId.
        if (returnFile == null) {

            /* look for the logo by type */

            path = getPathForEntityLogoType(entityId, logoType);
            dir = new File(baseContentMediaStoreDir, path);

            if (dir.exists()) {

                File files[] = dir.listFiles();

                if ((files != null) && (files.length > 0)) {
                    for (File f : files) {
                        if (f.isFile()) {
                            returnFile = f;
                            break;
                        }
                    }
                }
            }

            // Third tier is the shared folder for logoTypeDefault, DEFAULT_ENTITY or DEFAULT_EVENT
            // from the public wrappers. When all three tiers are empty the method returns null.
            if (returnFile == null) {

                /* look for the default logo */

                path = getPathForEntityLogoType(entityId, logoTypeDefault);
                dir = new File(baseContentMediaStoreDir, path);

                if (dir.exists()) {

                    File files[] = dir.listFiles();

                    if ((files != null) && (files.length > 0)) {
                        for (File f : files) {
                            if (f.isFile()) {
                                returnFile = f;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /*
     * Finds the cover image file for an entity.
     */
    public static String findCoverImageFile(String baseContentMediaStoreDir,
                                            Long entityId) {
        File dir;
        File returnFile = null;

        // Searches entity/<entityId>/cover; event covers live below it in cover/event/<eventId>
        // and are skipped by the isFile test.
        String path = getPathForEntityCover(entityId);
        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /*
     * Finds the cover image file for an event.
     */
    public static String findCoverImageFile(String baseContentMediaStoreDir,
                                            Long entityId, Long eventId) {

        File dir;
        File returnFile = null;

        // e.g. entity 42 and event 9 give entity/42/cover/event/9.
        String path = getPathForEventCover(entityId, eventId);
        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        } else {
            // A missing event cover folder falls back to the entity cover; an existing but empty
            // one returns null.
            return findCoverImageFile(
                    baseContentMediaStoreDir,
                    entityId);
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Resolves the cached base content directory, finds the first file for the content item, and
     * wraps its absolute path with Uri.parse; null when no file is found or storage is unreadable.
     */
    public static Uri findContentFileURI(EntityContent content, Context context) {
        String baseContentDirectory = Helper
                .getBaseContentDirectory(context);
        String filePathName = Helper.findContentFile(
                baseContentDirectory, content, context);
        return filePathName != null ? Uri.parse(filePathName) : null;
    }

    public static String findContentFile(
            String baseContentMediaStoreDir,
            EntityContent content,
            Context context) {

        // Uses the remote ids of the content and of its entity; content.getEntity() must be
        // non-null.
        return
                findContentFile(
                        baseContentMediaStoreDir,
                        content.getEntity().getRemoteId(),
                        content.getRemoteId(),
                        context
                );
    }

    public static String findContentFile(
            String baseContentMediaStoreDir,
            Long entityId, Long contentId,
            Context context) {

        File dir;
        File returnFile = null;

        String path = getPathForEntityContentContent(entityId, contentId);

        // Returns null when external storage is neither mounted nor mounted read-only, before any
        // file system access.
        if (!Helper.checkMediaStoreAccessReadable()) {
            Log.e(LOG_TAG, "Does not have proper read permissions.");
            return null;
        }

        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }

    }

    /*
     * Finds the content file locally on the external storage media store.
     */
    public static String findContentFile(String baseContentMediaStoreDir,
                                         Long entityId, Long contentId) {
        File dir;
        File returnFile = null;

        // Same search as the Context overload but without the storage-state check; e.g. entity 42
        // and content 7 search entity/42/content/7.
        String path = getPathForEntityContentContent(entityId, contentId);
        dir = new File(baseContentMediaStoreDir, path);

        if (dir.exists()) {

            File files[] = dir.listFiles();

            if ((files != null) && (files.length > 0)) {
                for (File f : files) {
                    if (f.isFile()) {
                        returnFile = f;
                        break;
                    }
                }
            }
        }

        if (returnFile != null) {
            return returnFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Every entity path starts here: 42 gives "entity/42". entityId.toString() throws on null, so
     * callers must pass an id.
     */
    public static String getPathForEntityContentEntity(Long entityId) {
        StringBuilder str = new StringBuilder();
        str.append("entity/");
        str.append(entityId.toString());
        return str.toString();
    }

    /**
     * e.g. 5 gives "promo/5"; a null id throws.
     */
    public static String getPathForPromoSourceId(Long promoSourceId) {
        StringBuilder str = new StringBuilder();
        str.append("promo/");
        str.append(promoSourceId.toString());
        return str.toString();
    }

    /**
     * e.g. entity 42 and content 7 give "entity/42/content/7"; contentId is appended directly, so
     * a null one becomes the text "null".
     */
    public static String getPathForEntityContentContent(Long entityId,
                                                        Long contentId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEntityContentEntity(entityId));
        str.append("/content/");
        str.append(contentId);
        return str.toString();
    }

    /**
     * e.g. "entity/42/logo"; event and detail logos nest beneath it.
     */
    public static String getPathForEntityLogo(Long entityId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEntityContentEntity(entityId));
        str.append("/logo");
        return str.toString();
    }

    /**
     * e.g. "entity/42/desc"; event descriptions nest beneath it.
     */
    public static String getPathForEntityDesc(Long entityId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEntityContentEntity(entityId));
        str.append("/desc");
        return str.toString();
    }

    /**
     * e.g. entity 42 and event 9 give "entity/42/logo/event/9".
     */
    public static String getPathForEventLogo(Long entityId, Long eventId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEntityLogo(entityId));
        str.append("/event/");
        str.append(eventId.toString());
        return str.toString();
    }

    public static String getPathForEventDetailLogo(Long entityId, Long eventId,
                                                   Long detailId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEventLogo(entityId, eventId));
        str.append("/detail/");
        str.append(detailId.toString());
        return str.toString();
    }

    /**
     * e.g. "entity/42/desc/event/9": event descriptions nest under desc, just as event logos nest
     * under logo.
     */
    public static String getPathForEventDesc(Long entityId, Long eventId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEntityDesc(entityId));
        str.append("/event/");
        str.append(eventId.toString());
        return str.toString();
    }

    /**
     * e.g. 5 gives "promo/5/logo".
     */
    public static String getPathForPromoLogo(Long promoSourceId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForPromoSourceId(promoSourceId));
        str.append("/logo");
        return str.toString();
    }

    /**
     * The result depends only on type: DEFAULT_ENTITY gives
     * "entity/1/content/1/files/logo/type/DEFAULT_ENTITY" whatever entityId is passed, so every
     * entity shares one set of typed logos.
     */
    public static String getPathForEntityLogoType(Long entityId, String type) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEntityContentEntity(1l)); // always use entity 1
        str.append("/content/");
        str.append("1"); // always use content 1
        str.append("/files");
        str.append("/logo/type/");
        str.append(type);
        return str.toString();
    }

    /**
     * e.g. type X gives "promo/1/type/X" for every promo source.
     */
    public static String getPathForPromoLogoType(String type) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForPromoSourceId(1l)); // always use promo source 1
        str.append("/type/");
        str.append(type);
        return str.toString();
    }

    /**
     * e.g. "entity/42/cover".
     */
    public static String getPathForEntityCover(Long entityId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEntityContentEntity(entityId));
        str.append("/cover");
        return str.toString();
    }

    /**
     * e.g. "entity/42/cover/event/9"; eventId is appended directly, so null becomes "null".
     */
    public static String getPathForEventCover(Long entityId, Long eventId) {
        StringBuilder str = new StringBuilder();
        str.append(getPathForEntityContentEntity(entityId));
        str.append("/cover");
        str.append("/event/");
        str.append(eventId);
        return str.toString();
    }

    /**
     * Reads the digits after the last "entity/" up to the next slash: "/base/entity/42/content/7"
     * gives 42. The id must be followed by a slash, and Long.valueOf throws NumberFormatException
     * on non-numeric text.
     */
    public static Long getEntityIdFromPath(String path) {
        String searchString = "entity/";
        int startPos = path.lastIndexOf(searchString) + searchString.length();
        int endPos = path.indexOf("/", startPos + 1);
        return Long.valueOf(path.substring(startPos, endPos));
    }

    /**
     * Same scan for the segment after the last "promo/": "/base/promo/5/logo" gives 5; a slash
     * must follow the id.
     */
    public static Long getPromoSourceIdFromPath(String path) {
        String searchString = "promo/";
        int startPos = path.lastIndexOf(searchString) + searchString.length();
        int endPos = path.indexOf("/", startPos + 1);
        return Long.valueOf(path.substring(startPos, endPos));
    }

    /**
     * Takes the text after the last "/content/" up to the next slash, or to the end when there is
     * none: both "entity/42/content/7/a.htm" and "entity/42/content/7" give 7. The slash is
     * searched in the suffix, so startPos is added back before cutting.
     */
    public static Long getContentIdFromPath(String path) {
        String searchString = "/content/";
        int startPos = path.lastIndexOf(searchString) + searchString.length();
        int endPos = path.substring(startPos).indexOf("/");

        return Long.valueOf(endPos == -1 ? path.substring(startPos) : path
                .substring(startPos, endPos + startPos));
    }

    /**
     * Parses with the device's locale short date format from android.text.format.DateFormat, so
     * the accepted pattern varies by locale; unparseable text is logged and yields null.
     */
    public static Date parseDate(String dateStr, Context context) {
        Date date = null;

        final java.text.DateFormat formatter = DateFormat.getDateFormat(context);

        try {
            date = formatter.parse(dateStr);
        } catch (final ParseException e) {
            Log.e("Helper", "Problems parsing the date", e);
        }

        return date;
    }

    /**
     * Formats epoch milliseconds in the default zone as month/day/four-digit year followed by a
     * 12-hour hh:mm time with an AM/PM marker and no space before it.
     */
    public static String formatDateTime(Long dateTimeInMs) {
        return DateFormat.format("MM/dd/yyyy hh:mmaa", dateTimeInMs).toString();
    }

    /**
     * Formats as yyyy-MM-dd in the given zone, so one instant can fall on different days for
     * different zones; any failure, such as a null date, is logged and returns null. A new
     * formatter per call means no SimpleDateFormat state is shared between threads.
     */
    public static String formatDate(Date date, TimeZone timeZone) {
        String returnValue;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            formatter.setTimeZone(timeZone);
            returnValue = formatter.format(date);
        } catch (final Exception e) {
            Log.e("Helper", "Problems formatting the date", e);
            returnValue = null;
        }

        return returnValue;
    }

    /**
     * True only when the code exactly equals a fixed literal; null returns false.
     */
    public static boolean adminUnlocked(String adminCode) {
        return "123456".equals(adminCode);
    }

    /**
     * Reads the stored unlock code from default SharedPreferences and checks it the same way; an
     * unset preference gives false.
     */
    public static boolean adminUnlocked(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return adminUnlocked(prefs, context);
    }

    public static boolean adminUnlocked(SharedPreferences prefs, Context context) {

        String adminCode = prefs
                .getString(context
                        .getString(R.string.prefs_key_admin_unlock_code), null);

        return adminUnlocked(adminCode);
    }

    /**
     * Strings within maxLength come back unchanged; longer ones keep maxLength - 1 characters plus
     * "...", e.g. "abcdefgh" with 5 gives "abcd...". maxLength must be at least 1 whenever
     * truncation happens.
     */
    public static String formatString(String str, int maxLength) {
        if (str != null) {
            if (str.length() <= maxLength) {
                return str;
            } else {
                return str.substring(0, maxLength - 1) + "...";
            }
        } else {
            return null;
        }
    }

    /*
     * Rounds to the nearest power of ten.
     */
    public static int roundToNearestTen(int number, int powerOfTen) {
        // Rounds to the nearest multiple of 10^powerOfTen by reading the last powerOfTen digits of
        // the decimal text. For 528 with power 1: multiplier 10, rounder 5, last digit 8 > 5, so
        // 528 + 2 = 530; 523 gives 520, and an exact half such as 525 rounds up to 530. The text
        // must have at least powerOfTen characters or substring throws.
        int multiplier = (int) Math.pow(10, powerOfTen);
        int rounder = multiplier / 2;
        int roundToProps;
        int roundTo;
        String numberStr = String.valueOf(number);

        roundToProps = Integer.valueOf(numberStr.substring(numberStr.length() - powerOfTen));

        // A number that is already a multiple, such as 530, is returned unchanged.
        if (roundToProps != 0) {
            if (roundToProps < rounder) {
                roundTo = number - roundToProps;
            } else if (roundToProps > rounder) {
                roundTo = number + (multiplier - roundToProps);
            } else {
                roundTo = number + rounder;
            }
        } else {
            roundTo = number;
        }

        return roundTo;
    }

    /**
     * Splits on delimiter, treated as a regular expression, and counts the pieces after the first
     * as tags; the first tag's content runs up to endDelimiter. For "xTAG:one:ENDyTAG:two:END"
     * with "TAG:" and ":END" the pieces are "x", "one:ENDy" and "two:END", giving 2 tags and
     * content "one". Without a delimiter the count stays 0; the second piece must contain
     * endDelimiter.
     */
    public static ParseResult parse(String str, String delimiter, String endDelimiter) {
        ParseResult result = new ParseResult();
        String parms[];
        int numberOfTags = 0;

        result.setNumberOfTags(0);

        parms = str.split(delimiter);

        if (parms.length > 1) {
            numberOfTags = parms.length - 1;
            result.setFirstTagContent(parms[1].substring(0,
                    parms[1].indexOf(endDelimiter)));
            result.setNumberOfTags(numberOfTags);
        }

        return result;
    }

    /**
     * Builds the dialog below and shows it at once; the context must be able to host a dialog,
     * such as an Activity.
     */
    public static void showNotConnectedDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = buildNotConnectedDialog(context);

        alertDialogBuilder.show();
    }

    public static AlertDialog.Builder buildNotConnectedDialog(Context context) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        alertDialogBuilder.setTitle("Not Connected");
        alertDialogBuilder.setIcon(android.R.drawable.ic_menu_more);

        // An empty TextView is set as the custom view; the visible text comes from setMessage.
        TextView tv = new TextView(context);
        alertDialogBuilder.setView(tv);

        alertDialogBuilder
                .setMessage("The device is not currently connected, the operation cannot be completed right now.");

        // The OK button only dismisses the dialog; it offers no other action.
        alertDialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

        return alertDialogBuilder;
    }

    /**
     * True when at least one activity matches with the default category, so startActivity with
     * this intent has a target.
     */
    public static boolean isIntentCallable(Intent intent, Context context) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Appends "?" before the first parameter and "&" before each later one, with each parameter
     * added as given and no encoding: ["a=1", "b=2"] turns "/x" into "/x?a=1&b=2". A null or empty
     * list leaves the builder untouched.
     */
    public static void addQueryParmsToUrl(StringBuilder strBuilder, List<String> queryParms) {
        if ((queryParms != null) && (queryParms.size() > 0)) {
            boolean firstParm = true;

            for (String parm : queryParms) {
                if (firstParm) {
                    firstParm = false;
                    strBuilder.append("?");
                } else {
                    strBuilder.append("&");
                }

                strBuilder.append(parm);
            }
        }
    }

    /**
     * Reads the start token, Base64-decodes it to epoch-millisecond text and formats it with
     * formatDateTime; an unset token gives null, while non-numeric decoded text throws
     * NumberFormatException.
     */
    public static String formatSubscriptionStart(SharedPreferences prefs,
                                                 Context context) {
        String result = null;

        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper",
                ResourceHelper.class);

        String token1 = prefs
                .getString(
                        context.getString(resourceHelper.getResourceIdPrefsKeyToken1()),
                        null);

        if (token1 != null) {
            result = formatDateTime(Long.valueOf(decode(token1)));
        }

        return result;
    }

    /**
     * Formats the calendar as yyyy-MM-dd using the calendar's own fields and zone.
     */
    public static String formatDateReverse(Calendar calendar) {
        CharSequence sequence = DateFormat.format("yyyy-MM-dd", calendar);

        return sequence == null ? null : sequence.toString();
    }

    /**
     * Same as formatSubscriptionStart, but for the end token.
     */
    public static String formatSubscriptionEnd(SharedPreferences prefs,
                                               Context context) {
        String result = null;

        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper",
                ResourceHelper.class);
        String token2 = prefs
                .getString(
                        context.getString(resourceHelper.getResourceIdPrefsKeyToken2()),
                        null);

        if (token2 != null) {
            result = formatDateTime(Long.valueOf(decode(token2)));
        }

        return result;
    }

    /**
     * Returns NOT_INITIALIZED unless the app mode is free trial, purchased or test subscription
     * and the end token is non-blank. The token is then decoded to epoch milliseconds and compared
     * inclusively with the clock: with end 1000, now 1000 gives CURRENT and now 1001 gives
     * EXPIRED.
     */
    public static LocalSubscriptionStatus determineSubscriptionStatus(
            SharedPreferences prefs, Context context) {
        final String logTag = "determineSubscriptionStatus";
        Log.d(LOG_TAG, logTag + "() - start");

        LocalSubscriptionStatus status = LocalSubscriptionStatus.NOT_INITIALIZED;

        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper",
                ResourceHelper.class);
        String token2 = prefs.getString(
                context.getString(resourceHelper.getResourceIdPrefsKeyToken2()),
                null);

        if ((isAppModeFreeTrial(context) || isAppModePurchaseSubscription(context) ||
                isAppModeTestSubscription(context)) &&
                (token2 != null) && (token2.trim().length() > 0)) {
            long subscriptionEnd = Long.valueOf(decode(token2));

            if (System.currentTimeMillis() <= subscriptionEnd) {
                status = LocalSubscriptionStatus.CURRENT;
            } else {
                status = LocalSubscriptionStatus.EXPIRED;
            }
        }

        Log.d(LOG_TAG, logTag + "() - result = " + status);

        return status;
    }

    /**
     * Only in INITIAL app mode with both tokens non-blank, it decodes start and end and returns
     * true when now lies in the closed range from start to end; start 100 and end 200 give true
     * for now 100 through 200 and false at 201. Any other mode or a blank token yields false.
     */
    public static boolean checkForTestSubscription(SharedPreferences prefs, Context context) {
        Log.d(LOG_TAG, "determineSubscriptionStatus() - start");
        boolean status = false;
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper",
                ResourceHelper.class);

        String token1 = prefs.getString(context.getString(resourceHelper.getResourceIdPrefsKeyToken1()), null);
        String token2 = prefs.getString(context.getString(resourceHelper.getResourceIdPrefsKeyToken2()), null);

        if (isAppModeInitial(context) && (token1 != null) && (token1.trim().length() > 0)
                && (token2 != null && token2.trim().length() > 0)) {
            token1 = decode(token1);
            token2 = decode(token2);
            long subscriptionStart = Long.valueOf(token1);
            long subscriptionEnd = Long.valueOf(token2);
            long currentTime = System.currentTimeMillis();

            if (currentTime >= subscriptionStart && currentTime <= subscriptionEnd) {
                status = true;
            }
        }

        Log.d(LOG_TAG, "checkForTestSubscription() - result = " + status);

        return status;
    }

    /**
     * Ten minutes in milliseconds, the tolerance validateTime allows for the clock reading earlier
     * than the last recorded time.
     */
    private final static long TEN_MINUTES = 600000;

    /**
     * Token6 holds the last recorded time as plain decimal text written by updateTimeCheck, and
     * token7 the status written with it.
     */
    public static boolean validateTime(SharedPreferences prefs, Context context) {
        String prevTime = prefs.getString(
                context.getString(
                        ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).
                                getResourceIdPrefsKeyToken6()), null);

        boolean status = true;
        String prevStatusStr = prefs.getString(
                context.getString(
                        ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).
                                getResourceIdPrefsKeyToken7()), null);

        if (prevTime != null && prevTime.trim().length() > 0) {
            long lastTime = Long.valueOf(prevTime);

            // Passes unless the clock is more than ten minutes behind the recorded time: with last
            // time T, now = T - 5 minutes passes and now = T - 11 minutes fails. Any time after T
            // passes.
            if (System.currentTimeMillis() >= lastTime - TEN_MINUTES) {
                status = true;
            } else {
                status = false;
            }
        } else { //no previous time check
            // With no recorded time, only a stored status of "INITIAL" passes; an unset status
            // fails.
            if ("INITIAL".equals(prevStatusStr)) {
                status = true;
            } else {
                status = false;
            }
        }

        return status;
    }

    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";

    /**
     * Verifies an RSA signature with SHA-1 over the receipt's default-charset bytes. The Base64
     * signature is turned into a String by decode, and its default-charset bytes are what verify
     * checks. An empty decoded value, a wrong key or any exception yields false.
     */
    public static boolean validateSignature(PublicKey publicKey, String signature,
                                            String receiptData) {
        boolean status = false;
        try {
            Signature sig = Signature.getInstance(Helper.SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(receiptData.getBytes());

            String decodedSig = Helper.decode(signature);

            if (decodedSig == null || decodedSig.length() == 0) {
                status = false;
            } else if (sig.verify((decodedSig).getBytes())) {
                status = true;
            }

        } catch (Exception e) {
            status = false;
        }

        return status;
    }

    /**
     * Decodes the Base64 key text and builds an RSA public key from X.509 SubjectPublicKeyInfo
     * bytes; any failure returns null instead of throwing.
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        PublicKey publicKey = null;
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            publicKey = null;
        }
        return publicKey;
    }

    /**
     * Writes the pair validateTime reads: the time as plain decimal text under token6 and the
     * status under token7. commit writes synchronously, so a validateTime call right after sees
     * the new values.
     */
    public static void updateTimeCheck(SharedPreferences prefs, Context context, String status,
                                       long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(
                context.getString(
                        ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).
                                getResourceIdPrefsKeyToken6()),
                String.valueOf(time));
        editor.putString(
                context.getString(
                        ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).
                                getResourceIdPrefsKeyToken7()),
                status);
        editor.commit();
    }

    /**
     * Stores the three purchase fields in one commit; a null value removes that key, which
     * resetPurchaseInfo relies on.
     */
    public static void updatePurchaseInfo(SharedPreferences prefs, Context context,
                                          String purchaseState, String purchaseId, String purchaseReceipt) {
        SharedPreferences.Editor editor = prefs.edit();

        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper",
                ResourceHelper.class);

        editor.putString(
                context.getString(resourceHelper.getResourceIdPrefsKeyPurchaseStatus()),
                purchaseState);
        editor.putString(
                context.getString(resourceHelper.getResourceIdPrefsKeyPurchaseId()),
                purchaseId);
        editor.putString(
                context.getString(resourceHelper.getResourceIdPrefsKeyPurchaseReceipt()),
                purchaseReceipt);
        editor.commit();
    }

    public static void resetPurchaseInfo(SharedPreferences prefs, Context context) {
        updatePurchaseInfo(prefs, context, null, null, null);
    }

    /**
     * Clears both subscription tokens and the next state, since putting null removes a key, and
     * sets the current purchase state to INITIAL, all in one commit. Afterwards
     * determineSubscriptionStatus returns NOT_INITIALIZED.
     */
    public static void resetSubscriptionInfo(SharedPreferences prefs, Context context) {
        SharedPreferences.Editor editor = prefs.edit();
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper",
                ResourceHelper.class);

        editor.putString(context.getString(resourceHelper.getResourceIdPrefsKeyToken1()), null);
        editor.putString(context.getString(resourceHelper.getResourceIdPrefsKeyToken2()), null);

        editor.putString(
                context.getString(resourceHelper.getResourceIdPrefsKeyPurchaseCurrentState()),
                UserSubscriptionPurchaseState.INITIAL.toString());
        //  clear nextAppMode
        editor.putString(context.getString(
                resourceHelper.getResourceIdPrefsKeyPurchaseNextState()), null);

        editor.commit();
    }

    /**
     * A task counts as running when it is non-null and not FINISHED, so a PENDING task that was
     * never executed also counts.
     */
    private static <Params, Result, Progress> boolean
    isTaskRunning(AsyncTask<Params, Progress, Result> task) {
        return (task != null &&
                !(task.getStatus().equals(AsyncTask.Status.FINISHED)));
    }

    private static <Params, Result, Progress> void
    cancelTask(AsyncTask<Params, Progress, Result> task) {
        // cancel(true) also interrupts the worker thread if doInBackground is already running;
        // from then on the task's isCancelled returns true.
        task.cancel(true);
    }

    /**
     * Null and finished tasks are left alone; any other task is cancelled.
     */
    public static <Params, Result, Progress> void cancelTaskIfRunning(
            AsyncTask<Params, Progress, Result> task) {
        if (isTaskRunning(task)) {
            cancelTask(task);
        }
    }

    /**
     * Examples: "USD" with 12.5 gives "Price: USD 12.50"; no currency with 0.0 gives "Price:
     * Free"; a null average gives "Price: ----".
     */
    public static String formatPriceSummaryWithLabel(final String priceCurrency,
                                                     final Double priceAverage,
                                                     final Boolean priceFree) {
        return "Price: " + (priceAverage != null ?
                (priceCurrency != null ? (priceCurrency + " " + formatPrice(priceAverage)) :
                        formatPrice(priceAverage)) : "----");
    }

    /**
     * Adds the "Region: " label; when either code is null the label is followed by nothing.
     */
    public static String formatRegionWithLabel(final String regionCode1, final String regionCode3) {
        String returnValue = formatRegion(regionCode1, regionCode3);
        return "Region: " + (returnValue != null ? returnValue : "");
    }

    /**
     * Joins both codes with a slash, e.g. "A" and "B" give "A/B"; null unless both are present.
     */
    public static String formatRegion(final String regionCode1, final String regionCode3) {
        return regionCode1 != null && regionCode3 != null ?
                (regionCode1 + '/' + regionCode3) : null;
    }

    /**
     * Wraps the value in parentheses; a null provider produces "(null)".
     */
    public static String formatProvider(final String provider) {
        return "(" + provider + ")";
    }

    /**
     * Prefixes "Distance: "; a null distance leaves only the label.
     */
    public static String formatDistanceWithLabel(final Double distance) {
        String returnValue = formatDistance(distance);
        return "Distance: " + (returnValue != null ? returnValue : "");
    }

    /**
     * Distances are in miles. Below SHORT_DISTANCE the value is converted to feet and rounded to
     * the nearest ten: 0.1 miles is 528 feet, shown as "530 feet". Larger distances keep one
     * decimal, rounding half up: 0.25 gives "0.3 miles" and 2.04 gives "2.0 miles". The BigDecimal
     * is built from the Double's text, so 0.1 stays exactly 0.1.
     */
    public static String formatDistance(final Double distance) {
        String returnValue;
        final Double SHORT_DISTANCE = 0.1893939393939394;

        if (distance != null) {
            if (distance < SHORT_DISTANCE) {
                // intValue drops the fraction before rounding, so 0.001 miles is 5.28 feet,
                // becomes 5 and then rounds up to "10 feet"; zero gives "0 feet".
                returnValue = roundToNearestTen(new BigDecimal(distance.toString())
                                .multiply(FEET_IN_A_MILE, MATH_CONTEXT).intValue(), 1)
                        + " feet";
            } else {
                returnValue = new BigDecimal(distance.toString())
                        .setScale(1, RoundingMode.HALF_UP)
                        .toString() + " miles";
            }
        } else {
            returnValue = null;
        }

        return returnValue;
    }

    /**
     * Works on Double.toString text: null gives "", exactly 0.0 gives "Free", a single decimal
     * digit gets a trailing zero (12.5 to "12.50", 12.0 to "12.00"), and two or more digits are
     * left as they are (12.345 stays "12.345").
     */
    public static String formatPrice(Double price) {
        String priceStr;
        String returnValue;

        if (price == null) {
            returnValue = "";
        } else {
            priceStr = price.toString();

            if (priceStr.equals("0.0")) {
                returnValue = "Free";
            } else {
                returnValue = priceStr;
                int numberOfDecimals = priceStr.length() - (priceStr.indexOf(".") + 1);
                if (numberOfDecimals == 1) {
                    returnValue += "0";
                }
            }
        }

        return returnValue;
    }

    /**
     * Parses the hours JSON; a parse failure is logged and then handled like missing hours.
     */
    public static void refreshViewForHoursTypeEntity(final Context context,
                                                     final View containerView,
                                                     final ViewGroup containerLayout,
                                                     final View footerView,
                                                     final String hoursJson,
                                                     final DisplayFormatHours displayFormat,
                                                     final String logTag,
                                                     final boolean displayNoHoursOfOperation,
                                                     final boolean displayTripDatesNotAvailable,
                                                     final String tripDatesDescriptions) {

        EntityHours entityHours = null;

        if (hoursJson != null) {
            try {
                entityHours = EntityHours.parseEntityHours(hoursJson);
            } catch (ParseException e) {
                Log.e(logTag, "Problems parsing the hours.", e);
            }
        }

        // Each sub-entity gets its own block, separated from the previous one by a 2-pixel black
        // rule. The container's old children are removed first so repeated refreshes do not stack
        // content.
        if (entityHours != null) {
            containerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            containerLayout.removeAllViews();

            // One timestamp is taken for all sub-entities so every block reports status against
            // the same moment.
            final CalendarDateTime currentTime = CalendarDateTime
                    .parseDateTime(Helper.getCurrentLocalTimeAtDestination());

            final List<SubEntity> subEntities = entityHours
                    .getSubEntities();
            ViewGroup.LayoutParams layoutParams;
            int subEntityIndex = 0;

            layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            for (final SubEntity subEntity : subEntities) {
                subEntityIndex++;

                if (subEntityIndex > 1) {
                    /* add horizontal divider */
                    ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    View hrule = new View(context);
                    hrule.setLayoutParams(dividerLayoutParams);
                    hrule.setBackgroundColor(Color.BLACK);
                    containerLayout.addView(hrule);
                }

                RelativeLayout relativeLayout = new RelativeLayout(
                        context);
                relativeLayout.setLayoutParams(layoutParams);
                containerLayout.addView(relativeLayout);

                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                LinearLayout containerEntity = new LinearLayout(context);
                containerEntity.setLayoutParams(relativeLayoutParams);
                containerEntity.setOrientation(LinearLayout.VERTICAL);
                relativeLayout.addView(containerEntity);

                // The name line appears only for named sub-entities.
                if (subEntity.getName() != null) {
                    TextView subEntityName = new TextView(context);
                    subEntityName.setLayoutParams(layoutParams);
                    subEntityName.setText("Name: " + subEntity.getName());
                    subEntityName.setTextAppearance(context, R.style.StandardText);
                    containerEntity.addView(subEntityName);
                }

                TextView hoursTypeStatus = new TextView(context);
                hoursTypeStatus.setLayoutParams(layoutParams);
                hoursTypeStatus.setTextAppearance(context, R.style.StandardText);

                TextView hoursTypeDescription = new TextView(context);
                hoursTypeDescription.setLayoutParams(layoutParams);
                hoursTypeDescription.setTextAppearance(context, R.style.StandardText);

                DailyHours dailyHours = subEntity.getTimeframe()
                        .getDailyHoursForToday(currentTime);

                // The description and status TextViews are always added, so they stay empty when
                // there are no hours for today. The "Currently" line is filled only on days not
                // closed all day and only when updateStatus returns a status.
                if (dailyHours != null) {
                    hoursTypeDescription.setText("Today: " + dailyHours.toString());

                    if (!dailyHours.isClosedAllDay()) { // is open today

                        HoursStatus status = dailyHours.updateStatus(currentTime);

                        if (status != null) {
                            // Only DisplayFormatHours.START makes the status show its start time.
                            boolean showStart = DisplayFormatHours.START
                                    .equals(displayFormat);

                            hoursTypeStatus.setText("Currently: "
                                    + status.format(showStart));
                        }
                    }
                }

                containerEntity.addView(hoursTypeDescription);
                containerEntity.addView(hoursTypeStatus);
                // Each sub-entity block ends with the trip dates block, with a divider above it,
                // when displayTripDatesNotAvailable is true.
                addTripDatesAvailability(
                        context,
                        displayTripDatesNotAvailable,
                        containerEntity,
                        tripDatesDescriptions,
                        true,
                        false);
            }
        } else {
            // Without parsable hours, the section is either shown empty with its footer or hidden;
            // in the hidden case the footer's visibility is left as it was.
            if (displayNoHoursOfOperation) {
                containerView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                containerLayout.removeAllViews();
            } else {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    public static void addTripDatesAvailability(
            Context context,
            boolean displayTripDatesAvailability,
            ViewGroup subLayout,
            String tripDatesDescriptions,
            final boolean addDividerTop,
            final boolean addDividerBottom) {
        // With the flag off nothing is added. Otherwise views are appended in order: optional top
        // rule, the "**Trip Dates**" heading, then two lines when a description exists (available
        // during the trip, then the description) or one "not available" line from resources, and
        // an optional bottom rule.
        if (displayTripDatesAvailability) {

            if (addDividerTop) {
                /* add top horizontal divider */
                ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2);
                View hrule1 = new View(context);
                hrule1.setLayoutParams(layoutParams1);
                hrule1.setBackgroundColor(Color.BLACK);
                subLayout.addView(hrule1);
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            /* add trip dates available heading */
            final TextView tripDatesAvailableTitle;

            tripDatesAvailableTitle = new TextView(context);
            tripDatesAvailableTitle.setLayoutParams(layoutParams);
            tripDatesAvailableTitle.setText("**Trip Dates**");
            tripDatesAvailableTitle
                    .setTextAppearance(context, R.style.StandardText);
            subLayout.addView(tripDatesAvailableTitle);

            if (tripDatesDescriptions != null) {
                // show available during trip

                final TextView tripDatesAvailableMessage1;

                tripDatesAvailableMessage1 = new TextView(context);
                tripDatesAvailableMessage1.setLayoutParams(layoutParams);
                tripDatesAvailableMessage1.setText("  - Available During Your Trip");
                tripDatesAvailableMessage1
                        .setTextAppearance(context, R.style.StandardText);
                subLayout.addView(tripDatesAvailableMessage1);

                final TextView tripDatesAvailableMessage2;

                tripDatesAvailableMessage2 = new TextView(context);
                tripDatesAvailableMessage2.setLayoutParams(layoutParams);
                tripDatesAvailableMessage2.setText("  - " + tripDatesDescriptions);
                tripDatesAvailableMessage2
                        .setTextAppearance(context, R.style.StandardText);
                subLayout.addView(tripDatesAvailableMessage2);

            } else {
                // show not available during trip

                final TextView tripDatesNotAvailableMessage;

                tripDatesNotAvailableMessage = new TextView(context);
                tripDatesNotAvailableMessage.setLayoutParams(layoutParams);
                tripDatesNotAvailableMessage.setText(
                        "  - " + context.getString(R.string.label_trip_dates_not_available));
                tripDatesNotAvailableMessage
                        .setTextAppearance(context, R.style.StandardText);

                subLayout.addView(tripDatesNotAvailableMessage);
            }

            if (addDividerBottom) {
                /* add bottom horizontal divider */
                ViewGroup.LayoutParams layoutParams4 = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2);
                View hrule2 = new View(context);
                hrule2.setLayoutParams(layoutParams4);
                hrule2.setBackgroundColor(Color.BLACK);
                subLayout.addView(hrule2);
            }
        }

    }

    /**
     * Shows the section when the summary has hours, an hours type or special hours. The text is
     * formatted for the current time and also written back into the summary with
     * setFormattedHours, so the caller's object changes as a side effect.
     */
    public static void refreshViewForHoursTypeEntity(final Context context,
                                                     final View containerView,
                                                     final ViewGroup containerLayout,
                                                     final View footerView,
                                                     final CalculatedHoursSummary calculatedHoursSummary,
                                                     final boolean includeDaysOfWeekForSameHours,
                                                     final String logTag,
                                                     final boolean displayNotAvailableMessageWhenTripDatesApplyBasedOnCurrentHours) {

        if ((calculatedHoursSummary.getHours() != null) ||
                (calculatedHoursSummary.getHoursType() != null) ||
                (calculatedHoursSummary.isSpecialHoursAvailable())) {

            containerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            containerLayout.removeAllViews();

            final CalendarDateTime currentTime = CalendarDateTime
                    .parseDateTime(Helper.getCurrentLocalTimeAtDestination());

            ViewGroup.LayoutParams layoutParams;
            layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView hoursTypeStatus = new TextView(context);
            hoursTypeStatus.setLayoutParams(layoutParams);

            String hoursText = calculatedHoursSummary.formatCalculatedHours(
                    currentTime,
                    includeDaysOfWeekForSameHours);
            calculatedHoursSummary.setFormattedHours(hoursText);

            hoursTypeStatus.setText(hoursText);
            hoursTypeStatus.setTextAppearance(context, R.style.StandardText);

            containerLayout.addView(hoursTypeStatus);

            // The trip dates block uses the summary's next hours description; a null description
            // shows the "not available" line.
            addTripDatesAvailability(
                    context,
                    displayNotAvailableMessageWhenTripDatesApplyBasedOnCurrentHours,
                    containerLayout,
                    calculatedHoursSummary.getNextHoursForTripDatesDescription(),
                    true,
                    false);
        } else {
            // When none of the three is present only the container is hidden; the footer keeps
            // whatever visibility it had.
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses details into facts for the given language; details, language and factsParser must all
     * be non-null, and a parse failure is logged.
     */
    public static void refreshViewForDetails(
            final Context context,
            final View containerView,
            final ViewGroup containerLayout,
            final String details,
            final String language,
            final FactsParser factsParser,
            final String logTag) {

        Facts facts = null;

        if (language != null && details != null && factsParser != null) {
            try {
                facts = factsParser
                        .parseFacts(details, language);
            } catch (ParseException e) {
                Log.e(logTag, "Problems parsing the facts/details.", e);
            }
        }

        // The section is hidden when parsing failed or produced no categories. Otherwise each
        // category, in getCategoriesSorted order, gets a vertical block with its name when present
        // followed by its facts indented 25 pixels, and a black rule separates categories.
        if ((facts != null) && (facts.getCategoriesSorted().size() != 0)) {
            containerView.setVisibility(View.VISIBLE);
            containerLayout.removeAllViews();

            ViewGroup.LayoutParams layoutParams;
            int categoryIndex = 0;

            layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            for (final FactCategory factCategory : facts.getCategoriesSorted()) {
                categoryIndex++;

                if (categoryIndex > 1) {
                    /* add horizontal divider */
                    ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    View hrule = new View(context);
                    hrule.setLayoutParams(dividerLayoutParams);
                    hrule.setBackgroundColor(Color.BLACK);
                    containerLayout.addView(hrule);
                }

                RelativeLayout relativeLayout = new RelativeLayout(
                        context);
                relativeLayout.setLayoutParams(layoutParams);
                containerLayout.addView(relativeLayout);

                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                LinearLayout containerCategory = new LinearLayout(context);
                containerCategory.setLayoutParams(relativeLayoutParams);
                containerCategory.setOrientation(LinearLayout.VERTICAL);
                relativeLayout.addView(containerCategory);
                String categoryName = factCategory.getCategoryDefinition()
                        .getName();

                if (categoryName != null) {
                    TextView categoryText = new TextView(context);
                    categoryText.setLayoutParams(layoutParams);
                    categoryText.setTextAppearance(context, R.style.StandardText);
                    categoryText.setText(categoryName);
                    containerCategory.addView(categoryText);
                }

                for (final Fact fact : factCategory.getFacts()) {
                    TextView factText = new TextView(context);
                    factText.setLayoutParams(layoutParams);
                    factText.setPadding(25, 0, 0, 0);
                    factText.setTextAppearance(context, R.style.StandardText);
                    factText.setText(fact.toString());

                    containerCategory.addView(factText);
                }

            }
        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the date-specific hours; on failure the stack trace is printed and the JSON is
     * treated as missing.
     */
    public static void refreshViewForHoursTypeDateSpecific(
            final Context context,
            final View containerView,
            final ViewGroup containerLayout,
            final View footerView,
            final String specialHoursJson,
            final boolean displayNoHoursOfOperationSection,
            final boolean displayEntireDaySectionIfRegularHoursAvailable,
            final boolean displayTripDatesNotAvailable,
            final String tripDatesDescriptions) {

        DateSpecificHours specialHours = null;

        if (specialHoursJson != null) {

            try {
                specialHours = DateSpecificHours
                        .parseDateSpecificHours(specialHoursJson);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (specialHours == null) {
            if (displayNoHoursOfOperationSection) {
                containerView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                containerLayout.removeAllViews();
            } else {
                containerView.setVisibility(View.GONE);
            }

        } else {
            containerView.setVisibility(View.VISIBLE);
            // The footer starts hidden here and is shown only by the two checks at the end of this
            // branch.
            footerView.setVisibility(View.GONE);

            containerLayout.removeAllViews();

            ViewGroup.LayoutParams layoutParams;

            Calendar currentDateTime = Helper.getCurrentLocalTimeAtDestination();

            layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            boolean regularHoursExist = false;

            // Regular hours count as existing when the list for all tenses, requested with a null
            // tense, holds more than one entry.
            if (displayEntireDaySectionIfRegularHoursAvailable) {
                List<DateSpecificHoursTense> tenses = specialHours.getDateSpecificHoursByTense(null, currentDateTime);

                regularHoursExist = tenses.size() > 1;
            }

            // Picks present entries first, then future, then past. Only the first entry of the
            // chosen list is displayed, as its date, optional time range and tense.
            List<DateSpecificHoursTense> tenses = specialHours.getDateSpecificHoursByTense(Tense.PRESENT, currentDateTime);

            if (tenses == null || tenses.size() == 0) {
                tenses = specialHours.getDateSpecificHoursByTense(Tense.FUTURE, currentDateTime);

                if (tenses == null || tenses.size() == 0) {
                    tenses = specialHours.getDateSpecificHoursByTense(Tense.PAST, currentDateTime);
                }
            }

            if (tenses != null && tenses.size() > 0) {
                TextView hoursTypeDate = new TextView(context);
                hoursTypeDate.setLayoutParams(layoutParams);
                hoursTypeDate.setTextAppearance(context, R.style.StandardText);
                StringBuilder builder = new StringBuilder("Date: " + tenses.get(0).getCalendarDate().toString());

                if (tenses.get(0).getTimeRange() != null) {
                    builder.append(", " + tenses.get(0).getTimeRange().toString());
                }

                hoursTypeDate.setText(builder);
                containerLayout.addView(hoursTypeDate);

                TextView hoursTypeStatus = new TextView(context);
                hoursTypeStatus.setLayoutParams(layoutParams);
                hoursTypeStatus.setTextAppearance(context, R.style.StandardText);
                hoursTypeStatus.setText("Status: " + tenses.get(0).getTense().toString());
                containerLayout.addView(hoursTypeStatus);

                addTripDatesAvailability(
                        context,
                        displayTripDatesNotAvailable,
                        containerLayout,
                        tripDatesDescriptions,
                        true,
                        false);

                // The footer is shown when an entry was displayed and more than one entry exists,
                // and also whenever displayNoHoursOfOperationSection is true.
                if (regularHoursExist) {
                    footerView.setVisibility(View.VISIBLE);
                }
            }

            if (displayNoHoursOfOperationSection) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the JSON is null or fails to parse nothing is changed, so the views keep the state of
     * the previous refresh. Otherwise the footer is hidden and the due date is shown with its
     * tense relative to today.
     */
    public static void refreshViewForHoursTypeDateDue(
            final Context context,
            final View containerView,
            final ViewGroup containerLayout,
            final View footerView,
            final String dateDueJson,
            final boolean displayNoHoursOfOperationSection,
            final boolean displayDateDueTitle,
            final boolean displayTripDatesNotAvailable,
            final String tripDatesDescriptions) {

        if (dateDueJson != null) {

            DateDue dateDue = null;

            try {
                dateDue = DateDue.parseDateDue(dateDueJson);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (dateDue != null) {
                containerView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);

                containerLayout.removeAllViews();

                ViewGroup.LayoutParams layoutParams;

                Calendar currentDateTime = Helper.getCurrentLocalTimeAtDestination();

                layoutParams = new ViewGroup.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                TextView hoursTypeDate = new TextView(context);
                hoursTypeDate.setLayoutParams(layoutParams);
                hoursTypeDate.setTextAppearance(context, R.style.StandardText);
                StringBuilder builder = new StringBuilder("Date Due: " + dateDue.getDate().toString());

                hoursTypeDate.setText(builder);
                containerLayout.addView(hoursTypeDate);

                // The tense compares the due date with today's CalendarDate taken from the current
                // local calendar.
                Tense tense = dateDue.determineTense(CalendarDate.parseDate(currentDateTime));
                TextView hoursTypeStatus = new TextView(context);
                hoursTypeStatus.setLayoutParams(layoutParams);
                hoursTypeStatus.setTextAppearance(context, R.style.StandardText);
                hoursTypeStatus.setText("Status: " + tense.toString());
                containerLayout.addView(hoursTypeStatus);
            }
        }
    }

    /**
     * One horizontal row per detail, with black rules between rows; a null or empty list hides the
     * section.
     */
    public static void refreshViewForPrices(final Context context,
                                            final View containerView,
                                            final ViewGroup containerLayout,
                                            final List<EntityEventDetail> entityEventDetails,
                                            final AppMode appMode,
                                            final boolean isSample) {

        if ((entityEventDetails != null) && (entityEventDetails.size() != 0)) {
            containerView.setVisibility(View.VISIBLE);
            containerLayout.removeAllViews();

            ViewGroup.LayoutParams layoutParams;
            int articleIndex = 0;

            layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            for (final EntityEventDetail entityEventDetail : entityEventDetails) {
                articleIndex++;

                if (articleIndex > 1) {
                    /* add horizontal divider */
                    ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    View hrule = new View(context);
                    hrule.setLayoutParams(dividerLayoutParams);
                    hrule.setBackgroundColor(Color.BLACK);
                    containerLayout.addView(hrule);
                }

                LinearLayout priceLinearLayout = new LinearLayout(
                        context);
                priceLinearLayout.setLayoutParams(layoutParams);
                priceLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                containerLayout.addView(priceLinearLayout);

                // Width 0 with weight 1 lets the name take whatever space the price leaves, and
                // the single ellipsized line keeps a long name from pushing the price off screen.
                LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

                TextView priceNameText = new TextView(context);
                // The first row gets id 2 because articleIndex is incremented before use; the ids
                // are only unique within this container.
                priceNameText.setId(articleIndex + 1);
                priceNameText.setLayoutParams(linearLayoutParams1);
                priceNameText.setEllipsize(TextUtils.TruncateAt.END);
                priceNameText.setHorizontallyScrolling(true);
                priceNameText.setTextAppearance(context, R.style.StandardText);
                priceNameText.setMaxLines(1);
                // A price rule, when present, is appended in parentheses, e.g. "Adult (per day)".
                priceNameText.setText(
                        entityEventDetail.getPriceRule() != null ?
                                entityEventDetail.getName() + " (" +
                                        entityEventDetail.getPriceRule() + ")"
                                : entityEventDetail.getName());
                priceLinearLayout.addView(priceNameText);

                LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams2.leftMargin = 10;

                TextView priceText = new TextView(context);
                priceText.setLayoutParams(linearLayoutParams2);
                priceText.setText(entityEventDetail.formatPrice());
                priceText.setTextAppearance(context, R.style.StandardText);
                // In INITIAL mode, unless isSample is true, text and background are both black, so
                // the price shows as a solid bar instead of readable text.
                if (AppMode.INITIAL.equals(appMode) && !isSample) {
                    priceText.setTextColor(Color.BLACK);
                    priceText.setBackgroundColor(Color.BLACK);
                }
                priceText.setGravity(Gravity.RIGHT);
                priceLinearLayout.addView(priceText);

            }
        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Same row layout as refreshViewForPrices, but each row holds only the name, followed by the
     * detail's facts in parentheses when present.
     */
    public static void refreshViewForMembers(final Context context,
                                             final View containerView,
                                             final ViewGroup containerLayout,
                                             final List<EntityEventDetail> entityEventDetails,
                                             final AppMode appMode,
                                             final boolean isSample) {

        if ((entityEventDetails != null) && (entityEventDetails.size() != 0)) {
            containerView.setVisibility(View.VISIBLE);
            containerLayout.removeAllViews();

            ViewGroup.LayoutParams layoutParams;
            int articleIndex = 0;

            layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            for (final EntityEventDetail entityEventDetail : entityEventDetails) {
                articleIndex++;

                if (articleIndex > 1) {
                    /* add horizontal divider */
                    ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    View hrule = new View(context);
                    hrule.setLayoutParams(dividerLayoutParams);
                    hrule.setBackgroundColor(Color.BLACK);
                    containerLayout.addView(hrule);
                }

                LinearLayout priceLinearLayout = new LinearLayout(
                        context);
                priceLinearLayout.setLayoutParams(layoutParams);
                priceLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                containerLayout.addView(priceLinearLayout);

                LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

                TextView memberNameText = new TextView(context);
                memberNameText.setId(articleIndex + 1);
                memberNameText.setLayoutParams(linearLayoutParams1);
                memberNameText.setEllipsize(TextUtils.TruncateAt.END);
                memberNameText.setHorizontallyScrolling(true);
                memberNameText.setTextAppearance(context, R.style.StandardText);
                memberNameText.setMaxLines(1);

                memberNameText.setText(
                        entityEventDetail.getFacts() != null ?
                                entityEventDetail.getName() + " (" +
                                        entityEventDetail.getFacts() + ")"
                                : entityEventDetail.getName());
                priceLinearLayout.addView(memberNameText);

            }
        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one clickable row per detail with the name, an availability note and an icon, plus a
     * light gray rule between rows; a null or empty list hides the section. titleText, when given,
     * replaces the text of numberOfOfflineArticles.
     */
    public static void refreshViewForEventContentDetails(final Context context,
                                                         final View containerView,
                                                         final ViewGroup containerLayout,
                                                         final TextView numberOfOfflineArticles,
                                                         final String titleText,
                                                         final int iconResourceId,
                                                         final Long entityId,
                                                         final List<EntityEventDetail> entityEventDetails,
                                                         final Class viewer) {

        if ((entityEventDetails != null) && (entityEventDetails.size() != 0)) {
            containerView.setVisibility(View.VISIBLE);

            if (titleText != null) {
                numberOfOfflineArticles.setText(titleText);
            }
            containerLayout.removeAllViews();

            // Sizes are given in dp and scaled by display density: at density 2.0 the icon is 100
            // pixels wide and each row and icon box is 140 pixels high.
            float scaleFactor = context.getResources().getDisplayMetrics().density;
            int iconWidth = Math.round(50f * scaleFactor);
            int iconHeight = Math.round(70f * scaleFactor);
            ViewGroup.LayoutParams layoutParams;

            layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    iconHeight);

            int i = 0;
            for (final EntityEventDetail entityEventDetail : entityEventDetails) {
                final int position = i + 1;
                i++;

                if (position > 1) {
                    /* add horizontal divider */
                    ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    View hrule = new View(context);
                    hrule.setLayoutParams(dividerLayoutParams);
                    hrule.setBackgroundColor(Color.LTGRAY);
                    containerLayout.addView(hrule);
                }

                RelativeLayout relLayout = new RelativeLayout(context);
                relLayout.setLayoutParams(layoutParams);
                relLayout.setClickable(true);
                relLayout.setFocusable(true);
                relLayout.setBackgroundResource(R.drawable.linear_layout_selector);
                // The row's id is its 1-based position; the click handler reads it back with getId
                // to fetch the detail at position - 1, so ids must stay in step with the list
                // order.
                relLayout.setId(position);

                containerLayout.addView(relLayout);

                RelativeLayout.LayoutParams linearLayoutParams1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                linearLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);

                TextView articleTitle = new TextView(context);
                articleTitle.setId(position);
                articleTitle.setTextAppearance(context, R.style.StandardText);
                articleTitle.setLayoutParams(linearLayoutParams1);
                // Note text: " [ Online ]" for content that is not offline, otherwise the last
                // verified date, or " [ UNKNOWN date ]" when content or date is missing.
                if (entityEventDetail.getContent() != null &&
                        !entityEventDetail.getContent().getOffline()) {
                    articleTitle.setText(entityEventDetail.getName() + " [ Online ]");
                } else {
                    if (entityEventDetail.getContent() != null &&
                            entityEventDetail.getContent().getLastVerifiedDate() != null) {
                        articleTitle.setText(
                                entityEventDetail.getName() + " [ as of " +
                                        entityEventDetail.getContent().getLastVerifiedDate() + " ]");
                    } else {
                        articleTitle.setText(
                                entityEventDetail.getName() + " [ UNKNOWN date ]");
                    }
                }

                relLayout.addView(articleTitle);

                ImageView icon = new ImageView(context);
                icon.setAdjustViewBounds(true);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setLayoutParams(new ViewGroup.LayoutParams(iconWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                icon.setImageResource(iconResourceId);

                RelativeLayout.LayoutParams relLayoutParams4 = new RelativeLayout.LayoutParams(
                        iconHeight,
                        iconHeight);
                relLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                LinearLayout containerImage = new LinearLayout(context);
                containerImage.addView(icon);
                containerImage.setLayoutParams(relLayoutParams4);
                containerImage.setOrientation(LinearLayout.VERTICAL);
                containerImage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                relLayout.addView(containerImage);

                relLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        // always gets passed in relLayout

                        int position = v.getId();

                        // Positions start at 1, so views without a positive id are ignored. The
                        // clicked detail's getContent must be non-null.
                        if (position > 0) {
                            if (entityEventDetails != null) {
                                EntityEventDetail entityEventDetail = entityEventDetails
                                        .get(position - 1);

                                EntityContent entityContent = entityEventDetail.getContent();

                                String entityContentName = entityContent.getName();

                                // Offline content opens at once; online content opens only with a
                                // connection, otherwise the "Not Connected" dialog is shown.
                                if (entityContent.getOffline() || isConnected(context)) {

                                    navigateToContentViewer(
                                            context,
                                            viewer,
                                            entityEventDetail.getContent(),
                                            entityContentName);
                                } else {
                                    showNotConnectedDialog(context);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the viewer with the entity id, the content's remote id, its offline flag, its source
     * URL and the title as extras; these key names must match what the viewer reads.
     */
    private static void navigateToContentViewer(Context context, Class viewer,
                                                EntityContent entityContent,
                                                String title) {

        Intent intent = new Intent().setClass(context, viewer);

        intent.putExtra(
                "entityId",
                entityContent.getEntity().getEntityId());
        intent.putExtra(
                "entityContentId",
                entityContent.getRemoteId());
        intent.putExtra(
                "entityContentOffline",
                entityContent.getOffline());
        intent.putExtra(
                "entityContentUrl",
                entityContent.getContentSourceUrl());
        intent.putExtra("title", title);

        context.startActivity(intent);
    }

    /**
     * The four mode checks compare the stored app mode text with the enum's toString; an unset
     * mode matches none of them.
     */
    public static boolean isAppModeFreeTrial(Context context) {
        return AppMode.FREE_TRIAL.toString().equals(
                getParmAppMode(context));
    }

    public static boolean isAppModePurchaseSubscription(Context context) {
        return AppMode.PURCHASE_SUBSCRIPTION.toString().equals(
                getParmAppMode(context));
    }

    public static boolean isAppModeTestSubscription(Context context) {
        return AppMode.TEST_SUBSCRIPTION.toString().equals(
                getParmAppMode(context));
    }

    public static boolean isAppModeInitial(Context context) {
        return AppMode.INITIAL.toString().equals(
                getParmAppMode(context));
    }

    /**
     * Raw stored app mode text as written by updateParmAppMode, or null when unset.
     */
    public static String getParmAppMode(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return prefs
                .getString(
                        context.getString(R.string.prefs_key_app_mode),
                        null);
    }

    public static String getParmServerUrl(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return prefs
                .getString(
                        context.getString(R.string.prefs_key_server_url),
                        null);
    }

    public static String getParmDestinationId(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return prefs
                .getString(
                        context.getString(R.string.prefs_key_trav_dest_id),
                        null);
    }

    public static String getParmFCMToken(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return prefs
                .getString(
                        context.getString(R.string.prefs_key_fcm_token),
                        null);
    }

    public static void setParmFCMToken(Context context, String fcmToken) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                context.getString(R.string.prefs_key_fcm_token),
                fcmToken);

        editor.commit();
    }

    /**
     * Sends the FCM token stored in preferences, not one passed in, to the server through
     * UserCRUDProcessor with the given user token and destination id. The result is only logged: a
     * null response or any status other than SUCCESS counts as failure.
     */
    public static void sendFCMTokenToServer(Context context, final String userToken,
                                            final String clientId) {
        UserCRUDProcessor processor =
                ObjectFactory.getBean(UserCRUDProcessor.BEAN_NAME, UserCRUDProcessor.class);

        UserCRUDRequest request = new UserCRUDRequest();
        request.setServerUrl(getParmServerUrl(context));
        User user = new User();
        user.setDeviceToken(getParmFCMToken(context));
        request.setUserObject(user);
        request.setUser(userToken);
        request.setTravelDestinationId(clientId);

        UserCRUDResponse response = processor.execute(request);

        if (response != null && UserCRUDResponse.UploadStatus.SUCCESS.equals(response.getStatus())) {
            Log.d(LOG_TAG, "send fcm token to server - success");
        } else {
            Log.d(LOG_TAG, "send fcm token to server - failure");
        }
    }

    public static void generateNewFCMToken(final Context context, final Handler handler,
                                           final String userToken,
                                           final String clientId) {
        // Requests the current FCM token asynchronously; the listener runs once the task
        // completes.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            // Get new FCM registration token
                            String token = task.getResult();
                            Log.d(LOG_TAG, "fcm token generation - success");
                            // The token is committed to preferences before the send is posted,
                            // because sendFCMTokenToServer reads it back from there instead of
                            // taking it as an argument.
                            Helper.setParmFCMToken(context, token);
                            // The send is posted to the caller's handler so it runs on that
                            // handler's thread rather than in the listener.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    sendFCMTokenToServer(context, userToken, clientId);
                                }
                            });
                        } else {
                            Log.d(LOG_TAG, "fcm token generation - failure");
                        }
                    }
                });
    }

    /**
     * Cases traced: a null entityId is never a sample; with a non-null entityId and null
     * contentId, entity 1 or 538 is a sample; with both set, only entity 538 with content 80 is.
     */
    public static boolean isSample(Long entityId, Long contentId) {
        boolean returnValue = false;

        if (entityId == null || contentId == null) {
            if (entityId == null) {
                // do nothing
            } else if (new Long(1l).equals(entityId)) {
                returnValue = true;
            } else if (new Long(538l).equals(entityId)) {
                returnValue = true;
            }
        } else {
            if (new Long(538l).equals(entityId) && new Long(80l).equals(contentId)) {
                returnValue = true;
            }
        }

        return returnValue;
    }

    /**
     * True for exactly the four codes REQ, REC, NOT_NEED and FIRST_COME; null and any other text
     * give false.
     */
    public static boolean isReservable(String reservationType) {
        return ("REQ".equals(reservationType) ||
                "REC".equals(reservationType) ||
                "NOT_NEED".equals(reservationType) ||
                "FIRST_COME".equals(reservationType));
    }

    /**
     * Maps each of those four codes to its label; any other value, including null, gives null.
     */
    public static String getReservableDescription(String reservationType) {
        return "REQ".equals(reservationType) ? "Required" :
                ("REC".equals(reservationType) ? "Recommended" :
                        ("NOT_NEED".equals(reservationType) ? "Not Needed" :
                                ("FIRST_COME".equals(reservationType) ?
                                        "Not available, first come first served" : null)));
    }

    /**
     * Looks up the saved account name among the device's accounts of type "com.google" and returns
     * the exact match; null when no name is saved or none matches.
     */
    public static Account findGoogleAccount(Context context) {

        String accountName = getParmGoogleAccount(context);
        Account returnValue = null;

        if (accountName != null) {
            AccountManager accountManager = AccountManager.get(context);
            Account account[] = accountManager
                    .getAccountsByType("com.google");

            for (int i = 0; i < account.length; i++) {
                if (accountName.equals(account[i].name)) {
                    returnValue = account[i];
                    break;
                }
            }
        }

        return returnValue;
    }

    public static String getParmGoogleAccount(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return prefs
                .getString(
                        context.getResources().getString(
                                R.string.prefs_key_google_account),
                        null);
    }

    /**
     * Builds JSON text with MAC, model, manufacturer and SDK level. JSONObject.put with a null
     * value removes the key, so "MAC" is absent when no address is found.
     */
    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();

        try {
            json.put("MAC", getDeviceMacAddress(context));
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {

            Log.e(LOG_TAG, "problems creating device info", e);
        }

        return json.toString();
    }

    /**
     * Reads the hardware address of the interface named wlan0 and writes each byte as lowercase
     * hex joined by colons, without zero padding: bytes 0x02 and 0x0A give "2:a". The loop stops
     * at wlan0 even when it has no address; failures go to Crashlytics and return null.
     */
    public static String getDeviceMacAddress(Context context) {

        String macAddress = null;

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac != null) {
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            buf.append(Integer.toHexString(aMac & 0xFF) + ":");
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        macAddress = buf.toString();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return macAddress;
    }

    /**
     * Check if there is any connectivity
     *
     */
    public static boolean isConnected(Context context) {
        // A network that is still connecting counts as connected.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Subfolder names created under the app's first external files directory by
     * createExternalMediaStoreDir.
     */
    private static final String SUBDIRECTORY_CONTENT = "content";

    private static final String SUBDIRECTORY_CONTENT_CACHE = "content-cache";

    private static final String SUBDIRECTORY_CONTENT_ZIP = "content-zip";

    /**
     * Schedules job id 1, which replaces any pending job with that id, to run DataSyncJobService
     * between one minute and one hour from now on any network. The clean flag travels as the text
     * "true" or "false" under dataSyncClean. Returns true without checking the schedule result.
     */
    public static boolean scheduleJobForDataSync(Context context, boolean cleanFileSystem) {

        ComponentName componentName = new ComponentName(
                context, DataSyncJobService.class);

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putString("dataSyncClean",
                String.valueOf(cleanFileSystem));

        JobInfo.Builder builder = new JobInfo.Builder(1, componentName);
        builder.setMinimumLatency(60 * 1000); // min wait time = 1 minute
        builder.setOverrideDeadline(60 * 60 * 1000); // deadline = 1 hour
        builder.setRequiredNetworkType(
                JobInfo.NETWORK_TYPE_ANY); // any network connection
        builder.setExtras(persistableBundle);

        JobScheduler jobScheduler = (JobScheduler)
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        jobScheduler.schedule(builder.build());

        Log.d(LOG_TAG, "Data Sync job scheduled");
        return true;
    }

    /**
     * Schedules job id 0 for LocalDataUpdaterJobService with a one-minute deadline and no network
     * requirement; cleanup travels as "true" or "false" under localDataUpdateClean. The distinct
     * ids keep this job and the data sync job from replacing each other.
     */
    public static boolean scheduleJobForLocalDataUpdater(Context context, boolean cleanup) {

        ComponentName componentName = new ComponentName(
                context, LocalDataUpdaterJobService.class);

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putString("localDataUpdateClean",
                String.valueOf(cleanup));

        JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
        builder.setOverrideDeadline(60 * 1000); // deadline = 1 minute
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE); // doesn't need the network
        builder.setExtras(persistableBundle);

        JobScheduler jobScheduler = (JobScheduler)
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        jobScheduler.schedule(builder.build());

        Log.d(LOG_TAG, "Local Data Updater job scheduled");
        return true;
    }

    /**
     * Once set, these intents mark the alarms as registered for the rest of the process, so later
     * setAlarms calls skip registration; a new process registers again.
     */
    private static Intent DATA_SYNC_INTENT = null;

    private static Intent LOCAL_DATA_UPDATER_INTENT = null;

    public static boolean setAlarms(Context context) {

        boolean dataSyncResult;
        boolean localDataUpdateResult;

        // Both setters run before the results are combined, so neither alarm is skipped because of
        // the other.
        dataSyncResult = setAlarmsDataSync(context);
        localDataUpdateResult = setAlarmsLocalDataUpdater(context);

        return dataSyncResult && localDataUpdateResult;
    }

    public static boolean setAlarmsDataSync(Context context) {
        PendingIntent pendingIntent;
        AlarmManager alarmManager;

        // Registered at most once per process because of the cached intent.
        if (DATA_SYNC_INTENT == null) {

            DATA_SYNC_INTENT = new Intent(context, JobSchedulerReceiver.class);
            DATA_SYNC_INTENT.setAction("com.bin.android.tg_kauai.SCHEDULE_JOB_DATA_SYNC");

            // Request code 0 keeps this PendingIntent apart from the local updater's, which uses
            // 1; FLAG_CANCEL_CURRENT replaces any matching PendingIntent left from an earlier
            // process.
            pendingIntent = PendingIntent.getBroadcast(context, 0, DATA_SYNC_INTENT,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Targets 5:00 AM today in the default zone; if that moment has passed, AlarmManager
            // fires right away and then repeats. RTC does not wake a sleeping device, so a due
            // alarm is delivered at the next wake.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.AM_PM, Calendar.AM);
            calendar.set(Calendar.HOUR, 5);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // Interval is 24 hours in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
            alarmManager.setRepeating(AlarmManager.RTC,
                    calendar.getTimeInMillis(),
                    1000L * 60L * 60L * 24,
                    pendingIntent); // every day

            Log.d(LOG_TAG, "Alarms created for data sync");
        } else {
            Log.d(LOG_TAG, "Alarms already set for data sync");
        }
        return true;
    }

    public static boolean setAlarmsLocalDataUpdater(Context context) {

        PendingIntent pendingIntent;
        AlarmManager alarmManager;

        if (LOCAL_DATA_UPDATER_INTENT == null) {

            LOCAL_DATA_UPDATER_INTENT = new Intent(context, JobSchedulerReceiver.class);
            LOCAL_DATA_UPDATER_INTENT.setAction("com.bin.android.tg_kauai.SCHEDULE_JOB_LOCAL_DATA_UPDATER");

            pendingIntent = PendingIntent.getBroadcast(context, 1, LOCAL_DATA_UPDATER_INTENT,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Targets 12:01 AM today; HOUR 0 with AM_PM set to AM is midnight on the 12-hour
            // field.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.AM_PM, Calendar.AM);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 1);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            alarmManager.setRepeating(AlarmManager.RTC,
                    calendar.getTimeInMillis(),
                    1000L * 60L * 60L * 24,
                    pendingIntent); // every day

            Log.d(LOG_TAG, "Alarms created for local data updater");
        } else {
            Log.d(LOG_TAG, "Alarms already set for local data updater");
        }
        return true;
    }

    /**
     * Free space is converted to whole mebibytes by integer division, so freeSpaceNeeded is in MB
     * and 150.5 MB free counts as 150.
     */
    public static boolean checkSpaceInternalStorage(Context context, long freeSpaceNeeded) {
        File internalDirectory = context.getFilesDir();
        long freeSpace = internalDirectory.getFreeSpace() / (1024 * 1024);
        return freeSpace >= freeSpaceNeeded;
    }

    public static boolean checkSpaceExternalPrivateStorage(Context context, long freeSpaceNeeded) {
        // Checked first because getExternalFilesDir returns null when shared storage is not
        // mounted.
        if (Helper.isExternalStorageWritable()) {
            File externalPrivateDirectory = context
                    .getExternalFilesDir(null);
            long freeSpace = externalPrivateDirectory.getFreeSpace() / (1024 * 1024);
            return freeSpace >= freeSpaceNeeded;
        } else {
            return false;
        }
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean getParmDeveloperMode(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return prefs
                .getBoolean(
                        context.getString(R.string.prefs_key_developer_mode),
                        false);
    }

    /**
     * Readable means the external storage state is mounted or mounted read-only; the writable
     * check below needs mounted.
     */
    public static boolean checkMediaStoreAccessReadable() {
        final String LOG_TAG = "checkMediaStoreAccessReadable()";
        Log.d(Helper.LOG_TAG, LOG_TAG + " - start");
        return (Environment.getExternalStorageState().equals("mounted") ||
                Environment.getExternalStorageState().equals("mounted_ro"));
    }

    public static boolean checkMediaStoreAccessWritable() {
        final String LOG_TAG = "checkMediaStoreAccessWritable()";
        Log.d(Helper.LOG_TAG, LOG_TAG + " - start");
        return (Environment.getExternalStorageState().equals("mounted"));
    }

    private static String BASE_CONTENT_DIR = null;

    private static String BASE_CONTENT_CACHE_DIR = null;

    private static String BASE_CONTENT_ZIP_DIR = null;

    /**
     * Created lazily and cached for the process: the first call creates the folder on the first
     * external volume, and later calls return the same path without touching the disk.
     */
    public static String getBaseContentDirectory(Context context) {

        if (BASE_CONTENT_DIR != null) {
            return BASE_CONTENT_DIR;
        } else {
            BASE_CONTENT_DIR = createExternalMediaStoreDir(context, SUBDIRECTORY_CONTENT);
        }

        return BASE_CONTENT_DIR;
    }

    public static String getBaseContentCacheDirectory(Context context) {
        if (BASE_CONTENT_CACHE_DIR != null) {
            return BASE_CONTENT_CACHE_DIR;
        } else {
            BASE_CONTENT_CACHE_DIR =
                    createExternalMediaStoreDir(context, SUBDIRECTORY_CONTENT_CACHE);
        }

        return BASE_CONTENT_CACHE_DIR;
    }

    public static String getBaseContentZipDirectory(Context context) {
        if (BASE_CONTENT_ZIP_DIR != null) {
            return BASE_CONTENT_ZIP_DIR;
        } else {
            BASE_CONTENT_ZIP_DIR =
                    createExternalMediaStoreDir(context, SUBDIRECTORY_CONTENT_ZIP);
        }

        return BASE_CONTENT_ZIP_DIR;
    }

    /**
     * Uses the first entry of getExternalFilesDirs, the primary external volume, creates the
     * subfolder when needed and returns its absolute path.
     */
    private static String createExternalMediaStoreDir(Context context,
                                                      String type) {
        // app-specific directory on the first external storage volume
        File[] externalMediaDirs = ContextCompat.getExternalFilesDirs(context, null);
        File baseContentMediaStoreDir = new File(externalMediaDirs[0], type);

        // make sure the external media directory is created
        baseContentMediaStoreDir.mkdirs();

        return baseContentMediaStoreDir.getAbsolutePath();
    }

    /**
     * Each updateParm setter commits synchronously, and a null value removes its key.
     */
    public static void updateParmContentStorageLocation(
            Context context,
            String contentStorageLocation) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                context.getString(R.string.prefs_key_content_storage_location),
                contentStorageLocation);

        editor.commit();
    }

    public static void updateParmLastIntroScreen(
            Context context,
            String lastIntroScreen) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                context.getString(R.string.prefs_key_last_intro_screen),
                lastIntroScreen);

        editor.commit();
    }

    public static void updateParmAppMode(
            Context context,
            AppMode appMode) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                context.getString(R.string.prefs_key_app_mode),
                appMode != null ? appMode.toString() : null);

        editor.commit();
    }

    public static void updateParmAppModeInitializedState(
            Context context,
            AppModeInitializedState appModeInitializedState) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                context.getString(R.string.prefs_key_app_mode_initialized_state),
                appModeInitializedState != null ? appModeInitializedState.toString() : null);

        editor.commit();
    }

    public static void updateParmIntroDownloadStatus(
            Context context,
            String status) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                context.getString(R.string.prefs_key_intro_download_status),
                status);

        editor.commit();
    }

    /**
     * Copies the root view's drawing cache with createBitmap before turning the cache off, since
     * disabling it destroys the cached bitmap the copy was taken from.
     */
    public static Bitmap takeScreenshot(Activity activity) {
        View v = activity.getWindow().getDecorView().getRootView();

        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        Log.d("**Screen Shot**", "size=" + bitmap.getByteCount());
        v.setDrawingCacheEnabled(false);

        return bitmap;
    }

    public static void removeScreenshot(File screenshotFile) {
        if (screenshotFile != null) {
            screenshotFile.delete();
        }
    }

    public static void removeDeviceInfo(File deviceInfoFile) {
        if (deviceInfoFile != null) {
            deviceInfoFile.delete();
        }
    }

    /**
     * Writes a full-quality JPEG into the app cache directory under a timestamped name; on any
     * failure the partial file is deleted and null returned. A null bitmap returns null without
     * touching the disk.
     */
    public static File storeScreenshot(Context context, Bitmap result) {
        File returnValue = null;

        if (result != null) {
            try {
                String path = context.getCacheDir().toString() +
                        "/tg-screenshot-" + System.currentTimeMillis() + ".jpg";

                returnValue = new File(path);

                try (FileOutputStream fileOutputStream = new FileOutputStream(returnValue)) {
                    // compress image to bytes
                    result.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                removeScreenshot(returnValue);
                returnValue = null;
            }
        }

        return returnValue;
    }

    /**
     * Writes the JSON from getDeviceInfo to a timestamped text file in the app cache directory;
     * errors are recorded to Crashlytics.
     */
    public static File storeDeviceInfo(Context context) {
        File returnValue = null;

        try {
            String path = context.getCacheDir().toString() +
                    "/tg-device-info-" + System.currentTimeMillis() + ".txt";

            returnValue = new File(path);

            try (FileWriter writer = new FileWriter(returnValue)) {
                writer.write(Helper.getDeviceInfo(context));
                writer.flush();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return returnValue;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Shows the tooltip only while the stored count for parmKey is below limitTimesShown. The
     * anchor is the item's view found by id, or else the matching child of the toolbar's
     * ActionMenuView; an ActionMenuView with no children serves as the anchor itself.
     */
    public static void createToolTip(
            final Context context,
            final Activity activity,
            final MenuItem item,
            final String parmKey,
            final String tooltipText,
            final int limitTimesShown,
            final Toolbar toolbar) {
        if (item != null && getParmToolTipCount(context, parmKey) < limitTimesShown) {
            View coach = activity.findViewById(item.getItemId());

            if (coach == null && toolbar != null && toolbar.getChildCount() > 0) {
                ActionMenuView actionMenuView = null;
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if (ActionMenuView.class.isInstance(toolbar.getChildAt(i))) {
                        actionMenuView = (ActionMenuView) toolbar.getChildAt(i);
                        break;
                    }
                }

                if (actionMenuView != null) {
                    if (actionMenuView.getChildCount() == 0) {
                        // probably only possible during Activity initialization
                        coach = actionMenuView; // not really a coach
                    } else {
                        for (int i = 0; i < actionMenuView.getChildCount(); i++) {
                            View child = actionMenuView.getChildAt(i);
                            if (item.getItemId() == child.getId()) {
                                coach = child;
                                break;
                            }
                        }
                    }
                }
            }

            // The count rises as soon as an anchor is found, even when the activity is finishing
            // and no tooltip is shown.
            if (coach != null) {
                updateParmToolTipCount(context, parmKey);
                if (!activity.isFinishing()) {
                    Tooltip tooltip = (Tooltip) new Tooltip.Builder(coach)
                            .setText(tooltipText)
                            .setTextColor(Color.WHITE)
                            .setCancelable(true)
                            .setDismissOnClick(true)
                            .show();
                }
            }
        }
    }

    /**
     * A null parmKey gives a count of -1, so the limit check passes for any non-negative limit.
     * Returns null once the limit has been reached.
     */
    public static Tooltip createToolTip(
            final Context context,
            final View coach,
            final String parmKey,
            final String tooltipText,
            final int limitTimesShown) {
        Tooltip tooltip = null;

        int currentViewCount =
                parmKey != null ? Helper.getParmToolTipCount(context, parmKey) : -1;

        if (currentViewCount < limitTimesShown) {
            updateParmToolTipCount(context, parmKey);
            tooltip = new Tooltip.Builder(coach)
                    .setText(tooltipText)
                    .setTextColor(Color.WHITE)
                    .build();

            // Reflection reaches the tooltip library's private mPopupWindow and
            // PopupWindow.setWindowLayoutType to set TYPE_APPLICATION_PANEL; if either lookup
            // fails the stack trace is printed and the tooltip is shown with its default window
            // type.
            try {
                Field borderedPopUpField = com.tooltip.Tooltip.class.getDeclaredField("mPopupWindow");
                borderedPopUpField.setAccessible(true);
                PopupWindow borderedPopUp = (PopupWindow) borderedPopUpField.get(tooltip);
                Method borderedPopUpSetWindowLayoutTypeMethod = PopupWindow.class.getDeclaredMethod(
                        "setWindowLayoutType", int.class);
                borderedPopUpSetWindowLayoutTypeMethod.setAccessible(true);
                borderedPopUpSetWindowLayoutTypeMethod.invoke(borderedPopUp,
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tooltip.show();
        }

        return tooltip;
    }

    /**
     * Read, increment, write: a stored count of 2 becomes 3.
     */
    public static void updateParmToolTipCount(
            final Context context,
            final String parmKey) {
        updateParmToolTipCount(context, parmKey,
                Helper.getParmToolTipCount(context, parmKey) + 1);
    }

    /**
     * Stores the count as text, matching getParmToolTipCount, which parses it back; parmKey is
     * used as the key directly, not looked up in resources.
     */
    public static void updateParmToolTipCount(
            final Context context,
            final String parmKey,
            final int count) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                parmKey,
                String.valueOf(count));

        editor.commit();
    }

    /**
     * Unset keys read as "0", so a new tooltip starts at 0; non-numeric stored text throws
     * NumberFormatException.
     */
    public static int getParmToolTipCount(final Context context, final String parmKey) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.valueOf(prefs.getString(parmKey, "0"));
    }

    /**
     * True only when both dates parse and the start's reverse date is strictly less than the
     * end's; equal dates give false.
     */
    public static boolean searchByTripDates(Context context) {

        CalendarDate tripStartDate = Helper
                .getParmTripStartDate(context);
        CalendarDate tripEndDate = Helper
                .getParmTripEndDate(context);

        return ((tripStartDate != null) &&
                (tripEndDate != null) &&
                tripStartDate.getReverseDate() < tripEndDate.getReverseDate());
    }

    /**
     * Checks only that both strings are stored, not that they parse, so it can be true while
     * searchByTripDates is false.
     */
    public static boolean hasTripDates(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        String parmTripDateStart = preferences.getString(
                context.getString(
                        R.string.prefs_key_trip_start_date),
                null);

        String parmTripDateEnd = preferences
                .getString(
                        context.getString(
                                R.string.prefs_key_trip_end_date),
                        null);

        return (parmTripDateStart != null && parmTripDateEnd != null);
    }

    /**
     * Parses the stored start date; unset gives null, and an unparsable value prints a stack trace
     * and gives null.
     */
    public static CalendarDate getParmTripStartDate(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        String parmTripDate = preferences.getString(
                context.getString(
                        R.string.prefs_key_trip_start_date),
                null);

        CalendarDate parmTripDateCal = null;

        if (parmTripDate != null) {
            try {
                parmTripDateCal = CalendarDate.parseDate(parmTripDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return parmTripDateCal;
    }

    public static CalendarDate getParmTripEndDate(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        String parmTripDate = preferences
                .getString(
                        context.getString(
                                R.string.prefs_key_trip_end_date),
                        null);

        CalendarDate dateCal = null;

        if (parmTripDate != null) {
            try {
                dateCal = CalendarDate.parseDate(parmTripDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return dateCal;
    }

    /**
     * A null date stores null, which removes the key, so hasTripDates then returns false.
     */
    public static void updateParmTripStartDate(
            Context context,
            CalendarDate date) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        String strDate = date != null ? date.toString() : null;

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                context.getString(R.string.prefs_key_trip_start_date),
                strDate);

        editor.commit();
    }

    public static void updateParmTripEndDate(
            Context context,
            CalendarDate date) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        String strDate = date != null ? date.toString() : null;

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(
                context.getString(R.string.prefs_key_trip_end_date),
                strDate);

        editor.commit();
    }

    /**
     * Dispatches on the runtime class name of the menu item. After a failed reflective call
     * control falls through to the next case and finally to default, so items of other classes and
     * failed lookups count as action buttons. A null item returns false.
     */
    public static boolean isActionButton(final MenuItem menuItem) {
        if (menuItem == null) return false;
        switch (menuItem.getClass().getName()) {
            case SUPPORTCLASS:
                try {
                    return (Boolean) sSupportIsActionButton.invoke(menuItem);
                } catch (Exception ignored) {}
            case NATIVECLASS:
                try {
                    return (Boolean) sNativeIsActionButton.invoke(menuItem);
                } catch (Exception ignored) {}
            default:
                return true;
        }
    }

    /**
     * Inverse of isActionButton, so a null item counts as in the overflow menu.
     */
    public static boolean isInOverflowMenu(final MenuItem menuItem) {
        return !isActionButton(menuItem);
    }

    /**
     * Fully qualified names of the support and framework MenuItemImpl classes, compared with
     * menuItem.getClass().getName().
     */
    protected static final String SUPPORTCLASS = "android.support.v7.internal.view.menu.MenuItemImpl";
    protected static final String NATIVECLASS = "com.android.internal.view.menu.MenuItemImpl";

    protected static Method sSupportIsActionButton;
    protected static Method sNativeIsActionButton;

    static {
        // Resolves both isActionButton methods once when the class loads; a class or method that
        // cannot be found leaves its field null, and isActionButton then falls through its cases.
        try {
            final Class<?> nativeMenuClass = Class.forName(NATIVECLASS);

            sNativeIsActionButton = nativeMenuClass.getDeclaredMethod("isActionButton");
            sNativeIsActionButton.setAccessible(true);
        } catch (Exception ignored) {}

        try {
            final Class<?> supportMenuClass = Class.forName(SUPPORTCLASS);

            sSupportIsActionButton = supportMenuClass.getDeclaredMethod("isActionButton");
            sSupportIsActionButton.setAccessible(true);
        } catch (Exception ignored) {}
    }

    /**
     * Decides whether candidate can serve as inBitmap for a decode described by targetOptions.
     * From KitKat the bytes needed are width and height divided by inSampleSize times bytes per
     * pixel: 1000x800 at sample size 2 in ARGB_8888 needs 500 × 400 × 4 = 800,000 bytes. An
     * inSampleSize of 0 or less counts as no scaling.
     */
    public static boolean canUseForInBitmap(
            Bitmap candidate, BitmapFactory.Options targetOptions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From Android 4.4 (KitKat) onward we can re-use if the byte size of
            // the new bitmap is smaller than the reusable bitmap candidate
            // allocation byte count.

            int width = targetOptions.inSampleSize <= 0 ? targetOptions.outWidth :
                    (targetOptions.outWidth
                            / targetOptions.inSampleSize);
            int height = targetOptions.inSampleSize <= 0 ? targetOptions.outHeight :
                    (targetOptions.outHeight
                            / targetOptions.inSampleSize);
            int byteCount = width * height *
                    getBytesPerPixel(candidate.getConfig());

            try {
                Log.d(LOG_TAG, "**Bitmap** " +
                        "bitmap needed, byte count = " + byteCount + " size h = " + height + " w = " + width +
                        ", candidate byte count = " + candidate.getAllocationByteCount() +
                        " size h = " + candidate.getHeight() + " w = " + candidate.getWidth());

                // The candidate must be big enough and no more than 50,000 bytes larger, so for
                // 800,000 bytes needed an allocation from 800,000 to 850,000 is accepted.
                return byteCount <= candidate.getAllocationByteCount() &&
                        (candidate.getAllocationByteCount() - byteCount) <= 50000;
            } catch (NullPointerException e) {
                // If reading the allocation size throws NullPointerException, height times row
                // bytes stands in for the candidate's size, with no upper bound.
                return byteCount <= candidate.getHeight() * candidate.getRowBytes();
            }
        } else {
            // On earlier versions, the dimensions must match exactly and the inSampleSize must be
            // 1
            return candidate.getWidth() == targetOptions.outWidth
                    && candidate.getHeight() == targetOptions.outHeight
                    && targetOptions.inSampleSize == 1;
        }
    }

    /**
     * A helper function to return the byte usage per pixel of a bitmap based on its configuration.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        // A null config is treated as ARGB_8888, 4 bytes per pixel.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
                return 2;
            case ARGB_4444:
                return 2;
            default:
                return 4; // default to Bitmap.Config.ARGB_8888
        }
    }

    /**
     * Builds a price marker only for FOOD and FOOD_STORE: each of price-1 to price-4 found in
     * priceLevel adds one to four dollar signs, joined by slashes in ascending order, so "price-1
     * price-3" gives "$/$$$". Other categories or a null level give null; a level with no marker
     * gives an empty string.
     */
    public static String formatPriceSummary(String category, String priceLevel) {
        String returnValue = null;

        if (("FOOD".equals(category) ||
                "FOOD_STORE".equals(category))) {

            if (priceLevel != null) {
                StringBuilder builder = new StringBuilder();

                if (priceLevel.contains("price-1")) {
                    builder.append("$");
                }

                if (priceLevel.contains("price-2")) {

                    if (builder.length() > 0) {
                        builder.append("/");
                    }

                    builder.append("$$");
                }

                if (priceLevel.contains("price-3")) {

                    if (builder.length() > 0) {
                        builder.append("/");
                    }

                    builder.append("$$$");
                }

                if (priceLevel.contains("price-4")) {

                    if (builder.length() > 0) {
                        builder.append("/");
                    }

                    builder.append("$$$$");
                }

                returnValue = builder.toString();
            }
        }

        return returnValue;
    }

    /**
     * Precision 0 means unlimited, so the feet multiplication in formatDistance is exact; HALF_UP
     * would only matter with a set precision.
     */
    private static MathContext MATH_CONTEXT = new MathContext(0, RoundingMode.HALF_UP);
    /**
     * Feet per mile, used by formatDistance to convert short distances.
     */
    private static BigDecimal FEET_IN_A_MILE = new BigDecimal("5280");
}
