/*
 * Refreshes the local copy of the referrals from the server and returns what the local database
 * then holds. execute looks up the DAO for the request's context and stores it in a field that
 * every helper reads, so the helpers may only run after that step. The version stored locally
 * under the REFERRAL name is sent to the VersionedDataSynchronizer. When the server answers with a
 * different version for the same name, all local referrals are replaced and the local version is
 * moved to the server's. Sync failures are only logged, so the response still carries the
 * referrals already stored.
 */
package com.bin.android.command;

import android.util.Log;

import com.bin.android.domain.Referral;
import com.bin.android.domain.VersionedData;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.VersionedDataType;

import java.util.List;

public class ReferralDownloaderImpl implements ReferralDownloader {
  
  private static final String LOG_TAG = ReferralDownloaderImpl.class.getName();

  /**
   * Set anew on each execute call from ObjectFactory, and null before the first call.
   */
  private TravelGuideDao dao;

  private TravelGuideDao getDao() {
    return this.dao;
  }

  private void setDao(TravelGuideDao dao) {
    this.dao = dao;
  }

  public ReferralDownloaderResponse execute(
      ReferralDownloaderRequest request) {
    ReferralDownloaderResponse response = new ReferralDownloaderResponse();
    try {
      // An exception from here onward, whether from a failed DAO lookup or a failed sync step,
      // lands in the catch below, which sets FAILURE and leaves the referrals unset.
      setDao(ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class,
          new Object[]{request.getContext()}));
      downloadReferrals(response, request);
      // Read back after the sync whether or not it changed anything, so an unchanged or failed
      // sync still returns the stored rows.
      response.setReferrals(getDao().findReferrals());
    } catch (Exception e) {
      Log.e(LOG_TAG, "Problems downloading the referrals from the server.", e);
      response.setStatus(ReferralDownloaderResponse.Status.FAILURE);
    }
    return response;
  }

  private void downloadReferrals(ReferralDownloaderResponse response,
      ReferralDownloaderRequest request) {
    // first make sure we have a local versioned data element for the referrals
    VersionedDataType versionedDataType = VersionedDataType.REFERRAL;
    VersionedData versionedData = findOrCreateVersionedData(versionedDataType);

    // synchronize the referrals with the server
    VersionedDataSynchronizer synchronizer = ObjectFactory.getBean(
          VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizer.class);

    VersionedDataSynchronizerRequest versionedDataSynchronizerRequest = new VersionedDataSynchronizerRequest();
    
    versionedDataSynchronizerRequest.setServerUrl(request.getServerUrl());
    versionedDataSynchronizerRequest.setUser(request.getUser());
    versionedDataSynchronizerRequest.setDataUrl(versionedDataType.getDataUrl());
    // A freshly created record has no version, so null is passed and the synchronizer sends an
    // empty version parameter. For example, with a null local version and a server version of 4,
    // the equals check below is false and triggers a full refresh.
    versionedDataSynchronizerRequest.setDataVersion(versionedData.getVersion());

    VersionedDataSynchronizerResponse versionedDataSynchronizerResponse;
    versionedDataSynchronizerResponse = synchronizer.execute(versionedDataSynchronizerRequest);
    if (VersionedDataSynchronizerResponse.SyncStatus.SUCCESS.equals(versionedDataSynchronizerResponse.getStatus())) {
      VersionedData serverVersionedData = versionedDataSynchronizerResponse.getResult().getVersionedData();
      // A missing result, or one for another name, counts as a sync failure and leaves the local
      // data untouched.
      if (serverVersionedData != null
          && serverVersionedData.getName().equals(versionedData.getName())) {
        if (!serverVersionedData.getVersion().equals(versionedData.getVersion())) {
          // the versions are different, so update the data and referrals
          processReferrals(versionedDataSynchronizerResponse.getResult().getReferrals(), 
              versionedData, serverVersionedData, response);
        } else {
          // the versions are the same, no need to do anything, they are already
          // in sync
          Log.d(LOG_TAG, "referrals are already in sync.");
        }
      } else {
        Log.e(LOG_TAG, "Problems synchronizing the referrals.");
      }
    } else {
      Log.e(LOG_TAG, "Problems synchronizing the referrals.");
    }
  }

  private void processReferrals(List<Referral> referrals,
      VersionedData localVersionedData, VersionedData serverVersionedData,
      ReferralDownloaderResponse response) {
    // first remove all referrals
    if (!getDao().deleteAllReferrals()) {
      Log.e(LOG_TAG, "Problems deleting the referrals.");
    }
    // create the referrals
    for (Referral referral : referrals) {
      String id = getDao().createReferral(referral);
      if (id==null) {
        Log.e(LOG_TAG, "Problems creating the referral.");
      } else {
        Log.d(LOG_TAG, "referral created, id=" + id);
      }
    }
    // update the version of the data
    localVersionedData.setVersion(serverVersionedData.getVersion());
    if (!getDao().updateVersionedData(localVersionedData)) {
      Log.e(LOG_TAG, "Problems updating versioned data for the referrals.");
    }
  }

  private VersionedData findOrCreateVersionedData(
      VersionedDataType versionedDataType) {
    VersionedData versionedData = getDao().findVersionedDataByName(versionedDataType.getName());
    if (versionedData==null) {
      versionedData = new VersionedData();
      versionedData.setName(versionedDataType.getName());
      Long id = getDao().createVersionedData(versionedData);
      versionedData.setId(id);
      if (id==null) {
        Log.e(LOG_TAG, "Problems creating the versioned data for name=" + versionedData.getName());
      } else {
        Log.d(LOG_TAG, "versioned data created for name=" + versionedData.getName());
      }
    }
    return versionedData;
  }
}
