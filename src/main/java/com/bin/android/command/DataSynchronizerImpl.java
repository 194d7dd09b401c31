/*
 * Runs one pull-style synchronization of a local travel-guide database and content directory
 * against a server. It works in three steps, with a cancellation check before each: entities page
 * by page with their zipped content files, then versioned reference lists such as types, regions,
 * tags, facts and hours, then promo sources with their zipped content. Each remote call goes
 * through a request/response helper obtained from ObjectFactory, and every local write goes
 * through a TravelGuideDao held in a field for the run. One DataSynchronizerResponse passes
 * through all steps, collecting counters and status, and is reported to an optional listener at
 * start, on progress and on completion.
 */
package com.bin.android.command;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bin.android.R;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityBusinessStatus;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityIdentifier;
import com.bin.android.domain.EntityPromoType;
import com.bin.android.domain.EntitySync;
import com.bin.android.domain.EntityType;
import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.FactType;
import com.bin.android.domain.Holiday;
import com.bin.android.domain.Hours;
import com.bin.android.domain.HoursData;
import com.bin.android.domain.PromoSourceSync;
import com.bin.android.domain.PromoSourceType;
import com.bin.android.domain.PromoTypes;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.SearchableTagCategory;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.domain.VersionedData;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.VersionedDataType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds per-run state in two instance fields: the DAO, which is replaced at the start of each
 * execute call, and the cancel flag, which the running sync reads between steps and between entity
 * pages. Overlapping execute calls on one instance would therefore share both.
 */
public class DataSynchronizerImpl implements DataSynchronizer {

    /**
     * Tag for every Log call in this class; it is the fully qualified class name.
     */
    private static final String LOG_TAG = DataSynchronizerImpl.class.getName();

    /**
     * Written by cancel() and read by execute and by the entity page loop. Volatile makes a write
     * from one thread visible to a sync running on another without locking. The flag is only read
     * at step boundaries and between pages, so a call already in progress finishes first.
     */
    private volatile boolean cancelled = false;
    /**
     * DAO for the current run, assigned near the start of execute from ObjectFactory with the
     * request's context. Every private method reaches the database through getDao(), so none of
     * them can do useful work before that assignment.
     */
    private TravelGuideDao dao;

    private TravelGuideDao getDao() {
        return dao;
    }

    private void setDao(TravelGuideDao dao) {
        this.dao = dao;
    }

    private boolean isCancelled() {
        return cancelled;
    }

    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Used only for a clean sync, before any server call. It first clears the per-entity detail
     * tables and the promo data, then the entities, their lookup, region and tag tables and the
     * stored data versions. Last, it empties the content, cache and zip download directories named
     * in the request. The return values of these DAO deletes are not checked, so a failed delete
     * does not stop the sync.
     */
    private void deleteAllDataAndContent(DataSynchronizerRequest request) {
        
        //delete all entity content info
        getDao().deleteAllEntitySearchableFacetTags();
        getDao().deleteAllEntitySearchableFacets();
        getDao().deleteAllEventSearchableFacetTags();
        getDao().deleteAllEventSearchableFacets();
        getDao().deleteAllEntityGeos();
        getDao().deleteAllEntityEventDetails();
        getDao().deleteAllEntityEvents();
        getDao().deleteAllReviewSummaries();
        getDao().deleteAllEntityContent();
        getDao().deleteAllEntityPromos();
        getDao().deleteAllPromoSources();

        //delete all entity data
        getDao().deleteAllEntities();
        getDao().deleteAllEntityBusinessStatuses();
        getDao().deleteAllEntityTypes();
        getDao().deleteAllEntityGeoTypes();
        getDao().deleteAllEntityEventTypes();
        getDao().deleteAllEntityPromoTypes();
        getDao().deleteAllPromoSourceTypes();
        getDao().deleteAllTravelSubregions();
        getDao().deleteAllTravelRegions();
        getDao().deleteAllSearchableTags();
        getDao().deleteAllSearchableTagCategories();
        getDao().deleteAllSearchableFacets();
        // Removing the versioned data rows means each versioned sync later in the run finds no
        // record and creates a new one through findOrCreateVersionedData. Hours, holidays, fact
        // types and the entity and promo source sync records are not cleared here; their rows are
        // replaced only by their own sync methods.
        getDao().deleteAllVersionedData();
        
        //delete content files
        File baseContentDirectory = new File(request.getBaseContentDirectory());
        // The directories are emptied in the order content, cache, zip. The content directory is
        // the same base that entity and promo extraction later write under, and isInsideDirectory
        // checks against it.
        Helper.deleteDirectoryTreeContents(baseContentDirectory);

        //delete file cache
        File baseCacheDirectory = new File(request.getBaseContentCacheDirectory());
        Helper.deleteDirectoryTreeContents(baseCacheDirectory);

        //delete zip file directory
        File zipFileDirectory = new File(request.getContentZipFileDirectory());
        Helper.deleteDirectoryTreeContents(zipFileDirectory);
        
    }

    /**
     * Two-way exchange of entity verifications. It downloads the server's list and stores new
     * active ones. It then uploads to S3 the image of each local verification that has detail and
     * a local image path. Finally it sends all local verifications with detail to the server and
     * deletes them locally once the server accepts them. A failed download, image upload or server
     * upload throws DataSynchronizerException and skips the remaining work.
     */
    private void syncEntityVerifications(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //download the entity verifications
        EntityVerificationDownloader verificationDownloader = ObjectFactory.getBean(
                EntityVerificationDownloader.BEAN_NAME, EntityVerificationDownloader.class);
        EntityVerificationDownloaderRequest verificationDownloaderRequest =
                new EntityVerificationDownloaderRequest();
        verificationDownloaderRequest.setServerUrl(request.getServerUrl());
        verificationDownloaderRequest.setUser(request.getUser());
        verificationDownloaderRequest.setTravelDestinationId(request.getTravelDestinationId());
        EntityVerificationDownloaderResponse verificationDownloaderResponse =
                verificationDownloader.execute(verificationDownloaderRequest);
        // Any status other than SUCCESS aborts before anything local is touched, so a failed
        // download leaves both the local verifications and their images as they were.
        if (!EntityVerificationDownloaderResponse.DownloadStatus.SUCCESS
                .equals(verificationDownloaderResponse.getStatus())) {
            throw new DataSynchronizerException("Problems synchronizing the entity verifications.");
        }

        //process the downloaded entity verifications
        processEntityVerifications(verificationDownloaderResponse, response);

        //get all local verifications with downloaded details so we can save any image files
        List<EntityVerification> localVerificationsWithDetail =
                getDao().findEntityVerificationsWithDetail(true);

        //filter out any local verifications with no images
        List<EntityVerification> localVerificationsWithImagesToSave = new ArrayList<>();
        // findEntityVerificationsWithDetail(true) selects verifications with downloaded details.
        // Only those with a non-null local image path need an image upload, but every one of them
        // is still sent to the server further down.
        for (EntityVerification ev : localVerificationsWithDetail) {
            if (ev.getImageLocalLocation() != null) {
                localVerificationsWithImagesToSave.add(ev);
            }
        }

        //save the images to S3
        S3FileUploader s3FileUploader =
                ObjectFactory.getBean(S3FileUploader.BEAN_NAME, S3FileUploader.class);
        // Each iteration reads both security token values from the default shared preferences,
        // using keys held in string resources. A key with no stored value gives null, which is
        // passed to the uploader unchanged.
        for (EntityVerification ev : localVerificationsWithImagesToSave) {

            //upload the image to S3
            S3FileUploaderRequest s3FileUploaderRequest = new S3FileUploaderRequest();
            String prefsKey = request.getContext().getString(R.string.prefs_key_security_1);
            SharedPreferences prefs = getPrefs(request);
            String prefsValue = prefs.getString(prefsKey, null);
            s3FileUploaderRequest.setSecurityToken1(prefsValue);
            prefsKey = request.getContext().getString(R.string.prefs_key_security_2);
            prefsValue = prefs.getString(prefsKey, null);
            s3FileUploaderRequest.setSecurityToken2(prefsValue);
            File localImageFile = new File(ev.getImageLocalLocation());
            s3FileUploaderRequest.setLocalFile(localImageFile);
            s3FileUploaderRequest.setUser(request.getUser());
            s3FileUploaderRequest.setS3Bucket("tg-instance1");
            // After execute, the object key is read back from the request object, not from the
            // response. It is then stored on the verification with the location type S3 before the
            // local row is updated.
            S3FileUploaderResponse s3FileUploaderResponse = s3FileUploader.execute(s3FileUploaderRequest);
            // One failed image stops the loop. Verifications handled earlier in the loop keep
            // their remote location in the local database, while the server upload below never
            // runs.
            if (!S3FileUploaderResponse.UploadStatus.SUCCESS.equals(s3FileUploaderResponse.getStatus())) {
                throw new DataSynchronizerException("Problems uploading the entity verification images.");
            }

            //update the local entity verification
            ev.setImageRemoteLocation(s3FileUploaderRequest.getS3ObjectKey());
            ev.setImageRemoteLocationType("S3");
            getDao().updateEntityVerification(ev);

        }

        //upload the local verifications to the server
        if (localVerificationsWithDetail != null && localVerificationsWithDetail.size() > 0) {

            // With no local verifications, nothing is sent or deleted. The image list above holds
            // the same objects as this list, so the verifications sent here already carry the S3
            // keys set in the upload loop.
            EntityVerificationUploader verificationUploader = ObjectFactory.getBean(
                    EntityVerificationUploader.BEAN_NAME, EntityVerificationUploader.class);
            EntityVerificationUploaderRequest verificationUploaderRequest =
                    new EntityVerificationUploaderRequest();
            verificationUploaderRequest.setServerUrl(request.getServerUrl());
            verificationUploaderRequest.setUser(request.getUser());
            verificationUploaderRequest.setTravelDestinationId(request.getTravelDestinationId());
            verificationUploaderRequest.setVerifications(localVerificationsWithDetail);
            EntityVerificationUploaderResponse verificationUploaderResponse =
                    verificationUploader.execute(verificationUploaderRequest);
            if (!EntityVerificationUploaderResponse.UploadStatus.SUCCESS
                    .equals(verificationUploaderResponse.getStatus())) {
                throw new DataSynchronizerException("Problems synchronizing the entity verifications.");
            }

            //delete the uploaded verifications in the local database
            for (EntityVerification verification : localVerificationsWithDetail) {
                // Local rows are deleted by remote id only after the whole batch upload reports
                // SUCCESS. A failed upload throws first and leaves all of them for the next
                // exchange.
                getDao().deleteEntityVerification(verification.getRemoteId());
            }

        }

    }

