/*
 * Feeds the mapping helpers small hand-built response bodies and checks the domain objects that
 * come out. Each test wraps a string in a new UTF-8 stream through stream() and hands it to one
 * static helper: EntityMappingHelper, VersionedDataMappingHelper or UserMappingHelper. It then
 * asserts on the returned objects, so no state is shared between calls. The documents mix a
 * prefixed namespace, a different default namespace and no namespace at all. They also carry edge
 * cases on purpose: an unknown element, an enum id with no constant, an empty number, a bad number
 * and bodies of the wrong kind. The assertions pin down both the field mapping and how each helper
 * degrades on such input.
 */
package com.bin.android.xml;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntityGeo;
import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntitySearchableFacet;
import com.bin.android.domain.EntitySync;
import com.bin.android.domain.PromoSource;
import com.bin.android.domain.ReviewSummaryGoogle;
import com.bin.android.domain.ReviewSummaryTripAdvisor;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EventStatus;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.shared.UserSubscriptionStatus;
import com.bin.android.shared.UserVerificationResult;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.nordelor.util.tg.hours.HoursType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The mapping helpers on documents in the server's wire format: responses are
 * read non-strictly and by local name, numbers arrive as text, lists are inline.
 */
@RunWith(KauaiTestRunner.class)
public class XmlMappingRulesTest {

    /**
     * One place with one of every nested part: a parking geo, a content item, two review
     * summaries, an event with a price detail and a tagged facet, and a tagged place facet.
     * Besides ordinary values it carries an element no mapper reads, a display-format id with no
     * matching constant and a parking latitude that is an empty element, so the mapping's
     * tolerance is tested in the same pass. The TripAdvisor summary is written before the Google
     * one so that the grouping order checked below differs from document order.
     */
    private static final String ENTITIES =
            "<EntitiesModel xmlns=\"http://xml.nordelor.com/travel-guide/1.0/messages\""
            + " xmlns:types=\"http://xml.nordelor.com/travel-guide/1.0/types\">"
            + "<types:entityModel>"
            + "<types:entityId>700</types:entityId><types:version>5</types:version>"
            + "<types:name>Kilauea Point Cafe</types:name><types:city>Kilauea</types:city>"
            + "<types:geoLat>22.2312</types:geoLat><types:geoLong>-159.4015</types:geoLong>"
            + "<types:hoursTypeId>ENTITY</types:hoursTypeId><types:displayFormatHoursId>START</types:displayFormatHoursId>"
            + "<types:displayFormatEntityId>NO_SUCH_FORMAT</types:displayFormatEntityId>"
            + "<types:hours>M-Su 7am-3pm</types:hours><types:hoursTodayIgnoreStart>true</types:hoursTodayIgnoreStart>"
            + "<types:entityBusinessStatusId>OPEN</types:entityBusinessStatusId>"
            + "<types:entityTypeId>RESTAURANT</types:entityTypeId><types:travelSubregionId>KILAUEA</types:travelSubregionId>"
            + "<types:travelDestinationId>1</types:travelDestinationId><types:parentEntityId>1</types:parentEntityId>"
            + "<types:unknownElement>ignored</types:unknownElement>"
            + "<types:geosModel><types:geoModel><types:entityGeoId>7001</types:entityGeoId><types:entityId>700</types:entityId>"
            + "<types:name>Lot</types:name><types:type>PARKING</types:type><types:geoLat></types:geoLat>"
            + "<types:geoLong>-159.4</types:geoLong><types:sequence>2</types:sequence></types:geoModel></types:geosModel>"
            + "<types:entitiesContentModel><types:entityContentModel><types:entityContentId>70</types:entityContentId>"
            + "<types:offline>true</types:offline><types:type>MENU</types:type><types:name>Menu</types:name>"
            + "<types:entityId>700</types:entityId><types:sequence>1</types:sequence></types:entityContentModel></types:entitiesContentModel>"
            + "<types:reviewSummariesModel>"
            + "<types:tripAdvisorReviewSummaryModel><types:reviewSummaryId>71</types:reviewSummaryId><types:entityId>700</types:entityId>"
            + "<types:sequence>2</types:sequence><types:rating>4.0</types:rating><types:numberOfReviews>12</types:numberOfReviews></types:tripAdvisorReviewSummaryModel>"
            + "<types:googleReviewSummaryModel><types:reviewSummaryId>72</types:reviewSummaryId><types:entityId>700</types:entityId>"
            + "<types:url>http://reviews.example/g/700</types:url><types:sequence>1</types:sequence>"
            + "<types:rating>4.5</types:rating><types:numberOfReviews>3021</types:numberOfReviews></types:googleReviewSummaryModel>"
            + "</types:reviewSummariesModel>"
            + "<types:eventsModel><types:eventModel><types:entityId>700</types:entityId><types:eventId>75</types:eventId>"
            + "<types:name>Bird walk</types:name><types:eventTypeId>TOUR</types:eventTypeId><types:hoursTypeId>DATE</types:hoursTypeId>"
            + "<types:hours>[7/4/2026 8am-10am]</types:hours><types:statusId>CLOSED_TEMP</types:statusId>"
            + "<types:relatedEntityId1>541</types:relatedEntityId1><types:relatedTypeId1>DEPART_LOC</types:relatedTypeId1>"
            + "<types:restrictMinAge>8</types:restrictMinAge><types:sequence>1</types:sequence>"
            + "<types:detailsModel><types:detailModel><types:eventDetailId>7501</types:eventDetailId><types:eventId>75</types:eventId>"
            + "<types:detailTypeId>PRICE</types:detailTypeId><types:name>Adult</types:name><types:price>12.50</types:price>"
            + "<types:priceIncludesTax>true</types:priceIncludesTax></types:detailModel></types:detailsModel>"
            + "<types:searchableFacetsModel><types:eventSearchableFacetModel><types:eventSearchableFacetId>751</types:eventSearchableFacetId>"
            + "<types:eventId>75</types:eventId><types:searchableFacetId>ACTIVITY</types:searchableFacetId>"
            + "<types:searchableTagsModel><types:searchableTagModel><types:eventSearchableFacetTagId>7511</types:eventSearchableFacetTagId>"
            + "<types:searchableTagId>ACT_SENIORS</types:searchableTagId></types:searchableTagModel></types:searchableTagsModel>"
            + "</types:eventSearchableFacetModel></types:searchableFacetsModel>"
            + "</types:eventModel></types:eventsModel>"
            + "<types:searchableFacetsModel><types:entitySearchableFacetModel><types:entityId>700</types:entityId>"
            + "<types:entitySearchableFacetId>7002</types:entitySearchableFacetId><types:searchableFacetId>FOOD_PROV</types:searchableFacetId>"
            + "<types:searchableTagsModel>"
            + "<types:searchableTagModel><types:entitySearchableFacetTagId>70021</types:entitySearchableFacetTagId><types:searchableTagId>FD_HAWAIIAN</types:searchableTagId></types:searchableTagModel>"
            + "<types:searchableTagModel><types:entitySearchableFacetTagId>70022</types:entitySearchableFacetTagId><types:searchableTagId>FD_CRUISE</types:searchableTagId></types:searchableTagModel>"
            + "</types:searchableTagsModel></types:entitySearchableFacetModel></types:searchableFacetsModel>"
            + "</types:entityModel></EntitiesModel>";

