/*
 * Resets the app to a fresh first-run state on a background thread and reports the outcome to a
 * listener on the main thread. doInBackground first clears the purchase, subscription, mode and
 * tooltip preferences and requires mounted external storage. It then empties the content, cache
 * and zip directories, copies two zip assets into the zip directory, unpacks them into the content
 * directory, and copies the bundled database into the app's database path. It finally starts the
 * local data updater service, calls the helper that sets its alarms and logs an analytics event.
 * Completion and cancellation both clear the held context and listener.
 */
package com.bin.android.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.AppModeInitializedState;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.TravelGuideApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Takes no input and publishes no progress; the success flag is the only field of the
 * InitializationResult that doInBackground sets.
 */
@SuppressWarnings("WeakerAccess")
public class InitializationTask extends AsyncTask<Void, Void, InitializationResult> { 

	private static final String LOG_TAG = InitializationTask.class.getName(); 
	private Context context;  
	private InitializationListener listener = null;
	
	public InitializationTask(InitializationListener listener, Context context) { 
		super(); 
		this.setListener(listener);
		this.setContext(context);
	} 
	
	private Context getContext() {
		return context;
	}
	private void setContext(Context context) {
		this.context = context;
	}
	private InitializationListener getListener() {
		return listener;
	}
	private void setListener(InitializationListener listener) {
		this.listener = listener;
	}