    /**
     * Step one of execute. It asks the server for one sync record per entity of the request's
     * travel destination and hands the records to processEntities. A non-SUCCESS status throws
     * DataSynchronizerException, which execute turns into COMPLETED_FAILURE_OTHER and which skips
     * steps two and three.
     */
    private void syncEntities(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //get the sync info from the server
        EntitySynchronizer entitySynchronizer = ObjectFactory.getBean(
                EntitySynchronizer.BEAN_NAME, EntitySynchronizer.class);
        EntitySynchronizerRequest entitySynchronizerRequest = new EntitySynchronizerRequest();
        entitySynchronizerRequest.setServerUrl(request.getServerUrl());
        entitySynchronizerRequest.setUser(request.getUser());
        entitySynchronizerRequest.setTravelDestinationId(request.getTravelDestinationId());
        EntitySynchronizerResponse entitySynchronizerResponse = entitySynchronizer.execute(entitySynchronizerRequest);
        // The records carry each entity's id and version. They are all stored before any entity is
        // downloaded.
        if (!EntitySynchronizerResponse.SyncStatus.SUCCESS.equals(entitySynchronizerResponse.getStatus())) {
            throw new DataSynchronizerException("Problems synchronizing the entities.");
        }

        //save off the sync info locally
        List<EntitySync> serverEntitySyncs = entitySynchronizerResponse.getEntitySyncRecords();
        processEntities(serverEntitySyncs, request, response);

    }

    /**
     * Fetches the promo source sync records for the travel destination. On any status other than
     * SUCCESS it does nothing and raises no error, so step three continues with promo types.
     */
    private void syncPromoSources(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //get the sync info from the server
        PromoSourceSynchronizer promoSourceSynchronizer = ObjectFactory.getBean(
                PromoSourceSynchronizer.BEAN_NAME, PromoSourceSynchronizer.class);
        PromoSourceSynchronizerRequest promoSourceSynchronizerRequest = new PromoSourceSynchronizerRequest();
        promoSourceSynchronizerRequest.setServerUrl(request.getServerUrl());
        promoSourceSynchronizerRequest.setUser(request.getUser());
        promoSourceSynchronizerRequest.setTravelDestinationId(request.getTravelDestinationId());
        PromoSourceSynchronizerResponse promoSourceSynchronizerResponse = promoSourceSynchronizer
                .execute(promoSourceSynchronizerRequest);
        if (PromoSourceSynchronizerResponse.SyncStatus.SUCCESS.equals(promoSourceSynchronizerResponse.getStatus())) {
            List<PromoSourceSync> serverPromoSourceSyncs = promoSourceSynchronizerResponse.getPromoSourceSyncs();
            processPromoSources(serverPromoSourceSyncs, request, response);
        }

    }

    /**
     * Replaces the local promo source sync table with the server's records, lets the DAO set a
     * status on each, then walks the ones still out of sync. OUTOFSYNC-EXISTING and OUTOFSYNC-NEW
     * sources are downloaded, stored after the older row is deleted, and followed by their content
     * zip. Failed downloads are skipped without an error, so one bad source does not stop the
     * others.
     */
    private void processPromoSources(List<PromoSourceSync> promoSourceSyncs, DataSynchronizerRequest request,
            DataSynchronizerResponse response) {

        //save off the promo source sync info locally
        getDao().deleteAllPromoSourceSyncRecords();
        // The old records are cleared first, so the table holds only this server response before
        // the DAO computes statuses. Each record is inserted as received.
        for (PromoSourceSync pss : promoSourceSyncs) {
            Long id = getDao().createPromoSourceSync(pss);
            Log.d(LOG_TAG, "created promo source sync, id =" + id.toString());
        }

        //update the promo source sync records with their local status
        getDao().updatePromoSourceSyncRecordsWithSyncStatus();

        //find all promo source sync records that are still out of sync
        List<PromoSourceSync> promoSourceSyncsOutOfSync = getDao().findPromoSourceSyncRecords(true);

        //loop through the promo source sync records that are out of sync
        PromoSourceDownloader promoSourceDownloader =
                ObjectFactory.getBean(PromoSourceDownloader.BEAN_NAME, PromoSourceDownloader.class);
        PromoContentDownloader promoContentDownloader =
                ObjectFactory.getBean(PromoContentDownloader.BEAN_NAME, PromoContentDownloader.class);
        // findPromoSourceSyncRecords(true) returns the records still marked out of sync.
        // OUTOFSYNC-MISSING records only delete the local promo source row; that branch does not
        // remove the source's content files. Any other status falls through both branches and is
        // only logged.
        for (PromoSourceSync pss : promoSourceSyncsOutOfSync) {

            Log.d(LOG_TAG, "process promo source sync, id =" + pss.getId().toString());

            //process out of sync promo sources
            if ("OUTOFSYNC-EXISTING".equals(pss.getStatus()) ||
                    "OUTOFSYNC-NEW".equals(pss.getStatus())) {

                //download the promo source
                PromoSourceDownloaderRequest promoSourceDownloaderRequest = new PromoSourceDownloaderRequest();
                // The download is keyed by the sync record's id. The delete and the content
                // request that follow use ids taken from the downloaded source and from the newly
                // created local row.
                promoSourceDownloaderRequest.setPromoSourceId(pss.getId());
                promoSourceDownloaderRequest.setServerUrl(request.getServerUrl());
                promoSourceDownloaderRequest.setUser(request.getUser());
                PromoSourceDownloaderResponse promoSourceDownloaderResponse = promoSourceDownloader
                        .execute(promoSourceDownloaderRequest);
                // A source is stored only when the download succeeds and deletePromoSource returns
                // true for the downloaded source's id. This applies to new sources as well as
                // existing ones, so a new row is written only when the DAO reports the delete as
                // done. Otherwise the source is skipped and no content is downloaded.
                if (PromoSourceDownloaderResponse.DownloadStatus.SUCCESS
                        .equals(promoSourceDownloaderResponse.getStatus())
                        && getDao().deletePromoSource(promoSourceDownloaderResponse.getPromoSource().getId())) {

                    //save the promo source to the local database
                    Long promoSourceId = getDao().createPromoSource(promoSourceDownloaderResponse.getPromoSource());
                    // A null id from createPromoSource skips to the next record, so no content is
                    // fetched for a source that was not stored. The delete above has already
                    // removed any older row.
                    if (promoSourceId != null) {
                        response.incrementPromoSourcesCreatedCount();
                        Log.d(LOG_TAG, "created/updated promo source, id =" + promoSourceId.toString());
                    } else {
                        continue;
                    }

                    //download the promo content
                    PromoContentDownloaderRequest promoContentDownloaderRequest = new PromoContentDownloaderRequest();
                    promoContentDownloaderRequest.setServerUrl(request.getServerUrl());
                    promoContentDownloaderRequest.setUser(request.getUser());
                    // Content is requested by the new local id. The zip is saved under one fixed
                    // file name in the request's zip directory, and every promo source uses that
                    // same name.
                    promoContentDownloaderRequest.setPromoSourceId(promoSourceId);
                    promoContentDownloaderRequest.setZipFileDirectory(request.getContentZipFileDirectory());
                    promoContentDownloaderRequest.setZipFileName("promo-content.zip");
                    PromoContentDownloaderResponse promoContentDownloaderResponse = promoContentDownloader
                            .execute(promoContentDownloaderRequest);

                    //process promo content
                    if (PromoContentDownloaderResponse.ContentDownloadStatus.SUCCESS
                            .equals(promoContentDownloaderResponse.getStatus())) {
                        // Content failures are not reported back. The source row stays stored even
                        // if its files were not extracted.
                        processPromoContent(promoContentDownloaderResponse, pss, request, response);
                    }

                }

            }

            //process missing promo sources
            else if ("OUTOFSYNC-MISSING".equals(pss.getStatus())) {

                //delete the promo source
                getDao().deletePromoSource(pss.getId());

                //make a note of it
                Log.d(LOG_TAG, "deleted promo source, id =" + pss.getId().toString());

            }

        }

    }