    /**
     * Unlike ENTITIES this document has no namespace and no prefixes at all. The promo refers to
     * its place (700) and content item (70) only by id, and its dates are plain text.
     */
    private static final String PROMO_SOURCE =
            "<PromoSourceModel><promoSourceId>4</promoSourceId><version>9</version><name>Island Deals</name>"
            + "<sourceTypeId>WEB</sourceTypeId><edition>Fall</edition><entityPromosModel>"
            + "<promoModel><entityId>700</entityId><entityPromoId>41</entityPromoId><shortDescription>Free coffee</shortDescription>"
            + "<effectiveDate>2026-09-01</effectiveDate><expirationDate>2026-11-30</expirationDate><sequence>2</sequence>"
            + "<publicationPage>7</publicationPage><promoTypeId>COUPON</promoTypeId><promoSourceId>4</promoSourceId>"
            + "<contentId>70</contentId><code>BEAN</code></promoModel>"
            + "</entityPromosModel></PromoSourceModel>";

    @Test
    public void entitiesDocumentMapsToPlacesWithTheirParts() {
        // One entityModel element gives one Entity, whose nested lists (geos, content, reviews,
        // events, facets) are asserted below.
        List<Entity> entities = EntityMappingHelper.mapToEntities(stream(ENTITIES));
        assertEquals(1, entities.size());
        Entity cafe = entities.get(0);
        assertEquals(Long.valueOf(700), cafe.getRemoteId());
        assertEquals(Long.valueOf(5), cafe.getVersion());
        assertEquals("Kilauea Point Cafe", cafe.getName());
        // A delta of 0 demands the exact double, which holds because the expected literal is the
        // same decimal text as in the document.
        assertEquals(22.2312, cafe.getGeoLatitude(), 0);
        assertEquals(HoursType.ENTITY, cafe.getHoursType());
        assertEquals(DisplayFormatHours.START, cafe.getDisplayFormatHours());
        assertNull("an unknown format id maps to no format", cafe.getDisplayFormatEntity());
        assertTrue(cafe.getHoursTodayIgnoreStart());
        assertEquals("RESTAURANT", cafe.getEntityType().getId());
        assertEquals("KILAUEA", cafe.getTravelSubregion().getId());
        assertEquals("OPEN", cafe.getBusinessStatus().getId());
        assertEquals("1", cafe.getTravelDestinationId());
        // parentEntityId is exposed as a parent Entity whose remote id is 1, not as a bare number.
        assertEquals(Long.valueOf(1), cafe.getParent().getRemoteId());

        // This geo's latitude element is empty, yet the longitude and sequence beside it are still
        // read, so one empty number does not abort the geo.
        EntityGeo lot = cafe.getGeo().get(0);
        assertEquals(Long.valueOf(7001), lot.getRemoteId());
        assertEquals("PARKING", lot.getType().getId());
        assertNull("an empty coordinate is skipped", lot.getGeoLatitude());
        assertEquals(-159.4, lot.getGeoLongitude(), 0);
        assertEquals(Integer.valueOf(2), lot.getSequence());

        // The content id arrives as text and comes back as a Long, and the offline flag as a
        // Boolean.
        assertEquals(Long.valueOf(70), cafe.getContent().get(0).getRemoteId());
        assertEquals("MENU", cafe.getContent().get(0).getType());
        assertTrue(cafe.getContent().get(0).getOffline());

        // reviews come grouped by provider in a fixed order (Google before TripAdvisor), not by document order
        ReviewSummaryGoogle google = (ReviewSummaryGoogle) cafe.getReviewSummaries().get(0);
        ReviewSummaryTripAdvisor tripAdvisor = (ReviewSummaryTripAdvisor) cafe.getReviewSummaries().get(1);
        assertEquals(4.5, google.getRating(), 0);
        assertEquals(Long.valueOf(3021), google.getNumberOfReviews());
        // The summary in the second slot is identified by its id, 71, which shows it is the one
        // written first in the document.
        assertEquals(Long.valueOf(71), tripAdvisor.getId());

        EntityEvent walk = cafe.getEvents().get(0);
        assertEquals(Long.valueOf(75), walk.getId());
        // The event's entityId becomes a back reference to a place with remote id 700.
        assertEquals(Long.valueOf(700), walk.getEntity().getRemoteId());
        assertEquals("TOUR", walk.getEventType().getId());
        assertEquals(HoursType.DATE, walk.getHoursType());
        assertEquals(EventStatus.CLOSED_TEMP, walk.getStatus());
        assertEquals(Integer.valueOf(8), walk.getRestrictionMinimumAge());
        // relatedEntityId1 is read together with relatedTypeId1; with the type DEPART_LOC, the id
        // 541 becomes the departure location.
        assertEquals("the departure place locates the event", Long.valueOf(541), walk.getDepartureLocationEntityId());
        EntityEventDetail adult = walk.getDetails().get(0);
        // The price text 12.50 must arrive as the double 12.5.
        assertEquals(12.5, adult.getPrice(), 0);
        assertTrue(adult.getPriceIncludesTax());
        // Event facets nest two levels: the facet holds a tag list, and the ACTIVITY facet's
        // single tag is ACT_SENIORS.
        assertEquals("ACT_SENIORS", walk.getSearchableFacets().get(0).getTags().get(0).getTag().getId());

        EntitySearchableFacet food = cafe.getSearchableFacets().get(0);
        assertEquals("FOOD_PROV", food.getFacet().getId());
        assertEquals(Long.valueOf(700), food.getEntity().getRemoteId());
        // Both tags under FOOD_PROV are kept in document order, so FD_CRUISE, written second, sits
        // at index 1.
        assertEquals(2, food.getTags().size());
        assertEquals("FD_CRUISE", food.getTags().get(1).getTag().getId());

        // The promo document goes through its own entry point, which returns a single PromoSource
        // rather than a list.
        PromoSource deals = EntityMappingHelper.mapToPromoSource(stream(PROMO_SOURCE));
        assertEquals(Long.valueOf(4), deals.getId());
        assertEquals(Long.valueOf(9), deals.getVersion());
        assertEquals("WEB", deals.getSourceTypeId());
        EntityPromo coffee = deals.getPromotions().get(0);
        assertEquals(Long.valueOf(41), coffee.getId());
        assertEquals(Long.valueOf(700), coffee.getEntity().getRemoteId());
        assertEquals("COUPON", coffee.getPromoType().getId());
        assertEquals(Long.valueOf(4), coffee.getPromoSource().getId());
        assertEquals(Long.valueOf(70), coffee.getContent().getRemoteId());
        // publicationPage comes back as an Integer, while the ids come back as Long.
        assertEquals(Integer.valueOf(7), coffee.getPublicationPage());
        // The expiration date stays the exact string from the document, with no date parsing.
        assertEquals("2026-11-30", coffee.getExpirationDate());
    }

