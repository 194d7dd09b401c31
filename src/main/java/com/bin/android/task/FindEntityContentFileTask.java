/*
 * Finds a content file for an entity on a background thread, and downloads and unpacks it when no
 * local copy exists. doInBackground first asks Helper for a local copy in the base or cache
 * directory. If there is none, downloadContentFile sends a request through
 * EntityContentDownloader. A successful download goes to processEntityContentFile, which extracts
 * the zip into the cache directory, deletes the archive and locates the file. onPostExecute passes
 * the result to the listener, then cleanup clears the listener and Context, as onCancelled also
 * does.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bin.android.command.EntityContentDownloader;
import com.bin.android.command.EntityContentDownloaderRequest;
import com.bin.android.command.EntityContentDownloaderResponse;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FindEntityContentFileTask extends AsyncTask<FindEntityContentFileTaskParms, Integer, FindEntityContentFileResult>
{
    /**
     * Tag used for every log message this task writes.
     */
    private static final String            LOG_TAG  = "nordelor.FindEntityContentFileTask";
    private FindEntityContentFileListener listener;
    private Context                        context;
        
    public FindEntityContentFileTask(FindEntityContentFileListener listener, Context context)
    {
        setListener(listener);
        setContext(context);
    }

    private Context getContext()
    {
        return context;
    }

    private void setContext(Context context)
    {
        this.context = context;
    }

    private FindEntityContentFileListener getListener()
    {
        return listener;
    }

    private void setListener(FindEntityContentFileListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected FindEntityContentFileResult doInBackground(FindEntityContentFileTaskParms... parmsAr)
    {
        Log.d(LOG_TAG, "starting content file search");
        FindEntityContentFileResult result = new FindEntityContentFileResult();
        
        // Default failure, kept when the argument array is null or does not hold exactly one
        // element.
        result.setSuccess(false);
        if (parmsAr != null && parmsAr.length == 1)
        {
            FindEntityContentFileTaskParms parms = parmsAr[0];

            String contentFile = Helper.findContentFileLocally(
                    parms.getBaseContentDirectory(),
                    parms.getBaseContentCacheDirectory(),
                    parms.getEntityId(),
                    parms.getContentId());
            // A local hit ends the search without a download and leaves the downloaded-file count
            // at zero.
            if(contentFile != null)
            {
                result.setContentFilePath(contentFile);
                result.setSuccess(true);
            } 
            else
            {
                // download the content file, if possible
                downloadContentFile(result, parms);
            }
        }
        Log.d(LOG_TAG, "finished content file search");
        return result;
    }

    /**
     * Builds a download request from the parameters. The zip is passed on for extraction only when
     * the status is SUCCESS; any other status marks the result as failed.
     */
    private void downloadContentFile(FindEntityContentFileResult result, FindEntityContentFileTaskParms parms)
    {
        // Unlike the DAO lookups in the other tasks, this bean is obtained without a Context.
        EntityContentDownloader entityContentDownloader = ObjectFactory.getBean(
                EntityContentDownloader.BEAN_NAME,
                EntityContentDownloader.class);
        EntityContentDownloaderRequest request = new EntityContentDownloaderRequest();
        request.setServerUrl(parms.getServerUrl());
        request.setEntityId(parms.getEntityId());
        request.setContentId(parms.getContentId());
        request.setZipFileDirectory(parms.getContentZipFileDirectory());
        // The archive name combines both ids: entity 7 and content 3 give
        // "entity-7-content-3.zip", stored in the content zip directory.
        request.setZipFileName("entity-" + parms.getEntityId() + "-content-" + parms.getContentId() + ".zip");
        request.setUser(parms.getUser());
        
        EntityContentDownloaderResponse response = entityContentDownloader.execute(request);
        if (EntityContentDownloaderResponse.ContentDownloadStatus.SUCCESS.equals(response.getStatus()))
        {
            processEntityContentFile(response.getZipFile(), parms.getBaseContentCacheDirectory(), result);
        }
        else
        {
            result.setSuccess(false);
        }
    }

    /**
     * Unpacks each zip entry into the cache directory, keeping the entry's relative path, then
     * reports where the content file is. A null, missing or empty zip leaves the result untouched,
     * so it stays false as set in doInBackground. Any exception during reading or writing sets
     * success to false, and the finally block closes the archive in every case.
     */
    private void processEntityContentFile(File zipFile, String baseContentCacheDirectory, FindEntityContentFileResult result)
    {
        ZipFile zipArchive = null;
        try
        {
            if (zipFile != null && zipFile.exists() && zipFile.length() > 0)
            {
                zipArchive = new ZipFile(zipFile);
                File imageFile = null;
                Long entityId = null, contentId = null, clearedContentId = null;
                // The canonical cache root with a trailing separator, used below to reject entries
                // that resolve outside it. The separator stops a sibling directory such as
                // "cache2" from passing a prefix test meant for "cache".
                String baseCanonicalPath = new File(baseContentCacheDirectory).getCanonicalPath() + File.separator;
                
                Enumeration<? extends ZipEntry> entries = zipArchive.entries();
                while (entries.hasMoreElements())
                {
                    ZipEntry entry = entries.nextElement();
                    InputStream entryIS = zipArchive.getInputStream(entry);
                    String zipFileName = entry.getName();
                    
                    // Splits the entry name at its last slash: "a/b/c.png" gives dirName "a/b" and
                    // fileName "c.png".
                    int indexOfFileName = zipFileName.lastIndexOf("/");
                    String fileName = zipFileName.substring(indexOfFileName + 1);
                    String dirName = zipFileName.substring(0, indexOfFileName);
                    
                    // get the entity id
                    if(entityId == null)
                    {
                        // Retried on each entry until some entry's directory yields a value, which
                        // is then kept for the rest of the archive.
                        entityId = Helper.getEntityIdFromPath(dirName);
                    }
                    // get the content id
                    if(contentId == null)
                    {
                        contentId = Helper.getContentIdFromPath(dirName);
                    }
                    // clear the cached entity content directory before the first file is written
                    if(clearedContentId == null)
                    {
                        // The ids come from the entries read so far. Once a non-null content id is
                        // stored in clearedContentId, later entries skip this step.
                        Helper.deleteDirectoryTreeContents(
                            new File(baseContentCacheDirectory,
                                Helper.getPathForEntityContentContent(
                                        entityId,
                                        contentId)));
                        clearedContentId = contentId;
                    }
                    
                    // dirName is resolved under the cache root, which rebuilds the archive's
                    // directory layout there.
                    File dirs = new File(baseContentCacheDirectory, dirName);
                    imageFile = new File(dirs, fileName);

                    // skip directory entries and entries that would be written outside of the cache directory
                    if (entry.isDirectory() || !imageFile.getCanonicalPath().startsWith(baseCanonicalPath))
                    {
                        // The entry stream is closed before skipping, so directory and rejected
                        // entries leave no stream open.
                        entryIS.close();
                        continue;
                    }

                    // mkdirs creates any missing parent directories. createNewFile does nothing
                    // when the file already exists, and the stream below truncates it in that
                    // case.
                    dirs.mkdirs();
                    imageFile.createNewFile();
                    
                    FileOutputStream fos = null;
                    // The finally block closes the entry stream, and the output stream if it was
                    // opened, even when the copy throws. The exception then reaches the outer
                    // catch.
                    try
                    {
                        fos = new FileOutputStream(imageFile);
                        Helper.writeToStream(entryIS,fos);
                    }
                    finally
                    {
                        entryIS.close();
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                    
                    Log.d(LOG_TAG, "created entity content, file =" + imageFile.getAbsolutePath());
                    // Counted only after a file is fully written; skipped entries are not counted.
                    result.incrementEntityContentFilesDownloadedCount();
                }
                
                // The archive is deleted only after every entry has been handled; an exception
                // skips this step.
                zipFile.delete();
                // Helper looks for the content file among the extracted files, using the ids
                // parsed from the entry paths.
                String imagePath = Helper.findContentFile(
                        baseContentCacheDirectory,
                        entityId,
                        contentId);
                result.setContentFilePath(imagePath);
                result.setSuccess(true);
            }
        } 
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Problems downloading the entity content.", e);
            result.setSuccess(false);
        } 
        finally
        {
            if (zipArchive != null)
            {
                try
                {
                    zipArchive.close();
                }
                catch (IOException e)
                {
                    Log.e(LOG_TAG, "Problems closing the entity content archive.", e);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(FindEntityContentFileResult result)
    {
        if (getListener() != null)
        {
            // Runs on the UI thread with the value doInBackground returned.
            getListener().entityContentFileFound(result);
        }
        cleanup();
    }

    @Override
    protected void onCancelled()
    {
        // A cancelled task never calls the listener; it only clears its references.
        super.onCancelled();
        cleanup();
    }

    private void cleanup()
    {
        setListener(null);
        setContext(null);
    }
}