    /**
     * Stores the server's entity sync records, lets the DAO mark their status for the travel
     * destination, then processes the out-of-sync ones in pages of request.getEntityChunkSize().
     * Failing to store or mark the records, or a failed page, throws DataSynchronizerException.
     * After each page the listener gets a progress callback with the counters that page added.
     */
    private void processEntities(List<EntitySync> entitySyncs, DataSynchronizerRequest request,
                                 DataSynchronizerResponse response) {

        //save off the sync info locally
        getDao().deleteAllEntitySyncRecords();
        // The old records are deleted first, so the table mirrors this server response exactly. A
        // false result from the bulk insert aborts the whole sync before any entity is touched.
        boolean success = getDao().createEntitySyncRecords(entitySyncs);
        if (!success) {
            throw new DataSynchronizerException("Problems synchronizing the entities.");
        }

        //update the sync records locally with their status
        success = getDao().updateEntitySyncRecordsWithSyncStatus(request.getTravelDestinationId());
        if (!success) {
            Log.d(LOG_TAG, "Problems syncing the entities.");
            throw new DataSynchronizerException("Problems synchronizing the entities.");
        }

        //this loop will process out of sync entities in the database one page at a time
        boolean processed = false;
        // The loop stops when a query returns no rows or when cancel() has been called. The single
        // ampersand evaluates both operands, which here only means the flag is always read. No
        // offset is passed, so the same query repeats, and the loop moves forward only as the
        // status updates made while processing a page change what the query returns. Example: with
        // a chunk size of 50 and 120 out-of-sync records, pages of 50, 50 and 20 follow, provided
        // each processed record drops out of the query.
        while (!processed & !isCancelled()) {

            //get a page of sync records that are out of sync
            List<EntitySync> entitySyncsOutOfSync = getDao().findEntitySyncRecords(true,
                    request.getEntityChunkSize());

            //if no entities to process then break out of loop
            if (entitySyncsOutOfSync == null || entitySyncsOutOfSync.size() <= 0) {
                // An empty or null page ends processing normally. The continue jumps to the loop
                // test, which now sees processed as true.
                processed = true;
                continue;
            }

            //process entities that are out of sync
            success = processEntitiesOutofSync(entitySyncsOutOfSync, request, response);
            // A false result means the page's entity data or content download did not report
            // SUCCESS. Records of earlier pages keep their updates, and the exception ends the
            // run.
            if (!success) {
                throw new DataSynchronizerException("Problems synchronizing the entities.");
            }

            //notify of progress
            notifyListenerOfProgress(request, response);

        }

    }

    /**
     * Splits one page of sync records. OUTOFSYNC-MISSING records are handled at once. Every other
     * record becomes an EntityIdentifier of id and version for one batched download. Returns true
     * when nothing needs downloading, otherwise the result of downloadEntities. Example: a page
     * with ids 7 (missing), 8 (new) and 9 (existing) deletes 7 locally and downloads 8 and 9
     * together.
     */
    private boolean processEntitiesOutofSync(List<EntitySync> entitySyncs, DataSynchronizerRequest request,
                                             DataSynchronizerResponse response) {

        //init return value
        boolean success = true;

        List<EntityIdentifier> entityIdentifiers = new ArrayList<>();
        for (EntitySync es : entitySyncs) {

            // A missing entity loses its database row and its files under both the content and the
            // cache directories. No server call is made for it.
            if ("OUTOFSYNC-MISSING".equals(es.getStatus())) {

                //delete the entity if it is missing on the server
                getDao().deleteEntity(es.getId());

                //delete the content files
                Helper.deleteEntityContentFiles(request.getBaseContentDirectory(),
                        request.getBaseContentCacheDirectory(), es.getId());

                //update the sync status
                es.setDataStatus("DONE");
                es.setContentStatus("DONE");
                // Both statuses are set here, so later in processEntityContent this record already
                // has a content status and is not set to NONE, even though it stays in the page
                // map.
                boolean result = getDao().updateEntitySync(es);
                if (result) {
                    Log.d(LOG_TAG, "updated entity sync record, id =" + es.getId().toString());
                }

            }
            else {
                // Identifiers keep the server's version, so the download asks for the exact
                // version recorded in the sync record.
                EntityIdentifier entityIdentifier = new EntityIdentifier(es.getId(), es.getVersion());
                entityIdentifiers.add(entityIdentifier);
            }

        }

        //process any entities that need to be downloaded
        if (entityIdentifiers.size() > 0) {
            // downloadEntities receives the whole page, missing records included, so its lookup
            // map covers every record on the page.
            success = downloadEntities(entityIdentifiers, entitySyncs, request, response);
        }

        //return the result
        return success;

    }

    /**
     * Downloads data for the listed identifiers, stores it, then downloads one content zip for the
     * same identifiers and extracts it. Returns true only when both downloads report SUCCESS. If
     * the data download succeeds and the content download fails, the stored data rows stay but
     * false is returned.
     */
    private boolean downloadEntities(List<EntityIdentifier> entityIdentifiers, List<EntitySync> entitySyncs,
                                     DataSynchronizerRequest request, DataSynchronizerResponse response) {

        //init return value
        boolean success = false;

        //put the entity syncs in a map based on their remote ID
        Map<Long, EntitySync> remoteIdSyncMap = new HashMap<>();
        for (EntitySync es : entitySyncs) {
            // Keyed by the EntitySync id, which the code matches against each downloaded entity's
            // remote id and each zip entry's path. If one page held two records with the same id,
            // the last one would win.
            remoteIdSyncMap.put(es.getId(), es);
        }

        //download entity data
        EntityDownloader entityDownloader = ObjectFactory.getBean(EntityDownloader.BEAN_NAME, EntityDownloader.class);
        EntityDownloaderRequest entityDownloaderRequest = new EntityDownloaderRequest();
        entityDownloaderRequest.setEntityIdentifiers(entityIdentifiers);
        entityDownloaderRequest.setServerUrl(request.getServerUrl());
        entityDownloaderRequest.setUser(request.getUser());
        entityDownloaderRequest.setTravelDestinationId(request.getTravelDestinationId());
        EntityDownloaderResponse entityDownloaderResponse = entityDownloader.execute(entityDownloaderRequest);
        // If the data download fails, content is not requested at all and the method returns
        // false.
        if (EntityDownloaderResponse.DownloadStatus.SUCCESS.equals(entityDownloaderResponse.getStatus())) {

            //process the entity data
            processEntityDBData(entityDownloaderResponse, remoteIdSyncMap, response);

            //download content files
            EntityContentDownloader entityContentDownloader = ObjectFactory.getBean(
                    EntityContentDownloader.BEAN_NAME, EntityContentDownloader.class);
            EntityContentDownloaderRequest entityContentDownloaderRequest = new EntityContentDownloaderRequest();
            entityContentDownloaderRequest.setEntityIdentifiers(entityIdentifiers);
            entityContentDownloaderRequest.setServerUrl(request.getServerUrl());
            entityContentDownloaderRequest.setUser(request.getUser());
            entityContentDownloaderRequest.setZipFileDirectory(request.getContentZipFileDirectory());
            // content.zip is a fixed name in the request's zip directory and is shared by every
            // page of the run.
            entityContentDownloaderRequest.setZipFileName("content.zip");
            EntityContentDownloaderResponse entityContentDownloaderResponse = entityContentDownloader.execute(
                    entityContentDownloaderRequest);
            if (EntityContentDownloaderResponse.ContentDownloadStatus.SUCCESS.equals(
                    entityContentDownloaderResponse.getStatus())) {

                //process the entity content files
                processEntityContent(entityContentDownloaderResponse, remoteIdSyncMap, request, response);

                //init success flag
                success = true;

            }

        }

        //return
        return success;

    }