    @Test
    public void versionedDataDocumentMapsRegionsWithSubregions() {
        // Regions carry their subregions inline, and the second region has no subregionsModel at
        // all. The namespace URI here differs from the one in ENTITIES.
        String xml = "<VersionedDataModel xmlns=\"http://xml.travelguide.example/travel-guide/1.0/messages\">"
                + "<versionedDataHeaderModel><name>travel_region</name><version>7</version></versionedDataHeaderModel>"
                + "<travelRegionsModel>"
                + "<regionModel><regionId>EAST</regionId><name>East Side</name><seq>3</seq><travelDestinationId>1</travelDestinationId>"
                + "<subregionsModel>"
                + "<subregionModel><subregionId>KAPAA</subregionId><regionId>EAST</regionId><name>Kapaa</name><seq>1</seq></subregionModel>"
                + "<subregionModel><subregionId>LIHUE</subregionId><regionId>EAST</regionId><name>Lihue</name><seq>2</seq></subregionModel>"
                + "</subregionsModel></regionModel>"
                + "<regionModel><regionId>WEST</regionId><name>West Side</name><seq>4</seq><travelDestinationId>1</travelDestinationId></regionModel>"
                + "</travelRegionsModel></VersionedDataModel>";
        VersionedDataMappingResult result = VersionedDataMappingHelper.mapToVersionedData(stream(xml));
        assertEquals("travel_region", result.getVersionedData().getName());
        assertEquals(Long.valueOf(7), result.getVersionedData().getVersion());
        // Only lists whose elements appear in the document are filled; entityTypes has no element
        // here, so it is null rather than an empty list.
        assertNull(result.getEntityTypes());
        List<TravelRegion> regions = result.getTravelRegions();
        // Regions come back in document order, EAST and then WEST.
        assertEquals(2, regions.size());
        TravelRegion east = regions.get(0);
        assertEquals("East Side", east.getName());
        assertEquals(Integer.valueOf(3), east.getSequence());
        assertEquals("1", east.getTravelDestinationId());
        // WEST has no subregions, so only EAST is used to check the subregion mapping.
        TravelSubregion lihue = east.getSubregions().get(1);
        assertEquals("LIHUE", lihue.getId());
        assertEquals(Integer.valueOf(2), lihue.getSequence());
        // Each subregion gets a region reference; LIHUE's regionId EAST gives a region whose id is
        // EAST.
        assertEquals("EAST", lihue.getRegion().getId());
    }

