/*
 * Keeps a process-wide registry that maps bean names to implementation classes and hands out
 * instances through the static getBean calls. init fills a prototype map, whose classes get a
 * fresh instance on every lookup, and a singleton class map, whose instance is built on first
 * lookup and then cached in singletonMap. Instances are created by reflection, with either the
 * no-arg constructor or a public constructor taking one Object[] that receives the caller's
 * arguments. Beans can also be registered at runtime. reset rebuilds all maps from the built-in
 * defaults.
 */
package com.bin.android.shared;

import android.util.Log;

import com.bin.android.billing.google.GoogleBillingClient;
import com.bin.android.billing.google.GoogleBillingClientImpl;
import com.bin.android.billing.google.GooglePurchaseManager;
import com.bin.android.billing.google.GooglePurchaseManagerImpl;
import com.bin.android.command.DataSynchronizer;
import com.bin.android.command.DataSynchronizerImpl;
import com.bin.android.command.EntityContentDownloader;
import com.bin.android.command.EntityContentDownloaderImpl;
import com.bin.android.command.EntityContentSynchronizer;
import com.bin.android.command.EntityContentSynchronizerImpl;
import com.bin.android.command.EntityDealDownloader;
import com.bin.android.command.EntityDealDownloaderImpl;
import com.bin.android.command.EntityDealReservationCreator;
import com.bin.android.command.EntityDealReservationCreatorImpl;
import com.bin.android.command.EntityDownloader;
import com.bin.android.command.EntityDownloaderImpl;
import com.bin.android.command.EntitySynchronizer;
import com.bin.android.command.EntitySynchronizerImpl;
import com.bin.android.command.EntityVerificationDownloader;
import com.bin.android.command.EntityVerificationDownloaderImpl;
import com.bin.android.command.EntityVerificationUploader;
import com.bin.android.command.EntityVerificationUploaderImpl;
import com.bin.android.command.LocalDataUpdater;
import com.bin.android.command.LocalDataUpdaterImpl;
import com.bin.android.command.LocationRetriever;
import com.bin.android.command.LocationRetrieverImpl;
import com.bin.android.command.PromoContentDownloader;
import com.bin.android.command.PromoContentDownloaderImpl;
import com.bin.android.command.PromoSourceDownloader;
import com.bin.android.command.PromoSourceDownloaderImpl;
import com.bin.android.command.PromoSourceSynchronizer;
import com.bin.android.command.PromoSourceSynchronizerImpl;
import com.bin.android.command.ReferralDownloader;
import com.bin.android.command.ReferralDownloaderImpl;
import com.bin.android.command.S3FileUploader;
import com.bin.android.command.S3FileUploaderImpl;
import com.bin.android.command.UserCRUDProcessor;
import com.bin.android.command.UserCRUDProcessorImpl;
import com.bin.android.command.UserSubscriber;
import com.bin.android.command.UserSubscriberImpl;
import com.bin.android.command.UserVerifier;
import com.bin.android.command.UserVerifierImpl;
import com.bin.android.command.VersionedDataSynchronizer;
import com.bin.android.command.VersionedDataSynchronizerImpl;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.persistence.TravelGuideDaoSQLiteImpl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ObjectFactory {
	
	private static final String TAG = "nordelor.ObjectFactory";
	
	/**
	 * Created eagerly when the class loads, so the default registrations from init exist before
	 * the first static call.
	 */
	private static ObjectFactory INSTANCE = new ObjectFactory();
	
	/**
	 * Bean name to class; each lookup of one of these names builds a new instance.
	 */
	private Map<String, Class> prototypeClassMap;
	
	/**
	 * Bean name to class whose instance is built once and then kept in singletonMap.
	 */
	private Map<String, Class> singletonClassMap;
	
	/**
	 * Holds cached or directly registered instances. getBeanInternal checks this map before either
	 * class map, so an object placed here under a name shadows any class registered under that
	 * name.
	 */
	private Map<String, Object> singletonMap;

	private ObjectFactory() {
		init();
	}

	private static ObjectFactory getInstance() {
		return INSTANCE;
	}

	public static <T> T getBean(String beanName, Class<T> clazz) {
		return getInstance().getBeanInternal(beanName, clazz, null);
	}
	
	/**
	 * constructorArgs is handed as a whole to the implementation's public Object[] constructor,
	 * not spread across separate parameters.
	 */
	public static <T> T getBean(String beanName, Class<T> clazz, Object[] constructorArgs) {
		return getInstance().getBeanInternal(beanName, clazz, constructorArgs);
	}

	/**
	 * Wraps the context as the single element of the argument array, so the implementation
	 * receives new Object[] { context }.
	 */
	public static <T> T getBean(String beanName, Class<T> clazz, android.content.Context context) {
		return getBean(beanName, clazz, new Object[] { context });
	}

	private <T> T getBeanInternal(String beanName, Class<T> clazz, Object[] constructorArgs) {
		
		// A cached object is returned only if it is of the requested type. Otherwise the lookup
		// falls through, and for a singleton class the new object replaces the cached one.
		Object instance = singletonMap.get(beanName);
		if (instance == null || !clazz.isInstance(instance)) {
			// A singleton keeps the arguments of the call that created it, and later calls with
			// other arguments get the cached object back. If creation fails, null is stored, and
			// the next lookup tries again.
			if (singletonClassMap.containsKey(beanName)) {
				instance = (T) createInstance(singletonClassMap.get(beanName), clazz, constructorArgs);
				singletonMap.put(beanName, instance);
			} else if (prototypeClassMap.containsKey(beanName)) {
				instance = (T) createInstance(prototypeClassMap.get(beanName), clazz, constructorArgs);
			} else {
				// Unknown names yield null rather than an exception, so callers must check the
				// result.
				instance = null;
			}
		}
		
		return (T) instance;
	}

	/**
	 * Returns null when classImpl is null, when the constructor is missing or throws, or when the
	 * object is not an instance of clazz. Reflection failures are logged, not rethrown.
	 */
	@SuppressWarnings({ "unchecked" })
	private <T> T createInstance(Class classImpl, Class<T> clazz, Object[] constructorArgs) {
		T instance = null;
		
		if (classImpl != null) {
			try {
				Object instanceObj = null;
				if (constructorArgs == null) {
					instanceObj = classImpl.newInstance();
				} else {
					// getConstructor throws NoSuchMethodException when there is no public Object[]
					// constructor, and the catch below turns that into a null result.
					Constructor constructor = classImpl.getConstructor(new Class[] { Object[].class });
					if (constructor != null) {
						// The array is wrapped once more because newInstance takes varargs;
						// passing constructorArgs directly would spread its elements as separate
						// parameters.
						instanceObj = constructor.newInstance(new Object[] {constructorArgs});
					}
				}

				if (instanceObj != null && clazz.isInstance(instanceObj)) {
					instance = (T) instanceObj;
				}
			} catch (Exception ex) {
				Log.e(TAG, "Problems creating the object", ex);
			}

		}

		return instance;
	}
	
	private void addPrototypeBeanInternal(String beanName, Class classImpl) {
		prototypeClassMap.put(beanName, classImpl);
	}
	
	private void addSingletonBeanInternal(String beanName, Class classImpl) {
		singletonClassMap.put(beanName, classImpl);
	}
	
	public static void addPrototypeBean(String beanName, Class classImpl) {
		getInstance().addPrototypeBeanInternal(beanName, classImpl);
	}
	
	public static void addSingletonBean(String beanName, Class classImpl) {
		getInstance().addSingletonBeanInternal(beanName, classImpl);
	}
		
	/**
	 * Stores a ready-made object directly, with no reflection. It is returned for its name
	 * whenever it matches the requested type.
	 */
	private void addSingletonBeanInternal(String beanName, Object instance) {
		singletonMap.put(beanName, instance);
	}
	
	public static void addSingletonBean(String beanName, Object instance) {
		getInstance().addSingletonBeanInternal(beanName, instance);
	}
	
	/**
	 * Replaces the maps instead of clearing them, then registers the defaults. Only the two
	 * billing beans are singletons; every other default is a prototype.
	 */
	private void init() {
		prototypeClassMap = new HashMap<>();
		singletonClassMap = new HashMap<>();
		singletonMap = new HashMap<>();
		
		// DAO
		addPrototypeBeanInternal(TravelGuideDao.BEAN_NAME, TravelGuideDaoSQLiteImpl.class);
		
		// synchonization commands
		addPrototypeBeanInternal(EntitySynchronizer.BEAN_NAME, EntitySynchronizerImpl.class);
		addPrototypeBeanInternal(EntityDownloader.BEAN_NAME, EntityDownloaderImpl.class);
		addPrototypeBeanInternal(EntityVerificationDownloader.BEAN_NAME, EntityVerificationDownloaderImpl.class);
		addPrototypeBeanInternal(EntityVerificationUploader.BEAN_NAME, EntityVerificationUploaderImpl.class);
		addPrototypeBeanInternal(S3FileUploader.BEAN_NAME, S3FileUploaderImpl.class);
		addPrototypeBeanInternal(EntityContentSynchronizer.BEAN_NAME, EntityContentSynchronizerImpl.class);
		addPrototypeBeanInternal(EntityContentDownloader.BEAN_NAME, EntityContentDownloaderImpl.class);
		addPrototypeBeanInternal(EntityDealDownloader.BEAN_NAME, EntityDealDownloaderImpl.class);		
		addPrototypeBeanInternal(EntityDealReservationCreator.BEAN_NAME, EntityDealReservationCreatorImpl.class);
		addPrototypeBeanInternal(VersionedDataSynchronizer.BEAN_NAME, VersionedDataSynchronizerImpl.class);
		
		addPrototypeBeanInternal(UserVerifier.BEAN_NAME, UserVerifierImpl.class);
		addPrototypeBeanInternal(UserSubscriber.BEAN_NAME, UserSubscriberImpl.class);
		addPrototypeBeanInternal(UserCRUDProcessor.BEAN_NAME, UserCRUDProcessorImpl.class);
		
		addPrototypeBeanInternal(LocationRetriever.BEAN_NAME, LocationRetrieverImpl.class);
		
		addPrototypeBeanInternal(PromoSourceSynchronizer.BEAN_NAME, PromoSourceSynchronizerImpl.class);
		addPrototypeBeanInternal(PromoSourceDownloader.BEAN_NAME, PromoSourceDownloaderImpl.class);
		addPrototypeBeanInternal(PromoContentDownloader.BEAN_NAME, PromoContentDownloaderImpl.class);
		
		addPrototypeBeanInternal(DataSynchronizer.BEAN_NAME, DataSynchronizerImpl.class);
		addPrototypeBeanInternal(LocalDataUpdater.BEAN_NAME, LocalDataUpdaterImpl.class);
		
		addPrototypeBeanInternal(ReferralDownloader.BEAN_NAME, ReferralDownloaderImpl.class);
			
		// Billing
		addSingletonBeanInternal(GooglePurchaseManager.BEAN_NAME, GooglePurchaseManagerImpl.class);
		addSingletonBeanInternal(GoogleBillingClient.BEAN_NAME, GoogleBillingClientImpl.class);
	}
	
	/**
	 * Discards cached singletons and every bean added at runtime, leaving only what init
	 * registers.
	 */
	public static void reset() {
		getInstance().init();
	}

}