    /**
     * For each downloaded entity, looks up its sync record by remote id and picks the action from
     * the record's status: OUTOFSYNC-EXISTING replaces the local row, OUTOFSYNC-NEW inserts it,
     * and any other status is logged and skipped. Only a successful create or replace sets the
     * data status to DONE and saves the record. The same EntitySync object later receives its
     * content status in processEntityContent, so both statuses end up on one record.
     */
    private void processEntityDBData(EntityDownloaderResponse entityDownloaderResponse,
                                     Map<Long, EntitySync> remoteIdSyncMap, DataSynchronizerResponse response) {

        //process all downloaded entities
        for (Entity e : entityDownloaderResponse.getEntities()) {

            //find the sync info for the entity
            EntitySync es = remoteIdSyncMap.get(e.getRemoteId());

            // Entities whose remote id is not in this page's map are logged in the else branch and
            // are neither stored nor counted.
            if (es != null) {

                //if entity is an update
                boolean result = false;
                // The status read here is the one held on this page's sync record, not a value on
                // the downloaded entity.
                if ("OUTOFSYNC-EXISTING".equals(es.getStatus())) {
                    result = processEntityToUpdate(e, response);
                }

                //if entity is a create
                else if ("OUTOFSYNC-NEW".equals(es.getStatus())) {
                    result = processEntityToCreate(e, response);
                }

                //status unexpected - ignore the entity
                else {
                    Log.d(LOG_TAG, "invalid entity sync status, id =" + e.getRemoteId().toString());
                }

                //if result is successful then update the entity sync locally
                if (result) {

                    //update the sync information for the entity
                    es.setDataStatus("DONE");
                    // The record is saved with the status change. A false result is not logged as
                    // an error, and the in-memory object still holds DONE.
                    result = getDao().updateEntitySync(es);
                    if (result) {
                        Log.d(LOG_TAG, "updated entity sync record, id =" + es.getId().toString());
                    }

                }

            }

            else {
                // This entity's remote id has no record on this page, so it is neither stored nor
                // counted.
                Log.d(LOG_TAG, "cannot find entity sync record, id =" + e.getRemoteId().toString());
            }

        }

    }

    /**
     * Stores each downloaded verification whose status id is ACTIVE and whose remote id is not
     * already in the local table. Other statuses and duplicates are ignored, a null list does
     * nothing, and nothing is counted in the response.
     */
    private void processEntityVerifications(
            EntityVerificationDownloaderResponse verificationDownloaderResponse,
            DataSynchronizerResponse response) {

        if (verificationDownloaderResponse.getVerifications() != null) {
            for (EntityVerification ev : verificationDownloaderResponse.getVerifications()) {
                if ("ACTIVE".equals(ev.getStatusId())) {
                    EntityVerification existingverification = getDao().findEntityVerification(ev.getRemoteId());
                    // The lookup by remote id keeps an existing local verification from being
                    // replaced or duplicated by the server's copy.
                    if (existingverification == null) {
                        getDao().createEntityVerification(ev);
                    }
                }
            }
        }

    }

    /**
     * Extracts one content zip for a page of entities under the base content directory. Each
     * entry's directory path names the entity it belongs to. For an update, the old content and
     * cache files are removed once, before its first entry is written, and each written file sets
     * the entity's content status to DONE. Any exception while reading or writing is logged and
     * ends extraction of the remaining entries without failing the sync.
     */
    private void processEntityContent(EntityContentDownloaderResponse entityContentDownloaderResponse,
                                      Map<Long, EntitySync> remoteIdEntitySyncMap, DataSynchronizerRequest request,
                                      DataSynchronizerResponse response) {

        //we use this map to track which entities already had their content deleted
        Map<Long, Long> contentDeletedMap = new HashMap<>();

        //process the content file(s)
        ZipFile zipFile = null;
        // A null, nonexistent or zero-length zip skips extraction entirely. The closing loop then
        // marks every record that still has no content status as NONE.
        try {

            //check for downloaded zip file
            if (entityContentDownloaderResponse.getZipFile() != null &&
                    entityContentDownloaderResponse.getZipFile().exists() &&
                    entityContentDownloaderResponse.getZipFile().length() > 0) {

                // open the zip file and extract the contents
                zipFile = new ZipFile(entityContentDownloaderResponse.getZipFile());
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while(entries.hasMoreElements()) {

                    //get the zip entry information
                    ZipEntry zipEntry = entries.nextElement();
                    // Directory entries are skipped because mkdirs creates directories from each
                    // file entry's own path.
                    if (zipEntry.isDirectory()) {
                        continue;
                    }
                    InputStream inputStream = zipFile.getInputStream(zipEntry);
                    String path = zipEntry.getName();
                    // Splits the entry name at its last slash. Example: 1234/images/photo.jpg
                    // gives fileName photo.jpg and fileDirectoryPath 1234/images. For a name with
                    // no slash, lastIndexOf returns -1, so substring(0, -1) throws and the catch
                    // below ends extraction.
                    int slashIndex = path.lastIndexOf("/");
                    String fileName = path.substring(slashIndex + 1);
                    String fileDirectoryPath = path.substring(0, slashIndex);

                    //get the entity ID from the file path and then find the sync info for that entity
                    Long remoteId = Helper.getEntityIdFromPath(fileDirectoryPath);
                    // A remote id that is not in this page's map gives a null record. The status
                    // checks below then throw, and the catch treats that like any other extraction
                    // error.
                    EntitySync entitySync = remoteIdEntitySyncMap.get(remoteId);

                    //process the entry
                    boolean isNew = "OUTOFSYNC-NEW".equals(entitySync.getStatus());
                    boolean isExisting = "OUTOFSYNC-EXISTING".equals(entitySync.getStatus());
                    // Only new and existing entities get files. For any other status, such as a
                    // missing record already marked DONE, the entry is not written.
                    if (isNew || isExisting) {

                        //delete the old files if this is an update
                        if (isExisting && !contentDeletedMap.containsKey(remoteId)) {
                            // The marker is set before the delete, so the delete runs once per
                            // entity per zip and a second entry for the same entity does not
                            // remove the file written for the first.
                            contentDeletedMap.put(remoteId, remoteId);
                            Helper.deleteEntityContentFiles(request.getBaseContentDirectory(),
                                    request.getBaseContentCacheDirectory(), remoteId);
                        }

                        //write the zip entry to file
                        File directory = new File(request.getBaseContentDirectory(), fileDirectoryPath);
                        File file = new File(directory, fileName);
                        // The resolved file must lie under the canonical base content directory.
                        // An entry whose name climbs out with .. segments, or whose path leads
                        // elsewhere through a symbolic link, is logged and skipped, and its stream
                        // is closed.
                        if (!isInsideDirectory(new File(request.getBaseContentDirectory(), ""), file)) {
                            Log.w(LOG_TAG, "skipping entity content entry outside content directory, entry =" + path);
                            inputStream.close();
                            continue;
                        }
                        // mkdirs accepts a directory that already exists, and createNewFile does
                        // nothing for an existing file. The FileOutputStream opened next truncates
                        // the file, so an updated file is fully replaced.
                        directory.mkdirs();
                        file.createNewFile();
                        FileOutputStream outputStream = new FileOutputStream(file);
                        // The output stream is closed even when copying fails. The entry's input
                        // stream is closed after a successful copy, and otherwise when the zip
                        // itself is closed.
                        try {
                            Helper.writeToStream(inputStream, outputStream);
                        } finally {
                            outputStream.close();
                        }
                        inputStream.close();

                        //update the response information
                        if (isNew) {
                            Log.d(LOG_TAG, "created entity content, file =" + file.getAbsolutePath());
                            // Counts are per written file, not per entity. Example: an update
                            // whose zip holds three files adds three to the updated-files count.
                            response.incrementEntityContentFilesCreatedCount();
                        } else if (isExisting) {
                            Log.d(LOG_TAG, "updated entity content, file =" + file.getAbsolutePath());
                            response.incrementEntityContentFilesUpdatedCount();
                        }

                        //update the sync status locally
                        entitySync.setContentStatus("DONE");
                        // The record is saved after every file of the entity, so for an entity
                        // with several files the same save repeats once per entry.
                        boolean result = getDao().updateEntitySync(entitySync);
                        if (result) {
                            Log.d(LOG_TAG, "updated entity sync record, id =" + entitySync.getId().toString());
                        }

                    }

                }

            }

        }

        catch (Exception e) {
            // Logged only: the method returns normally, downloadEntities still reports success,
            // and entries after the failing one are not written.
            Log.e(LOG_TAG, "Problems synchronizing the entity content.", e);
        }

        finally {
            // Runs on every path, including when the zip was never opened and zipFile is still
            // null.
            closeZipFile(zipFile);
        }

        //update the content sync status for entities that had no content returned in the zip file
        for (EntitySync entitySync : remoteIdEntitySyncMap.values()) {
            // Marks records that got neither a written file nor a content-file wipe. Example: a
            // new entity with no entries in the zip keeps a null content status through extraction
            // and is set to NONE here. An existing entity with no entries is also set to NONE and
            // keeps its old files, because only the entry loop deletes them.
            if (entitySync.getContentStatus() == null && !contentDeletedMap.containsKey(entitySync.getId())) {

                //update the sync status
                entitySync.setContentStatus("NONE");
                boolean result = getDao().updateEntitySync(entitySync);
                if (result) {
                    Log.d(LOG_TAG, "updated entity sync record, id =" + entitySync.getId().toString());
                }

            }
        }

    }

