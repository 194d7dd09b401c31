/*
 * Turns XML responses into the app's domain objects and builds XML models back from a few of them.
 * Each public InputStream method parses the stream into a model class through the inherited
 * parseXmlToModel, passes that model to a mapper of the same name, and catches any exception by
 * logging it. Callers therefore get an empty, partly filled or null result instead of a thrown
 * error. The mappers copy fields one by one, convert ids, counts and coordinates with Long,
 * Integer or Double valueOf behind null guards, and wrap related ids in id-only objects such as
 * new Entity(id). They also recurse into child lists: an entity carries geos, content, review
 * summaries, events and searchable facets, and each event carries details and facets with tags.
 * The reverse mappers write domain values back into models as text; all methods are static and
 * keep no state between calls.
 */
package com.bin.android.xml;

import android.util.Log;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityBusinessStatus;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityDeal;
import com.bin.android.domain.EntityDealReservation;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntityGeo;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityIdentifier;
import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntityPromoType;
import com.bin.android.domain.EntitySearchableFacet;
import com.bin.android.domain.EntitySearchableFacetTag;
import com.bin.android.domain.EntitySync;
import com.bin.android.domain.EntityType;
import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.domain.EventSearchableFacet;
import com.bin.android.domain.EventSearchableFacetTag;
import com.bin.android.domain.PromoSource;
import com.bin.android.domain.PromoSourceSync;
import com.bin.android.domain.ReviewSummary;
import com.bin.android.domain.ReviewSummaryAppLinkAndroid;
import com.bin.android.domain.ReviewSummaryAppLinkApple;
import com.bin.android.domain.ReviewSummaryFacebook;
import com.bin.android.domain.ReviewSummaryFodor;
import com.bin.android.domain.ReviewSummaryFourSquare;
import com.bin.android.domain.ReviewSummaryGoFundMe;
import com.bin.android.domain.ReviewSummaryGoogle;
import com.bin.android.domain.ReviewSummaryInstagram;
import com.bin.android.domain.ReviewSummaryLinkedIn;
import com.bin.android.domain.ReviewSummaryOpenTable;
import com.bin.android.domain.ReviewSummaryPinterest;
import com.bin.android.domain.ReviewSummaryTripAdvisor;
import com.bin.android.domain.ReviewSummaryTwitter;
import com.bin.android.domain.ReviewSummaryWebLink;
import com.bin.android.domain.ReviewSummaryYelp;
import com.bin.android.domain.ReviewSummaryYouTube;
import com.bin.android.domain.ReviewSummaryZagat;
import com.bin.android.domain.ReviewSummaryZomato;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.shared.DisplayFormatEntity;
import com.bin.android.shared.DisplayFormatFacts;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EntityDealReservationResult;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.EventStatus;
import com.nordelor.util.tg.hours.HoursType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EntityMappingHelper extends MappingHelper {

	/**
	 * Always returns a result object, even when parsing fails. In that case the exception is
	 * logged and the object comes back with neither a reservation nor a response status set, so
	 * callers must inspect those fields rather than null-check the return value.
	 */
	public static EntityDealReservationResult mapToEntityDealReservationResult(InputStream stream) {
		EntityDealReservationResult entityDealReservationResult = new EntityDealReservationResult();

		// Parse xml
		try {
			// The parsed model carries two optional parts, a reservation and a response; the
			// private overload below copies whichever of them is present.
			EntityDealReservationResponseModel entityDealReservationResodelModel = parseXmlToModel(stream, EntityDealReservationResponseModel.class);
			mapToEntityDealReservationResult(entityDealReservationResodelModel, entityDealReservationResult);
		} catch (Exception e) {
			// Any exception from parsing or mapping stops here. It is logged with its stack trace
			// and not rethrown, which is the pattern every stream method in this class follows.
			Log.e(null, "Problems parsing the xml for the entity deal reservation result.", e);
		}

		return entityDealReservationResult;
	}

	/**
	 * Fills the result in place, treating the reservation and the status independently. A response
	 * holding only a status leaves the deal reservation unset, and one holding only a reservation
	 * leaves the status unset. The reservation object is attached before its fields are mapped, so
	 * a failure while mapping it still leaves a partly filled reservation on the result.
	 */
	private static void mapToEntityDealReservationResult(EntityDealReservationResponseModel model, EntityDealReservationResult result) {
		if (model.getReservationModel() != null) {
			result.setDealReservation(new EntityDealReservation());
			mapToEntityDealReservation(model.getReservationModel(), result.getDealReservation());
		}

		if (model.getResponseModel() != null) {
			result.setResponseStatus(model.getResponseModel().getResponseStatus());
		}
	}

	/**
	 * Callers must handle a null return: any parse or mapping exception is logged and yields null
	 * rather than a partly mapped entity. This differs from the list methods, which return an
	 * empty or partial list instead.
	 */
	public static Entity mapToEntity(InputStream stream) {
		Entity entity = null;

		// Parse xml; the entity is only returned when parsing and mapping succeed
		try {
			Entity parsedEntity = new Entity();
			EntityStandaloneModel entityModel = parseXmlToModel(stream, EntityStandaloneModel.class);
			mapToEntity(entityModel, parsedEntity);
			entity = parsedEntity;
		} catch (Exception e) {
			Log.e(null, "Problems parsing the xml for an entity.", e);
		}

		return entity;
	}

	/**
	 * Returns an empty list if parsing fails before any entity is mapped. Because mapToEntities
	 * adds each Entity to the list before filling it, an exception midway returns the entities
	 * already mapped plus one partly mapped entity at the end.
	 */
	public static List<Entity> mapToEntities(InputStream stream) {
		List<Entity> entities = new ArrayList<Entity>();

		// Parse xml
		try {
			EntitiesModel entitiesModel = parseXmlToModel(stream, EntitiesModel.class);
			mapToEntities(entitiesModel, entities);
		} catch (Exception e) {
			Log.e(null, "Problems parsing the xml for entities.", e);
		}

		return entities;
	}

	/**
	 * Produces one EntitySync per identifier, holding only the remote id and version; for example,
	 * entityId "42" with version "7" becomes id 42 and version 7. On a parse error the list comes
	 * back empty. An error on a later identifier keeps the earlier records plus the failing one,
	 * which was already added.
	 */
	public static List<EntitySync> mapToEntitySync(InputStream stream) {
		List<EntitySync> entitiesSync = new ArrayList<EntitySync>();

		// Parse xml
		try {
			EntityIdentifiersModel entityIdentifiersModel = parseXmlToModel(stream, EntityIdentifiersModel.class);
			mapToEntitySyncRecords(entityIdentifiersModel, entitiesSync);
		} catch (Exception e) {
			Log.e(null, "Problems parsing the xml for entity sync records.", e);
		}

		return entitiesSync;
	}

	/**
	 * Same shape as mapToEntitySync but for promo sources: each identifier becomes a
	 * PromoSourceSync with id and version only. Failures are logged with the same message as
	 * mapToEntities, so the log line alone does not tell the two apart.
	 */
	public static List<PromoSourceSync> mapToPromoSourceSync(InputStream stream) {
		List<PromoSourceSync> promoSourceSync = new ArrayList<PromoSourceSync>();

		// Parse xml
		try {
			PromoSourceIdentifiersModel promoSourceIdentifiersModel = parseXmlToModel(stream, PromoSourceIdentifiersModel.class);
			mapToPromoSourceSync(promoSourceIdentifiersModel, promoSourceSync);
		} catch (Exception e) {
			Log.e(null, "Problems parsing the xml for entities.", e);
		}

		return promoSourceSync;
	}

	/**
	 * Returns deals in document order, or an empty list when parsing fails. Each deal's entity is
	 * an id-only Entity stub, not a fully mapped entity.
	 */
	public static List<EntityDeal> mapToEntityDeals(InputStream stream) {
		List<EntityDeal> entityDeals = new ArrayList<EntityDeal>();

		// Parse xml
		try {
			EntityDealsModel entityDealsModel = parseXmlToModel(stream, EntityDealsModel.class);
			mapToEntityDeals(entityDealsModel, entityDeals);
		} catch (Exception e) {
			Log.e(null, "Problems parsing the xml for entity deals.", e);
		}

		return entityDeals;
	}

	/**
	 * Returns a new PromoSource even when parsing fails, so a failed parse shows up as an object
	 * whose fields were never set rather than as a null return.
	 */
	public static PromoSource mapToPromoSource(InputStream stream) {
		PromoSource promoSource = new PromoSource();

		// Parse xml
		try {
			PromoSourceModel promoSourceModel = parseXmlToModel(stream, PromoSourceModel.class);
			mapToPromoSource(promoSourceModel, promoSource);
		} catch (Exception e) {
			Log.e(null, "Problems parsing the xml for promo source.", e);
		}

		return promoSource;
	}

	/**
	 * Copies the source's id, version, name, edition and type, then its promotions.
	 * mapToEntityPromotions returns an empty list rather than null when there is no promotions
	 * block, so setPromotions always receives a list.
	 */
	private static void mapToPromoSource(PromoSourceModel model, PromoSource promoSource) {
		promoSource.setId(model.getPromoSourceId() == null ? null : Long.valueOf(model.getPromoSourceId()));
		promoSource.setVersion(model.getVersion() == null ? null : Long.valueOf(model.getVersion()));
		promoSource.setName(model.getName());
		promoSource.setEdition(model.getEdition());
		promoSource.setSourceTypeId(model.getSourceTypeId());

		// Promotions
		promoSource.setPromotions(mapToEntityPromotions(model.getEntityPromosModel()));
	}


	/**
	 * Fills an existing Entity from either the standalone or the embedded entity model, both of
	 * which reach here as EntityModel. Plain strings are copied as is, while ids, coordinates and
	 * enum ids are converted. Business status, entity type and travel subregion are always wrapped
	 * in new objects, but the parent and the first related entity are set only when an id is
	 * present. Child collections are mapped last through list helpers that each accept a missing
	 * block.
	 */
	public static void mapToEntity(EntityModel model, Entity entity) {
		// The model holds id and version as text, since mapToEntityModel writes them with
		// toString. For example, version "12" becomes 12L, and non-numeric text throws
		// NumberFormatException, which the stream callers catch and log.
		entity.setRemoteId(model.getEntityId() == null ? null : Long.valueOf(model.getEntityId()));
		entity.setVersion(model.getVersion() == null ? null : Long.valueOf(model.getVersion()));
		entity.setName(model.getName());
		entity.setAddress1(model.getAddress1());
		entity.setAddress2(model.getAddress2());
		entity.setCity(model.getCity());
		entity.setState(model.getState());
		entity.setPostalCode(model.getPostalCode());
		entity.setDescription(model.getDescription());
		// Both null and empty coordinates are skipped, leaving the latitude unset. Only non-empty
		// text reaches Double.valueOf: "40.7128" becomes 40.7128, while other non-numeric text
		// still throws.
		if (model.getGeoLat() != null) {
			if (model.getGeoLat().length() > 0) {
				entity.setGeoLatitude(Double.valueOf(model.getGeoLat()));
			}
		}
		// Longitude follows the same two-step check as latitude, so a blank longitude does not
		// affect a valid latitude.
		if (model.getGeoLong() != null) {
			if (model.getGeoLong().length() > 0) {
				entity.setGeoLongitude(Double.valueOf(model.getGeoLong()));
			}
		}
		// Each enum lookup runs only when its id is present. A missing id leaves the existing
		// value on the entity untouched rather than clearing it.
		if (model.getDisplayFormatEntityId() != null) {
			entity.setDisplayFormatEntity(EnumHelper.lookup(DisplayFormatEntity.class, model.getDisplayFormatEntityId()));
		}
		if (model.getHoursTypeId() != null) {
			entity.setHoursType(EnumHelper.lookup(HoursType.class, model.getHoursTypeId()));
		}
		if (model.getDisplayFormatHoursId() != null) {
			entity.setDisplayFormatHours(EnumHelper.lookup(DisplayFormatHours.class, model.getDisplayFormatHoursId()));
		}
		entity.setLocalPhone(model.getLocalPhone());
		entity.setTollFreePhone(model.getTollFreePhone());
		entity.setFax(model.getFax());
		entity.setEmail(model.getEmail());
		entity.setWebsiteUrl(model.getUrl());
		entity.setHours(model.getHours());
        entity.setHoursTodayIgnoreStart(model.getHoursTodayIgnoreStart());
		entity.setFacts(model.getFacts());
		entity.setFactsTypeId(model.getFactsTypeId());
		// These three are constructed unconditionally, so the entity always gets a status, type
		// and subregion object even if the model's id is null. Null-checking those objects
		// therefore does not reveal a missing id.
		entity.setBusinessStatus(new EntityBusinessStatus(model.getEntityBusinessStatusId()));
		entity.setEntityType(new EntityType(model.getEntityTypeId()));
		entity.setTravelSubregion(new TravelSubregion(model.getTravelSubregionId()));
		entity.setTravelDestinationId(model.getTravelDestinationId());
		if (model.getParentEntityId() != null) {
			entity.setParent(new Entity(model.getParentEntityId()));
		}
		// The relationship type is copied only together with its related entity id; a type that
		// arrives without an id is dropped.
		if (model.getRelatedEntityId1() != null) {
			entity.setEntityRelationship1(new Entity(model.getRelatedEntityId1()));
			entity.setEntityRelationship1Type(model.getRelatedTypeId1());
		}

		// Geos
		entity.setGeo(mapToEntityGeo(model.getGeosModel()));

		// Content
		entity.setContent(mapToEntityContent(model.getEntitiesContentModel()));

		// Review Summaries
		entity.setReviewSummaries(mapToReviewSummaries(model.getReviewSummariesModel()));

		// Events
		entity.setEvents(mapToEntityEvents(model.getEventsModel()));

		// Searchable Facets
		entity.setSearchableFacets(mapToEntitySearchableFacets(model.getSearchableFacetsModel()));

		// Map the calls to action
		entity.setAction2Url(model.getAction2Url());
		// The type and info of the second call to action are copied without conversion alongside
		// its url. Because they come after all the child mappings, an exception in any child
		// mapping leaves all three unset.
		entity.setAction2TypeId(model.getAction2TypeId());
		entity.setAction2Info(model.getAction2Info());
	}

	/**
	 * Converts the deal's id, version and both reservation counts behind null guards, so an absent
	 * count stays null instead of becoming zero. For example, a limit of 5 with no availability
	 * gives limit 5 and a null availability.
	 */
	private static void mapToEntityDeal(EntityDealModel model, EntityDeal entityDeal){
		entityDeal.setId(model.getDealId() == null ? null : Long.valueOf(model.getDealId()));
		entityDeal.setVersion(model.getVersion() == null ? null : Long.valueOf(model.getVersion()));
		entityDeal.setShortDescription(model.getShortDescription());
		entityDeal.setLongDescription(model.getLongDescription());
		entityDeal.setTermsConditions(model.getTermsConditions());
		entityDeal.setInstructions(model.getInstructions());
		entityDeal.setStatus(model.getStatus());
		entityDeal.setType(model.getType());
		entityDeal.setReservationsLimit(model.getReservationsLimit() == null ? null : Long.valueOf(model.getReservationsLimit()));
		entityDeal.setReservationsAvailable(model.getReservationsAvailable() == null ? null : Long.valueOf(model.getReservationsAvailable()));

		// The owning entity is an id-only stub; a deal without an entity id keeps whatever entity
		// the new EntityDeal holds.
		if(model.getEntityId() != null) {
			entityDeal.setEntity(new Entity(model.getEntityId()));
		}
	}

	/**
	 * A promotion references its type, entity, content and promo source by id only. Each reference
	 * object is created just when its id is present, so absent references are never set. Effective
	 * and expiration dates are copied as the model holds them.
	 */
	private static void mapToEntityPromo(EntityPromoModel model, EntityPromo entityPromo) {
		entityPromo.setId(model.getEntityPromoId() == null ? null : Long.valueOf(model.getEntityPromoId()));
		entityPromo.setShortDescription(model.getShortDescription());
		entityPromo.setLongDescription(model.getLongDescription());
		entityPromo.setTermsConditions(model.getTermsConditions());
		entityPromo.setCode(model.getCode());
		entityPromo.setInstructions(model.getInstructions());
		entityPromo.setEffectiveDate(model.getEffectiveDate());
		entityPromo.setExpirationDate(model.getExpirationDate());
		entityPromo.setWebsiteUrl(model.getUrl());
		entityPromo.setPublicationPage(model.getPublicationPage() == null ? null : Integer.valueOf(model.getPublicationPage()));
		entityPromo.setSequence(model.getSequence() == null ? null : Integer.valueOf(model.getSequence()));

		if (model.getPromoTypeId() != null) {
			entityPromo.setPromoType(new EntityPromoType(model.getPromoTypeId()));
		}

		if (model.getEntityId() != null) {
			entityPromo.setEntity(new Entity(model.getEntityId()));
		}

		if (model.getContentId() != null) {
			entityPromo.setContent(new EntityContent(model.getContentId()));
		}

		if (model.getPromoSourceId() != null) {
			entityPromo.setPromoSource(new PromoSource(model.getPromoSourceId()));
		}
	}

	/**
	 * A reservation points back to its deal through an id-only EntityDeal stub. The sequence
	 * number gets the same null guard as the id, so an absent value stays null.
	 */
	private static void mapToEntityDealReservation(EntityDealReservationModel model, EntityDealReservation entityDealReservation) {
		entityDealReservation.setId(model.getReservationId() == null ? null : Long.valueOf(model.getReservationId()));
		entityDealReservation.setStatus(model.getStatus());
		entityDealReservation.setReservationSequenceNumber(model.getReservationSequenceNumber() == null ? null : Long.valueOf(model.getReservationSequenceNumber()));

		if (model.getDealId() != null) {
			entityDealReservation.setEntityDeal(new EntityDeal(model.getDealId()));
		}
	}

	/**
	 * Returns null, not an empty list, both when the geos block is missing and when it holds no
	 * geo elements. For example, a block with two geos gives a two-element list in document order.
	 * Each geo is added before it is filled, so a failure leaves a partly filled geo at the end of
	 * the list.
	 */
	private static List<EntityGeo> mapToEntityGeo(EntityGeosModel model) {

		if (model != null) {
			List<EntityGeoModel> geoModels = model.getGeo();
			if (geoModels != null && geoModels.size() > 0) {
				List<EntityGeo> geos = new ArrayList<EntityGeo>();
				EntityGeo geo;
				for (EntityGeoModel geoModel : geoModels) {
					geo = new EntityGeo();
					geos.add(geo);
					mapToEntityGeo(geoModel, geo);
				}
				return geos;
			}
		}

		return null;
	}

	/**
	 * Applies the same null-for-empty rule as the geo list: when there is no content element at
	 * all, the entity's content is set to null, so readers must null-check it.
	 */
	private static List<EntityContent> mapToEntityContent(EntitiesContentModel model) {
		if (model != null) {
			List<EntityContentModel> contentModels = model.getContent();
			if (contentModels != null && contentModels.size() > 0) {
				List<EntityContent> contents = new ArrayList<EntityContent>();
				EntityContent content;
				for (EntityContentModel contentModel : contentModels) {
					content = new EntityContent();
					contents.add(content);
					mapToEntityContent(contentModel, content);
				}
				return contents;
			}
		}
		return null;
	}

	/**
	 * Entity facets also return null when there are none. Each facet maps its own tag list in turn
	 * through mapToEntitySearchableFacetTags.
	 */
	private static List<EntitySearchableFacet> mapToEntitySearchableFacets(EntitySearchableFacetsModel model) {
		if (model != null) {
			List<EntitySearchableFacetModel> facetModels = model.getFacets();
			if (facetModels != null && facetModels.size() > 0) {
				List<EntitySearchableFacet> facets = new ArrayList<EntitySearchableFacet>();
				EntitySearchableFacet facet;
				for (EntitySearchableFacetModel facetModel : facetModels) {
					facet = new EntitySearchableFacet();
					facets.add(facet);
					mapToEntitySearchableFacet(facetModel, facet);
				}
				return facets;
			}
		}
		return null;
	}

	/**
	 * Returns null for a missing or empty tags block, matching the facet lists. Otherwise it
	 * produces one EntitySearchableFacetTag per tag element, in order.
	 */
	private static List<EntitySearchableFacetTag> mapToEntitySearchableFacetTags(EntitySearchableFacetTagsModel model) {
		if (model != null) {
			List<EntitySearchableFacetTagModel> tagModels = model.getTags();
			if (tagModels != null && tagModels.size() > 0) {
				List<EntitySearchableFacetTag> tags = new ArrayList<EntitySearchableFacetTag>();
				EntitySearchableFacetTag tag;
				for (EntitySearchableFacetTagModel tagModel : tagModels) {
					tag = new EntitySearchableFacetTag();
					tags.add(tag);
					mapToEntitySearchableFacetTag(tagModel, tag);
				}
				return tags;
			}
		}
		return null;
	}

	/**
	 * Event facets mirror the entity facet mapping but point back to an EntityEvent stub instead
	 * of an Entity; null is returned when there are none.
	 */
	private static List<EventSearchableFacet> mapToEventSearchableFacets(EventSearchableFacetsModel model) {
		if (model != null) {
			List<EventSearchableFacetModel> facetModels = model.getFacets();
			if (facetModels != null && facetModels.size() > 0) {
				List<EventSearchableFacet> facets = new ArrayList<EventSearchableFacet>();
				EventSearchableFacet facet;
				for (EventSearchableFacetModel facetModel : facetModels) {
					facet = new EventSearchableFacet();
					facets.add(facet);
					mapToEventSearchableFacet(facetModel, facet);
				}
				return facets;
			}
		}
		return null;
	}

	/**
	 * Event facet tags are null when there are none; each tag refers to its facet through an
	 * id-only EventSearchableFacet.
	 */
	private static List<EventSearchableFacetTag> mapToEventSearchableFacetTags(EventSearchableFacetTagsModel model) {
		if (model != null) {
			List<EventSearchableFacetTagModel> tagModels = model.getTags();
			if (tagModels != null && tagModels.size() > 0) {
				List<EventSearchableFacetTag> tags = new ArrayList<EventSearchableFacetTag>();
				EventSearchableFacetTag tag;
				for (EventSearchableFacetTagModel tagModel : tagModels) {
					tag = new EventSearchableFacetTag();
					tags.add(tag);
					mapToEventSearchableFacetTag(tagModel, tag);
				}
				return tags;
			}
		}
		return null;
	}

	/**
	 * Always returns a list, empty when the block is missing. Summaries are grouped by provider in
	 * a fixed order whatever their XML order: Facebook, Google, Yelp, TripAdvisor, Fodor,
	 * FourSquare, Instagram, Pinterest, OpenTable, Twitter, WebLink, Android then Apple app links,
	 * Zagat, Zomato, LinkedIn, GoFundMe and YouTube. For example, two Yelp models and one Google
	 * model give [Google, Yelp, Yelp]. Each summary is mapped before it is added, so one that
	 * fails is never in the list.
	 */
	private static List<ReviewSummary> mapToReviewSummaries(ReviewSummariesModel model) {
		List<ReviewSummary> summaries = new ArrayList<ReviewSummary>();

		if (model != null) {
			// Facebook
			List<ReviewSummaryFacebookModel> factsFacebookModels =  model.getFacebooksModels();
			if (factsFacebookModels != null) {
				ReviewSummaryFacebook facebook;
				for (ReviewSummaryFacebookModel factsFacebookModel : factsFacebookModels) {
					facebook = new ReviewSummaryFacebook();
					mapToReviewSummaryFacebook(factsFacebookModel, facebook);
					summaries.add(facebook);
				}
			}

			// Google
			ReviewSummaryGoogleModel googleReviewSummaryModel =  model.getGoogleReviewSummaryModel();
			// Google is the only provider read as a single model rather than a list, so at most
			// one Google summary is produced.
			if (googleReviewSummaryModel != null) {
				ReviewSummaryGoogle googleReview = new ReviewSummaryGoogle();
				mapToReviewSummaryGoogle(googleReviewSummaryModel, googleReview);
				summaries.add(googleReview);
			}

			// Yelp
			List<ReviewSummaryYelpModel>  reviewSummaryYelpModels = model.getYelpReviews();
			if (reviewSummaryYelpModels != null) {
				ReviewSummaryYelp yelp;
				for (ReviewSummaryYelpModel reviewSummaryYelpModel : reviewSummaryYelpModels) {
					yelp = new ReviewSummaryYelp();
					mapToReviewSummaryYelp(reviewSummaryYelpModel, yelp);
					summaries.add(yelp);
				}
			}

			// TripAdvisor
			List<ReviewSummaryTripAdvisorModel>  reviewSummaryTripAdvisorModels = model.getTripAdvisorReviews();
			if (reviewSummaryTripAdvisorModels != null) {
				ReviewSummaryTripAdvisor tripAdvisor;
				for (ReviewSummaryTripAdvisorModel reviewSummaryTripAdvisorModel : reviewSummaryTripAdvisorModels) {
					tripAdvisor = new ReviewSummaryTripAdvisor();
					mapToReviewSummaryTripAdvisor(reviewSummaryTripAdvisorModel, tripAdvisor);
					summaries.add(tripAdvisor);
				}
			}

			// Fodor
			List<ReviewSummaryFodorModel>  reviewSummaryFodorModels = model.getFodorReviews();
			if (reviewSummaryFodorModels != null) {
				ReviewSummaryFodor fodor;
				for (ReviewSummaryFodorModel reviewSummaryFodorModel : reviewSummaryFodorModels) {
					fodor = new ReviewSummaryFodor();
					mapToReviewSummaryFodor(reviewSummaryFodorModel, fodor);
					summaries.add(fodor);
				}
			}

			// FourSquare
			List<ReviewSummaryFourSquareModel>  reviewSummaryFourSquareModels = model.getFourSquareReviews();
			if (reviewSummaryFourSquareModels != null) {
				ReviewSummaryFourSquare fourSquare;
				for (ReviewSummaryFourSquareModel reviewSummaryFourSquareModel : reviewSummaryFourSquareModels) {
					fourSquare = new ReviewSummaryFourSquare();
					mapToReviewSummaryFourSquare(reviewSummaryFourSquareModel, fourSquare);
					summaries.add(fourSquare);
				}
			}

			// Instagram
			List<ReviewSummaryInstagramModel>  reviewSummaryInstagramModels = model.getInstagramReviews();
			if (reviewSummaryInstagramModels != null) {
				ReviewSummaryInstagram instagram;
				for (ReviewSummaryInstagramModel reviewSummaryInstagramModel : reviewSummaryInstagramModels) {
					instagram = new ReviewSummaryInstagram();
					// Instagram, Twitter, WebLink and both app-link providers go straight to the
					// shared mapToReviewSummary, so only id, entity, url and sequence are filled
					// for them.
					mapToReviewSummary(reviewSummaryInstagramModel, instagram);
					summaries.add(instagram);
				}
			}

            // Pinterest
            List<ReviewSummaryPinterestModel>  reviewSummaryPinterestModels = model.getPinterestReviews();
            if (reviewSummaryPinterestModels != null) {
                ReviewSummaryPinterest pinterest;
                for (ReviewSummaryPinterestModel reviewSummaryPinterestModel : reviewSummaryPinterestModels) {
                    pinterest = new ReviewSummaryPinterest();
                    mapToReviewSummaryPinterest(reviewSummaryPinterestModel, pinterest);
                    summaries.add(pinterest);
                }
            }

			// OpenTable
			List<ReviewSummaryOpenTableModel>  reviewSummaryOpenTableModels = model.getOpenTableReviews();
			if (reviewSummaryOpenTableModels != null) {
					ReviewSummaryOpenTable openTable;
				for (ReviewSummaryOpenTableModel reviewSummaryOpenTableModel : reviewSummaryOpenTableModels) {
					openTable = new ReviewSummaryOpenTable();
					mapToReviewSummaryOpenTable(reviewSummaryOpenTableModel, openTable);
					summaries.add(openTable);
				}
			}

			// Twitter
			List<ReviewSummaryTwitterModel>  reviewSummaryTwitterModels = model.getTwitterReviews();
			if (reviewSummaryTwitterModels != null) {
				ReviewSummaryTwitter twitter;
				for (ReviewSummaryTwitterModel reviewSummaryTwitterModel : reviewSummaryTwitterModels) {
					twitter = new ReviewSummaryTwitter();
					mapToReviewSummary(reviewSummaryTwitterModel, twitter);
					summaries.add(twitter);
				}
			}

			// WebLink
			List<ReviewSummaryWebLinkModel>  reviewSummaryWebLinkModels = model.getWebLinkReviews();
			if (reviewSummaryWebLinkModels != null) {
				ReviewSummaryWebLink webLinkReview;
				for (ReviewSummaryWebLinkModel reviewSummaryWebLinkModel : reviewSummaryWebLinkModels) {
					webLinkReview = new ReviewSummaryWebLink();
					mapToReviewSummary(reviewSummaryWebLinkModel, webLinkReview);
					summaries.add(webLinkReview);
				}
			}

			// AppLinkAndroid
			List<ReviewSummaryAppLinkAndroidModel>  reviewSummaryAppLinkAndroodModels = model.getAppLinkAndroidReviews();
			if (reviewSummaryAppLinkAndroodModels != null) {
				ReviewSummaryAppLinkAndroid reviewSummaryAppLinkAndrood;
				for (ReviewSummaryAppLinkAndroidModel reviewSummaryAppLinkAndroodModel : reviewSummaryAppLinkAndroodModels) {
					reviewSummaryAppLinkAndrood = new ReviewSummaryAppLinkAndroid();
					mapToReviewSummary(reviewSummaryAppLinkAndroodModel, reviewSummaryAppLinkAndrood);
					summaries.add(reviewSummaryAppLinkAndrood);
				}
			}

			// AppLinkApple
			List<ReviewSummaryAppLinkAppleModel>  reviewSummaryAppLinkAppleModels = model.getAppLinkAppleReviews();
			if (reviewSummaryAppLinkAppleModels != null) {
				ReviewSummaryAppLinkApple reviewSummaryAppLinkApple;
				for (ReviewSummaryAppLinkAppleModel reviewSummaryAppLinkAppleModel : reviewSummaryAppLinkAppleModels) {
					reviewSummaryAppLinkApple = new ReviewSummaryAppLinkApple();
					mapToReviewSummary(reviewSummaryAppLinkAppleModel, reviewSummaryAppLinkApple);
					summaries.add(reviewSummaryAppLinkApple);
				}
			}

			// Zagat
			List<ReviewSummaryZagatModel>  reviewSummaryZagatModels = model.getZagatReviews();
			if (reviewSummaryZagatModels != null) {
				ReviewSummaryZagat reviewSummaryZagat;
				for (ReviewSummaryZagatModel reviewSummaryZagatModel : reviewSummaryZagatModels) {
					reviewSummaryZagat = new ReviewSummaryZagat();
					mapToReviewSummaryZagat(reviewSummaryZagatModel, reviewSummaryZagat);
					summaries.add(reviewSummaryZagat);
				}
			}

			// Zomato
			List<ReviewSummaryZomatoModel>  reviewSummaryZomatoModels = model.getZomatoReviews();
			if (reviewSummaryZomatoModels != null) {
				ReviewSummaryZomato reviewSummaryZomato;
				for (ReviewSummaryZomatoModel reviewSummaryZomatoModel : reviewSummaryZomatoModels) {
					reviewSummaryZomato = new ReviewSummaryZomato();
					mapToReviewSummaryZomato(reviewSummaryZomatoModel, reviewSummaryZomato);
					summaries.add(reviewSummaryZomato);
				}
			}

            // LinkedIn
            List<ReviewSummaryLinkedInModel>  reviewSummaryLinkedInModels = model.getLinkedInReviews();
            if (reviewSummaryLinkedInModels != null) {
                ReviewSummaryLinkedIn reviewSummaryLinkedIn;
                for (ReviewSummaryLinkedInModel reviewSummaryLinkedInModel : reviewSummaryLinkedInModels) {
                    reviewSummaryLinkedIn = new ReviewSummaryLinkedIn();
                    mapToReviewSummaryLinkedIn(reviewSummaryLinkedInModel, reviewSummaryLinkedIn);
                    summaries.add(reviewSummaryLinkedIn);
                }
            }

            // GoFundMe
            List<ReviewSummaryGoFundMeModel>  reviewSummaryGoFundMeModels = model.getGoFundMeReviews();
            if (reviewSummaryGoFundMeModels != null) {
                ReviewSummaryGoFundMe reviewSummaryGoFundMe;
                for (ReviewSummaryGoFundMeModel reviewSummaryGoFundMeModel : reviewSummaryGoFundMeModels) {
                    reviewSummaryGoFundMe = new ReviewSummaryGoFundMe();
                    mapToReviewSummaryGoFundMe(reviewSummaryGoFundMeModel, reviewSummaryGoFundMe);
                    summaries.add(reviewSummaryGoFundMe);
                }
            }

            // YouTube
            List<ReviewSummaryYouTubeModel>  reviewSummaryYouTubeModels = model.getYouTubeReviews();
            if (reviewSummaryYouTubeModels != null) {
                ReviewSummaryYouTube reviewSummaryYouTube;
				for (ReviewSummaryYouTubeModel reviewSummaryYouTubeModel : reviewSummaryYouTubeModels) {
					reviewSummaryYouTube = new ReviewSummaryYouTube();
					mapToReviewSummaryYouTube(reviewSummaryYouTubeModel, reviewSummaryYouTube);
					summaries.add(reviewSummaryYouTube);
				}
            }
		}

		return summaries;
	}

	/**
	 * Returns an empty list, not null, when the events block or its list is missing, unlike the
	 * geo and content helpers.
	 */
	private static List<EntityEvent> mapToEntityEvents(EntityEventsModel model) {
		List<EntityEvent> events = new ArrayList<EntityEvent>();

		if (model != null && model.getEvents() != null) {
			EntityEvent event;
			for (EntityEventModel eventModel : model.getEvents()) {
				event = new EntityEvent();
				mapToEntityEvent(eventModel, event);
				events.add(event);
			}
		}

		return events;
	}

	/**
	 * Returns null when the details block or its list is missing, but an empty list when the list
	 * exists with no items. For example, a details element with no children gives [], while no
	 * details element gives null.
	 */
	private static List<EntityEventDetail> mapToEntityEventDetails(EntityEventDetailsModel model) {
		List<EntityEventDetail> details = null;

		if (model != null && model.getDetails() != null) {
			details = new ArrayList<EntityEventDetail>();
			EntityEventDetail detail;
			for (EntityEventDetailModel detailModel : model.getDetails()) {
				detail = new EntityEventDetail();
				mapToEntityEventDetail(detailModel, detail);
				details.add(detail);
			}
		}

		return details;
	}

	/**
	 * Always returns a list; an absent promotions block or promotions list gives an empty one, in
	 * contrast to the null-returning geo and content helpers.
	 */
	private static List<EntityPromo> mapToEntityPromotions(EntityPromosModel model) {
		List<EntityPromo> promotions = new ArrayList<EntityPromo>();

		if (model != null && model.getPromotions() != null) {
			EntityPromo promo;
			for (EntityPromoModel promoModel : model.getPromotions()) {
				promo = new EntityPromo();
				mapToEntityPromo(promoModel, promo);
				promotions.add(promo);
			}
		}

		return promotions;
	}

	/**
	 * Content points to its entity through an id-only stub, or null when no entity id is given.
	 * Only the id and the sequence are converted; every other field is copied as the model holds
	 * it.
	 */
	private static void mapToEntityContent(EntityContentModel model, EntityContent content) {
		content.setRemoteId(model.getEntityContentId() == null ? null : Long.valueOf(model.getEntityContentId()));
		content.setEntity(model.getEntityId() == null ? null : new Entity(model.getEntityId()));
		content.setName(model.getName());
		content.setType(model.getType());
		content.setOffline(model.getOffline());
		content.setThirdPartyContent(model.getThirdPartyContent());
		content.setThirdPartyContentId(model.getThirdPartyContentId());
		content.setContentSourceId(model.getContentSourceId());
		content.setContentSourceUrl(model.getContentSourceUrl());
		content.setLastVerifiedDate(model.getLastVerifiedDate());
		content.setSequence(model.getSequence() == null ? null : Integer.valueOf(model.getSequence()));
	}

	/**
	 * Uses the same coordinate rule as mapToEntity: null or empty values are skipped. The geo type
	 * is always wrapped in a new EntityGeoType, even when the model's type is null.
	 */
	private static void mapToEntityGeo(EntityGeoModel model, EntityGeo geo) {
		geo.setRemoteId(model.getEntityGeoId() == null ? null : Long.valueOf(model.getEntityGeoId()));
		geo.setEntity(model.getEntityId() == null ? null : new Entity(model.getEntityId()));
		geo.setName(model.getName());
		geo.setDetails(model.getDetails());
		geo.setType(new EntityGeoType(model.getType()));
		if (model.getGeoLat() != null) {
			if (model.getGeoLat().length() > 0) {
				geo.setGeoLatitude(Double.valueOf(model.getGeoLat()));
			}
		}
		if (model.getGeoLong() != null) {
			if (model.getGeoLong().length() > 0) {
				geo.setGeoLongitude(Double.valueOf(model.getGeoLong()));
			}
		}
		geo.setSequence(model.getSequence() == null ? null : Integer.valueOf(model.getSequence()));
	}

	/**
	 * Tags are assigned only when a tags block exists; otherwise setTags is not called at all.
	 * When a block exists but holds no tags, the helper returns null and that null is assigned.
	 */
	private static void mapToEntitySearchableFacet(EntitySearchableFacetModel model, EntitySearchableFacet facet) {
		facet.setId(model.getEntitySearchableFacetId() == null ? null : Long.valueOf(model.getEntitySearchableFacetId()));
		facet.setEntity(model.getEntityId() == null ? null : new Entity(model.getEntityId()));
		facet.setFacet(model.getSearchableFacetId() == null ? null : new SearchableFacet(model.getSearchableFacetId()));

		// Tags
		if (model.getSearchableTagsModel() != null) {
			facet.setTags(mapToEntitySearchableFacetTags(model.getSearchableTagsModel()));
		}
	}

	/**
	 * A tag links to its facet and to the searchable tag through id-only objects, each null when
	 * its id is missing.
	 */
	private static void mapToEntitySearchableFacetTag(EntitySearchableFacetTagModel model, EntitySearchableFacetTag tag) {
		tag.setId(model.getEntitySearchableFacetTagId() == null ? null : Long.valueOf(model.getEntitySearchableFacetTagId()));
		tag.setEntitySearchableFacet(model.getEntitySearchableFacetId() == null ? null : new EntitySearchableFacet(model.getEntitySearchableFacetId()));
		tag.setTag(model.getSearchableTagId() == null ? null : new SearchableTag(model.getSearchableTagId()));
	}

	/**
	 * Same structure as the entity facet mapping, with the event as owner and tags taken from the
	 * event tag helper.
	 */
	private static void mapToEventSearchableFacet(EventSearchableFacetModel model, EventSearchableFacet facet) {
		facet.setId(model.getEventSearchableFacetId() == null ? null : Long.valueOf(model.getEventSearchableFacetId()));
		facet.setEvent(model.getEventId() == null ? null : new EntityEvent(model.getEventId()));
		facet.setFacet(model.getSearchableFacetId() == null ? null : new SearchableFacet(model.getSearchableFacetId()));

		// Tags
		if (model.getSearchableTagsModel() != null) {
			facet.setTags(mapToEventSearchableFacetTags(model.getSearchableTagsModel()));
		}
	}

	private static void mapToEventSearchableFacetTag(EventSearchableFacetTagModel model, EventSearchableFacetTag tag) {
		tag.setId(model.getEventSearchableFacetTagId() == null ? null : Long.valueOf(model.getEventSearchableFacetTagId()));
		tag.setEventSearchableFacet(model.getEventSearchableFacetId() == null ? null : new EventSearchableFacet(model.getEventSearchableFacetId()));
		tag.setTag(model.getSearchableTagId() == null ? null : new SearchableTag(model.getSearchableTagId()));
	}

	/**
	 * Fills one event in this order: scalar fields, related entities, enum lookups, then age,
	 * height, weight and capacity limits, and finally the detail and facet lists. The two
	 * relationship slots are checked separately, so an event may have the second relationship
	 * without the first.
	 */
	private static void mapToEntityEvent(EntityEventModel model, EntityEvent event) {
		event.setId(model.getEventId() == null ? null : Long.valueOf(model.getEventId()));
		event.setEntity(model.getEntityId() == null ? null : new Entity(model.getEntityId()));
        event.setHours(model.getHours());
		event.setHoursTodayIgnoreStart(model.getHoursTodayIgnoreStart());
		event.setFacts(model.getFacts());
        event.setFactsTypeId(model.getFactsTypeId());
        event.setName(model.getName());
        event.setDescription(model.getDescription());
        event.setReservationInfo(model.getReservationInfo());
        event.setReservationUrl(model.getReservationUrl());
		event.setWebsiteUrl(model.getUrl());
		event.setSequence(model.getSequence() == null ? null : Integer.valueOf(model.getSequence()));
		if (model.getEventTypeId() != null) {
			event.setEventType(new EntityEventType(model.getEventTypeId()));
		}
		if (model.getRelatedEntityId1() != null) {
			event.setEntityRelationship1(new Entity(model.getRelatedEntityId1()));
			event.setEntityRelationship1Type(model.getRelatedTypeId1());
		}
		if (model.getRelatedEntityId2() != null) {
			event.setEntityRelationship2(new Entity(model.getRelatedEntityId2()));
			event.setEntityRelationship2Type(model.getRelatedTypeId2());
		}
		if (model.getHoursTypeId() != null) {
			event.setHoursType(EnumHelper.lookup(HoursType.class, model.getHoursTypeId()));
		}
		if (model.getDisplayFormatFactsId() != null) {
			event.setDisplayFormatFacts(EnumHelper.lookup(DisplayFormatFacts.class, model.getDisplayFormatFactsId()));
		}
		if (model.getDisplayFormatHoursId() != null) {
			event.setDisplayFormatHours(EnumHelper.lookup(DisplayFormatHours.class, model.getDisplayFormatHoursId()));
		}
		if (model.getStatusId() != null) {
			event.setStatus(EnumHelper.lookup(EventStatus.class, model.getStatusId()));
		}
		// Each limit keeps null when absent, so a missing minimum age remains distinguishable from
		// an explicit 0.
		event.setRestrictionMinimumAge(model.getRestrictMinAge() == null ? null : Integer.valueOf(model.getRestrictMinAge()));
		event.setRestrictionMaximumAge(model.getRestrictMaxAge() == null ? null : Integer.valueOf(model.getRestrictMaxAge()));
		event.setRestrictionMinimumHeight(model.getRestrictMinHeight() == null ? null : Integer.valueOf(model.getRestrictMinHeight()));
		event.setRestrictionMaximumHeight(model.getRestrictMaxHeight() == null ? null : Integer.valueOf(model.getRestrictMaxHeight()));
		event.setRestrictionMinimumWeight(model.getRestrictMinWeight() == null ? null : Integer.valueOf(model.getRestrictMinWeight()));
		event.setRestrictionMaximumWeight(model.getRestrictMaxWeight() == null ? null : Integer.valueOf(model.getRestrictMaxWeight()));
		event.setRestrictionHealth(model.getRestrictHealth());
		// Capacity uses the same null guard. After it come the details, which are null when the
		// details block is absent, and the searchable facets, which are null when there are none,
		// so both lists need null checks.
		event.setMaximumCapacity(model.getMaximumCapacity() == null ? null : Integer.valueOf(model.getMaximumCapacity()));

		// Details
		event.setDetails(mapToEntityEventDetails(model.getDetailsModel()));

		// Searchable Facets
		event.setSearchableFacets(mapToEventSearchableFacets(model.getSearchableFacetsModel()));

	}

	/**
	 * Price is converted to Double behind a null guard; the price rule, tax flag and facts are
	 * copied as the model holds them. The detail's event and content are id-only stubs.
	 */
	private static void mapToEntityEventDetail(EntityEventDetailModel model, EntityEventDetail detail) {
		detail.setId(model.getEventDetailId() == null ? null : Long.valueOf(model.getEventDetailId()));
		detail.setEntityEvent(model.getEventId() == null ? null : new EntityEvent(model.getEventId()));
		detail.setTypeId(model.getDetailTypeId());
		detail.setContent(model.getContentId() == null ? null : new EntityContent(model.getContentId()));
		detail.setName(model.getName());
		detail.setSequence(model.getSequence() == null ? null : Integer.valueOf(model.getSequence()));
		detail.setPrice(model.getPrice() == null ? null : Double.valueOf(model.getPrice()));
		detail.setPriceRule(model.getPriceRule());
		detail.setPriceIncludesTax(model.getPriceIncludesTax());
		detail.setFacts(model.getFacts());
        detail.setFactsTypeId(model.getFactsTypeId());
        detail.setWebsiteUrl(model.getWebsiteUrl());
	}

	/**
	 * Shared base mapping used by every provider-specific mapper, and called directly for
	 * providers without extra fields. It sets only the id, the owning entity stub, the url and the
	 * sequence.
	 */
	private static void mapToReviewSummary(ReviewSummaryModel model, ReviewSummary summary) {
		summary.setId(model.getReviewSummaryId() == null ? null : Long.valueOf(model.getReviewSummaryId()));
		summary.setEntity(model.getEntityId() == null ? null : new Entity(model.getEntityId()));
		summary.setUrl(model.getUrl());
		summary.setSequence(model.getSequence() == null ? null : Integer.valueOf(model.getSequence()));
	}

	/**
	 * Facebook is the only provider that also carries a like count, alongside the review count and
	 * rating that several other providers share.
	 */
	private static void mapToReviewSummaryFacebook(ReviewSummaryFacebookModel model, ReviewSummaryFacebook facebook) {
		mapToReviewSummary(model, facebook);
		facebook.setLikes(model.getLikes() == null ? null : Long.valueOf(model.getLikes()));
		facebook.setNumberOfReviews(model.getNumberOfReviews() == null ? null : Long.valueOf(model.getNumberOfReviews()));
		facebook.setRating(model.getRating() == null ? null : Double.valueOf(model.getRating()));
	}

	/**
	 * Calls the base mapping first, then adds the review count and rating. Google, FourSquare,
	 * OpenTable and Yelp follow the same two-step pattern.
	 */
	private static void mapToReviewSummaryTripAdvisor(ReviewSummaryTripAdvisorModel model, ReviewSummaryTripAdvisor tripAdvisor) {
		mapToReviewSummary(model, tripAdvisor);
		tripAdvisor.setNumberOfReviews(model.getNumberOfReviews() == null ? null : Long.valueOf(model.getNumberOfReviews()));
		tripAdvisor.setRating(model.getRating() == null ? null : Double.valueOf(model.getRating()));
	}

	private static void mapToReviewSummaryGoogle(ReviewSummaryGoogleModel model, ReviewSummaryGoogle google) {
		mapToReviewSummary(model, google);
		google.setNumberOfReviews(model.getNumberOfReviews() == null ? null : Long.valueOf(model.getNumberOfReviews()));
		google.setRating(model.getRating() == null ? null : Double.valueOf(model.getRating()));
	}

	/**
	 * Fodor, like Zagat, Zomato, LinkedIn, GoFundMe, YouTube and Pinterest, has no fields beyond
	 * the base summary; these wrappers only delegate.
	 */
	private static void mapToReviewSummaryFodor(ReviewSummaryFodorModel model, ReviewSummaryFodor fodor) {
		mapToReviewSummary(model, fodor);
	}

	private static void mapToReviewSummaryFourSquare(ReviewSummaryFourSquareModel model, ReviewSummaryFourSquare fourSquare) {
		mapToReviewSummary(model, fourSquare);
		fourSquare.setNumberOfReviews(model.getNumberOfReviews() == null ? null : Long.valueOf(model.getNumberOfReviews()));
		fourSquare.setRating(model.getRating() == null ? null : Double.valueOf(model.getRating()));
	}

	private static void mapToReviewSummaryOpenTable(ReviewSummaryOpenTableModel model, ReviewSummaryOpenTable openTable) {
		mapToReviewSummary(model, openTable);
		openTable.setNumberOfReviews(model.getNumberOfReviews() == null ? null : Long.valueOf(model.getNumberOfReviews()));
		openTable.setRating(model.getRating() == null ? null : Double.valueOf(model.getRating()));
	}

	private static void mapToReviewSummaryOpenTable(ReviewSummaryGoogleModel model, ReviewSummaryGoogle google) {
		mapToReviewSummary(model, google);
		google.setNumberOfReviews(model.getNumberOfReviews() == null ? null : Long.valueOf(model.getNumberOfReviews()));
		google.setRating(model.getRating() == null ? null : Double.valueOf(model.getRating()));
	}

	private static void mapToReviewSummaryZagat(ReviewSummaryZagatModel model, ReviewSummaryZagat zagat) {
		mapToReviewSummary(model, zagat);
	}

	private static void mapToReviewSummaryZomato(ReviewSummaryZomatoModel model, ReviewSummaryZomato zomato) {
		mapToReviewSummary(model, zomato);
	}

    private static void mapToReviewSummaryLinkedIn(ReviewSummaryLinkedInModel model, ReviewSummaryLinkedIn linkedIn) {
        mapToReviewSummary(model, linkedIn);
    }

    private static void mapToReviewSummaryGoFundMe(ReviewSummaryGoFundMeModel model, ReviewSummaryGoFundMe goFundMe) {
        mapToReviewSummary(model, goFundMe);
    }

    private static void mapToReviewSummaryYouTube(ReviewSummaryYouTubeModel model, ReviewSummaryYouTube youTube) {
        mapToReviewSummary(model, youTube);
    }

	private static void mapToReviewSummaryPinterest(ReviewSummaryPinterestModel model, ReviewSummaryPinterest pinterest) {
		mapToReviewSummary(model, pinterest);
	}

	private static void mapToReviewSummaryYelp(ReviewSummaryYelpModel model, ReviewSummaryYelp yelp) {
		mapToReviewSummary(model, yelp);
		yelp.setNumberOfReviews(model.getNumberOfReviews() == null ? null : Long.valueOf(model.getNumberOfReviews()));
		yelp.setRating(model.getRating() == null ? null : Double.valueOf(model.getRating()));
	}

	/**
	 * Writes back only identity, address, coordinates, contact details, hours and facts.
	 * Description, enum ids, relationships and child collections are not written, so a round trip
	 * through mapToEntity and this method loses them. When a coordinate is null its setter is not
	 * called, and the model keeps whatever it already held.
	 */
	public static void mapToEntityModel(Entity entity, EntityModel model) {
		model.setEntityId(entity.getRemoteId() == null ? null : entity.getRemoteId().toString());
		model.setVersion(entity.getVersion() == null ? null : entity.getVersion().toString());
		model.setName(entity.getName());
		model.setAddress1(entity.getAddress1());
		model.setAddress2(entity.getAddress2());
		model.setCity(entity.getCity());
		model.setState(entity.getState());
		model.setPostalCode(entity.getPostalCode());
		if (entity.getGeoLatitude() != null) {
			model.setGeoLat(entity.getGeoLatitude().toString());
		}
		if (entity.getGeoLongitude() != null) {
			model.setGeoLong(entity.getGeoLongitude().toString());
		}
		model.setLocalPhone(entity.getLocalPhone());
		model.setTollFreePhone(entity.getTollFreePhone());
		model.setFax(entity.getFax());
		model.setEmail(entity.getEmail());
		model.setUrl(entity.getWebsiteUrl());
		model.setHours(entity.getHours());
		model.setFacts(entity.getFacts());
		model.setFactsTypeId(entity.getFactsTypeId());
	}

	/**
	 * Appends to the caller's list rather than replacing it, adding one Entity per embedded model
	 * in document order. Each entity is added before mapping, so a failure leaves it partly filled
	 * at the end. getEntities must return a non-null list or the loop throws.
	 */
	public static void mapToEntities(EntitiesModel model, List<Entity> entities) {
		Entity entity;
		for (EntityEmbeddedModel entityModel: model.getEntities()) {
			entity = new Entity();
			entities.add(entity);
			mapToEntity(entityModel, entity);
		}
	}

	/**
	 * Each identifier becomes a PromoSourceSync holding only an id and a version. The record is
	 * added to the list first and filled afterwards.
	 */
	private static void mapToPromoSourceSync(PromoSourceIdentifiersModel model, List<PromoSourceSync> promoSourceSync) {
		PromoSourceSync sync;
		for (PromoSourceIdentifierModel identifierModel: model.getIdentifiers()) {
			sync = new PromoSourceSync();
			promoSourceSync.add(sync);
			sync.setId(identifierModel.getPromoSourceId() == null ? null : Long.valueOf(identifierModel.getPromoSourceId()));
			sync.setVersion(identifierModel.getVersion() == null ? null : Long.valueOf(identifierModel.getVersion()));
		}
	}

	/**
	 * Appends one deal per deal model in document order; getDeals must return a non-null list for
	 * the loop to run.
	 */
	private static void mapToEntityDeals(EntityDealsModel model, List<EntityDeal> entityDeals) {
		EntityDeal entityDeal;
		for (EntityDealModel entityDealModel : model.getDeals()) {
			entityDeal = new EntityDeal();
			entityDeals.add(entityDeal);
			mapToEntityDeal(entityDealModel, entityDeal);
		}
	}

	/**
	 * The reverse of mapToEntities: each entity becomes a new embedded model that is added to the
	 * given model and then filled by mapToEntityModel, so the model ends with the same count and
	 * order as the list.
	 */
	public static void mapToEntitiesModel(List<Entity> entities, EntitiesModel model) {
		EntityEmbeddedModel entityModel;
		for (Entity entity: entities) {
			entityModel = new EntityEmbeddedModel();
			model.addEntity(entityModel);
			mapToEntityModel(entity, entityModel);
		}
	}

	/**
	 * Appends one record per identifier to syncRecords and leaves any existing records in place.
	 */
	public static void mapToEntitySyncRecords(EntityIdentifiersModel model, List<EntitySync> syncRecords) {
		EntitySync entitySync;
		for (EntityIdentifierModel entityIdentifierModel: model.getEntityIdentifiers()) {
			entitySync = new EntitySync();
			syncRecords.add(entitySync);
			entitySync.setId(entityIdentifierModel.getEntityId() == null ? null : Long.valueOf(entityIdentifierModel.getEntityId()));
			entitySync.setVersion(entityIdentifierModel.getVersion() == null ? null : Long.valueOf(entityIdentifierModel.getVersion()));
		}
	}

	/**
	 * Each local identifier becomes an embedded identifier model holding the remote id and version
	 * as text; for example, remote id 42 with version 7 become "42" and "7".
	 */
	public static void mapToEntityIdentifiersModel(List<EntityIdentifier> identifiers, EntityIdentifiersModel model) {
		EntityIdentifierEmbeddedModel identifierModel;
		for (EntityIdentifier identifier: identifiers) {
			identifierModel = new EntityIdentifierEmbeddedModel();
			model.addEntityIdentifier(identifierModel);
			mapToEntityIdentifierModel(identifier, identifierModel);
		}
	}
	
	/**
	 * Null ids and versions stay null rather than becoming the text "null".
	 */
	private static void mapToEntityIdentifierModel(EntityIdentifier identifier, EntityIdentifierModel model) {
		model.setEntityId(identifier.getRemoteId() == null ? null : identifier.getRemoteId().toString());
		model.setVersion(identifier.getVersion() == null ? null : identifier.getVersion().toString());		
	}

	/**
	 * Returns an empty list on a parse failure. As with entities, a failure partway keeps the
	 * earlier verifications plus the one that was only partly filled.
	 */
	public static List<EntityVerification> mapToEntityVerifications(InputStream stream) {
		List<EntityVerification> entityVerifications = new ArrayList<EntityVerification>();
		try {
			EntityVerificationsModel entityVerificationsModel = parseXmlToModel(stream, EntityVerificationsModel.class);
			mapToEntityVerifications(entityVerificationsModel, entityVerifications);
		} catch (Exception e) {
			Log.e(null, "Problems parsing the xml for entity verifications.", e);
		}
		return entityVerifications;
	}

	/**
	 * Appends one verification per model in order, adding each one before mapping it.
	 */
	public static void mapToEntityVerifications(EntityVerificationsModel model, List<EntityVerification> entityVerifications) {
		EntityVerification entityVerification;
		for (EntityVerificationModel entityVerificationModel : model.getVerifications()) {
			entityVerification = new EntityVerification();
			entityVerifications.add(entityVerification);
			mapToEntityVerification(entityVerificationModel, entityVerification);
		}
	}
	/**
	 * The entity id is converted with Long.valueOf before wrapping, whereas the other stubs pass
	 * the model's id straight to their constructors. Coordinates are only null-checked here, so an
	 * empty coordinate string reaches Double.valueOf and throws NumberFormatException.
	 */
	public static void mapToEntityVerification(EntityVerificationModel entityVerificationModel, EntityVerification entityVerification) {
		entityVerification.setRemoteId(entityVerificationModel.getEntityVerificationId() == null ? null : Long.valueOf(entityVerificationModel.getEntityVerificationId()));
		entityVerification.setEntity(entityVerificationModel.getEntityId() == null ? null : new Entity(Long.valueOf(entityVerificationModel.getEntityId())));
		entityVerification.setEntityName(entityVerificationModel.getEntityName());
		entityVerification.setNotes(entityVerificationModel.getNotes());
		entityVerification.setStatusId(entityVerificationModel.getEntityVerificationStatusId());
		entityVerification.setImageRemoteLocation(entityVerificationModel.getImageRemoteLocation());
		entityVerification.setImageRemoteLocationType(entityVerificationModel.getImageRemoteLocationType());
		entityVerification.setAddress1(entityVerificationModel.getAddress1());
		entityVerification.setCity(entityVerificationModel.getCity());
		entityVerification.setLocalPhone(entityVerificationModel.getLocalPhone());
		if (entityVerificationModel.getGeoLat() != null) {
			entityVerification.setGeoLatitude(Double.valueOf(entityVerificationModel.getGeoLat()));
		}
		if (entityVerificationModel.getGeoLong() != null) {
			entityVerification.setGeoLongitude(Double.valueOf(entityVerificationModel.getGeoLong()));
		}
		// Details are mapped after the verification's own fields and receive the verification
		// itself as their parent, so every detail's back-reference points to this same object.
		entityVerification.setDetails(mapToEntityVerificationDetails(entityVerification, entityVerificationModel.getDetailsModel()));
	}

	/**
	 * Always returns a list, empty when there is no details block. Each detail gets the passed
	 * verification as its parent rather than a stub built from an id, and the block's detail list
	 * is iterated without a null check.
	 */
	private static List<EntityVerificationDetail> mapToEntityVerificationDetails(EntityVerification entityVerification, EntityVerificationDetailsModel detailsModel) {
		List<EntityVerificationDetail> details = new ArrayList<EntityVerificationDetail>();
		if (detailsModel != null) {
			EntityVerificationDetail detail;
			for (EntityVerificationDetailModel detailModel : detailsModel.getDetails()) {
				detail = new EntityVerificationDetail();
				details.add(detail);
				detail.setRemoteId(detailModel.getEntityVerificationDetailId() == null ? null : Long.valueOf(detailModel.getEntityVerificationDetailId()));
				detail.setVerification(entityVerification);
				detail.setVerifyTypeId(detailModel.getVerificationDetailTypeId());
				detail.setNotes(detailModel.getNotes());
				detail.setVerified(detailModel.getVerified());
				detail.setVerifiedDate(detailModel.getVerifiedDate());
			}
		}
		return details;
	}

	/**
	 * A null list counts as nothing to add and leaves the model as it was.
	 */
	public static void mapToEntityVerificationsModel(List<EntityVerification> entityVerifications, EntityVerificationsModel model) {
		if (entityVerifications != null) {
			EntityVerificationModel entityVerificationModel;
			for (EntityVerification entityVerification : entityVerifications) {
				entityVerificationModel = new EntityVerificationModel();
				model.addVerification(entityVerificationModel);
				mapToEntityVerificationModel(entityVerification, entityVerificationModel);
			}
		}

	}

	/**
	 * Only a null entity is guarded here; an attached entity must carry a remote id, because
	 * getRemoteId().toString() is called on it. Details are always set, to an empty details model
	 * when the verification has none.
	 */
	public static void mapToEntityVerificationModel(EntityVerification entityVerification, EntityVerificationModel entityVerificationModel) {
		entityVerificationModel.setEntityVerificationId(entityVerification.getRemoteId() == null ? null : entityVerification.getRemoteId().toString());
		entityVerificationModel.setEntityId(entityVerification.getEntity() == null ? null : entityVerification.getEntity().getRemoteId().toString());
		entityVerificationModel.setEntityName(entityVerification.getEntityName());
		entityVerificationModel.setNotes(entityVerification.getNotes());
		entityVerificationModel.setEntityVerificationStatusId(entityVerification.getStatusId());
		entityVerificationModel.setImageRemoteLocation(entityVerification.getImageRemoteLocation());
		entityVerificationModel.setImageRemoteLocationType(entityVerification.getImageRemoteLocationType());
		entityVerificationModel.setAddress1(entityVerification.getAddress1());
		entityVerificationModel.setCity(entityVerification.getCity());
		entityVerificationModel.setLocalPhone(entityVerification.getLocalPhone());
		if (entityVerification.getGeoLatitude() != null) {
			entityVerificationModel.setGeoLat(entityVerification.getGeoLatitude().toString());
		}
		if (entityVerification.getGeoLongitude() != null) {
			entityVerificationModel.setGeoLong(entityVerification.getGeoLongitude().toString());
		}
		entityVerificationModel.setDetailsModel(mapToEntityVerificationDetailsModel(entityVerification.getDetails()));
	}

	/**
	 * Returns a new details model in every case, so the verification model never gets a null
	 * details block. Each detail's id is written as text or null, and its parent verification link
	 * is not written into the detail model.
	 */
	private static EntityVerificationDetailsModel mapToEntityVerificationDetailsModel(List<EntityVerificationDetail> details) {
		EntityVerificationDetailModel detailModel;
		EntityVerificationDetailsModel detailsModel = new EntityVerificationDetailsModel();
		if (details != null) {
			for (EntityVerificationDetail detail : details) {
				detailModel = new EntityVerificationDetailModel();
				detailsModel.addDetail(detailModel);
				detailModel.setEntityVerificationDetailId(detail.getRemoteId() == null ? null : detail.getRemoteId().toString());
				detailModel.setVerificationDetailTypeId(detail.getVerifyTypeId());
				detailModel.setNotes(detail.getNotes());
				detailModel.setVerified(detail.isVerified());
				detailModel.setVerifiedDate(detail.getVerifiedDate());
			}
		}
		return detailsModel;
	}

}