	@Override 
	protected InitializationResult doInBackground(Void... unusedParms) { 		
		Log.d(LOG_TAG, "doInBackground() - start");
		
		// The result starts as failed. Only a completed extraction of the content zip turns it
		// true, so each early return below reports failure.
		InitializationResult result = new InitializationResult(); 
		result.setSuccess(Boolean.FALSE);
		
		// get preferences
		final SharedPreferences preferences = 
				PreferenceManager.getDefaultSharedPreferences(this.getContext());
 
		// clear out a bunch of preferences
	    Helper.resetPurchaseInfo(preferences, this.getContext());
	    Helper.resetSubscriptionInfo(preferences, this.getContext());
	    
	    // clear out some other preferences
	    Helper.updateParmLastIntroScreen(this.getContext(), null);
	    // Preferences are reset before the storage checks, so even a run that fails on storage
	    // leaves the app in the initial, not-initialized mode.
	    Helper.updateParmAppMode(this.getContext(), AppMode.INITIAL);
	    Helper.updateParmAppModeInitializedState(this.getContext(), AppModeInitializedState.NOT_INITIALIZED);
	    Helper.updateParmIntroDownloadStatus(this.getContext(), null);
	    
	    // Both tooltip counters are set to zero under keys whose string resource ids come from the
	    // ResourceHelper bean.
	    ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
	    Helper.updateParmToolTipCount(this.getContext(), 
	    		this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToolTipCountTrialApp()), 0);
	    Helper.updateParmToolTipCount(this.getContext(), 
	    		this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToolTipCountBuyApp()), 0);

		// Write access requires the MEDIA_MOUNTED state. A failure here returns before anything is
		// deleted, so existing content survives when storage is unmounted or read-only.
		if (false == this.checkMediaStoreAccessWritable()) {
			Log.e(LOG_TAG, 
					"doInBackground() - Does not have proper write access."); 	
			result.setSuccess(Boolean.FALSE);
			return result;
		} else {
			Log.d(LOG_TAG, 
					"doInBackground() - has write access."); 
		}
			
		if (false == this.checkMediaStoreAccessReadable()) {
			Log.e(LOG_TAG, 
					"doInBackground() - Does not have proper read access."); 	
			result.setSuccess(Boolean.FALSE);
			return result;
		} else {
			Log.d(LOG_TAG, 
					"doInBackground() - has read access."); 
		}
			
		// get the root content directory
		File baseContentDirectory = new File(Helper.getBaseContentDirectory(this.getContext())); 

		// delete initial content from directory tree, if needed
		Helper.deleteDirectoryTreeContents(baseContentDirectory);

		// delete content cache content from directory tree, if needed
		Helper.deleteDirectoryTreeContents(
				new File(Helper.getBaseContentCacheDirectory(this.getContext())));

		// delete zip files from content directory tree, if needed
		File baseContentDirectoryZip = new File(Helper.getBaseContentZipDirectory(this.getContext())); 
		// The content, cache and zip directories are all emptied before copying, so files left by
		// an earlier run cannot mix with the newly unpacked assets.
		Helper.deleteDirectoryTreeContents(baseContentDirectoryZip);
			
		// copy the 'Entity' zip file out of the assets folder and into one of the file system locations 
		InputStream myInputStream = null; 
		FileOutputStream myOutput = null;
		// Both asset files stay null until their copy block builds them. Each copy block returns
		// on IOException, so both are set by the time the unzip steps use them.
		File myAssetFile = null;
		File myPromoAssetFile = null; 

		// On IOException, closeQuietly closes whichever stream was opened and the task returns
		// failed, skipping extraction, the database copy, the alarms and the analytics event.
		try {
			myInputStream = this.getContext().getAssets().open("content.zip"); 
			myAssetFile = new File(baseContentDirectoryZip, "content.zip"); 
			baseContentDirectoryZip.createNewFile();
			myAssetFile.createNewFile(); 
			myOutput = new FileOutputStream(myAssetFile); 

			Helper.writeToStream(myInputStream, myOutput);

			// The streams are closed on success so the zip file is fully written before ZipFile
			// opens it below.
			myInputStream.close(); 			
			myOutput.close();					
	 
		} catch (IOException e) { 
			Log.e(LOG_TAG, 
					"Problems processing the entity content.", e);
			closeQuietly(myInputStream);
			closeQuietly(myOutput);
			result.setSuccess(Boolean.FALSE);
			return result;			
		} 

		// copy the 'promo content' zip file out of the assets folder and into one of the file system locations 
		try {
			myInputStream = this.getContext().getAssets().open("promo-content.zip"); 
			myPromoAssetFile = new File(baseContentDirectoryZip, "promo-content.zip"); 
			baseContentDirectoryZip.createNewFile();
			myPromoAssetFile.createNewFile(); 
			myOutput = new FileOutputStream(myPromoAssetFile); 

			Helper.writeToStream(myInputStream, myOutput);

			myInputStream.close(); 			
			myOutput.close();					
	 
		} catch (IOException e) { 
			Log.e(LOG_TAG, 
					"Problems processing the promo content.", e);
			closeQuietly(myInputStream);
			closeQuietly(myOutput);
			result.setSuccess(Boolean.FALSE);
			return result;			
	    } 
		
		// unzip the zip file into a file system location 
		ZipFile zf = null; 
		ZipEntry ze=null; 
		boolean contentExtracted = false;

		try {
			// A missing or zero-length content zip skips extraction without an exception, leaving
			// contentExtracted false and the result failed.
			if (myAssetFile.exists() &&
					myAssetFile.length() > 0) {

				zf= new ZipFile(myAssetFile); 

				// Directory entries are skipped and each file entry's folders are made with
				// mkdirs, so archives without explicit directory entries still unpack.
				for (Enumeration zipEnum = zf.entries(); zipEnum.hasMoreElements();) {

					ze = (ZipEntry) zipEnum.nextElement(); 
					if (!ze.isDirectory()) {

						myInputStream = zf.getInputStream(ze); 
						String fileName = ze.getName();
						// Splits the entry name at the last '/'. For example, "a/b/c.jpg" gives
						// the folder "a/b" and the file "c.jpg". A name with no '/' gives index
						// -1 and is written straight into the base content directory.
						int fileStartIndex = fileName.lastIndexOf("/");
						String fileFinalName = fileName.substring(fileStartIndex + 1);
						String pathFinalName = fileStartIndex < 0 ? "" : fileName.substring(0, fileStartIndex);
						File outputDirectoryPath = new File (baseContentDirectory.getAbsolutePath(), pathFinalName);
						outputDirectoryPath.mkdirs();
						File outputFile = new File(outputDirectoryPath, fileFinalName);
						// createNewFile does nothing if the file exists, and FileOutputStream
						// truncates it either way, so when two entries share a name the last one
						// written wins.
						outputFile.createNewFile(); 
						myOutput = new FileOutputStream(outputFile); 
						
						Helper.writeToStream(myInputStream, myOutput);

						myInputStream.close(); 
						myOutput.close(); 	

						Log.d(LOG_TAG, 
								"created entity content, file =" + outputFile.getAbsolutePath()); 
					} 				
				}  
				
				// Success is set only after every entry is written. The copied zip is then
				// deleted, so only the unpacked files remain.
				result.setSuccess(Boolean.TRUE);
				contentExtracted = true;
				myAssetFile.delete();
			} 

		} catch (Exception e) { 
			Log.e(LOG_TAG, 
					"Problems processing the entity content.", e);
			result.setSuccess(Boolean.FALSE);
		} finally {
			closeQuietly(zf);
		} 

		// unzip 'promo content' the zip file into a file system location 
		try {
			// If the promo zip is missing or empty, this block is skipped and the result keeps
			// whatever the content extraction set.
			if (myPromoAssetFile.exists() &&
					myPromoAssetFile.length() > 0) {

				zf= new ZipFile(myPromoAssetFile); 

				for (Enumeration zipEnum = zf.entries(); zipEnum.hasMoreElements();) {

					ze = (ZipEntry) zipEnum.nextElement(); 
					// Promo entries unpack into the same base content directory as the content
					// zip, so a promo file with the same path overwrites the content file.
					if (ze.isDirectory()) {
						continue;
					}
					myInputStream = zf.getInputStream(ze); 

					String fileName = ze.getName();
					int fileStartIndex = fileName.lastIndexOf("/");
					String fileFinalName = fileName.substring(fileStartIndex + 1);
					String pathFinalName = fileStartIndex < 0 ? "" : fileName.substring(0, fileStartIndex);
					File outputDirectoryPath = new File (baseContentDirectory.getAbsolutePath(), pathFinalName);
					outputDirectoryPath.mkdirs();
					File outputFile = new File(outputDirectoryPath, fileFinalName);
					outputFile.createNewFile(); 
					myOutput = new FileOutputStream(outputFile); 
					
					Helper.writeToStream(myInputStream, myOutput);

					myInputStream.close(); 
					myOutput.close(); 	

					Log.d(LOG_TAG, 
							"created promo content, file =" + outputFile.getAbsolutePath()); 					
				}  

				// The flag is true only if the content extraction also finished.
				result.setSuccess(Boolean.valueOf(contentExtracted));
				myPromoAssetFile.delete(); 
			} 

		} catch (Exception e) { 
			Log.e(LOG_TAG, 
					"Problems processing the promo content.", e);
			result.setSuccess(Boolean.FALSE);
		} finally {
			closeQuietly(zf);
		} 
		

		// copy the 'database' file out of the assets folder and into one of the file system locations 
		try {
			// The bundled database overwrites the file at getDatabasePath. The updater service is
			// started with localDataUpdateClean set to true only after that copy succeeds. A
			// failed copy marks the result failed but the task continues.
			myInputStream = this.getContext().getAssets().open("travel_guide.db"); 
			File f = new File(context.getDatabasePath("travel_guide.db").getAbsolutePath());
			myOutput = new FileOutputStream(f);
			
			Helper.writeToStream(myInputStream, myOutput);

			myInputStream.close(); 			
			myOutput.close();
			
			Intent localDataUpdaterIntent = new Intent(this.getContext(), LocalDataUpdaterService.class);
			localDataUpdaterIntent.putExtra("localDataUpdateClean", true);
			this.getContext().startService(localDataUpdaterIntent);
	 
		} catch (IOException e) { 
			Log.e(LOG_TAG, 
					"Problems processing the db data.", e);
			result.setSuccess(Boolean.FALSE);
		} 
		
		// The alarms and the analytics event run on every path that reaches here, whatever the
		// success flag, because only the storage checks and the asset copies return early.
		Helper.setAlarmsLocalDataUpdater(this.getContext());

		this.reportAnalytics();
		
		return result;
	} 
	
	/**
	 * For a cancelled AsyncTask, onPostExecute is not called, so dropping the listener here means
	 * it never hears a result.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.cleanup();
	}
	
	/**
	 * Runs on the main thread with the value returned by doInBackground. A null listener is
	 * tolerated, and cleanup runs either way so the context is not held past completion.
	 */
	@Override
	protected void onPostExecute(InitializationResult result) {
		
		if (this.getListener() != null) {
			this.getListener().initializationComplete(result);
		}
		this.cleanup();

	}

	private void cleanup() {
		this.setListener(null);
		this.setContext(null);
	}

	/**
	 * Closes any non-null Closeable and logs a failure instead of throwing, so it can be used
	 * inside catch blocks without hiding the original error.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "Problems closing a stream.", e);
			}
		}
	}
	
	/**
	 * Readable means external storage is mounted, either read-write or read-only. Any other state,
	 * such as removed or shared, returns false.
	 */
	private boolean checkMediaStoreAccessReadable()
	{
		Log.d(LOG_TAG, "checkMediaStoreAccessReadable() - start"); 	
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) || 
				Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY)) 
		{
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Writable requires the read-write MEDIA_MOUNTED state, so MEDIA_MOUNTED_READ_ONLY returns
	 * false.
	 */
	private boolean checkMediaStoreAccessWritable()
	{
		Log.d(LOG_TAG, "checkMediaStoreAccessWritable() - start"); 	

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Logs a parameterless analytics event through the application singleton. It runs on the
	 * background thread as the last step of doInBackground.
	 */
	private void reportAnalytics() {		
		TravelGuideApplication.getInstance().getFirebaseInstance().logEvent(
				"app_mode_run_initialization", null);
	}

}