    /**
     * Extracts the content zip for one promo source under the base content directory. The
     * directory of the first file entry identifies the promo source whose old content files are
     * deleted, once, before anything is written. Errors are logged and stop extraction of the
     * remaining entries. No counts or sync statuses are changed here.
     */
    private void processPromoContent(PromoContentDownloaderResponse promoContentDownloaderResponse,
                                     PromoSourceSync promoSourceSync, DataSynchronizerRequest request,
                                     DataSynchronizerResponse response) {

        //process the content file(s)
        ZipFile zipFile = null;
        try {

            //check for downloaded zip file
            if (promoContentDownloaderResponse.getZipFile() == null ||
                    !promoContentDownloaderResponse.getZipFile().exists() ||
                    promoContentDownloaderResponse.getZipFile().length() <= 0) {
                // Returning inside the try still runs the finally block, where closeZipFile does
                // nothing for the null zip.
                return;
            }

            //open the zip file and extract the contents
            boolean firstTime = true;
            zipFile = new ZipFile(promoContentDownloaderResponse.getZipFile());
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {

                //get the zip entry information
                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                String path = zipEntry.getName();
                int slashIndex = path.lastIndexOf("/");
                String fileName = path.substring(slashIndex + 1);
                String fileDirectoryPath = path.substring(0, slashIndex);
                Log.d(LOG_TAG, "promo source content, fileName  = " + fileName +
                        " , subDirectoryName = " + fileDirectoryPath);

                //delete the old content files for the promo source
                if (firstTime) {
                    // Only the first entry's path is parsed for the promo source id, so all
                    // entries are treated as belonging to that one source. That delete happens
                    // before the containment check below.
                    firstTime = false;
                    Long promoSourceId = Helper.getPromoSourceIdFromPath(fileDirectoryPath);
                    Helper.deletePromoContentFiles(request.getBaseContentDirectory(), promoSourceId);
                    Log.d(LOG_TAG, "delete promo source content, promoSourceId  = " + promoSourceId);
                }

                //write the zip entry to file
                File directory = new File(request.getBaseContentDirectory(), fileDirectoryPath);
                File file = new File(directory, fileName);
                // Same containment rule as for entity content: the canonical target path must
                // start with the canonical base path plus a separator.
                if (!isInsideDirectory(new File(request.getBaseContentDirectory(), ""), file)) {
                    Log.w(LOG_TAG, "skipping promo content entry outside content directory, entry = " + path);
                    inputStream.close();
                    continue;
                }
                directory.mkdirs();
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    Helper.writeToStream(inputStream, outputStream);
                } finally {
                    outputStream.close();
                }
                inputStream.close();

            }

        }

        catch (Exception e) {
            Log.e(LOG_TAG, "Problems synchronizing the promo content.", e);
        }