    @Test
    public void userVerificationResponseMapsTokensStatesAndStatus() {
        // The purchase states and the subscription status are enum ids, while the tokens and
        // product fields are free text.
        String xml = "<UserVerificationResponseModel xmlns=\"http://xml.travelguide.example/travel-guide/1.0/messages\""
                + " xmlns:types=\"http://xml.travelguide.example/travel-guide/1.0/types\">"
                + "<types:currentSubscriptionStatus>CURRENT</types:currentSubscriptionStatus>"
                + "<types:currentSubscriptionPurchaseState>TRIAL</types:currentSubscriptionPurchaseState>"
                + "<types:nextSubscriptionPurchaseState>PURCHASE</types:nextSubscriptionPurchaseState>"
                + "<types:subscriptionActivationCode>A-17</types:subscriptionActivationCode>"
                + "<types:responseModel><types:responseStatus>SUCCESS</types:responseStatus></types:responseModel>"
                + "<types:userTokensModel><types:token1>MTc1MTMyODAwMDAwMA==</types:token1><types:token2>MTc1MTQxNDQwMDAwMA==</types:token2>"
                + "<types:token3>not read back</types:token3><types:token6>1751328000000</types:token6><types:token7>INITIAL</types:token7></types:userTokensModel>"
                + "<types:productId>guide_30d</types:productId><types:productPrice>4.99</types:productPrice>"
                + "<types:productConsumable>true</types:productConsumable><types:installSpaceMBNeeded>120</types:installSpaceMBNeeded>"
                + "</UserVerificationResponseModel>";
        UserVerificationResult result = UserMappingHelper.mapToUserVerificationResult(stream(xml));
        assertEquals(ResponseStatus.SUCCESS, result.getResponseStatus());
        assertEquals(UserSubscriptionStatus.CURRENT, result.getCurrentSubscriptionStatus());
        assertEquals(UserSubscriptionPurchaseState.TRIAL, result.getCurrentSubscriptionPurchaseState());
        assertEquals(UserSubscriptionPurchaseState.PURCHASE, result.getNextSubscriptionPurchaseState());
        // token1 and token2 are kept verbatim as the start and end time.
        assertEquals("MTc1MTMyODAwMDAwMA==", result.getSubscriptionStartTime());
        assertEquals("MTc1MTQxNDQwMDAwMA==", result.getSubscriptionEndTime());
        // token6 and token7 fill the time-check timestamp and source, again as strings.
        assertEquals("1751328000000", result.getTimeCheckTimestamp());
        assertEquals("INITIAL", result.getTimeCheckSource());
        assertEquals("A-17", result.getSubscriptionActivationCode());
        assertEquals("guide_30d", result.getProductId());
        assertTrue(result.getProductConsumable());
        // The install-space figure stays the string 120, not a number.
        assertEquals("120", result.getInstallSpaceMBNeeded());

        // a state the app does not know stops the mapping before the status: the answer is not a SUCCESS
        UserVerificationResult unknown = UserMappingHelper.mapToUserVerificationResult(
                stream(xml.replace(">PURCHASE<", ">LIFETIME<")));
        // The status stays null, yet the end time from token2 is still present, so the result
        // comes back partly filled rather than discarded.
        assertNull(unknown.getResponseStatus());
        assertEquals("MTc1MTQxNDQwMDAwMA==", unknown.getSubscriptionEndTime());
    }

