/*
 * Static helpers for the guide's screens, grouped around four jobs: locating downloaded content,
 * building detail views, keeping settings in the default SharedPreferences, and scheduling
 * background work. The getPathFor* builders produce relative paths such as entity/42/logo. The
 * find* methods resolve those paths against a base directory and return the first regular file
 * they find, falling back to shared type or default directories. The refreshViewFor* methods clear
 * a container and rebuild its rows from parsed hours, facts or detail lists. Static state is
 * lazily cached once per process: the base directories, the alarm intents that guard against
 * re-registering alarms, and reflective isActionButton methods.
 */
package com.bin.android.tg_kauai.ui.shared;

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
import android.view.WindowManager;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.job.DataSyncJobService;
import com.bin.android.job.LocalDataUpdaterJobService;
import com.bin.android.receiver.JobSchedulerReceiver;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.AppModeInitializedState;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EntitySearchableTagSearchCriteria;
import com.bin.android.shared.Helper;
import com.bin.android.shared.LocalSubscriptionStatus;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ParseResult;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.ResourceUtils;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.ContentViewerActivity;
import com.bin.android.tg_kauai.ui.EntityPromoListAllActivity;
import com.bin.android.tg_kauai.ui.EntitySearchableTagListActivity;
import com.bin.android.tg_kauai.ui.EntityViewerActivity;
import com.bin.android.tg_kauai.ui.EventViewerActivity;
import com.bin.android.tg_kauai.ui.TaggableObjectListActivity;
import com.bin.android.tg_kauai.ui.TravelGuideHomeActivitiesActivity;
import com.bin.android.tg_kauai.ui.TravelGuideHomeActivity;
import com.bin.android.tg_kauai.ui.TravelGuideHomeFoodActivity;
import com.nordelor.util.tg.facts.Fact;
import com.nordelor.util.tg.facts.FactCategory;
import com.nordelor.util.tg.facts.Facts;
import com.nordelor.util.tg.facts.FactsParser;
import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.DailyHours;
import com.nordelor.util.tg.hours.EntityHours;
import com.nordelor.util.tg.hours.HoursStatus;
import com.nordelor.util.tg.hours.Tense;
import com.nordelor.util.tg.hours.date.DateDue;
import com.nordelor.util.tg.hours.date.DateSpecificHours;
import com.nordelor.util.tg.hours.date.DateSpecificHoursTense;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class UIHelper {

	/**
	 * Key algorithm used by generatePublicKey to turn X.509-encoded bytes into a PublicKey that
	 * validateSignature can verify against.
	 */
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	/**
	 * Signature algorithm that validateSignature hands to Signature.getInstance; any change must
	 * match how the verified data was signed.
	 */
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	 * The tag is taken from Helper, not from this class, so log lines from these methods appear
	 * under Helper's class name.
	 */
	private static final String LOG_TAG = Helper.class.getName();
	/**
	 * On Android this property is "/", and the get*IdFromPath parsers rely on that: they search
	 * for literal "/" while the path builders join with this separator.
	 */
	private static final String FILE_SEPARATOR = System
			.getProperty("file.separator");
	/**
	 * Subdirectory names created by createExternalMediaStoreDir under the app's primary external
	 * files directory, one for each base directory getter.
	 */
	private static final String SUBDIRECTORY_CONTENT = "content";
	private static final String SUBDIRECTORY_CONTENT_CACHE = "content-cache";
	private static final String SUBDIRECTORY_CONTENT_ZIP = "content-zip";

	/**
	 * Absolute paths cached by the getBase*Directory methods; null until the first call. Being
	 * static, the first value is kept for the whole process and nothing here resets it.
	 */
	private static String BASE_CONTENT_DIR = null;
	private static String BASE_CONTENT_CACHE_DIR = null;
	private static String BASE_CONTENT_ZIP_DIR = null;

	/**
	 * Besides holding the broadcast intents, these act as once-per-process flags:
	 * setAlarmsDataSync and setAlarmsLocalDataUpdater register an alarm only while the matching
	 * field is still null.
	 */
	private static Intent DATA_SYNC_INTENT;
	private static Intent LOCAL_DATA_UPDATER_INTENT;

	/**
	 * Read once at class load, so a later change of the device time zone is not seen by
	 * getCurrentLocalTimeAtDestination until the process restarts.
	 */
	private static final TimeZone LOCAL_TIME_ZONE = TimeZone.getDefault();
	private static final TimeZone DATA_SYNC_TIME_ZONE = TimeZone
			.getTimeZone("America/Denver");

	/**
	 * A precision of 0 means unlimited precision, so the multiply in formatDistance is exact and
	 * this rounding mode never actually rounds there.
	 */
	private static final MathContext MATH_CONTEXT = new MathContext(0,
			RoundingMode.HALF_UP);
	/**
	 * Multiplier for converting the mile values given to formatDistance into feet.
	 */
	private static final BigDecimal FEET_IN_A_MILE = new BigDecimal("5280");
	/**
	 * Distances in miles below this threshold are shown in feet by formatDistance, and distances
	 * at or above it in miles; 0.1 miles falls below it and 0.5 miles does not.
	 */
	private static final double SHORT_DISTANCE = .1893939393939394;

	/**
	 * Fully qualified names of the support and platform MenuItemImpl classes; isActionButton
	 * switches on them, and the static block looks up their isActionButton methods by reflection.
	 */
	protected static final String SUPPORTCLASS = "android.support.v7.internal.view.menu.MenuItemImpl";
	protected static Method sSupportIsActionButton;

	protected static final String NATIVECLASS = "com.android.internal.view.menu.MenuItemImpl";
	protected static Method sNativeIsActionButton;

	/**
	 * Tolerance in milliseconds used by validateTime: the current time may be up to this much
	 * earlier than the last stored check time and still pass.
	 */
	private static final long TEN_MINUTES = 600000;

	static {
		// Each lookup is tried separately, so a missing class or method leaves only that Method
		// null; isActionButton then returns true for items of that class.
		try {
			Class<?> cl = Class.forName(NATIVECLASS);
			sNativeIsActionButton = cl.getDeclaredMethod("isActionButton");
			sNativeIsActionButton.setAccessible(true);
		} catch (Exception e) {
			// ignore and leave sNativeIsActionButton null
		}
		try {
			Class<?> cl = Class.forName(SUPPORTCLASS);
			sSupportIsActionButton = cl.getDeclaredMethod("isActionButton");
			sSupportIsActionButton.setAccessible(true);
		} catch (Exception e) {
			// ignore and leave sSupportIsActionButton null
		}
	}

	/**
	 * The result takes the runtime component type of the first array, so [a, b] plus [c] gives a
	 * new [a, b, c]. If the second array's elements don't fit that type, arraycopy throws
	 * ArrayStoreException, and a null array throws NullPointerException.
	 */
	public static <T> T[] combineArrays(T[] firstArray, T[] secondArray) {
		T[] combinedArray = (T[]) Array.newInstance(firstArray.getClass().getComponentType(), firstArray.length + secondArray.length);
		System.arraycopy(firstArray, 0, combinedArray, 0, firstArray.length);
		System.arraycopy(secondArray, 0, combinedArray, firstArray.length, secondArray.length);

		return combinedArray;
	}

	public static String encode(String original) {
		// The string is turned into bytes with the platform default charset and Base64-encoded on
		// one line without chunking, so "abc" becomes "YWJj"; decode reverses this using the same
		// charset.
		byte[] encodedBytes = Base64.encodeBase64(original.getBytes());

		String encodedString = new String(encodedBytes);

		return encodedString;
	}

	public static String decode(String encodedString) {
		// Inverse of encode: the Base64 text is decoded to bytes and rebuilt as a string with the
		// default charset, so decode(encode(s)) returns s.
		byte[] decodedBytes = Base64.decodeBase64(encodedString.getBytes());

		String decodedString = new String(decodedBytes);

		return decodedString;
	}

	public static Calendar getCurrentLocalTimeAtDestination() {
		// Despite the name, this uses LOCAL_TIME_ZONE, the device default captured at class load,
		// and returns a fresh Calendar set to the current moment.
		Calendar now = Calendar.getInstance(LOCAL_TIME_ZONE);

		return now;
	}

	public static int getCurrentLocalTimeInHoursMinutesAtDestination() {
		Calendar now = getCurrentLocalTimeAtDestination();

		int hours = now.get(Calendar.HOUR_OF_DAY);
		int minutes = now.get(Calendar.MINUTE);

		// Hours are written without padding and minutes with two digits, then parsed as one
		// integer: 9:05 gives "905", which is 905; 14:30 gives 1430; 00:07 gives "007", which is
		// 7.
		return Integer.valueOf(String.valueOf(hours)
				+ (minutes <= 9 ? "0" + minutes : String.valueOf(minutes)));
	}

	public static void wait(int milliseconds) {
		// SystemClock.sleep blocks the calling thread for the whole duration and ignores
		// interrupts, so calling this on the main thread freezes the UI for that time.
		SystemClock.sleep(milliseconds);
	}

	public static Boolean convertToBoolean(String parm) {
		Boolean defaultFlag = Boolean.FALSE;

		// Only "Y" in either case maps to TRUE; null, "N", "yes" and anything else map to FALSE,
		// so the result is never null.
		return parm != null && "Y".equalsIgnoreCase(parm) ? Boolean.TRUE
				: defaultFlag;
	}

	public static String convertFromBoolean(Boolean parm) {
		// This is the reverse of convertToBoolean: null and FALSE both become "N", so the round
		// trip turns null into FALSE.
		return parm != null && parm.booleanValue() ? "Y" : "N";
	}

	public static void writeToStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in chunks of up to 10000 bytes until read returns -1. Neither stream is closed
		// here, so the caller still owns both of them.
		byte[] bytes = new byte[10000];
		int bytesReadCount;

		while ((bytesReadCount = input.read(bytes)) != -1) {
			output.write(bytes, 0, bytesReadCount);
		}
		output.flush();
	}

	public static void deleteDirectoryContents(File directory) {

		// Removes only the regular files directly inside the directory; subdirectories and
		// everything below them stay. The return value of delete is ignored, so a file that fails
		// to delete is skipped silently.
		if (directory != null && directory.isDirectory() && directory.exists()) {

			for (File currentFile : directory.listFiles()) {

				if (currentFile.isFile()) {

					currentFile.delete();
				}
			}
		}
	}

	public static void deleteDirectoryTreeContents(String directoryName) {
		File directory = new File(directoryName);

		deleteDirectoryTreeContents(directory);
	}

	/**
	 * The same relative path, from Helper.getPathForEntityContentEntity, is cleared under both the
	 * content base and the cache base, so an entity's files are removed from both stores in one
	 * call.
	 */
	public static void deleteEntityContentFiles(String baseContentDir,
												String baseContentCacheDir, Long entityId) {
		String entityPath = Helper.getPathForEntityContentEntity(entityId);
		File entityDirectory = new File(baseContentDir, entityPath);
		Helper.deleteDirectoryTreeContents(entityDirectory);

		File entityCacheDirectory = new File(baseContentCacheDir, entityPath);
		Helper.deleteDirectoryTreeContents(entityCacheDirectory);
	}

	public static void deletePromoContentFiles(String baseContentDir,
											   Long promoSourceId) {
		// Clears the promo's directory under the given content base using the path built by
		// Helper.getPathForPromoSourceId.
		String promoPath = Helper.getPathForPromoSourceId(promoSourceId);
		File promoDirectory = new File(baseContentDir, promoPath);
		Helper.deleteDirectoryTreeContents(promoDirectory);
	}

	public static void deleteDirectoryTreeContents(File directory) {
		// listFiles returns null when the path doesn't exist or is not a directory, and then
		// nothing happens. Otherwise the method recurses depth first, so each subdirectory is
		// emptied before it is deleted. The top directory itself is kept.
		File currentFile[] = directory.listFiles();

		if (currentFile != null) {

			for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

				if (currentFile[fileCtr].isFile()) {

					currentFile[fileCtr].delete();
				}
				else if (currentFile[fileCtr].isDirectory()) {

					deleteDirectoryTreeContents(currentFile[fileCtr]);

					currentFile[fileCtr].delete();
				}
			}
		}
	}

	public static String findContentFileLocally(String contentDirectory,
												String contentCacheDirectory, Long entityId,
												Long contentFileId) {
		// The main content directory is checked first, and the cache directory only when nothing
		// is found there, so a file in the content directory takes precedence over a cached copy
		// with the same ids.
		String fileName = findContentFile(contentDirectory, entityId,
				contentFileId);

		if (fileName == null) {

			fileName = findContentFile(contentCacheDirectory, entityId,
					contentFileId);
		}
		return fileName;
	}

	public static String getContentFileHtmlContentAsString(
			String contentDirectory, Long entityId, Long contentFileId,
			String logPrefix) {
		String htmlContentAsString = null;

		// Any null argument skips the lookup and returns null; the file is resolved through
		// Helper.findContentFile without a context.
		if (contentDirectory != null && entityId != null
				&& contentFileId != null) {
			String fileName = Helper.findContentFile(contentDirectory, entityId,
					contentFileId);

			if (fileName != null) {
				// Only names ending in lowercase ".htm" or ".html" are read; any other file type,
				// including ".HTML", returns null even though a file was found.
				if (fileName.endsWith(".htm") || fileName.endsWith(".html")) {
					FileInputStream input = null;
					try {
						input = new FileInputStream(fileName);

						htmlContentAsString = ResourceUtils
								.loadResourceAsString(input);

					} catch (FileNotFoundException fe) {
						Log.e(logPrefix, "Problems reading the content file.",
								fe);
					} finally {
						// The stream is closed in finally, so it is closed even when loading
						// fails; a close failure is logged under the caller's prefix and the text
						// already loaded is still returned.
						if (input != null) {
							try {
								input.close();
							} catch (IOException ie) {
								Log.e(logPrefix,
										"Problems reading the content file.", ie);
							}
						}
					}
				}
			}
		}
		return htmlContentAsString;
	}

	private static String getParmContentStorageLocation(Context ctx) {
		// Returns null when no storage location has been saved; updateParmContentStorageLocation
		// writes the same key.
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		String parmValue = sharedPrefs.getString(
				ctx.getString(R.string.prefs_key_content_storage_location),
				null);

		return parmValue;
	}

	public static String getContentFileHtmlContentAsString(
			String contentDirectory, Long entityId, Long contentFileId,
			String logPrefix, Context ctx) {
		String htmlContentAsString = null;

		// When external storage is neither mounted nor mounted read-only, the method returns null
		// before any lookup, and the cause is logged under LOG_TAG rather than under the caller's
		// prefix.
		if (!Helper.checkMediaStoreAccessReadable()) {
			Log.e(LOG_TAG, "Does not have proper read permissions.");
			return null;
		}

		if (contentDirectory != null && entityId != null
				&& contentFileId != null) {
			// This variant passes the context to Helper.findContentFile; apart from the storage
			// check above, the reading steps match the overload without a context.
			String fileName = Helper.findContentFile(contentDirectory, entityId,
					contentFileId, ctx);

			if (fileName != null) {
				if (fileName.endsWith(".htm") || fileName.endsWith(".html")) {
					FileInputStream input = null;
					try {
						input = new FileInputStream(fileName);

						htmlContentAsString = ResourceUtils
								.loadResourceAsString(input);

					} catch (FileNotFoundException fe) {
						Log.e(logPrefix, "Problems reading the content file.",
								fe);
					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (IOException ie) {
								Log.e(logPrefix,
										"Problems reading the content file.", ie);
							}
						}
					}
				}
			}
		}
		return htmlContentAsString;
	}

	private static String findLogoImageFile(String baseContentFileDirectory,
											Long entityId) {
		String fileName = null;
		// Looks only in entity/<id>/logo and returns the absolute path of the first regular file
		// there. listFiles gives no guaranteed order, so if several files exist, which one is
		// chosen is unspecified.
		String logoPath = getPathForEntityLogo(entityId);
		File logoDirectory = new File(baseContentFileDirectory, logoPath);

		if (logoDirectory.exists()) {
			File currentFile[] = logoDirectory.listFiles();

			if (currentFile != null && currentFile.length > 0) {
				for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

					if (currentFile[fileCtr].isFile()) {
						fileName = currentFile[fileCtr].getAbsolutePath();
						break;
					}
				}
			}
		}
		return fileName;
	}

	public static String findPromoLogoImageFile(
			String baseContentFileDirectory, Long promoSourceId,
			String typeValue) {
		// The promo's own logo directory wins. Otherwise the shared directory
		// promo/1/type/<typeValue> is searched, so every promo of one type shares a fallback logo.
		String fileName = findPromoLogoImageFile(baseContentFileDirectory,
				promoSourceId);

		if (fileName == null) {
			String logoTypePath = getPathForPromoLogoType(typeValue);
			File logoTypeDirectory = new File(baseContentFileDirectory,
					logoTypePath);

			if (logoTypeDirectory.exists()) {
				File currentFile[] = logoTypeDirectory.listFiles();

				if (currentFile != null && currentFile.length > 0) {
					for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

						if (currentFile[fileCtr].isFile()) {
							fileName = currentFile[fileCtr].getAbsolutePath();
							break;
						}
					}
				}
			}
		}
		return fileName;
	}

	public static String findPromoLogoImageFile(
			String baseContentFileDirectory, Long promoSourceId) {
		String fileName = null;
		// With promo 9, this searches promo/9/logo under the base directory and returns null if
		// the directory is missing, empty or holds only subdirectories.
		String logoPath = getPathForPromoLogo(promoSourceId);
		File logoDirectory = new File(baseContentFileDirectory, logoPath);

		if (logoDirectory.exists()) {
			File currentFile[] = logoDirectory.listFiles();

			if (currentFile != null && currentFile.length > 0) {
				for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

					if (currentFile[fileCtr].isFile()) {
						fileName = currentFile[fileCtr].getAbsolutePath();
						break;
					}
				}
			}
		}
		return fileName;
	}

	public static String findLogoImageFileForEntity(
			String baseContentFileDirectory, Long entityId, String typeValue) {
		// Entity lookups pass the default type used by the last step of the shared three-step
		// fallback in the private findLogoImageFile.
		return findLogoImageFile(baseContentFileDirectory, entityId, typeValue,
				"DEFAULT_ENTITY");
	}

	public static String findLogoImageFileForEvent(
			String baseContentFileDirectory, Long entityId, String typeValue) {
		return findLogoImageFile(baseContentFileDirectory, entityId, typeValue,
				"DEFAULT_EVENT");
	}

	public static String findLogoImageFileForEvent(
			String baseContentFileDirectory, Long entityId, Long entityEventId,
			String typeValue) {
		String fileName = null;
		// The event directory entity/<id>/logo/event/<eventId> is tried first. When it yields no
		// file, the entity's own chain runs with the event default type, so an event without its
		// own logo shows the entity's logo before any type image.
		String eventLogoPath = getPathForEventLogo(entityId, entityEventId);
		File eventLogoDirectory = new File(baseContentFileDirectory,
				eventLogoPath);

		if (eventLogoDirectory.exists()) {
			File currentFile[] = eventLogoDirectory.listFiles();

			if (currentFile != null && currentFile.length > 0) {
				for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

					if (currentFile[fileCtr].isFile()) {
						fileName = currentFile[fileCtr].getAbsolutePath();
						break;
					}
				}
			}
		}

		if (fileName == null) {
			fileName = findLogoImageFile(baseContentFileDirectory, entityId,
					typeValue, "DEFAULT_EVENT");
		}

		return fileName;
	}

	private static String findLogoImageFile(String baseContentFileDirectory,
											Long entityId, String typeValue, String defaultTypeValue) {
		// Falls back in three steps: entity 42 with type BEACH tries entity/42/logo, then
		// entity/1/content/1/files/logo/type/BEACH, then the same shared path ending in the
		// default type. The first step that finds a regular file wins.
		String fileName = findLogoImageFile(baseContentFileDirectory, entityId);

		if (fileName == null) {
			String logoTypePath = getPathForEntityLogoType(entityId, typeValue);
			File logoTypeDirectory = new File(baseContentFileDirectory,
					logoTypePath);

			if (logoTypeDirectory.exists()) {
				File currentFile[] = logoTypeDirectory.listFiles();

				if (currentFile != null && currentFile.length > 0) {
					for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

						if (currentFile[fileCtr].isFile()) {
							fileName = currentFile[fileCtr].getAbsolutePath();
							break;
						}
					}
				}
			}
		}

		if (fileName == null) {
			String defaultLogoTypePath = getPathForEntityLogoType(entityId,
					defaultTypeValue);
			File defaultLogoTypeDirectory = new File(baseContentFileDirectory,
					defaultLogoTypePath);

			if (defaultLogoTypeDirectory.exists()) {
				File currentFile[] = defaultLogoTypeDirectory.listFiles();

				if (currentFile != null && currentFile.length > 0) {
					for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

						if (currentFile[fileCtr].isFile()) {
							fileName = currentFile[fileCtr].getAbsolutePath();
							break;
						}
					}
				}
			}
		}

		return fileName;
	}

	public static String findCoverImageFile(String baseContentFileDirectory,
											Long entityId) {
		String fileName = null;
		// Looks only in entity/<id>/cover and picks the first regular file; unlike the logo
		// lookups, there is no shared type fallback.
		String coverPath = getPathForEntityCover(entityId);
		File coverDirectory = new File(baseContentFileDirectory, coverPath);

		if (coverDirectory.exists()) {
			File currentFile[] = coverDirectory.listFiles();

			if (currentFile != null && currentFile.length > 0) {
				for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

					if (currentFile[fileCtr].isFile()) {
						fileName = currentFile[fileCtr].getAbsolutePath();
						break;
					}
				}
			}
		}
		return fileName;
	}

	public static String findCoverImageFile(String baseContentFileDirectory,
											Long entityId, Long entityEventId) {
		String fileName = null;
		String coverPath = getPathForEventCover(entityId, entityEventId);
		File coverDirectory = new File(baseContentFileDirectory, coverPath);

		// The entity cover is used only when the event cover directory does not exist. If the
		// directory exists but holds no file, the result is null and the entity cover is not
		// tried.
		if (coverDirectory.exists()) {
			File currentFile[] = coverDirectory.listFiles();

			if (currentFile != null && currentFile.length > 0) {
				for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

					if (currentFile[fileCtr].isFile()) {
						fileName = currentFile[fileCtr].getAbsolutePath();
						break;
					}
				}
			}
		} else {
			fileName = findCoverImageFile(baseContentFileDirectory, entityId);
		}

		return fileName;
	}

	public static String findContentFile(String baseContentFileDirectory,
										 EntityContent content, Context context) {
		// Both ids are remote ids, from the content's entity and from the content itself, because
		// the on-disk layout is keyed by remote ids.
		return findContentFile(baseContentFileDirectory, content.getEntity()
				.getRemoteId(), content.getRemoteId(), context);
	}

	public static Uri findContentFileURI(EntityContent content,
										 Context ctx) {
		String baseContentFileDirectory = Helper.getBaseContentDirectory(ctx);
		String fileName = findContentFile(baseContentFileDirectory, content, ctx);
		// Uri.parse on an absolute path gives a Uri that has only a path and no scheme; the result
		// is null when no file was found.
		Uri uri = (fileName != null ? Uri.parse(fileName) : null);

		return uri;
	}

	public static String findContentFile(
			String baseContentFileDirectory,
			Long entityId, Long contentFileId,
			Context context) {
		String fileName = null;
		// The content location is entity/<entityId>/content/<contentFileId>, and the first regular
		// file inside it is the content file; the context is not used for the search.
		String path = getPathForEntityContentContent(entityId, contentFileId);

		// Storage is checked before the directory is touched, so with external storage unavailable
		// the method returns null without looking.
		if (!Helper.checkMediaStoreAccessReadable()) {
			Log.e(LOG_TAG, "Does not have proper read permissions.");
			return fileName;
		}

		File directory = new File(baseContentFileDirectory, path);

		if (directory.exists()) {
			File currentFile[] = directory.listFiles();

			if (currentFile != null && currentFile.length > 0) {
				for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

					if (currentFile[fileCtr].isFile()) {
						fileName = currentFile[fileCtr].getAbsolutePath();
						break;
					}
				}
			}
		}

		return fileName;
	}

	public static String findContentFile(String baseContentFileDirectory,
											Long entityId, Long contentFileId) {
		String fileName = null;
		// Same search as the overload with a context, but without the storage check, so an
		// unmounted volume shows up as a missing directory and a null result.
		String path = getPathForEntityContentContent(entityId, contentFileId);
		File directory = new File(baseContentFileDirectory, path);

		if (directory.exists()) {
			File currentFile[] = directory.listFiles();

			if (currentFile != null && currentFile.length > 0) {
				for (int fileCtr = 0; fileCtr < currentFile.length; fileCtr++) {

					if (currentFile[fileCtr].isFile()) {
						fileName = currentFile[fileCtr].getAbsolutePath();
						break;
					}
				}
			}
		}
		return fileName;
	}

	public static String getPathForEntityContentEntity(Long entityId) {
		// Root of an entity's files: entity 42 gives "entity/42". A null id throws
		// NullPointerException from toString.
		return "entity" + FILE_SEPARATOR + entityId.toString();
	}

	public static String getPathForPromoSourceId(Long promoSourceId) {
		// Root of a promo's files: promo 9 gives "promo/9"; promo 1 also holds the shared type
		// logos.
		return "promo" + FILE_SEPARATOR + promoSourceId.toString();
	}

	public static String getPathForEntityContentContent(Long entityId,
														Long contentFileId) {
		// Entity 42 and content 7 give "entity/42/content/7"; a null content id is written as the
		// text "null" instead of throwing.
		return getPathForEntityContentEntity(entityId) + FILE_SEPARATOR
				+ "content" + FILE_SEPARATOR + contentFileId;
	}

	public static String getPathForEntityLogo(Long entityId) {
		// Entity 42 gives "entity/42/logo"; the event logo path extends this one.
		return getPathForEntityContentEntity(entityId) + FILE_SEPARATOR
				+ "logo";
	}

	public static String getPathForEventLogo(Long entityId, Long entityEventId) {
		// Entity 42 and event 5 give "entity/42/logo/event/5".
		return getPathForEntityLogo(entityId) + FILE_SEPARATOR + "event"
				+ FILE_SEPARATOR + entityEventId.toString();
	}

	public static String getPathForPromoLogo(Long promoSourceId) {
		return getPathForPromoSourceId(promoSourceId) + FILE_SEPARATOR + "logo";
	}

	// the logo type files are shared and always live under entity 1, content 1
	public static String getPathForEntityLogoType(Long entityId,
												  String typeValue) {
		// For type BEACH this gives "entity/1/content/1/files/logo/type/BEACH", whatever entity id
		// is passed in.
		return getPathForEntityContentEntity(1L) + FILE_SEPARATOR + "content"
				+ FILE_SEPARATOR + "1"
				+ FILE_SEPARATOR + "files" + FILE_SEPARATOR + "logo"
				+ FILE_SEPARATOR + "type" + FILE_SEPARATOR + typeValue;
	}

	public static String getPathForPromoLogoType(String typeValue) {
		// For type BEACH this gives "promo/1/type/BEACH"; note there is no logo segment, unlike
		// the entity type path.
		return getPathForPromoSourceId(1L) + FILE_SEPARATOR
				+ "type" + FILE_SEPARATOR
				+ typeValue;
	}

	public static String getPathForEntityCover(Long entityId) {
		// Entity 42 gives "entity/42/cover".
		return getPathForEntityContentEntity(entityId) + FILE_SEPARATOR
				+ "cover";
	}

	public static String getPathForEventCover(Long entityId, Long entityEventId) {
		// Entity 42 and event 5 give "entity/42/cover/event/5"; findCoverImageFile uses it before
		// falling back to the entity cover.
		return getPathForEntityContentEntity(entityId) + FILE_SEPARATOR
				+ "cover" + FILE_SEPARATOR + "event" + FILE_SEPARATOR
				+ entityEventId;
	}

	public static Long getEntityIdFromPath(String fullPath) {
		// lastIndexOf picks the last "entity/" in the path. For ".../entity/42/logo" the id starts
		// 7 characters after it and ends at the next "/", giving 42. A path where the id is the
		// last segment has no closing "/" and makes substring throw.
		int startIndex = fullPath.lastIndexOf("entity/");
		int nextIndex = fullPath.indexOf("/", (startIndex + 8));

		return Long.valueOf(fullPath.substring(startIndex + 7, nextIndex));
	}

	public static Long getPromoSourceIdFromPath(String fullPath) {
		// Same scheme with "promo/", six characters long: ".../promo/9/logo" gives 9, and a
		// trailing id without a "/" after it throws.
		int startIndex = fullPath.lastIndexOf("promo/");
		int nextIndex = fullPath.indexOf("/", (startIndex + 7));

		return Long.valueOf(fullPath
				.substring(startIndex + 6, nextIndex));
	}

	public static Long getContentIdFromPath(String fullPath) {
		// lastIndexOf matters here because the base directory is itself named content. In
		// "/ext/content/entity/42/content/7/files/a.htm" it selects the later "/content/" and
		// yields 7, and a path ending in "/content/7" also yields 7.
		int startIndex = fullPath.lastIndexOf("/content/");
		int nextIndex = fullPath.substring(startIndex + 9).indexOf("/");

		if (nextIndex == -1) {
			return Long.valueOf(fullPath.substring(startIndex + 9));
		} else {
			return Long.valueOf(fullPath.substring(startIndex + 9, startIndex
					+ 9 + +nextIndex));
		}
	}

	public static Date parseDate(String textDate, Context applicationContext) {
		Date date = null;

		try {
			// Uses the device's locale-dependent short date format, so the same text can parse
			// differently under another locale; a parse failure is logged and null is returned.
			java.text.DateFormat dateFormat = DateFormat
					.getDateFormat(applicationContext);

			date = dateFormat.parse(textDate);

		} catch (ParseException e) {
			Log.e("Helper", "Problems parsing the date", e);
		}

		return date;
	}

	public static String formatDateTime(Long value) {
		// Pattern month/day/four-digit year, 12-hour time with an AM/PM marker and no space before
		// it, in the device time zone; a null value throws NullPointerException from longValue.
		return DateFormat.format("MM/dd/yyyy hh:mmaa", value.longValue()).toString();
	}

	public static String formatDate(Date date, TimeZone timeZone) {
		String value = null;
		try {
			// A new SimpleDateFormat is created for every call because the class is not
			// thread-safe. A null date throws inside the try, is logged, and returns null.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(timeZone);
			value = sdf.format(date);
		} catch (Exception e) {
			Log.e("Helper", "Problems formatting the date", e);
		}
		return value;
	}

	public static boolean adminUnlocked(String unlockCodeFromUI) {
		// Returns true only when the given text equals the fixed code literal; null and any other
		// text return false.
		return ("123456".equals(unlockCodeFromUI));
	}

	public static boolean adminUnlocked(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return adminUnlocked(sharedPrefs, context);
	}

	public static boolean adminUnlocked(SharedPreferences sharedPrefs,
										Context context) {
		String unlockCodeFromUI = null;

		// The stored code comes from the admin unlock preference; if none is saved the value is
		// null and the check fails.
		unlockCodeFromUI = sharedPrefs.getString(context
				.getString(R.string.prefs_key_admin_unlock_code), null);

		return adminUnlocked(unlockCodeFromUI);
	}

	public static String formatString(String value, int maxLength) {
		String newValue = null;

		if (value != null) {
			// Text longer than maxLength keeps maxLength - 1 characters and adds "...": "Hawaii"
			// with 4 gives "Haw...". Null input returns null.
			if (value.length() <= maxLength) {
				newValue = value;
			} else {
				int charSequenceLength = maxLength - 1;
				newValue = value.substring(0, charSequenceLength) + "...";
			}
		}
		return newValue;
	}

	public static int roundToNearestTen(int value, int digitsAfterDecimal) {
		// Rounds on the last digitsAfterDecimal decimal digits. With 1: 523 becomes 520, 527
		// becomes 530, and exactly half, 525, rounds up to 530. With 2: 1249 becomes 1200 and 1250
		// becomes 1300.
		int multiplier = (int) Math.pow(10, digitsAfterDecimal);
		int midValue = multiplier / 2;
		String valueAsString = String.valueOf(value);
		int remainder = Integer.valueOf(valueAsString.substring(valueAsString
				.length() - digitsAfterDecimal));

		if (remainder != 0) {
			if (remainder < midValue) {
				value = value - remainder;

			} else if (remainder > midValue) {
				value = value + (multiplier - remainder);

			} else {
				value = value + midValue;
			}
		}
		return value;
	}

	public static ParseResult parse(String inValue, String startDelimiter,
									String endDelimiter) {
		ParseResult parseResult = new ParseResult();
		parseResult.setNumberOfTags(0);

		// String.split treats the start delimiter as a regular expression and drops trailing empty
		// pieces. "a<b>c<d>" split on "<" gives three pieces, so the tag count is 2 and the first
		// tag content is "b".
		String allTags[] = inValue.split(startDelimiter);

		if (allTags.length > 1) {
			int numberOfTags = allTags.length - 1;
			// The first tag is cut at the first end delimiter inside it; if that piece has no end
			// delimiter, indexOf returns -1 and substring throws.
			parseResult.setFirstTagContent(allTags[1].substring(0, allTags[1]
					.indexOf(endDelimiter)));
			parseResult.setNumberOfTags(numberOfTags);
		}
		return parseResult;
	}

	public static void showNotConnectedDialog(Context context) {
		// Builds the dialog and shows it immediately; callers that need to change it before
		// showing use buildNotConnectedDialog instead.
		AlertDialog.Builder msgDialog = buildNotConnectedDialog(context);

		msgDialog.show();
	}

	public static AlertDialog.Builder buildNotConnectedDialog(Context context) {

		// Create the message dialog for the user
		AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
		msgDialog.setTitle("Not Connected");
		msgDialog.setIcon(android.R.drawable.ic_menu_more);
		// An empty TextView is set as the custom view beside the message; the OK button only
		// dismisses the dialog and takes no other action.
		TextView view = new TextView(context);
		msgDialog.setView(view);
		msgDialog
				.setMessage("The device is not currently connected, the operation cannot be completed right now.");
		msgDialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
		return msgDialog;
	}

	public static boolean isIntentCallable(Intent intent, Context context) {
		PackageManager packageManager = context.getPackageManager();

		// Only activities that accept CATEGORY_DEFAULT count, the ones startActivity could launch
		// for an implicit intent; no match returns false.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);

		return (activities.size() > 0);
	}

	public static void navigateToEventViewer(Context currentContext,
											 Long entityId, Long entityEventId, String entityEventName) {
		// The viewer reads the "entityId" and "entityEventId" extras; the event name passed in is
		// not put into the intent.
		Intent intent = new Intent().setClass(currentContext,
				EventViewerActivity.class);
		intent.putExtra("entityId", entityId);
		intent.putExtra("entityEventId", entityEventId);

		// Launch the child activity
		currentContext.startActivity(intent);
	}

	public static void navigateToEntityViewer(Context currentContext,
											  Long entityId) {
		// Opens the entity viewer with only the "entityId" extra.
		Intent intent = new Intent().setClass(currentContext,
				EntityViewerActivity.class);
		intent.putExtra("entityId", entityId);

		// Launch the child activity
		currentContext.startActivity(intent);
	}

	public static void navigateToHome(Context currentContext) {
		// The home, food and activities screens are started with explicit intents that carry no
		// extras.
		Intent intent = new Intent().setClass(currentContext,
				TravelGuideHomeActivity.class);

		// Launch the child activity
		currentContext.startActivity(intent);
	}

	public static void navigateToFood(Context currentContext) {
		Intent intent = new Intent().setClass(currentContext,
				TravelGuideHomeFoodActivity.class);

		// Launch the child activity
		currentContext.startActivity(intent);
	}

	public static void navigateToActivities(Context currentContext) {
		Intent intent = new Intent().setClass(currentContext,
				TravelGuideHomeActivitiesActivity.class);

		// Launch the child activity
		currentContext.startActivity(intent);
	}

	public static void navigateToServices(Context currentContext) {
		// Services are a searchable-tag search on the SERVICE facet limited to open and
		// temporarily closed businesses, with sort toggling turned off.
		EntitySearchableTagSearchCriteria entitySearchCriteria = new EntitySearchableTagSearchCriteria();

		entitySearchCriteria.setSearchableFacetId("SERVICE");
		entitySearchCriteria.setSearchResultsTitle("Services");
		entitySearchCriteria.addBusinessStatusId("OPEN");
		entitySearchCriteria.addBusinessStatusId("CLOSED_TEMP");
		entitySearchCriteria.setEnableSortToggle(false);

		navigateToFindSearchableTags(currentContext, entitySearchCriteria);
	}

	private static void navigateToFindSearchableTags(
			Context currentContext,
			EntitySearchableTagSearchCriteria entitySearchCriteria) {
		Intent intent = new Intent().setClass(currentContext,
				EntitySearchableTagListActivity.class);
		// The whole criteria object is put into the intent under
		// "entitySearchableTagSearchCriteria", so its type must remain storable as an intent
		// extra.
		intent.putExtra("entitySearchableTagSearchCriteria",
				entitySearchCriteria);

		// Launch the child activity
		currentContext.startActivity(intent);
	}

	public static void navigateToPromos(
			Context currentContext) {
		Intent intent = new Intent().setClass(currentContext,
				EntityPromoListAllActivity.class);

		// Launch the child activity
		currentContext.startActivity(intent);
	}

	public static void navigateToIntros(
			Context currentContext) {
		Intent intent = new Intent().setClass(currentContext,
				TaggableObjectListActivity.class);
		// The intro list is a taggable-object search for OVERVIEW items that are open or
		// temporarily closed, marked as a UI search with prices hidden.
		TaggableObjectSearchCriteria searchCriteria = new TaggableObjectSearchCriteria();
		searchCriteria.addTypeId("OVERVIEW");
		searchCriteria.addBusinessStatusId("OPEN");
		searchCriteria.addBusinessStatusId("CLOSED_TEMP");
		searchCriteria.setSearchResultsTitle("Introduction");
		searchCriteria.setUISearch();
		searchCriteria.setHidePrice();

		intent.putExtra("taggableObjectSearchCriteria",
				searchCriteria);

		// Launch the child activity
		currentContext.startActivity(intent);
	}

	public static void addQueryParmsToUrl(StringBuilder urlBuffer,
										  List<String> queryParms) {
		if (queryParms != null && queryParms.size() > 0) {
			// The first parameter is preceded by "?" and later ones by "&", so ["a=1", "b=2"]
			// appends "?a=1&b=2". Values are appended unencoded, and the buffer is expected to
			// have no query yet.
			boolean firstQueryParm = true;

			for (String currentQueryParm : queryParms) {
				if (firstQueryParm) {
					urlBuffer.append("?");
					firstQueryParm = false;
				} else {
					urlBuffer.append("&");
				}
				urlBuffer.append(currentQueryParm);
			}
		}
	}

	public static String formatSubscriptionStart(SharedPreferences sharedPrefs,
												 Context context) {
		String tokenValue = null;
		// The preference key is a string resource whose id comes from the ResourceHelper bean in
		// ObjectFactory, so the key can change with that bean.
		String tokenKey = context.getString(ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class)
				.getResourceIdPrefsKeyToken1());

		tokenValue = sharedPrefs.getString(tokenKey, null);

		if (tokenValue != null) {
			// The stored token is passed through Helper.decode, parsed as epoch milliseconds and
			// formatted by formatDateTime. With no token, null is returned, and text that doesn't
			// parse as a number throws NumberFormatException.
			Long startDate = Long.valueOf(Helper.decode(tokenValue));

			tokenValue = formatDateTime(startDate);
		}
		return tokenValue;
	}

	public static String formatDateReverse(Calendar date) {
		// Four-digit year, month, day, for example a value of the form yyyy-MM-dd that sorts
		// correctly as text; the null check covers a null result from DateFormat.format.
		CharSequence charSequence = DateFormat.format("yyyy-MM-dd", date);

		return (charSequence != null ? charSequence.toString() : null);
	}

	public static String formatSubscriptionEnd(SharedPreferences sharedPrefs,
											   Context context) {
		String tokenValue = null;
		String tokenKey = context.getString(ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class)
				.getResourceIdPrefsKeyToken2());

		tokenValue = sharedPrefs.getString(tokenKey, null);

		if (tokenValue != null) {
			// Same decoding as formatSubscriptionStart, but for the end token, the same token that
			// determineSubscriptionStatus compares with the clock.
			Long endDate = Long.valueOf(Helper.decode(tokenValue));

			tokenValue = formatDateTime(endDate);
		}

		return tokenValue;
	}

	public static LocalSubscriptionStatus determineSubscriptionStatus(
			SharedPreferences sharedPrefs, Context context) {
		Log.d(LOG_TAG, "determineSubscriptionStatus() - start");

		LocalSubscriptionStatus currentSubscriptionStatus = LocalSubscriptionStatus.NOT_INITIALIZED;

		String tokenValue = null;
		String tokenKey = context.getString(ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class)
				.getResourceIdPrefsKeyToken2());

		tokenValue = sharedPrefs.getString(tokenKey, null);

		// Only FREE_TRIAL and PURCHASE_SUBSCRIPTION modes are checked; any other mode, including
		// no saved mode, reports NOT_INITIALIZED whatever tokens are stored.
		if (UIHelper.isAppModeFreeTrial(context)
				|| UIHelper.isAppModePurchaseSubscription(context)) {
			if (tokenValue != null && tokenValue.trim().length() > 0) {
				Long endDate = Long.valueOf(Helper.decode(tokenValue));

				// The end time is inclusive: a decoded end exactly equal to the current
				// millisecond still counts as CURRENT, and one millisecond later gives EXPIRED. A
				// blank token gives NOT_INITIALIZED.
				if (System.currentTimeMillis() <= endDate) {
					currentSubscriptionStatus = LocalSubscriptionStatus.CURRENT;
				} else {
					currentSubscriptionStatus = LocalSubscriptionStatus.EXPIRED;
				}
			} else {
				currentSubscriptionStatus = LocalSubscriptionStatus.NOT_INITIALIZED;
			}

		} else {
			currentSubscriptionStatus = LocalSubscriptionStatus.NOT_INITIALIZED;
		}

		Log.d(LOG_TAG, "determineSubscriptionStatus() - result = "
				+ currentSubscriptionStatus);

		return currentSubscriptionStatus;
	}

	public static boolean validateTime(SharedPreferences sharedPrefs,
									   Context context) {
		boolean timeValidated = false;
		Long lastAllowedTime = null;
		String lastAllowedTimeKey = context.getString(ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class)
				.getResourceIdPrefsKeyToken6());
		String lastAllowedTimeValue = sharedPrefs.getString(
				lastAllowedTimeKey, null);

		String updateStateKey = context.getString(ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class)
				.getResourceIdPrefsKeyToken7());
		String updateState = sharedPrefs.getString(updateStateKey, null);

		if (lastAllowedTimeValue != null
				&& lastAllowedTimeValue.trim().length() > 0) {

			// This value is stored as plain decimal text by updateTimeCheck, so unlike the
			// subscription tokens it is parsed without decoding.
			lastAllowedTime = Long.valueOf(lastAllowedTimeValue);

			// Passes when the clock is at most ten minutes behind the last stored check. With a
			// last check of 1,000,000,000 the limit is 999,400,000, so a current time of
			// 999,500,000 passes and 999,000,000 fails.
			if ((System.currentTimeMillis() >= (lastAllowedTime - TEN_MINUTES))) {
				timeValidated = true;

			} else {
				timeValidated = false;
			}

		} else if ("INITIAL".equals(updateState)) {
			timeValidated = true;

		} else {
			timeValidated = false;
		}
		return timeValidated;
	}

	public static boolean validateSignature(PublicKey publicKey, String signature, String signedData) {
		boolean result = false;
		try {
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);

			sig.initVerify(publicKey);

			sig.update(signedData.getBytes());

			// The signature arrives as Base64 text, is decoded to a string with decode, and is
			// turned back into bytes for verify; an empty decoded signature returns false before
			// verifying.
			String finalSignature = UIHelper.decode(signature);
			if (finalSignature == null || finalSignature.length() == 0) {
				return result;
			}

			// Every exception, including a null key from generatePublicKey that makes initVerify
			// throw, lands in the catch, and the result stays false.
			result = sig.verify(finalSignature.getBytes());
		} catch (Exception e) {
			// any verification problem leaves the result false
		}

		return result;
	}

	public static PublicKey generatePublicKey(String publicKeyText) {
		PublicKey publicKey = null;
		try {
			// The key text is Base64 decoded with the project's shared Base64 class and read as an
			// X.509 SubjectPublicKeyInfo; bad encoding or key data makes the method return null.
			byte[] publicKeyBytes = com.bin.android.shared.Base64.decode(publicKeyText);

			KeyFactory factory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);

			publicKey = factory.generatePublic(new X509EncodedKeySpec(
					publicKeyBytes));
		} catch (Exception e) {
			// an invalid key leaves the result null
		}

		return publicKey;
	}

	public static void updateTimeCheck(SharedPreferences sharedPrefs,
									   Context context, String updateState, long timeCheck) {
		// Writes the two values that validateTime reads back: the check time as decimal text and
		// the update state. commit writes to disk synchronously before returning.
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		// the time of the last check
		sharedPrefsEditor.putString(context.getString(ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class)
				.getResourceIdPrefsKeyToken6()), String.valueOf(timeCheck));

		// the current update state
		sharedPrefsEditor.putString(context.getString(ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class)
				.getResourceIdPrefsKeyToken7()), updateState);

		sharedPrefsEditor.commit();
	}

	public static void updatePurchaseInfo(SharedPreferences sharedPrefs,
										  Context context, String purchaseStatus, String purchaseId,
										  String purchaseReceipt) {
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		// The preference keys come from resource ids supplied by the ResourceHelper bean;
		// putString with a null value removes the key, which resetPurchaseInfo relies on.
		ResourceHelper resourceHelper = ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class);

		sharedPrefsEditor.putString(context.getString(resourceHelper
				.getResourceIdPrefsKeyPurchaseStatus()), purchaseStatus);

		sharedPrefsEditor.putString(context.getString(resourceHelper
				.getResourceIdPrefsKeyPurchaseId()), purchaseId);

		sharedPrefsEditor.putString(context.getString(resourceHelper
				.getResourceIdPrefsKeyPurchaseReceipt()), purchaseReceipt);

		sharedPrefsEditor.commit();
	}

	public static void resetPurchaseInfo(SharedPreferences sharedPrefs,
										 Context context) {
		// Passing nulls removes all three purchase entries instead of storing empty text.
		updatePurchaseInfo(sharedPrefs, context, null, null, null);
	}

	public static void resetSubscriptionInfo(SharedPreferences sharedPrefs,
											 Context context) {
		// Removing both tokens makes formatSubscriptionStart and formatSubscriptionEnd return
		// null, and makes determineSubscriptionStatus report NOT_INITIALIZED; the next-state entry
		// is removed too.
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		ResourceHelper resourceHelper = ObjectFactory.getBean(
				"ResourceHelper", ResourceHelper.class);

		sharedPrefsEditor.putString(context.getString(resourceHelper
				.getResourceIdPrefsKeyToken1()), null);
		sharedPrefsEditor.putString(context.getString(resourceHelper
				.getResourceIdPrefsKeyToken2()), null);
		sharedPrefsEditor.putString(context.getString(resourceHelper
				.getResourceIdPrefsKeyPurchaseCurrentState()), context
				.getString(resourceHelper
						.getResourceIdPrefsKeyPurchaseCurrentState()));
		sharedPrefsEditor.putString(context.getString(resourceHelper
				.getResourceIdPrefsKeyPurchaseNextState()), null);
		sharedPrefsEditor.commit();
	}

	/**
	 * If the task is running, cancel it.
	 */
	public static <Params, Result, Progress> void cancelTaskIfRunning(
			AsyncTask<Params, Progress, Result> task) {
		// PENDING counts as running as well, so a task that was never executed also gets
		// cancel(true) and then cannot be started.
		if (isTaskRunning(task)) {
			cancelTask(task);
		}
	}

	/**
	 * Checks is the task is running
	 *
	 * @return true if running, other wise false
	 */
	private static <Params, Result, Progress> boolean isTaskRunning(
			AsyncTask<Params, Progress, Result> task) {
		// A null task counts as not running, so cancelTaskIfRunning accepts null without throwing.
		if (task == null) {
			return false;
		}
		return !task.getStatus().equals(AsyncTask.Status.FINISHED);
	}

	/**
	 * Cancel the task
	 */
	private static <Params, Result, Progress> void cancelTask(
			AsyncTask<Params, Progress, Result> task) {
		// Passing true allows a task that is already running to be interrupted, not just prevented
		// from starting.
		task.cancel(true);
	}

	public static String formatPriceSummaryWithLabel(String currencyCode,
													 Double price, Boolean isFree) {
		String summaryValue = "Price: ";

		// Both a currency code and a price are needed, giving "Price: " followed by the code, a
		// space and Helper.formatPrice's text; otherwise the label reads "Price: ----".
		if (currencyCode != null && price != null) {
			summaryValue = summaryValue + currencyCode + " "
					+ Helper.formatPrice(price);

		} else {
			summaryValue = summaryValue + "----";
		}

		return summaryValue;
	}

	public static String formatRegionWithLabel(String stateCode,
											   String countryCode) {
		String summaryValue = "Region: ";

		// State HI and country US give "Region: HI/US"; when either part is missing, only the bare
		// label "Region: " is returned.
		String regionValue = formatRegion(stateCode, countryCode);

		if (regionValue != null) {
			summaryValue = summaryValue + regionValue;
		}

		return summaryValue;
	}

	public static String formatRegion(String stateCode, String countryCode) {
		String regionValue = null;

		// Both parts are needed; a single missing code returns null instead of a partial value.
		if (stateCode != null && countryCode != null) {
			regionValue = stateCode + "/" + countryCode;
		}

		return regionValue;
	}

	public static String formatProvider(String provider) {
		// String concatenation turns a null provider into "(null)".
		String providerValue = "(" + provider + ")";

		return providerValue;
	}

	public static String formatDistanceWithLabel(Double distanceMiles) {
		String summaryValue = "Distance: ";

		// A null distance leaves only the label "Distance: ".
		String distanceValue = formatDistance(distanceMiles);
		if (distanceValue != null) {
			summaryValue = summaryValue + distanceValue;
		}
		return summaryValue;
	}

	public static String formatDistance(Double distanceMiles) {
		String value = null;

		if (distanceMiles != null) {
			// new BigDecimal(Double.toString()) starts from the short decimal form, so 0.1 stays
			// exactly 0.1 rather than its binary expansion. Below the threshold, 0.1 miles times
			// 5280 gives 528 feet before Helper.roundToNearestTen rounds on the last digit.
			if (distanceMiles < SHORT_DISTANCE) {
				int feet = new BigDecimal(distanceMiles.toString())
						.multiply(FEET_IN_A_MILE, MATH_CONTEXT).intValue();
				feet = Helper.roundToNearestTen(feet, 1);
				value = feet + " feet";
			} else {
				// At or above the threshold the value keeps one decimal with half-up rounding:
				// 2.345 gives "2.3 miles" and 2.35 gives "2.4 miles".
				BigDecimal valueBD = new BigDecimal(distanceMiles.toString());
				valueBD = valueBD.setScale(1, RoundingMode.HALF_UP);
				value = valueBD.toString() + " miles";
			}
		}
		return value;
	}

	public static String formatPrice(Double price) {
		String value = "";

		if (price == null) {
			return value;
		}
		value = price.toString();

		// The check is on Double's text form: 0.0 gives "Free", 12.5 gives "12.50", 12.0 gives
		// "12.00", and 12.25 is unchanged. A null price gives an empty string.
		if (value.equals("0.0")) {
			value = "Free";
		} else if ((value.length() - (value.indexOf(".") + 1)) == 1) {
			value = value + "0";
		}
		return value;
	}

	public static void refreshViewForHoursTypeEntity(Context context,
													 View outerTableRowContainer,
													 ViewGroup tableLayout, View backgroundTableRow,
													 String hoursJson, DisplayFormatHours formatHours,
													 String logMsgPrefix, boolean displayMessageWhenEmpty,
													 boolean includeTripDatesInfo, String tripFindHoursNextForTripDatesDescription) {
		EntityHours hours = null;

		// A null JSON string and a failed parse end up the same way: hours stays null and the
		// empty-state branch below runs.
		if (hoursJson != null) {
			try {
				hours = EntityHours.parseEntityHours(hoursJson);
			} catch (ParseException e) {
				Log.e(logMsgPrefix, "Problems parsing the hours.", e);
			}
		}

		if (hours == null) {
			// With the message flag set, the container and its background row stay visible over an
			// emptied table; without it, the whole container is hidden.
			if (displayMessageWhenEmpty) {
				outerTableRowContainer.setVisibility(View.VISIBLE);
				backgroundTableRow.setVisibility(View.VISIBLE);
				tableLayout.removeAllViews();
			} else {
				outerTableRowContainer.setVisibility(View.GONE);
			}
		} else {
			outerTableRowContainer.setVisibility(View.VISIBLE);
			backgroundTableRow.setVisibility(View.VISIBLE);
			tableLayout.removeAllViews();

			// The current time at the destination is taken once, so every sub-entity row in this
			// refresh is judged against the same moment.
			CalendarDateTime currentDateTime = CalendarDateTime
					.parseDateTime(Helper.getCurrentLocalTimeAtDestination());

			List<EntityHours.SubEntity> subEntities = hours.getSubEntities();

			ViewGroup.LayoutParams tableRowLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// The counter only decides whether a 2-pixel black divider goes before a block, so the
			// first sub-entity has no divider above it.
			int rowCtr = 1;

			for (EntityHours.SubEntity subEntity : subEntities) {

				if (rowCtr > 1) {
					ViewGroup.LayoutParams lineViewLayoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 2);
					View lineView = new View(context);
					lineView.setLayoutParams(lineViewLayoutParams);
					lineView.setBackgroundColor(Color.BLACK);

					tableLayout.addView(lineView);
				}

				RelativeLayout subEntityRelativeLayout = new RelativeLayout(
						context);
				subEntityRelativeLayout
						.setLayoutParams(tableRowLayoutParams);
				tableLayout.addView(subEntityRelativeLayout);

				RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				LinearLayout labelBackgroundLinearLayout = new LinearLayout(
						context);
				labelBackgroundLinearLayout
						.setLayoutParams(labelLayoutParams);
				labelBackgroundLinearLayout
						.setOrientation(LinearLayout.VERTICAL);
				subEntityRelativeLayout
						.addView(labelBackgroundLinearLayout);

				if (subEntity.getName() != null) {

					TextView nameTextView = new TextView(context);
					nameTextView.setLayoutParams(tableRowLayoutParams);
					nameTextView
							.setText("Name: " + subEntity.getName());
					nameTextView.setTextAppearance(context,
							R.style.StandardText);
					labelBackgroundLinearLayout.addView(nameTextView);
				}

				TextView openOrNotTextView = new TextView(context);
				openOrNotTextView.setLayoutParams(tableRowLayoutParams);
				openOrNotTextView.setTextAppearance(context,
						R.style.StandardText);

				TextView statusTextView = new TextView(context);
				statusTextView.setLayoutParams(tableRowLayoutParams);
				statusTextView.setTextAppearance(context,
						R.style.StandardText);

				// Today's hours come from the sub-entity's timeframe; the "Today" line stays empty
				// when there are none.
				DailyHours dailyHours = subEntity.getTimeframe()
						.getDailyHoursForToday(currentDateTime);

				if (dailyHours != null) {
					statusTextView.setText("Today: "
							+ dailyHours.toString());

					// The "Currently" line is filled only when the day isn't closed all day and a
					// status exists; passing START as the format asks the status for its
					// start-based wording.
					if (!dailyHours.isClosedAllDay()) {
						HoursStatus hoursStatus = dailyHours.updateStatus(currentDateTime);

						if (hoursStatus != null) {
							openOrNotTextView.setText("Currently: "
									+ hoursStatus
									.format(DisplayFormatHours.START
											.equals(formatHours)));
						}
					}
				}
				// Both text views are added even when left blank, so each block always has the
				// same row layout.
				labelBackgroundLinearLayout.addView(statusTextView);
				labelBackgroundLinearLayout.addView(openOrNotTextView);

				// Each sub-entity gets its own trip-dates section, with a divider above and none
				// below.
				addTripDatesAvailability(context, includeTripDatesInfo,
						labelBackgroundLinearLayout,
						tripFindHoursNextForTripDatesDescription, true, false);
				rowCtr++;
			}
		}
	}

	public static void addTripDatesAvailability(Context context,
												boolean includeTripDatesInfo,
												ViewGroup labelBackgroundLinearLayout,
												String tripFindHoursNextForTripDatesDescription,
												boolean includeTopLine, boolean includeBottomLine) {
		// With the flag off nothing is added at all, including the dividers.
		if (includeTripDatesInfo) {

			if (includeTopLine) {
				ViewGroup.LayoutParams lineViewLayoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 2);
				View lineView = new View(context);
				lineView.setLayoutParams(lineViewLayoutParams);
				lineView.setBackgroundColor(Color.BLACK);

				labelBackgroundLinearLayout.addView(lineView);
			}

			ViewGroup.LayoutParams tableLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView tripDatesAvailabilityIndicatorView = new TextView(
					context);
			tripDatesAvailabilityIndicatorView
					.setLayoutParams(tableLayoutParams);

			tripDatesAvailabilityIndicatorView.setText("**Trip Dates**");

			tripDatesAvailabilityIndicatorView.setTextAppearance(context,
					R.style.StandardText);
			labelBackgroundLinearLayout
					.addView(tripDatesAvailabilityIndicatorView);

			// A non-null description means the item has hours during the trip: two lines follow,
			// "Available During Your Trip" and the description itself. Without one, a single line
			// shows the trip_dates_not_available string resource.
			if (tripFindHoursNextForTripDatesDescription != null) {
				TextView tripDatesAvailableView = new TextView(context);
				tripDatesAvailableView.setLayoutParams(tableLayoutParams);

				tripDatesAvailableView
						.setText("  - Available During Your Trip");

				tripDatesAvailableView.setTextAppearance(context,
						R.style.StandardText);
				labelBackgroundLinearLayout.addView(tripDatesAvailableView);

				TextView tripDatesWhenTextView = new TextView(context);
				tripDatesWhenTextView.setLayoutParams(tableLayoutParams);

				tripDatesWhenTextView
						.setText("  - "
								+ tripFindHoursNextForTripDatesDescription);
				tripDatesWhenTextView.setTextAppearance(context,
						R.style.StandardText);

				labelBackgroundLinearLayout.addView(tripDatesWhenTextView);
			} else {
				TextView tripDatesNotAvailableView = new TextView(context);
				tripDatesNotAvailableView.setLayoutParams(tableLayoutParams);

				tripDatesNotAvailableView.setText("  - "
						+ context.getString(R.string.label_trip_dates_not_available));
				tripDatesNotAvailableView.setTextAppearance(context,
						R.style.StandardText);
				labelBackgroundLinearLayout.addView(tripDatesNotAvailableView);
			}

			if (includeBottomLine) {
				ViewGroup.LayoutParams lineViewLayoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 2);
				View lineView = new View(context);
				lineView.setLayoutParams(lineViewLayoutParams);
				lineView.setBackgroundColor(Color.BLACK);

				labelBackgroundLinearLayout.addView(lineView);
			}
		}
	}

	public static void refreshViewForHoursTypeEntity(Context context,
													 View outerTableRowContainer,
													 ViewGroup tableLayout, View backgroundTableRow,
													 CalculatedHoursSummary calculatedHoursSummary, boolean showHoursDetail,
													 String logMsgPrefix, boolean includeTripDatesInfo) {
		// The section is hidden only when there are no hours, no hours type and no special hours;
		// any one of them shows it.
		if (calculatedHoursSummary.getHours() == null
				&& calculatedHoursSummary.getHoursType() == null
				&& !calculatedHoursSummary.isSpecialHoursAvailable()) {
			outerTableRowContainer.setVisibility(View.GONE);
		} else {
			outerTableRowContainer.setVisibility(View.VISIBLE);
			backgroundTableRow.setVisibility(View.VISIBLE);
			tableLayout.removeAllViews();

			CalendarDateTime currentDateTime = CalendarDateTime
					.parseDateTime(Helper.getCurrentLocalTimeAtDestination());

			String formattedHours = calculatedHoursSummary
					.formatCalculatedHours(currentDateTime, showHoursDetail);

			// The formatted text is stored back on the summary, so the caller's object holds the
			// same text the view shows after this call.
			calculatedHoursSummary.setFormattedHours(formattedHours);

			ViewGroup.LayoutParams labelLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView nameTextView = new TextView(context);
			nameTextView.setLayoutParams(labelLayoutParams);
			nameTextView.setText(formattedHours);
			nameTextView.setTextAppearance(context, R.style.StandardText);

			tableLayout.addView(nameTextView);

			// The trip-dates section is added straight to the table, below the single hours text,
			// with a divider above it.
			addTripDatesAvailability(context, includeTripDatesInfo,
					tableLayout,
					calculatedHoursSummary.getNextHoursForTripDatesDescription(),
					true, false);
		}
	}

	public static void refreshViewForDetails(
			Context context, View outerTableRowContainer,
			ViewGroup tableLayout, String label, String rawDetailString,
			FactsParser factsParser, String logMsgPrefix) {
		Facts facts = null;

		// A missing label, text or parser skips parsing, and the section is then hidden just as
		// when parsing fails or yields no categories.
		if (rawDetailString != null && label != null && factsParser != null) {
			try {
				facts = factsParser.parseFacts(label, rawDetailString);
			} catch (ParseException e) {
				Log.e(logMsgPrefix, "Problems parsing the facts/details.", e);
			}
		}

		if (facts == null || facts.getCategoriesSorted().size() == 0) {
			outerTableRowContainer.setVisibility(View.GONE);
		} else {
			outerTableRowContainer.setVisibility(View.VISIBLE);
			tableLayout.removeAllViews();

			ViewGroup.LayoutParams rowLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int rowCtr = 1;

			// Categories are shown in the parser's sorted order, each as its name line followed by
			// one line per fact, with black dividers between categories.
			for (FactCategory factCategory : facts.getCategoriesSorted()) {

				if (rowCtr > 1) {
					ViewGroup.LayoutParams lineViewLayoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 2);
					View lineView = new View(context);
					lineView.setLayoutParams(lineViewLayoutParams);
					lineView.setBackgroundColor(Color.BLACK);

					tableLayout.addView(lineView);
				}

				RelativeLayout detailRelativeLayout = new RelativeLayout(
						context);
				detailRelativeLayout.setLayoutParams(rowLayoutParams);
				tableLayout.addView(detailRelativeLayout);

				RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				LinearLayout labelBackgroundLinearLayout = new LinearLayout(
						context);
				labelBackgroundLinearLayout
						.setLayoutParams(labelLayoutParams);
				labelBackgroundLinearLayout
						.setOrientation(LinearLayout.VERTICAL);
				detailRelativeLayout.addView(labelBackgroundLinearLayout);

				String labelTempString = factCategory.getCategoryDefinition()
						.getName();

				if (labelTempString != null) {
					TextView nameTextView = new TextView(context);
					nameTextView.setLayoutParams(rowLayoutParams);
					nameTextView.setTextAppearance(context,
							R.style.StandardText);
					nameTextView.setText(labelTempString);
					labelBackgroundLinearLayout.addView(nameTextView);
				}

				// setPadding takes raw pixels, so this indent of 25 pixels looks narrower on
				// denser screens.
				int paddingValue = 25;

				for (Fact fact : factCategory.getFacts()) {
					TextView factTextView = new TextView(context);
					factTextView.setLayoutParams(rowLayoutParams);
					factTextView.setPadding(paddingValue, 0, 0, 0);
					factTextView.setTextAppearance(context,
							R.style.StandardText);
					factTextView.setText(fact.toString());
					labelBackgroundLinearLayout.addView(factTextView);
				}
				rowCtr++;
			}
		}
	}

	public static void refreshViewForHoursTypeDateSpecific(Context context,
														   View outerTableRowContainer,
														   ViewGroup tableLayout, View backgroundTableRow,
														   String hoursJson, boolean displayMoreSectionWhenNeeded,
														   boolean displayMessageWhenEmpty, boolean includeTripDatesInfo,
														   String tripFindHoursNextForTripDatesDescription) {
		DateSpecificHours hours = null;

		if (hoursJson != null) {
			try {
				hours = DateSpecificHours.parseDateSpecificHours(hoursJson);
			} catch (ParseException e) {
				// A parse failure is only printed to the stack trace, not logged, and leaves hours
				// null.
				e.printStackTrace();
			}
		}

		if (hours == null) {
			if (displayMessageWhenEmpty) {
				outerTableRowContainer.setVisibility(View.VISIBLE);
				backgroundTableRow.setVisibility(View.VISIBLE);
				tableLayout.removeAllViews();
			} else {
				outerTableRowContainer.setVisibility(View.GONE);
			}
		} else {
			outerTableRowContainer.setVisibility(View.VISIBLE);
			// When hours exist, the background row starts hidden and is shown again only by the
			// checks at the end of this method.
			backgroundTableRow.setVisibility(View.GONE);
			tableLayout.removeAllViews();

			Calendar currentDateTime = Helper
					.getCurrentLocalTimeAtDestination();

			List<DateSpecificHoursTense> value;

			ViewGroup.LayoutParams tableRowLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			boolean moreExists = false;

			if (displayMoreSectionWhenNeeded) {
				// The "more" row is wanted only when the list returned for a null tense has more
				// than one element.
				moreExists = (hours
						.getDateSpecificHoursByTense(null, currentDateTime)
						.size() <= 1) ? false : true;
			}

			// The present entry is preferred, then a future one, then a past one, and only the
			// first element of the chosen list is shown with its time range and tense.
			value = hours.getDateSpecificHoursByTense(Tense.PRESENT,
					currentDateTime);

			if (value == null || value.size() == 0) {
				value = hours.getDateSpecificHoursByTense(Tense.FUTURE,
						currentDateTime);

				if (value == null || value.size() == 0) {
					value = hours.getDateSpecificHoursByTense(Tense.PAST,
							currentDateTime);
				}
			}

			if (value != null && value.size() > 0) {
				TextView dateTextView = new TextView(context);
				dateTextView.setLayoutParams(tableRowLayoutParams);
				dateTextView.setTextAppearance(context,
						R.style.StandardText);

				StringBuilder dateText = new StringBuilder("Date: "
						+ value.get(0).getCalendarDate().toString());

				if (value.get(0).getTimeRange() != null) {
					dateText.append(", "
							+ value.get(0).getTimeRange().toString());
				}

				dateTextView.setText(dateText);
				tableLayout.addView(dateTextView);

				TextView statusTextView = new TextView(context);
				statusTextView.setLayoutParams(tableRowLayoutParams);
				statusTextView.setTextAppearance(context,
						R.style.StandardText);

				statusTextView.setText("Status: "
						+ value.get(0).getTense().toString());
				tableLayout.addView(statusTextView);

				addTripDatesAvailability(context, includeTripDatesInfo,
						tableLayout, tripFindHoursNextForTripDatesDescription,
						true, false);

				if (moreExists) {
					backgroundTableRow.setVisibility(View.VISIBLE);
				}
			}

			// The message flag shows the background row even when an entry was found, overriding
			// the choice made from moreExists.
			if (displayMessageWhenEmpty) {
				backgroundTableRow.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void refreshViewForHoursTypeDateDue(Context context,
													  View outerTableRowContainer, ViewGroup tableLayout,
													  View backgroundTableRow, String dateDueJson,
													  boolean displayMoreSectionWhenNeeded,
													  boolean displayMessageWhenEmpty,
													  boolean includeTripDatesInfo,
													  String tripFindHoursNextForTripDatesDescription) {
		DateDue dateDue = null;

		if (dateDueJson != null) {
			try {
				// With null JSON or a parse failure the method returns without touching any view,
				// so the container keeps whatever visibility it had before.
				dateDue = DateDue.parseDateDue(dateDueJson);

				if (dateDue != null) {
					outerTableRowContainer.setVisibility(View.VISIBLE);
					backgroundTableRow.setVisibility(View.GONE);
					tableLayout.removeAllViews();

					Calendar currentDateTime = Helper
							.getCurrentLocalTimeAtDestination();

					ViewGroup.LayoutParams tableRowLayoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					TextView dateTextView = new TextView(context);
					dateTextView.setLayoutParams(tableRowLayoutParams);
					dateTextView.setTextAppearance(context,
							R.style.StandardText);

					StringBuilder dateText = new StringBuilder("Date Due: "
							+ dateDue.getDate().toString());

					dateTextView.setText(dateText);
					tableLayout.addView(dateTextView);

					// The tense compares the due date with today's calendar date at the
					// destination; the time of day plays no part.
					Tense tense = dateDue.determineTense(CalendarDate
							.parseDate(currentDateTime));

					TextView statusTextView = new TextView(context);
					statusTextView.setLayoutParams(tableRowLayoutParams);
					statusTextView.setTextAppearance(context,
							R.style.StandardText);

					statusTextView.setText("Status: " + tense.toString());
					tableLayout.addView(statusTextView);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	public static void refreshViewForPrices(Context context,
											View outerTableRowContainer, ViewGroup tableLayout,
											List<EntityEventDetail> details, AppMode mode,
											boolean trialSubscriptionStartedPreviously) {

		// A null or empty list hides the section; otherwise each detail becomes one row, with
		// black dividers between rows.
		if (details == null || details.size() == 0) {
			outerTableRowContainer.setVisibility(View.GONE);
		} else {
			outerTableRowContainer.setVisibility(View.VISIBLE);
			tableLayout.removeAllViews();

			ViewGroup.LayoutParams rowLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int rowCtr = 1;

			for (EntityEventDetail detail : details) {

				if (rowCtr > 1) {
					ViewGroup.LayoutParams lineViewLayoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 2);
					View lineView = new View(context);
					lineView.setLayoutParams(lineViewLayoutParams);
					lineView.setBackgroundColor(Color.BLACK);

					tableLayout.addView(lineView);
				}

				LinearLayout detailHorizontalLinearLayout = new LinearLayout(
						context);
				detailHorizontalLinearLayout
						.setLayoutParams(rowLayoutParams);
				detailHorizontalLinearLayout
						.setOrientation(LinearLayout.HORIZONTAL);
				tableLayout.addView(detailHorizontalLinearLayout);

				// Width 0 with weight 1 lets the name take all space left after the price; the
				// name is one line and cut with an ellipsis at the end.
				LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

				TextView nameTextView = new TextView(context);
				// The pre-increment also advances the divider counter, so name ids start at 2 and
				// each detail after the first gets a divider.
				nameTextView.setId(++rowCtr);
				nameTextView.setLayoutParams(labelLayoutParams);
				nameTextView.setEllipsize(TextUtils.TruncateAt.END);
				nameTextView.setHorizontallyScrolling(true);
				nameTextView.setTextAppearance(context,
						R.style.StandardText);
				nameTextView.setMaxLines(1);

				StringBuilder priceNameValue = null;

				if (detail.getPriceRule() != null) {
					priceNameValue = new StringBuilder(detail.getName()
							+ " (" + detail.getPriceRule() + ")");
				} else {
					priceNameValue = new StringBuilder(detail.getName());
				}

				nameTextView.setText(priceNameValue.toString());
				detailHorizontalLinearLayout.addView(nameTextView);

				LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				priceLayoutParams.leftMargin = 10;

				TextView priceTextView = new TextView(context);
				priceTextView.setLayoutParams(priceLayoutParams);
				priceTextView.setText(detail.formatPrice());
				priceTextView.setTextAppearance(context,
						R.style.StandardText);

				// In INITIAL mode with no earlier trial, the price is drawn black on black so it
				// cannot be read while still taking up its space.
				if (AppMode.INITIAL.equals(mode)
						&& !trialSubscriptionStartedPreviously) {
					priceTextView.setTextColor(Color.BLACK);
					priceTextView.setBackgroundColor(Color.BLACK);
				}

				priceTextView.setGravity(Gravity.RIGHT);
				detailHorizontalLinearLayout.addView(priceTextView);
			}
		}
	}

	public static void refreshViewForMembers(Context context,
											 View outerTableRowContainer, ViewGroup tableLayout,
											 List<EntityEventDetail> details, AppMode mode,
											 boolean trialSubscriptionStartedPreviously) {
		if (details == null || details.size() == 0) {
			outerTableRowContainer.setVisibility(View.GONE);
		} else {
			outerTableRowContainer.setVisibility(View.VISIBLE);
			tableLayout.removeAllViews();

			ViewGroup.LayoutParams rowLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int rowCtr = 1;

			for (EntityEventDetail detail : details) {

				if (rowCtr > 1) {
					ViewGroup.LayoutParams lineViewLayoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 2);
					View lineView = new View(context);
					lineView.setLayoutParams(lineViewLayoutParams);
					lineView.setBackgroundColor(Color.BLACK);

					tableLayout.addView(lineView);
				}

				LinearLayout detailHorizontalLinearLayout = new LinearLayout(
						context);
				detailHorizontalLinearLayout
						.setLayoutParams(rowLayoutParams);
				detailHorizontalLinearLayout
						.setOrientation(LinearLayout.HORIZONTAL);
				tableLayout.addView(detailHorizontalLinearLayout);

				LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

				TextView nameTextView = new TextView(context);
				nameTextView.setId(++rowCtr);
				nameTextView.setLayoutParams(labelLayoutParams);
				nameTextView.setEllipsize(TextUtils.TruncateAt.END);
				nameTextView.setHorizontallyScrolling(true);
				nameTextView.setTextAppearance(context, R.style.StandardText);
				nameTextView.setMaxLines(1);

				StringBuilder priceNameValue = null;

				// Rows match the price layout, but the facts go in parentheses after the name and
				// no price column is added.
				if (detail.getFacts() != null) {
					priceNameValue = new StringBuilder(detail.getName()
							+ " (" + detail.getFacts() + ")");
				} else {
					priceNameValue = new StringBuilder(detail.getName());
				}

				nameTextView.setText(priceNameValue.toString());
				detailHorizontalLinearLayout.addView(nameTextView);
			}
		}
	}

	public static void refreshViewForEventContentDetails(Context context,
														 final View outerTableRowContainer, ViewGroup tableLayout,
														 TextView detailsTextView, String details, int imageResourceId,
														 Long entityId, final List<EntityEventDetail> entityEventDetails) {
		if (entityEventDetails == null || entityEventDetails.size() == 0) {
			outerTableRowContainer.setVisibility(View.GONE);
		} else {
			outerTableRowContainer.setVisibility(View.VISIBLE);

			if (details != null) {
				detailsTextView.setText(details);
			}

			tableLayout.removeAllViews();

			// Sizes are given in dp and scaled by screen density: at density 2.0 the image is 100
			// px wide and each row is 140 px tall.
			float screenDensity = context.getResources().getDisplayMetrics().density;
			int imageViewWidth = Math.round(50 * screenDensity);
			int entityContentRowHeight = Math.round(70 * screenDensity);

			ViewGroup.LayoutParams rowLayoutParams = null;

			rowLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					entityContentRowHeight);

			RelativeLayout.LayoutParams detailNameRelativeLayoutParams = null;
			RelativeLayout.LayoutParams detailIndicatorRelativeLayoutParams = null;

			int rowId = 1;

			for (final EntityEventDetail entityEventDetail : entityEventDetails) {

				if (rowId > 1) {
					ViewGroup.LayoutParams lineViewLayoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 2);
					View lineView = new View(context);
					lineView.setLayoutParams(lineViewLayoutParams);
					lineView.setBackgroundColor(Color.LTGRAY);

					tableLayout.addView(lineView);
				}

				RelativeLayout detailContentRelativeLayout = new RelativeLayout(
						context);
				detailContentRelativeLayout
						.setLayoutParams(rowLayoutParams);

				detailContentRelativeLayout
						.setClickable(true);
				detailContentRelativeLayout.setFocusable(true);
				detailContentRelativeLayout
						.setBackgroundResource(R.drawable.linear_layout_selector);

				// The row's id is its 1-based position, which the click listener turns back into a
				// list index with viewId - 1; moving or reordering the lists breaks that link.
				detailContentRelativeLayout.setId(rowId);
				tableLayout.addView(detailContentRelativeLayout);

				detailNameRelativeLayoutParams = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				detailNameRelativeLayoutParams
						.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				detailNameRelativeLayoutParams
						.addRule(RelativeLayout.CENTER_VERTICAL);

				TextView nameTextView = new TextView(context);
				nameTextView.setId(rowId);
				nameTextView.setTextAppearance(context,
						R.style.StandardText);

				nameTextView
						.setLayoutParams(detailNameRelativeLayoutParams);

				// The label shows "[ Online ]" for content that is not offline, the last verified
				// date for offline content that has one, and "UNKNOWN date" otherwise.
				if (!entityEventDetail.getContent().getOffline()) {
					nameTextView
							.setText(entityEventDetail.getName() + " [ Online ]");
				} else if (entityEventDetail.getContent() != null
						&& entityEventDetail.getContent().getLastVerifiedDate() != null) {
					nameTextView
							.setText(entityEventDetail.getName() + " [ as of " + entityEventDetail.getContent().getLastVerifiedDate() + " ]");
				} else {
					nameTextView
							.setText(entityEventDetail.getName() + " [ UNKNOWN date ]");
				}

				detailContentRelativeLayout.addView(nameTextView);

				ImageView imageView = new ImageView(context);

				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				ViewGroup.LayoutParams imageLayoutParams = new ViewGroup.LayoutParams(
						imageViewWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(imageLayoutParams);

				imageView.setImageResource(imageResourceId);

				// The image sits in a square container as tall as the row, aligned to the right
				// edge and centred within it.
				detailIndicatorRelativeLayoutParams = new RelativeLayout.LayoutParams(
						entityContentRowHeight, entityContentRowHeight);

				detailIndicatorRelativeLayoutParams
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				LinearLayout indicatorLinearLayout = new LinearLayout(
						context);
				indicatorLinearLayout.addView(imageView);

				indicatorLinearLayout
						.setLayoutParams(detailIndicatorRelativeLayoutParams);

				indicatorLinearLayout
						.setOrientation(LinearLayout.VERTICAL);

				indicatorLinearLayout.setGravity(Gravity.CENTER);

				detailContentRelativeLayout
						.addView(indicatorLinearLayout);

				// Final copies give the anonymous listener stable references to the context, the
				// entity id and the list.
				final Context inContext = context;
				final Long inEntityId = entityId;
				final List<EntityEventDetail> inDetails = entityEventDetails;

				detailContentRelativeLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int viewId = v.getId();

								Long entityContentId = null;

								if (viewId > 0) {
									if (inDetails != null) {
										EntityEventDetail detailTemp = inDetails
												.get(viewId - 1);

										// Online content needs a connection, so without one the
										// not-connected dialog is shown and nothing opens; offline
										// content opens without that check.
										if (!detailTemp.getContent().getOffline()) {
											if (!UIHelper.isConnected(inContext)) {
												Helper.showNotConnectedDialog(inContext);

												return;
											}
										}

										entityContentId = detailTemp
												.getContent().getRemoteId();

										// The viewer gets the entity id, the content's remote id,
										// its offline flag and its source URL as extras.
										UIHelper.navigateToContentViewer(
												inContext, inEntityId,
												entityContentId,
												detailTemp.getContent().getOffline(),
												detailTemp.getContent().getContentSourceUrl());
									}
								}
							}
						});
				rowId++;
			}
		}
	}

	public static boolean isAppModeFreeTrial(Context context) {
		String appMode = getParmAppMode(context);

		// Modes are stored as the enum's toString text; with no stored mode, all three isAppMode
		// checks return false.
		return (AppMode.FREE_TRIAL.toString().equals(appMode));
	}

	public static boolean isAppModePurchaseSubscription(Context context) {
		String appMode = getParmAppMode(context);

		return (AppMode.PURCHASE_SUBSCRIPTION.toString().equals(appMode));
	}

	public static boolean isAppModeInitial(Context context) {
		String appMode = getParmAppMode(context);

		return (AppMode.INITIAL.toString().equals(appMode));
	}

	public static String getParmAppMode(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Returns null until updateParmAppMode has stored a mode.
		String appMode = sharedPrefs.getString(
				context.getString(R.string.prefs_key_app_mode), null);

		return appMode;
	}

	public static boolean isSample(Long inEntityId, Long inEntitySearchableTagId) {
		boolean isSample = false;

		// With both ids, only the single entity and tag pair in the literals counts as a sample.
		// With only an entity id, either of the two listed ids does. A null entity id always gives
		// false.
		if (inEntityId != null && inEntitySearchableTagId != null) {
			if (Long.valueOf(538L).equals(inEntityId)
					&& Long.valueOf(80L).equals(inEntitySearchableTagId)) {
				isSample = true;
			}
		} else if (inEntityId != null) {
			if (Long.valueOf(1L).equals(inEntityId)
					|| Long.valueOf(538L).equals(inEntityId)) {
				isSample = true;
			}
		} else {
			return isSample;
		}
		return isSample;
	}

	private static void navigateToContentViewer(Context currentContext,
												Long entityId, Long entityContentId, Boolean entityContentOffline, String entityContentUrl) {
		// The content viewer reads the four extras named entityId, entityContentId,
		// entityContentOffline and entityContentUrl.
		Intent intent = new Intent().setClass(currentContext,
				ContentViewerActivity.class);
		intent.putExtra("entityId", entityId);
		intent.putExtra("entityContentId", entityContentId);
		intent.putExtra("entityContentOffline", entityContentOffline);
		intent.putExtra("entityContentUrl", entityContentUrl);

		// Launch the content viewer
		currentContext.startActivity(intent);
	}

	public static boolean isReservable(String isReservable) {
		// Exactly the four codes that getReservableDescription maps count as reservable; null and
		// unknown codes give false.
		return ("REQ".equals(isReservable) || "REC".equals(isReservable) || "NOT_NEED".equals(isReservable) || "FIRST_COME".equals(isReservable));
	}

	public static String getReservableDescription(String isReservable) {
		String reservableValue = null;

		// Each known code maps to one label; null or any other code gives null, matching
		// isReservable.
		if ("REQ".equals(isReservable)) {
			reservableValue = "Required";
		} else if ("REC".equals(isReservable)) {
			reservableValue = "Recommended";
		} else if ("NOT_NEED".equals(isReservable)) {
			reservableValue = "Not Needed";
		} else if ("FIRST_COME".equals(isReservable)) {
			reservableValue = "Not available, first come first served";
		}

		return reservableValue;
	}

	public static Account findGoogleAccount(Context context) {
		Account account = null;

		String googleAccount = getParmGoogleAccount(context);

		// Only accounts of type "com.google" are searched, and the saved name must match exactly.
		// With no saved name or no match, the result is null.
		if (googleAccount != null) {
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts = accountManager.getAccountsByType("com.google");

			for (int accountCtr = 0; accountCtr < accounts.length; accountCtr++) {
				if (googleAccount.equals(accounts[accountCtr].name)) {
					account = accounts[accountCtr];
					break;
				}
			}
		}
		return account;
	}

	public static String getParmGoogleAccount(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		String accountName = sharedPrefs.getString(
				context.getResources().getString(
						R.string.prefs_key_google_account), null);

		return accountName;
	}

	public static String getDeviceInfo(Context context) {
		JSONObject value = new JSONObject();

		try {
			// org.json drops a key whose value is null, so when no MAC address is found the JSON
			// simply has no MAC key.
			value.put("MAC", Helper.getDeviceMacAddress(context));
			value.put("model", Build.MODEL);
			value.put("manufacturer", Build.MANUFACTURER);
			value.put("sdk", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "problems creating device info", e);
		}

		return value.toString();
	}

	public static String getDeviceMacAddress(Context context) {
		String macAddress = null;

		try {
			List<NetworkInterface> all = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0 is examined; without one, or without a hardware
				// address on it, the result is null.
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					break;
				}

				StringBuilder addressTemp = new StringBuilder();
				for (byte addressByte : macBytes) {
					// Bytes are written as hex without zero padding, so bytes 02, 00, 0A give
					// "2:0:a"; the last colon is then removed.
					addressTemp.append(Integer.toHexString(addressByte & 0xFF)
							+ ":");
				}

				if (addressTemp.length() > 0) {
					addressTemp.deleteCharAt(addressTemp.length() - 1);
				}

				macAddress = addressTemp.toString();
				break;
			}
		} catch (Exception ex) {
			// Failures are reported to Firebase Crashlytics instead of being thrown, and the
			// method then returns null.
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
		return macAddress;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// A network that is still connecting counts as connected; no active network gives false.
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	public static boolean scheduleJobForDataSync(Context context,
												 boolean allContent) {
		ComponentName serviceName = new ComponentName(context,
				DataSyncJobService.class);

		// The flag travels in the job's extras as the text "true" or "false" under
		// "dataSyncClean".
		Boolean dataSyncCleanContent = allContent ? Boolean.TRUE
				: Boolean.FALSE;
		PersistableBundle extras = new PersistableBundle();
		extras.putString("dataSyncClean",
				String.valueOf(dataSyncCleanContent));

		// Job id 1, as in Helper, keeps it separate from the local data updater job, which uses job id 0.
		JobInfo.Builder builder = new JobInfo.Builder(1, serviceName);
		// The job runs no sooner than one minute and no later than one hour from now, and needs
		// some network; scheduling again with id 1 replaces a pending job.
		builder.setMinimumLatency(60000L);
		builder.setOverrideDeadline(3600000L);
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		builder.setExtras(extras);

		JobScheduler jobScheduler = (JobScheduler) context
				.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		jobScheduler.schedule(builder.build());

		Log.d(LOG_TAG, "Data Sync job scheduled");
		// The result of schedule is not checked, so this returns true even when the scheduler
		// rejects the job.
		return true;
	}

	public static boolean scheduleJobForLocalDataUpdater(Context context,
														 boolean allContent) {
		ComponentName serviceName = new ComponentName(context,
				LocalDataUpdaterJobService.class);

		Boolean dataSyncCleanContent = allContent ? Boolean.TRUE
				: Boolean.FALSE;
		PersistableBundle extras = new PersistableBundle();
		extras.putString("localDataUpdateClean",
				String.valueOf(dataSyncCleanContent));

		// Id 0 keeps this job apart from the data sync job. It has no network requirement and must
		// run within one minute, and its flag goes under "localDataUpdateClean".
		JobInfo.Builder builder = new JobInfo.Builder(0, serviceName);
		builder.setOverrideDeadline(60000L);
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
		builder.setExtras(extras);

		JobScheduler jobScheduler = (JobScheduler) context
				.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		jobScheduler.schedule(builder.build());

		Log.d(LOG_TAG, "Local Data Updater job scheduled");
		return true;
	}

	public static boolean setAlarms(Context context) {
		boolean status1 = false;
		boolean status2 = false;
		boolean status = false;

		// Both methods are called before the results are combined, so the second alarm is set even
		// if the first were to report false; both currently always return true.
		status1 = setAlarmsDataSync(context);
		status2 = setAlarmsLocalDataUpdater(context);

		status = status1 && status2;

		return status;
	}

	public static boolean setAlarmsDataSync(Context context) {
		if (DATA_SYNC_INTENT == null) {
			DATA_SYNC_INTENT = new Intent(context, JobSchedulerReceiver.class);
			// The action string is what JobSchedulerReceiver receives when the alarm fires.
			DATA_SYNC_INTENT
					.setAction("com.bin.android.tg_kauai.SCHEDULE_JOB_DATA_SYNC");

			// FLAG_CANCEL_CURRENT cancels any earlier pending intent with this request code and
			// intent, so a new process replaces the alarm instead of adding a second one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, DATA_SYNC_INTENT,
					PendingIntent.FLAG_CANCEL_CURRENT);

			final AlarmManager manager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			Calendar calendar = Calendar.getInstance();

			// The start is 5:00 AM today in the device zone; if that time has passed, AlarmManager
			// fires a repeating alarm with a past start right away.
			calendar.set(Calendar.AM_PM, Calendar.AM);
			calendar.set(Calendar.HOUR, 5);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			// RTC doesn't wake the device, so a missed firing is delivered when the device next
			// wakes; it then repeats every 86,400,000 ms, one day.
			manager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
					(1000 * 60 * 60 * 24), pendingIntent);

			Log.d(LOG_TAG, "Alarms created for data sync");
		} else {
			Log.d(LOG_TAG, "Alarms already set for data sync");
		}
		return true;
	}

	public static boolean setAlarmsLocalDataUpdater(Context context) {
		if (LOCAL_DATA_UPDATER_INTENT == null) {
			LOCAL_DATA_UPDATER_INTENT = new Intent(context,
					JobSchedulerReceiver.class);
			LOCAL_DATA_UPDATER_INTENT
					.setAction("com.bin.android.tg_kauai.SCHEDULE_JOB_LOCAL_DATA_UPDATER");

			// Request code 1 keeps this pending intent apart from the data sync one, which uses 0.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					1,
					LOCAL_DATA_UPDATER_INTENT, PendingIntent.FLAG_CANCEL_CURRENT);

			final AlarmManager manager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			Calendar calendar = Calendar.getInstance();

			// Starts at 12:01 AM today and repeats daily; since that time has almost always
			// passed, the first firing usually happens as soon as the alarm is set.
			calendar.set(Calendar.AM_PM, Calendar.AM);
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 1);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			manager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
					(1000 * 60 * 60 * 24), pendingIntent);

			Log.d(LOG_TAG, "Alarms created for local data updater");
		} else {
			Log.d(LOG_TAG, "Alarms already set for local data updater");
		}
		return true;
	}

	public static boolean checkSpaceInternalStorage(Context context,
													long storageNeededCheckValue) {
		File internalDirectory = context.getFilesDir();
		// Compares the free bytes reported for the app's internal files directory with the needed
		// amount; an amount equal to the free space passes.
		long availableStorage = internalDirectory.getFreeSpace();

		return (availableStorage >= storageNeededCheckValue);
	}

	public static boolean checkSpaceExternalPrivateStorage(Context context,
														   long storageNeededCheckValue) {
		// Without mounted, writable external storage the check fails before any directory is
		// looked up.
		if (!isExternalStorageWritable())
			return false;

		File externalDirectory = context.getExternalFilesDir(null);
		long availableStorage = externalDirectory.getFreeSpace();

		return (availableStorage >= storageNeededCheckValue);
	}

	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean getParmDeveloperMode(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The developer-mode setting is stored as a boolean, unlike most settings here, and is
		// false when unset.
		boolean developerMode = sharedPrefs.getBoolean(
				context.getString(R.string.prefs_key_developer_mode), false);

		return developerMode;
	}

	public static boolean checkMediaStoreAccessReadable() {
		Log.d(LOG_TAG, "checkMediaStoreAccessReadable() - start");

		// Reading is allowed when storage is mounted or mounted read-only; the writable check
		// below accepts only mounted.
		boolean checkPassed = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				|| Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY);

		return checkPassed;
	}

	public static boolean checkMediaStoreAccessWritable() {
		Log.d(LOG_TAG, "checkMediaStoreAccessWritable() - start");

		boolean checkPassed = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		return checkPassed;
	}

	public static String getBaseContentDirectory(
			Context context) {

		// The path is computed once per process, and the directory is created on the first call;
		// later calls return the cached string even for a different context.
		if (BASE_CONTENT_DIR != null) {
			return BASE_CONTENT_DIR;
		}
		BASE_CONTENT_DIR = createExternalMediaStoreDir(
				context, SUBDIRECTORY_CONTENT);

		return BASE_CONTENT_DIR;
	}

	public static String getBaseContentCacheDirectory(
			Context context) {

		if (BASE_CONTENT_CACHE_DIR != null) {
			return BASE_CONTENT_CACHE_DIR;
		}
		BASE_CONTENT_CACHE_DIR = createExternalMediaStoreDir(
				context, SUBDIRECTORY_CONTENT_CACHE);

		return BASE_CONTENT_CACHE_DIR;
	}

	public static String getBaseContentZipDirectory(
			Context context) {

		if (BASE_CONTENT_ZIP_DIR != null) {
			return BASE_CONTENT_ZIP_DIR;
		}
		BASE_CONTENT_ZIP_DIR = createExternalMediaStoreDir(
				context, SUBDIRECTORY_CONTENT_ZIP);

		return BASE_CONTENT_ZIP_DIR;
	}

	private static String createExternalMediaStoreDir(
			Context context, String directoryName) {

		// Index 0 is the primary external volume; secondary volumes that getExternalFilesDirs also
		// returns are not used.
		File[] directories = ContextCompat.getExternalFilesDirs(context, null);
		File externalFileDirectory = directories[0];

		// the sub directory inside the app's primary external files directory
		File baseContentDirectory = new File(externalFileDirectory,
				directoryName);

		// The result of mkdirs is ignored, so a directory that already exists and one that could
		// not be created give the same path back.
		baseContentDirectory.mkdirs();

		return baseContentDirectory.getAbsolutePath();
	}

	public static void updateParmContentStorageLocation(Context context,
														String value) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		// Storing null for the location removes the setting, and getParmContentStorageLocation
		// then returns null.
		sharedPrefsEditor.putString(
				context.getString(R.string.prefs_key_content_storage_location),
				value);

		sharedPrefsEditor.commit();
	}

	public static void updateParmLastIntroScreen(Context context, String value) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		sharedPrefsEditor.putString(
				context.getString(R.string.prefs_key_last_intro_screen), value);

		sharedPrefsEditor.commit();
	}

	public static void updateParmAppMode(Context context, AppMode value) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		// The mode is stored as the enum's toString text, the form the isAppMode checks compare
		// against; null removes it.
		sharedPrefsEditor.putString(
				context.getString(R.string.prefs_key_app_mode),
				(value == null ? null : value.toString()));

		sharedPrefsEditor.commit();
	}

	public static void updateParmAppModeInitializedState(Context context,
														 AppModeInitializedState value) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		// Stored the same way as the app mode, as enum text, with null removing the entry.
		sharedPrefsEditor.putString(
				context.getString(R.string.prefs_key_app_mode_initialized_state),
				(value == null ? null : value.toString()));

		sharedPrefsEditor.commit();
	}

	public static void updateParmIntroDownloadStatus(Context context,
													 String status) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		sharedPrefsEditor.putString(
				context.getString(R.string.prefs_key_intro_download_status),
				status);

		sharedPrefsEditor.commit();
	}

	public static Bitmap takeScreenshot(Activity activity) {
		View v1 = activity.getWindow().getDecorView().getRootView();
		// The drawing cache must stay enabled while createBitmap reads it, which is why it is
		// disabled only after the bitmap is made.
		v1.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		Log.d("**Screen Shot**", "size=" + bitmap.getByteCount());
		v1.setDrawingCacheEnabled(false);
		return bitmap;
	}

	public static void removeScreenshot(File screenshot) {
		// A null file is ignored; the delete result is not checked.
		if (screenshot != null) {
			screenshot.delete();
		}
	}

	public static void removeDeviceInfo(File deviceInfo) {
		if (deviceInfo != null) {
			deviceInfo.delete();
		}
	}

	public static File storeScreenshot(Context context, Bitmap screenshot) {
		File tempFile = null;

		try {
			if (screenshot != null) {

				// The name holds the current milliseconds, so files written in different
				// milliseconds don't overwrite each other in the app's cache directory.
				StringBuilder filename = new StringBuilder();
				filename.append(context.getCacheDir())
						.append("/")
						.append("tg-screenshot-")
						.append(System.currentTimeMillis())
						.append(".jpg");

				// The File is set before writing, so a write that fails after the stream opens
				// still returns this possibly incomplete file; a null bitmap returns null.
				tempFile = new File(filename.toString());

				FileOutputStream fos;
				fos = new FileOutputStream(tempFile);
				try {
					// JPEG at quality 100, the highest setting; the stream is flushed and then
					// closed in finally.
					screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
		return tempFile;
	}

	public static File storeDeviceInfo(Context context) {
		File tempFile = null;

		try {
			StringBuilder filename = new StringBuilder();
			// Holds the JSON device info text in a timestamped .txt file in the cache directory; a
			// failure is reported to Crashlytics, and the File is still returned.
			filename.append(context.getCacheDir())
					.append("/")
					.append("tg-device-info-")
					.append(System.currentTimeMillis())
					.append(".txt");

			tempFile = new File(filename.toString());

			FileWriter fw = new FileWriter(tempFile);
			try {
				fw.write(Helper.getDeviceInfo(context));
				fw.flush();
			} finally {
				fw.close();
			}

		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
		return tempFile;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static void createToolTip(Context context, Activity activity,
									 MenuItem menuItem, String preferenceKey, String text,
									 int duration, Toolbar toolbar) {
		int uniqueToolTipCount = 0;

		if (menuItem != null) {
			// The stored count is how many times this tooltip has been shown, and duration is the
			// limit: with duration 3 it shows at counts 0, 1 and 2.
			uniqueToolTipCount = getParmToolTipCount(context, preferenceKey);

			if (uniqueToolTipCount < duration) {
				// When the item view can't be found by id, the toolbar's first ActionMenuView is
				// searched for a child with the item's id; if that menu view has no children, the
				// menu view itself is the anchor.
				View menuItemView = activity.findViewById(menuItem.getItemId());

				if (menuItemView == null) {

					if (toolbar != null && toolbar.getChildCount() > 0) {
						ActionMenuView actionMenuView = null;

						for (int i = 0; i < toolbar.getChildCount(); i++) {

							if (ActionMenuView.class.isInstance(toolbar
									.getChildAt(i))) {
								actionMenuView = (ActionMenuView) toolbar
										.getChildAt(i);
								break;
							}
						}

						if (actionMenuView != null) {
							if (actionMenuView.getChildCount() == 0) {
								menuItemView = actionMenuView;

							} else {
								View matchingView = null;

								for (int i = 0; i < actionMenuView
										.getChildCount(); i++) {
									View childView = actionMenuView.getChildAt(i);

									if (menuItem.getItemId() == childView
											.getId()) {
										matchingView = childView;
										break;
									}
								}
								menuItemView = matchingView;
							}
						}
					}
				}
				if (menuItemView != null) {
					// The count goes up whenever an anchor was found, even if the activity is
					// finishing and the tooltip isn't shown.
					updateParmToolTipCount(context, preferenceKey);

					if (!activity.isFinishing()) {

						Tooltip
								.Builder tooltipBuilder = new Tooltip
								.Builder(
								menuItemView)
								.setText(text)
								.setTextColor(Color.WHITE)
								.setCancelable(true)
								.setDismissOnClick(true);

						tooltipBuilder.show();
					}
				}
			}
		}
	}

	public static Tooltip createToolTip(Context context, View anchor,
										String uniqueKey, String text, int duration) {
		// Without a key the count stays at -1, so with any duration of 0 or more the tooltip is
		// shown.
		int uniqueToolTipCount = -1;

		if (uniqueKey != null) {
			uniqueToolTipCount = getParmToolTipCount(context, uniqueKey);
		}

		Tooltip toolTip = null;
		if (uniqueToolTipCount < duration) {
			updateParmToolTipCount(context, uniqueKey);

			toolTip = new Tooltip.Builder(anchor).setText(text)
					.setTextColor(Color.WHITE).build();

			PopupWindow hiddenPopup = null;
			Field hiddenPopupField;

			try {
				// change the window type of the tooltip's private popup window
				hiddenPopupField = com.tooltip.Tooltip.class.getDeclaredField("mPopupWindow");
				hiddenPopupField.setAccessible(true);
				hiddenPopup = (PopupWindow) hiddenPopupField.get(toolTip);

				Method newMethod = PopupWindow.class.getDeclaredMethod(
						"setWindowLayoutType", int.class);
				newMethod.setAccessible(true);
				newMethod.invoke(hiddenPopup,
						WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

			} catch (Exception e) {
				e.printStackTrace();
			}
			toolTip.show();
		}
		return toolTip;
	}

	public static void updateParmToolTipCount(Context context, String uniqueKey) {

		// Reads the stored count and writes it back plus one, as text, so 2 becomes "3".
		int uniqueToolTipCount = getParmToolTipCount(context, uniqueKey);
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		sharedPrefsEditor.putString(uniqueKey,
				String.valueOf(uniqueToolTipCount + 1));

		sharedPrefsEditor.commit();
	}

	public static void updateParmToolTipCount(Context context, String uniqueKey,
											  int uniqueToolTipCount) {

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		// Sets the count to a given number, for example 0 to let a tooltip show again.
		sharedPrefsEditor.putString(uniqueKey,
				String.valueOf(uniqueToolTipCount));

		sharedPrefsEditor.commit();
	}

	public static int getParmToolTipCount(Context context, String uniqueKey) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Counts are stored as strings and default to "0"; text that isn't numeric throws
		// NumberFormatException.
		return Integer.valueOf(sharedPrefs.getString(uniqueKey, "0"));
	}

	public static boolean searchByTripDates(Context context) {
		CalendarDate tripStartDate = getParmTripStartDate(context);
		CalendarDate tripEndDate = getParmTripEndDate(context);

		// Both dates must parse, and the start must be strictly earlier by getReverseDate, so a
		// trip that starts and ends on the same day returns false.
		return (tripStartDate != null && tripEndDate != null && tripStartDate.getReverseDate() < tripEndDate.getReverseDate());
	}

	public static boolean hasTripDates(Context context) {
		String tripStartDateValue = null;
		String tripEndDateValue = null;

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		tripStartDateValue = sharedPrefs.getString(
				context.getString(R.string.prefs_key_trip_start_date), null);

		tripEndDateValue = sharedPrefs.getString(
				context.getString(R.string.prefs_key_trip_end_date), null);

		// Only checks that both values are stored; unlike searchByTripDates it doesn't parse or
		// compare them.
		return (tripStartDateValue != null && tripEndDateValue != null);
	}

	public static CalendarDate getParmTripStartDate(Context context) {
		String tripStartDateValue = null;
		CalendarDate tripStartDate = null;

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		tripStartDateValue = sharedPrefs.getString(
				context.getString(R.string.prefs_key_trip_start_date), null);

		// A missing value or a parse failure gives null; the failure is only printed.
		if (tripStartDateValue != null) {
			try {
				tripStartDate = CalendarDate.parseDate(tripStartDateValue);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return tripStartDate;
	}

	public static CalendarDate getParmTripEndDate(Context context) {
		String tripEndDateValue = null;
		CalendarDate tripEndDate = null;

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		tripEndDateValue = sharedPrefs.getString(
				context.getString(R.string.prefs_key_trip_end_date), null);

		if (tripEndDateValue != null) {
			try {
				tripEndDate = CalendarDate.parseDate(tripEndDateValue);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return tripEndDate;
	}

	public static void updateParmTripStartDate(Context context,
											   CalendarDate tripStartDate) {
		String tripStartDateValue = null;

		if (tripStartDate != null) {
			// Dates are stored using CalendarDate's toString, which getParmTripStartDate later
			// parses with CalendarDate.parseDate; a null date removes the setting.
			tripStartDateValue = tripStartDate.toString();
		}

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		sharedPrefsEditor.putString(
				context.getString(R.string.prefs_key_trip_start_date),
				tripStartDateValue);

		sharedPrefsEditor.commit();
	}

	public static void updateParmTripEndDate(Context context,
											 CalendarDate tripEndDate) {
		String tripEndDateValue = null;

		if (tripEndDate != null) {
			// Stored in the same form as the start date; null removes it.
			tripEndDateValue = tripEndDate.toString();
		}

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

		sharedPrefsEditor.putString(
				context.getString(R.string.prefs_key_trip_end_date),
				tripEndDateValue);

		sharedPrefsEditor.commit();
	}

	public static boolean isInOverflowMenu(MenuItem item) {
		// A null item counts as being in the overflow, since isActionButton returns false for it.
		return !isActionButton(item);
	}

	/**
	 * Check to see if a MenuItem is shown as an action button.
	 *
	 * @param item The MenuItem.
	 * @return {@code true} if the MenuItem is an action button or cannot be checked.
	 */
	public static boolean isActionButton(MenuItem item) {
		// Null gives false; items of other classes, and reflection failures, give true.
		if (item == null) {
			return false;
		}

		String className = item.getClass().getName();
		switch (className) {
			case NATIVECLASS:
				if (sNativeIsActionButton != null) {
					try {
						return (Boolean) sNativeIsActionButton.invoke(item);
					} catch (Exception e) {
						// on a reflection problem fall back to true
					}
				}
				break;
			case SUPPORTCLASS:
				if (sSupportIsActionButton != null) {
					try {
						return (Boolean) sSupportIsActionButton.invoke(item);
					} catch (Exception e) {
						// on a reflection problem fall back to true
					}
				}
				break;
		}
		return true;
	}

	public static boolean canUseForInBitmap(
			Bitmap candidate, BitmapFactory.Options targetOptions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			int width = 0;
			int height = 0;

			// An inSampleSize of 0 or less counts as 1. For 400x300 at sample 2 with ARGB_8888,
			// 200 times 150 times 4 gives 120,000 bytes needed.
			if (targetOptions.inSampleSize <= 0) {
				width = targetOptions.outWidth;
			} else {
				width = targetOptions.outWidth
						/ targetOptions.inSampleSize;
			}

			if (targetOptions.inSampleSize <= 0) {
				height = targetOptions.outHeight;
			} else {
				height = targetOptions.outHeight
						/ targetOptions.inSampleSize;
			}

			int byteCount = width * height
					* getBytesPerPixel(candidate.getConfig());

			try {
				Log.d(LOG_TAG, "**Bitmap** " + "bitmap needed, byte count = "
						+ byteCount + " size h = " + height + " w = " + width
						+ ", candidate byte count = "
						+ candidate.getAllocationByteCount() + " size h = "
						+ candidate.getHeight() + " w = " + candidate.getWidth());

				// The candidate must hold at least the needed bytes and no more than 50,000 extra:
				// 124,000 bytes passes, while 200,000 fails because 80,000 bytes would be unused.
				if (byteCount <= candidate.getAllocationByteCount()
						&& (candidate.getAllocationByteCount() - byteCount) <= 50000) {
					return true;
				} else {
					return false;
				}
			} catch (java.lang.NullPointerException npe) {
				// fall back to an estimate from the row bytes
				if (byteCount <= candidate.getHeight()
						* candidate.getRowBytes()) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Before KitKat, reuse needs the same width and height and a sample size of exactly 1.
		return candidate.getWidth() == targetOptions.outWidth
				&& candidate.getHeight() == targetOptions.outHeight
				&& targetOptions.inSampleSize == 1;
	}

	/**
	 * A helper function to return the byte usage per pixel of a bitmap based on its configuration.
	 */
	private static int getBytesPerPixel(Bitmap.Config config) {
		// A null config is treated as ARGB_8888, giving 4 bytes per pixel.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		int bytesPerPixel = 2;

		switch (config) {
			case ALPHA_8:
				bytesPerPixel = 1;
				break;
			case RGB_565:
			case ARGB_4444:
				bytesPerPixel = 2;
				break;
			default:
				bytesPerPixel = 4;
				break;
		}
		return bytesPerPixel;
	}

	public static String formatPriceSummary(String businessCategory, String price) {
		String formattedPriceValue = null;

		// Only the FOOD and FOOD_STORE categories get a summary; any other category or a null
		// price gives null.
		if (("FOOD".equals(businessCategory) || "FOOD_STORE"
				.equals(businessCategory)) && price != null) {
			StringBuilder value = new StringBuilder();

			// Tiers that appear in the text are joined with "/" in ascending order, so text
			// containing price-1 and price-3 gives "$/$$$"; food with no tier gives an empty
			// string.
			if (price.contains("price-1")) {
				value.append("$");
			}
			if (price.contains("price-2")) {
				if (value.length() > 0) {
					value.append("/");
				}
				value.append("$$");
			}
			if (price.contains("price-3")) {
				if (value.length() > 0) {
					value.append("/");
				}
				value.append("$$$");
			}
			if (price.contains("price-4")) {
				if (value.length() > 0) {
					value.append("/");
				}
				value.append("$$$$");
			}

			formattedPriceValue = value.toString();
		}

		return formattedPriceValue;
	}
}