        finally {
            closeZipFile(zipFile);
        }

    }

    /**
     * Inserts the downloaded entity and counts it as created. A null id from the DAO returns
     * false, which leaves the sync record's data status unchanged.
     */
    private boolean processEntityToCreate(Entity entity, DataSynchronizerResponse response) {

        //init result
        boolean success = true;

        //create the entity in the local database
        Long id = getDao().createEntity(entity);
        if (id != null) {
            Log.d(LOG_TAG, "created entity, id =" + id);
            response.incrementEntitiesCreatedCount();
        } else {
            success = false;
        }

        //return result
        return success;

    }

    /**
     * Replaces an existing entity by deleting it by remote id, inserting the downloaded one, and
     * counting it as updated. If the delete reports false, nothing is inserted. If the insert
     * fails after a successful delete, the entity is absent locally and false is returned. The
     * initial true is always overwritten by the delete result.
     */
    private boolean processEntityToUpdate(Entity entity, DataSynchronizerResponse response) {

        //init result
        boolean success = true;

        //delete the entity from the local database
        success = getDao().deleteEntity(entity.getRemoteId());
        if (success) {

            //create the entity in the local database
            Long id = getDao().createEntity(entity);
            if (id != null) {
                Log.d(LOG_TAG, "updated entity, id =" + id);
                response.incrementEntitiesUpdatedCount();
            } else {
                success = false;
            }

        }

        else {
            Log.d(LOG_TAG, "problems deleting entity, id =" + entity.getRemoteId());
        }

        //return result
        return success;

    }

    /**
     * Pattern shared by the versioned reference-data syncs: find or create the local VersionedData
     * row for the type, send its version with the type's data URL, and reload the whole table only
     * when the server returns the same name with a different version. Example: local version 5
     * against server version 6 replaces all entity types and stores 6, while equal versions only
     * log. Of these syncs, only this one throws DataSynchronizerException on a failed call or a
     * missing or differently named version, which fails the run.
     */
    private void syncEntityTypes(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypeEntityType = VersionedDataType.ENTITY_TYPE;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypeEntityType);

        //synchronize the entity types
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypeEntityType.getDataUrl());
        // A freshly created row sends whatever version a new VersionedData holds, because
        // findOrCreateVersionedData sets only the name and id.
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (!VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {
            Log.e(LOG_TAG, "Problems synchronizing the entity types.");
            throw new DataSynchronizerException("Problems synchronizing the entity types.");
        }

        //check the version information returned from the service
        VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
        // A null versioned-data object and a name that differs from the local row both count as
        // failure here.
        if (versionedDataFromService != null &&
                versionedDataFromService.getName().equals(currentVersionedData.getName())) {

            //check if the versions match
            if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                //process the entity types data if versions are different
                processEntityTypes(versionedDataSynchronizerResponse.getResult().getEntityTypes(),
                        currentVersionedData, versionedDataFromService, response);

            }

            else {
                Log.d(LOG_TAG, "entity types are already in sync.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the entity types.");
            throw new DataSynchronizerException("Problems synchronizing the entity types.");
        }

    }

    /**
     * Same versioned pattern for promo types. Its result carries entity promo types and promo
     * source types together. Every failure path only logs, so step three still completes and the
     * run can end with COMPLETED_SUCCESS.
     */
    private void syncPromoTypes(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypePromoType = VersionedDataType.PROMO_TYPE;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypePromoType);

        //synchronize the promo types
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypePromoType.getDataUrl());
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {

            //check the version information returned from the service
            VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
            // A reply for a different data name is logged as an error and not applied to this row,
            // so the local types and stored version stay as they were.
            if (versionedDataFromService != null &&
                    versionedDataFromService.getName().equals(currentVersionedData.getName())) {

                //check if the versions match
                if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                    //process the promo types data if versions are different
                    processPromoTypes(versionedDataSynchronizerResponse.getResult().getPromoTypes(),
                            currentVersionedData, versionedDataFromService, response);

                }

                else {
                    Log.d(LOG_TAG, "promo types are already in sync.");
                }

            }

            else {
                Log.e(LOG_TAG, "Problems synchronizing the promo types.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the promo types.");
        }

    }

    /**
     * Versioned sync for hours data, which holds both holidays and opening hours and is reloaded
     * as one unit. It runs last in step two, and its failures only log.
     */
    private void syncHoursData(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypeHours = VersionedDataType.HOURS;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypeHours);

        //synchronize the hours
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypeHours.getDataUrl());
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {

            //check the version information returned from the service
            VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
            if (versionedDataFromService != null &&
                    versionedDataFromService.getName().equals(currentVersionedData.getName())) {

                //check if the versions match
                if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                    //process the hours data if versions are different
                    processHoursData(versionedDataSynchronizerResponse.getResult().getHoursData(),
                            currentVersionedData, versionedDataFromService, response);

                }

                else {
                    Log.d(LOG_TAG, "hours data is already in sync.");
                }

            }

            else {
                Log.e(LOG_TAG, "Problems synchronizing the hours data.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the hours data.");
        }

    }

    /**
     * Versioned sync of entity event types. It runs right after entity types in step two, but
     * unlike that sync its failures only log and do not stop the run.
     */
    private void syncEntityEventTypes(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypeEventType = VersionedDataType.EVENT_TYPE;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypeEventType);

        //synchronize the entity event types
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypeEventType.getDataUrl());
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {

            //check the version information returned from the service
            VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
            if (versionedDataFromService != null &&
                    versionedDataFromService.getName().equals(currentVersionedData.getName())) {

                //check if the versions match
                if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                    //process the entity event types data if versions are different
                    processEntityEventTypes(versionedDataSynchronizerResponse.getResult().getEventTypes(),
                            currentVersionedData, versionedDataFromService, response);

                }

                else {
                    Log.d(LOG_TAG, "entity event types are already in sync.");
                }

            }

            else {
                Log.e(LOG_TAG, "Problems synchronizing the entity event types.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the entity types.");
        }

    }

    /**
     * Versioned sync of fact types. A clean sync does not clear their rows, so among the shown
     * methods only this one changes them, through processFactTypes.
     */
    private void syncFactTypes(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypeFactType = VersionedDataType.FACT_TYPE;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypeFactType);

        //synchronize the fact types
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypeFactType.getDataUrl());
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {

            //check the version information returned from the service
            VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
            if (versionedDataFromService != null &&
                    versionedDataFromService.getName().equals(currentVersionedData.getName())) {

                //check if the versions match
                if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                    //process the fact types data if versions are different
                    processFactTypes(versionedDataSynchronizerResponse.getResult().getFactTypes(),
                            currentVersionedData, versionedDataFromService, response);

                }

                else {
                    Log.d(LOG_TAG, "fact types are already in sync.");
                }

            }

            else {
                Log.e(LOG_TAG, "Problems synchronizing the fact types.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the fact types.");
        }

    }

    /**
     * Versioned sync of entity geo types. A failure leaves the previous local rows and stored
     * version untouched, because deletion happens only inside processEntityGeoTypes.
     */
    private void syncEntityGeoTypes(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypeEntityGeoType = VersionedDataType.ENTITY_GEO_TYPE;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypeEntityGeoType);

        //synchronize the entity geo types
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypeEntityGeoType.getDataUrl());
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {

            //check the version information returned from the service
            VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
            if (versionedDataFromService != null &&
                    versionedDataFromService.getName().equals(currentVersionedData.getName())) {

                //check if the versions match
                if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                    //process the entity geo types data if versions are different
                    processEntityGeoTypes(versionedDataSynchronizerResponse.getResult().getEntityGeoTypes(),
                            currentVersionedData, versionedDataFromService, response);

                }

                else {
                    Log.d(LOG_TAG, "entity geo types are already in sync.");
                }

            }

            else {
                Log.e(LOG_TAG, "Problems synchronizing the entity geo types.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the entity geo types.");
        }

    }

    /**
     * Versioned sync of travel regions. The server result nests subregions inside each region, and
     * both levels are replaced together.
     */
    private void syncTravelRegions(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypeTravelRegion = VersionedDataType.TRAVEL_REGION;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypeTravelRegion);

        //synchronize the travel regions
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypeTravelRegion.getDataUrl());
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {

            //check the version information returned from the service
            VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
            if (versionedDataFromService != null &&
                    versionedDataFromService.getName().equals(currentVersionedData.getName())) {

                //check if the versions match
                if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                    //process the travel region data if versions are different
                    processTravelRegions(versionedDataSynchronizerResponse.getResult().getTravelRegions(),
                            currentVersionedData, versionedDataFromService, response);

                }

                else {
                    Log.d(LOG_TAG, "travel regions are already in sync.");
                }

            }

            else {
                Log.e(LOG_TAG, "Problems synchronizing the travel regions.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the travel regions.");
        }

    }

    /**
     * Versioned sync for searchable tags. The result is read as a list of facets, each holding tag
     * categories that hold tags, and all three tables are rebuilt together from it.
     */
    private void syncSearchableTags(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypeSearchableTag = VersionedDataType.SEARCHABLE_TAG;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypeSearchableTag);

        //synchronize the searchable tags
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypeSearchableTag.getDataUrl());
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {

            //check the version information returned from the service
            VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
            if (versionedDataFromService != null &&
                    versionedDataFromService.getName().equals(currentVersionedData.getName())) {

                //check if the versions match
                if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                    //process the searchable tags data if versions are different
                    processSearchableTags(versionedDataSynchronizerResponse.getResult().getSearchableFacets(),
                            currentVersionedData, versionedDataFromService, response);

                }

                else {
                    Log.d(LOG_TAG, "searchable tags are already in sync.");
                }

            }

            else {
                Log.e(LOG_TAG, "Problems synchronizing the searchable tags.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the searchable tags.");
        }

    }

    /**
     * Returns the local version record for a data type, looked up by the type's name. When none
     * exists, a new record with only the name is inserted and returned, with no version set here.
     * If the insert returns a null id, the record is still returned with a null id and only an
     * error is logged; later updateVersionedData calls then report their own failure.
     */
    private VersionedData findOrCreateVersionedData(VersionedDataType versionedDataType) {

        //find the versioned data for the data type
        VersionedData versionedData = getDao().findVersionedDataByName(versionedDataType.getName());

        //if versioned data is missing then create it
        if (versionedData == null) {
            versionedData = new VersionedData();
            versionedData.setName(versionedDataType.getName());
            Long id = getDao().createVersionedData(versionedData);
            // The id is assigned before the null check, so the returned object always reflects the
            // insert result, null included.
            versionedData.setId(id);
            if (id == null) {
                Log.e(LOG_TAG, "Problems creating the versioned data for name=" + versionedData.getName());
            } else {
                Log.d(LOG_TAG, "versioned data created for name=" + versionedData.getName());
            }
        }

        //return the versioned data
        return versionedData;

    }

    /**
     * Versioned sync of entity business statuses. It runs after geo types, and the listener
     * receives a progress callback after it finishes, before travel regions start.
     */
    private void syncEntityBusinessStatuses(DataSynchronizerResponse response, DataSynchronizerRequest request) {

        //find or create versioned data for the data type
        VersionedDataType versionedDataTypeEntityBusinessStatus = VersionedDataType.ENTITY_BUSINESS_STATUS;
        VersionedData currentVersionedData = findOrCreateVersionedData(versionedDataTypeEntityBusinessStatus);

        //synchronize the entity business statuses
        VersionedDataSynchronizer versionedDataSynchronizer = ObjectFactory.getBean(
                VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);
        VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
        versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
        versionedDataSynchronizerRequest.setUser(request.getUser());
        versionedDataSynchronizerRequest.setDataUrl(versionedDataTypeEntityBusinessStatus.getDataUrl());
        versionedDataSynchronizerRequest.setDataVersion(currentVersionedData.getVersion());
        VersionedDataSynchronizerResponse versionedDataSynchronizerResponse = versionedDataSynchronizer
                .execute(versionedDataSynchronizerRequest);

        //check the response
        if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {

            //check the version information returned from the service
            VersionedData versionedDataFromService = versionedDataSynchronizerResponse.getResult().getVersionedData();
            if (versionedDataFromService != null &&
                    versionedDataFromService.getName().equals(currentVersionedData.getName())) {

                //check if the versions match
                if (!versionedDataFromService.getVersion().equals(currentVersionedData.getVersion())) {

                    //process the entity business status data if versions are different
                    processEntityBusinessStatuses(versionedDataSynchronizerResponse.getResult().getEntityBusinessStatuses(),
                            currentVersionedData, versionedDataFromService, response);

                }

                else {
                    Log.d(LOG_TAG, "entity business statuses are in sync.");
                }

            }

            else {
                Log.e(LOG_TAG, "Problems synchronizing the entity business statuses.");
            }

        }

        else {
            Log.e(LOG_TAG, "Problems synchronizing the entity business statuses.");
        }

    }

    /**
     * Full replacement used by every process method for versioned data: delete every row, insert
     * each received item, count successful inserts in the response, then store the server's
     * version in the local record. Delete, insert and update failures are only logged, so a
     * partial load still records the new version, and a later sync that gets the same server
     * version skips the reload.
     */
    private void processEntityTypes(List<EntityType> entityTypes, VersionedData currentVersionedData,
                                    VersionedData versionedDataFromService, DataSynchronizerResponse response) {

        //delete existing entity type data and insert new data
        if (!getDao().deleteAllEntityTypes()) {
            Log.e(LOG_TAG, "Problems deleting the entity types.");
        }
        for (EntityType et : entityTypes) {
            String id = getDao().createEntityType(et);
            if (id != null) {
                Log.d(LOG_TAG, "entity type created, id=" + id);
                response.incrementEntityTypesCreatedCount();
            } else {
                Log.e(LOG_TAG, "Problems creating the entity type.");
            }
        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        // The in-memory record already carries the new version before this update, even if the
        // database update then fails.
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the entity types.");
        }

    }

    /**
     * Replaces entity promo types and promo source types from one PromoTypes result, deleting both
     * tables first. Only entity promo type inserts raise the promo types count; promo source type
     * inserts are only logged.
     */
    private void processPromoTypes(PromoTypes promoTypes, VersionedData currentVersionedData,
                                    VersionedData versionedDataFromService, DataSynchronizerResponse response) {

        //delete existing promo type data and insert new data
        if (!getDao().deleteAllEntityPromoTypes()) {
            Log.e(LOG_TAG, "Problems deleting the entity promo types.");
        }
        if (!getDao().deleteAllPromoSourceTypes()) {
            Log.e(LOG_TAG, "Problems deleting the promo source types.");
        }
        for (EntityPromoType ept : promoTypes.getEntityPromoTypes()) {
            String id = getDao().createEntityPromoType(ept);
            if (id != null) {
                response.incrementPromoTypesCreatedCount();
                Log.d(LOG_TAG, "entity promo type created, id=" + id);
            } else {
                Log.e(LOG_TAG, "Problems creating the entity promo type.");
            }
        }
        for (PromoSourceType pst : promoTypes.getPromoSourceTypes()) {
            String id = getDao().createPromoSourceType(pst);
            if (id != null) {
                Log.d(LOG_TAG, "promo source type created, id=" + id);
            } else {
                Log.e(LOG_TAG, "Problems creating the promo source type.");
            }
        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the promo types.");
        }

    }

    /**
     * Replaces hours and holidays from one HoursData result, inserting holidays before hours.
     * execute later passes the hours count from the response to updateTablesAfterSync.
     */
    private void processHoursData(HoursData hoursData, VersionedData currentVersionedData,
                                  VersionedData versionedDataFromService, DataSynchronizerResponse response) {

        //delete existing hours data and insert new data
        if (!getDao().deleteAllHours()) {
            Log.e(LOG_TAG, "Problems deleting the hours.");
        }
        if (!getDao().deleteAllHolidays()) {
            Log.e(LOG_TAG, "Problems deleting the holidays.");
        }
        for (Holiday h : hoursData.getHolidays()) {
            String id = getDao().createHoliday(h);
            if (id != null) {
                response.incrementHolidaysCreatedCount();
                Log.d(LOG_TAG, "holiday created, id=" + id);
            } else {
                Log.e(LOG_TAG, "Problems creating the holiday.");
            }
        }
        for (Hours h : hoursData.getHours()) {
            Long id = getDao().createHours(h);
            if (id != null) {
                response.incrementHoursCreatedCount();
                Log.d(LOG_TAG, "hours created, id=" + id);
            } else {
                Log.e(LOG_TAG, "Problems creating the hours.");
            }
        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the hours data.");
        }

    }

    /**
     * Replaces all fact types and counts each successful insert. An empty list leaves the table
     * empty but still stores the new version.
     */
    private void processFactTypes(List<FactType> factTypes, VersionedData currentVersionedData,
                                  VersionedData versionedDataFromService, DataSynchronizerResponse response) {

        //delete existing fact type data and insert new data
        if (!getDao().deleteAllFactTypes()) {
            Log.e(LOG_TAG, "Problems deleting the fact types.");
        }
        for (FactType ft : factTypes) {
            String id = getDao().createFactType(ft);
            if (id != null) {
                Log.d(LOG_TAG, "fact type created, id=" + id);
                response.incrementFactTypesCreatedCount();
            } else {
                Log.e(LOG_TAG, "Problems creating the fact type.");
            }
        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the fact types.");
        }

    }

    /**
     * Replaces all entity geo types. Each insert returns a String id, and a null id is logged and
     * not counted.
     */
    private void processEntityGeoTypes(List<EntityGeoType> entityGeoTypes, VersionedData currentVersionedData,
                                  VersionedData versionedDataFromService, DataSynchronizerResponse response) {

        //delete existing entity geo type data and insert new data
        if (!getDao().deleteAllEntityGeoTypes()) {
            Log.e(LOG_TAG, "Problems deleting the entity geo types.");
        }
        for (EntityGeoType egt : entityGeoTypes) {
            String id = getDao().createEntityGeoType(egt);
            if (id != null) {
                Log.d(LOG_TAG, "entity geo type created, id=" + id);
                response.incrementEntityGeoTypesCreatedCount();
            } else {
                Log.e(LOG_TAG, "Problems creating the entity geo type.");
            }
        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the entity geo types.");
        }

    }

    /**
     * Replaces all entity event types with the received list and stores the server version
     * afterwards, even when some inserts fail.
     */
    private void processEntityEventTypes(List<EntityEventType> entityEventTypes, VersionedData currentVersionedData,
                                       VersionedData versionedDataFromService, DataSynchronizerResponse response) {

        //delete existing entity event type data and insert new data
        if (!getDao().deleteAllEntityEventTypes()) {
            Log.e(LOG_TAG, "Problems deleting the entity event types.");
        }
        for (EntityEventType eet : entityEventTypes) {
            String id = getDao().createEntityEventType(eet);
            if (id != null) {
                Log.d(LOG_TAG, "event type created, id=" + id);
                response.incrementEntityEventTypesCreatedCount();
            } else {
                Log.e(LOG_TAG, "Problems creating the entity event type.");
            }
        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the entity event types.");
        }

    }

    /**
     * Replaces all entity business statuses. The response counter rises once per successful
     * insert, so it can be lower than the list size.
     */
    private void processEntityBusinessStatuses(List<EntityBusinessStatus> entityBusinessStatuses,
                                               VersionedData currentVersionedData,
                                               VersionedData versionedDataFromService,
                                               DataSynchronizerResponse response) {

        //delete existing entity business status data and insert new data
        if (!getDao().deleteAllEntityBusinessStatuses()) {
            Log.e(LOG_TAG, "Problems deleting the entity business statuses.");
        }
        for (EntityBusinessStatus ebs : entityBusinessStatuses) {
            String id = getDao().createEntityBusinessStatus(ebs);
            if (id != null) {
                Log.d(LOG_TAG, "entity business status created, id=" + id);
                response.incrementEntityBusinessStatusesCreatedCount();
            } else {
                Log.e(LOG_TAG, "Problems creating the entity business status.");
            }
        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the entity business statuses.");
        }

    }

    /**
     * Deletes subregions before regions, then inserts each region followed by its own subregions.
     * A subregion is inserted even if its region's insert returned null, and each level has its
     * own counter. Example: two regions with three and one subregions add 2 to the region count
     * and 4 to the subregion count when all inserts succeed.
     */
    private void processTravelRegions(List<TravelRegion> travelRegions, VersionedData currentVersionedData,
                                       VersionedData versionedDataFromService, DataSynchronizerResponse response) {

        //delete existing travel regions data and insert new data
        if (!getDao().deleteAllTravelSubregions()) {
            Log.e(LOG_TAG, "Problems deleting the travel subregions.");
        }
        if (!getDao().deleteAllTravelRegions()) {
            Log.e(LOG_TAG, "Problems deleting the travel regions.");
        }
        for (TravelRegion tr : travelRegions) {

            //save off the region and increment the response count
            String id = getDao().createTravelRegion(tr);
            if (id != null) {
                Log.d(LOG_TAG, "travel region created, id=" + id);
                response.incrementTravelRegionsCreatedCount();
            } else {
                Log.e(LOG_TAG, "Problems creating the travel region.");
            }

            //loop through the subregions for the region
            for (TravelSubregion ts : tr.getSubregions()) {

                //save off the subregion and increment the response count
                id = getDao().createTravelSubregion(ts);
                if (id != null) {
                    Log.d(LOG_TAG, "travel subregion created, id=" + id);
                    response.incrementTravelSubregionsCreatedCount();
                } else {
                    Log.e(LOG_TAG, "Problems creating the travel subregion.");
                }

            }

        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the travel regions.");
        }

    }

    /**
     * Deletes tags, then categories, then facets, and rebuilds them depth first: each facet, then
     * each of its categories, then each category's tags. Inserts below a failed parent still run.
     * Example: one facet with two categories of five tags each adds 1, 2 and 10 to the three
     * counters.
     */
    private void processSearchableTags(List<SearchableFacet> searchableFacets, VersionedData currentVersionedData,
                                      VersionedData versionedDataFromService, DataSynchronizerResponse response) {

        //delete existing searchable tags data and insert new data
        if (!getDao().deleteAllSearchableTags()) {
            Log.e(LOG_TAG, "Problems deleting the searchable tags.");
        }
        if (!getDao().deleteAllSearchableTagCategories()) {
            Log.e(LOG_TAG, "Problems deleting the searchable tag categories.");
        }
        if (!getDao().deleteAllSearchableFacets()) {
            Log.e(LOG_TAG, "Problems deleting the searchable facets.");
        }
        for (SearchableFacet sf : searchableFacets) {

            //save off the facet and increment the response count
            String id = getDao().createSearchableFacet(sf);
            if (id != null) {
                Log.d(LOG_TAG, "searchable facet created, id=" + id);
                response.incrementSearchableFacetsCreatedCount();
            } else {
                Log.e(LOG_TAG, "Problems creating the searchable facet.");
            }

            //loop through the tag categories for the facet
            for (SearchableTagCategory stc : sf.getTagCategories()) {

                //save off the tag category and increment the response count
                id = getDao().createSearchableTagCategory(stc);
                if (id != null) {
                    Log.d(LOG_TAG, "searchable tag category created, id=" + id);
                    response.incrementSearchableTagCategoriesCreatedCount();
                } else {
                    Log.e(LOG_TAG, "Problems creating the searchable tag category.");
                }

                //loop through the tags of the tag category
                for (SearchableTag st : stc.getTags()) {

                    //save off the tag and increment the response count
                    id = getDao().createSearchableTag(st);
                    if (id != null) {
                        Log.d(LOG_TAG, "searchable tag created, id=" + id);
                        response.incrementSearchableTagsCreatedCount();
                    } else {
                        Log.e(LOG_TAG, "Problems creating the searchable tag.");
                    }

                }

            }

        }

        //update the versioned data locally
        currentVersionedData.setVersion(versionedDataFromService.getVersion());
        if (!getDao().updateVersionedData(currentVersionedData)) {
            Log.e(LOG_TAG, "Problems updating versioned data for the searchable tags.");
        }

    }

    /**
     * The listener is optional. Each notifier checks it for null and passes the shared response,
     * so the listener sees the current status and counters rather than a snapshot.
     */
    private void notifyListenerOfStart(DataSynchronizerRequest request, DataSynchronizerResponse response) {
        if (request.getListener() != null) {
            request.getListener().dataSyncStarted(response);
        }
    }

    /**
     * Called once at the end of execute on every path that reaches it, including each cancellation
     * return.
     */
    private void notifyListenerOfCompletion(DataSynchronizerRequest request, DataSynchronizerResponse response) {
        if (request.getListener() != null) {
            request.getListener().dataSyncComplete(response);
        }
    }

    /**
     * Called at the start of each step, after the business-status sync, and after each entity
     * page.
     */
    private void notifyListenerOfProgress(DataSynchronizerRequest request, DataSynchronizerResponse response) {
        if (request.getListener() != null) {
            request.getListener().dataSyncProgressUpdated(response);
        }
    }

    /**
     * Runs the whole sync and returns the response, which ends as COMPLETED_SUCCESS,
     * COMPLETED_CANCELLED or COMPLETED_FAILURE_OTHER. A cancel returns at once with an end time
     * and a completion callback, and keeps work done by earlier steps. A DataSynchronizerException
     * from any step is recorded with Crashlytics and reported as COMPLETED_FAILURE_OTHER. Other
     * exceptions are not caught here, so they leave execute without an end time or completion
     * callback.
     */
    @Override
    public DataSynchronizerResponse execute(DataSynchronizerRequest request) {

        Log.d(LOG_TAG, "starting sync");

        //init response
        DataSynchronizerResponse response = new DataSynchronizerResponse();
        // The status and start time are set before the start callback, so the listener sees both.
        response.setStatus(DataSynchronizerResponse.DataSyncStatus.RUNNING_INITIALIZING);
        response.setStartTime(System.currentTimeMillis());
        notifyListenerOfStart(request, response);

        //check if request was invalid
        if (request == null) {
            // The response returned here still reads RUNNING_INITIALIZING and has no end time.
            return response;
        }

        try {

            //get the dao
            TravelGuideDao dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class, new Object[]{request.getContext()});
            // The DAO is stored before any private method runs, because they all reach the
            // database through getDao().
            setDao(dao);

            //delete all data and content files if needed
            if (request.isCleanSync()) {
                // The cancel check that follows runs after this wipe, so a cancel requested during
                // it still ends the run with an emptied store.
                deleteAllDataAndContent(request);
            }

            //check for cancel request
            if (!isCancelled()) {

                //update response status
                response.setStatus(DataSynchronizerResponse.DataSyncStatus.RUNNING_STEP1_START);
                // Step one: entities and their content, in pages. A cancel during the pages ends
                // that loop, and the check before step two then returns COMPLETED_CANCELLED.
                notifyListenerOfProgress(request, response);

                //sync the entities
                syncEntities(response, request);

            }

            else {
                Log.d(LOG_TAG, "sync cancelled");
                response.setStatus(DataSynchronizerResponse.DataSyncStatus.COMPLETED_CANCELLED);
                response.setEndTime(System.currentTimeMillis());
                notifyListenerOfCompletion(request, response);
                Log.d(LOG_TAG, "finished sync");
                return response;
            }

            //check for cancel request
            if (!isCancelled()) {

                //update response status
                response.setStatus(DataSynchronizerResponse.DataSyncStatus.RUNNING_STEP2_START);
                // Step two: versioned reference data. Entity types run first, and since that sync
                // throws on failure, a failure there skips every later sync of the run.
                notifyListenerOfProgress(request, response);

                //sync entity types
                syncEntityTypes(response, request);

                //sync entity event types
                syncEntityEventTypes(response, request);

                //sync the entity geo types
                syncEntityGeoTypes(response, request);

                //sync the entity business status types
                syncEntityBusinessStatuses(response, request);

                // Progress callback midway through step two. The status does not change, so the
                // listener sees RUNNING_STEP2_START again with updated counters.
                notifyListenerOfProgress(request, response);
                syncTravelRegions(response, request);
                syncSearchableTags(response, request);
                syncFactTypes(response, request);
                syncHoursData(response, request);

            }

            else {
                Log.d(LOG_TAG, "sync cancelled");
                response.setStatus(DataSynchronizerResponse.DataSyncStatus.COMPLETED_CANCELLED);
                response.setEndTime(System.currentTimeMillis());
                notifyListenerOfCompletion(request, response);
                Log.d(LOG_TAG, "finished sync");
                return response;
            }

            //check for cancel request
            if (!isCancelled()) {

                //update response status
                response.setStatus(DataSynchronizerResponse.DataSyncStatus.RUNNING_STEP3_START);
                // Step three: promo sources, then promo types; neither throws on a failed server
                // call. Only on this uncancelled path does the run then pass the entity created,
                // entity updated and hours created counts to the DAO's post-sync table update,
                // start the local data updater service, and set COMPLETED_SUCCESS.
                notifyListenerOfProgress(request, response);

                //sync the promo sources
                syncPromoSources(response, request);

                //sync the promo types
                syncPromoTypes(response, request);

            }

            else {
                Log.d(LOG_TAG, "sync cancelled");
                response.setStatus(DataSynchronizerResponse.DataSyncStatus.COMPLETED_CANCELLED);
                response.setEndTime(System.currentTimeMillis());
                notifyListenerOfCompletion(request, response);
                Log.d(LOG_TAG, "finished sync");
                return response;
            }

            //update the tables in the database after the sync
            dao.updateTablesAfterSync(
                    response.getEntitiesCreatedCount(),
                    response.getEntitiesUpdatedCount(),
                    response.getHoursCreatedCount());

            //start the data updater service
            startLocalDataUpdaterService(request.getContext());

            //update response status
            response.setStatus(DataSynchronizerResponse.DataSyncStatus.COMPLETED_SUCCESS);

        }

        catch (DataSynchronizerException e) {
            // Only DataSynchronizerException is caught. After it, execute still sets the end time
            // and sends the completion callback below.
            response.setStatus(DataSynchronizerResponse.DataSyncStatus.COMPLETED_FAILURE_OTHER);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        //update the end time
        response.setEndTime(System.currentTimeMillis());

        //notify listener of completion
        notifyListenerOfCompletion(request, response);

        //return the response
        Log.d(LOG_TAG, "finished sync");
        return response;

    }

    /**
     * Sets the shared flag and always returns true. The running sync notices it at the next step
     * boundary or entity page, not immediately.
     */
    @Override
    public boolean cancel() {

        //set cancel request
        setCancelled(true);

        //return
        return true;

    }

    /**
     * Starts LocalDataUpdaterService with a serviceMode extra that tells it how it was started.
     * From Android O (API 26) on it uses startForegroundService, which the platform requires for
     * starting services while the app may be in the background and which obliges the service to
     * call startForeground soon after. Older versions use startService.
     */
    private void startLocalDataUpdaterService(Context context) {

        Intent serviceIntent = new Intent(context, LocalDataUpdaterService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceIntent.putExtra("serviceMode", "foreground");
            context.startForegroundService(serviceIntent);
        }
        else {
            serviceIntent.putExtra("serviceMode", "background");
            context.startService(serviceIntent);
        }

    }

    /**
     * Checks containment on canonical paths, which resolve . and .. segments and symbolic links. A
     * separator is appended to the base so a sibling with the same prefix does not pass. Example:
     * base /data/content becomes /data/content/, so /data/content2/a.jpg is rejected while
     * /data/content/12/a.jpg passes. getCanonicalPath may throw IOException, which the extraction
     * methods' catch blocks log.
     */
    private static boolean isInsideDirectory(File baseDirectory, File file) throws IOException {
        String basePath = baseDirectory.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Closes the zip file, if one was opened, together with any entry streams still open on it.
     */
    private static void closeZipFile(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Problems closing the zip file.", e);
        }
    }

    /**
     * Default shared preferences of the request's context, where the token values for verification
     * image uploads are read.
     */
    private SharedPreferences getPrefs(DataSynchronizerRequest request) {

        return PreferenceManager.getDefaultSharedPreferences(request.getContext());

    }

}