    /**
     * A body that is not the expected document (a captive-portal page, a cut-off answer, nothing) maps to an
     * empty result, never an exception; a bad number keeps the records read before it.
     */
    @Test
    public void malformedBodiesGiveEmptyOrCutShortResults() {
        // Well-formed markup that contains none of the expected elements.
        String portal = "<html><head><title>Hotel Wi-Fi</title></head><body><h1>Sign in</h1></body></html>";
        // The cut-off body ends inside a closing tag, after one complete entityId.
        String cut = "<EntityIdentifiersModel><entityIdentifierModel><entityId>1</entityId><version>2</vers";
        // The empty string is the third case: a stream with no bytes at all.
        for (String body : new String[] {portal, cut, ""}) {
            assertEquals(0, EntityMappingHelper.mapToEntitySync(stream(body)).size());
            assertEquals(0, EntityMappingHelper.mapToEntities(stream(body)).size());
            VersionedDataMappingResult versioned = VersionedDataMappingHelper.mapToVersionedData(stream(body));
            // getVersionedData may be null or may hold a null name; the ternary lets either case
            // pass without a NullPointerException.
            assertNull(versioned.getVersionedData() == null ? null : versioned.getVersionedData().getName());
            assertNull(versioned.getTravelRegions());
            assertNull(UserMappingHelper.mapToUserVerificationResult(stream(body)).getResponseStatus());
        }

        // one bad version: the records after it are dropped (DataSynchronizerImpl then deletes those places)
        List<EntitySync> sync = EntityMappingHelper.mapToEntitySync(stream("<EntityIdentifiersModel>"
                + "<entityIdentifierModel><entityId>1</entityId><version>2</version></entityIdentifierModel>"
                + "<entityIdentifierModel><entityId>538</entityId><version>3b</version></entityIdentifierModel>"
                + "<entityIdentifierModel><entityId>540</entityId><version>1</version></entityIdentifierModel>"
                + "</EntityIdentifiersModel>"));
        // The record with id 538 is itself kept, with a null version from the text 3b. The
        // complete first record plus this one make two.
        assertEquals(2, sync.size());
        assertEquals(Long.valueOf(538), sync.get(1).getId());
        assertNull(sync.get(1).getVersion());
    }

    /**
     * Each call gets a new stream over the UTF-8 bytes, so no mapping call sees a stream another
     * call has already read.
     */
    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
