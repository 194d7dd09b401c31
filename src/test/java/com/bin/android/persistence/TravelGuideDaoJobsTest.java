/*
 * Tests the travel-guide DAO as the app obtains it: it is fetched from ObjectFactory with the test
 * context, filled from the stub backend's XML sample through the mapping helpers and the DAO's
 * create methods, and then read back through its finders. Each test gets a fresh TestSupport in
 * setUp, which is closed in tearDown. The finder and bookmark tests call writeSample first,
 * because their expected ids and names come from those rows. The promo-status test writes only one
 * promo source, with dates shifted around the date at the destination, and then runs the daily
 * update that sets each status.
 */
package com.bin.android.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntityPromoBookmarkSummary;
import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.domain.EntitySummary;
import com.bin.android.domain.Holiday;
import com.bin.android.domain.Hours;
import com.bin.android.domain.PromoSource;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.SearchableTagCategory;
import com.bin.android.domain.TaggableObject;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.domain.TypeSummary;
import com.bin.android.shared.EntityPromoStatus;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.shared.TypeSearchCriteria;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;
import com.bin.android.xml.EntityMappingHelper;
import com.bin.android.xml.VersionedDataMappingHelper;
import com.bin.android.xml.VersionedDataMappingResult;
import com.nordelor.util.tg.hours.CalendarDate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The DAO as the program gets it (ObjectFactory, app context), filled the way the data sync
 * writes the stub backend's sample (stubs/server/data) and read back by the finders the lists use.
 */
@RunWith(KauaiTestRunner.class)
public class TravelGuideDaoJobsTest {

    /**
     * Per-test host whose context the DAO is built against; closed after every test.
     */
    private TestSupport support;
    private TravelGuideDao dao;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        // The DAO comes from ObjectFactory by bean name rather than from a constructor, so these
        // tests exercise the object the app itself gets for this context.
        dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, support.context);
    }

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void schemaIsCreatedAtDbVersion() throws Exception {
        // The expected version is read from the implementation's DB_VERSION constant by
        // reflection, and setAccessible lets the test read it whatever its access modifier.
        Field version = TravelGuideDaoSQLiteImpl.class.getDeclaredField("DB_VERSION");
        version.setAccessible(true);
        // The cast assumes the bean is an SQLiteOpenHelper. Opening the readable database creates
        // the schema if needed, so the version and path checks below see it as created.
        SQLiteDatabase db = ((SQLiteOpenHelper) dao).getReadableDatabase();
        assertEquals(version.getInt(null), db.getVersion());
        assertEquals(support.context.getDatabasePath(TravelGuideDaoSQLiteImpl.DB_NAME).getPath(), db.getPath());
        Set<String> tables = new TreeSet<>();
        // Android adds android_metadata to the databases it opens, so it is excluded and the count
        // covers only the app's own tables.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name <> 'android_metadata'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // The count pins the whole schema, so adding or dropping a table means changing 37 here.
        assertEquals(37, tables.size());
        assertTrue(tables.containsAll(Arrays.asList("Entity", "EntityEvent", "EntityType", "TravelRegion",
                "TravelSubregion", "SearchableTag", "Hours", "Holiday", "EntityPromo", "PromoSource", "Bookmark",
                "VersionedData", "EntitySync", "Referral")));
    }

    @Test
    public void syncedPlacesAreFoundByTheListFinders() throws Exception {
        writeSample();

        // Food > All providers (TravelGuideHomeFoodActivity): places and their events with facet FOOD_PROV
        TaggableObjectSearchCriteria food = foodCriteria();
        // With sort by provider, each place in the expected list comes right after its own event:
        // Dinner (80) sits next to Hanalei Bay Grill (538), and Ahi Poke Lunch (82) next to Poipu
        // Fish Shack (540).
        List<TaggableObject> found = dao.findTaggableObjects(food).getTaggableObjects();
        assertEquals("[EVENT 80 Dinner, ENTITY 538 Hanalei Bay Grill, EVENT 82 Ahi Poke Lunch, ENTITY 540 Poipu Fish Shack]",
                names(found));
        // Index 1 is the grill entity; index 0 is its event, which carries the place's name as its
        // entity name.
        EntitySummary grill = (EntitySummary) found.get(1);
        assertEquals("Restaurant", grill.getEntityTypeName());
        assertEquals("Hanalei", grill.getSubregionName());
        assertEquals("North Shore", grill.getRegionName());
        assertEquals("Hanalei Bay Grill", ((EntityEventSummary) found.get(0)).getEntityName());

        // Food > Social media: a tag narrows it; Region list: a region narrows it
        food.addSearchableTagId("FD_SOC_MED");
        assertEquals("[ENTITY 538 Hanalei Bay Grill]", names(dao.findTaggableObjects(food).getTaggableObjects()));
        // A fresh criteria is built because food now carries the tag, which would hide the
        // southern rows.
        TaggableObjectSearchCriteria south = foodCriteria();
        south.setTravelRegionId("SOUTH");
        List<TaggableObject> southFound = dao.findTaggableObjects(south).getTaggableObjects();
        // Here only the size and membership are checked, not the order.
        assertEquals(2, southFound.size());
        assertTrue(names(southFound).contains("ENTITY 540 Poipu Fish Shack"));
        assertTrue(names(southFound).contains("EVENT 82 Ahi Poke Lunch"));

        // Activities > Types (TypeListActivity), then one type (TypeViewHolder)
        TypeSearchCriteria activities = new TypeSearchCriteria();
        activities.setSearchableFacetId("ACTIVITY");
        activities.addBusinessStatusId("OPEN");
        activities.addBusinessStatusId("CLOSED_TEMP");
        List<String> types = new ArrayList<>();
        for (TypeSummary type : dao.findTypeSummaries(activities)) {
            types.add(type.getId() + " " + type.getName());
        }
        // Only the types in the ACTIVITY facet with an OPEN or CLOSED_TEMP place are expected,
        // listed in this order.
        assertEquals("[BEACH Beach, TOUR Tour, TOUR_OP Tour Operator]", types.toString());
        TaggableObjectSearchCriteria beaches = new TaggableObjectSearchCriteria();
        beaches.addTypeId("BEACH");
        beaches.setSearchableFacetId("ACTIVITY");
        // The status list comes from the type query, so the type list and the places in one type
        // use the same statuses.
        beaches.setBusinessStatusIds(activities.getBusinessStatusIds());
        assertEquals("[ENTITY 541 Tunnels Beach]", names(dao.findTaggableObjects(beaches).getTaggableObjects()));

        // the place's hours and, once the daily update has set their status, its promos
        assertEquals(2, dao.findHours(538L, null).size());
        // Promos are checked only after the daily update, because that update sets their status
        // from the destination's date.
        dao.updateTablesDaily(today(), null, null, false);
        List<EntityPromoSummary> promos = dao.findEntityPromos(538L, null);
        assertEquals(1, promos.size());
        assertEquals("10% off dinner", promos.get(0).getShortDescription());
        assertEquals("Kauai Visitor Coupons", promos.get(0).getPromoSourceName());
        assertEquals("Publication", promos.get(0).getPromoSourceTypeName());
        // A null place id lists the promos of every place: the two from promos/1.xml.
        assertEquals(2, dao.findEntityPromos(null, null).size());
    }

    @Test
    public void bookmarksAreCreatedListedAndDeleted() throws Exception {
        writeSample();
        // createBookmark returns non-null for each of the three bookmark kinds. A second bookmark
        // for the same place returns null.
        assertNotNull(dao.createBookmark(new EntitySummary(538L)));
        assertNotNull(dao.createBookmark(new EntityEventSummary(90L)));
        assertNotNull(dao.createBookmark(new EntityPromoBookmarkSummary(12L)));
        assertNull("the same place twice", dao.createBookmark(new EntitySummary(538L)));

        List<String> listed = new ArrayList<>();
        for (Bookmarkable b : dao.findBookmarks()) {
            listed.add(b.getBookmarkType() + " " + b.getId() + " " + b.getName());
        }
        // The list mixes all three kinds and must come back in this exact order: promo, place,
        // event.
        assertEquals("[PROMO 12 Free helmet rental, ENTITY 538 Hanalei Bay Grill, EVENT 90 Sunset Snorkel Tour]",
                listed.toString());

        // deleteBookmark takes the id before the type, while findBookmark takes the type before
        // the id.
        assertTrue(dao.deleteBookmark(90L, Bookmarkable.BookmarkType.EVENT));
        assertNull(dao.findBookmark(Bookmarkable.BookmarkType.EVENT, 90L));
        assertNotNull(dao.findBookmark(Bookmarkable.BookmarkType.ENTITY, 538L));
        // Deleting the event bookmark leaves the place and promo bookmarks, so two remain.
        assertEquals(2, dao.findBookmarks().size());
    }

    @Test
    public void dailyUpdateSetsPromoStatusByTheDateAtTheDestination() throws Exception {
        // No writeSample here; only this promo source is written.
        PromoSource source = EntityMappingHelper.mapToPromoSource(stream(read("promos/1.xml")));
        // The first two promotions in promos/1.xml are the ones the asserts below know as ids 11
        // and 12.
        EntityPromo current = source.getPromotions().get(0);
        EntityPromo over = source.getPromotions().get(1);
        // The copy gets id 13 and the same place and source, with no dates until they are set
        // below.
        EntityPromo coming = copy(current, 13L);
        // Relative to today D at the destination: 12 ends on D-1, 13 starts on D+1 with no end,
        // and 11 runs from D to D. The expected statuses are EXPIRED, PENDING and ACTIVE.
        over.setExpirationDate(day(-1));
        coming.setEffectiveDate(day(1));
        coming.setExpirationDate(null);
        current.setEffectiveDate(day(0));
        current.setExpirationDate(day(0));
        source.getPromotions().add(coming);
        // The added copy is written with the source, since it is in the source's promotion list.
        assertNotNull(dao.createPromoSource(source));

        assertTrue(dao.updateTablesDaily(today(), null, null, false));
        assertEquals(EntityPromoStatus.ACTIVE, dao.findEntityPromo(11L).getStatus());
        assertEquals(EntityPromoStatus.EXPIRED, dao.findEntityPromo(12L).getStatus());
        assertEquals(EntityPromoStatus.PENDING, dao.findEntityPromo(13L).getStatus());
        // Only the active promo, 11, appears in the list.
        List<EntityPromoSummary> listed = dao.findEntityPromos(null, null);
        assertEquals(1, listed.size());
        assertEquals(Long.valueOf(11L), listed.get(0).getId());
    }

    // --- the sample written as DataSynchronizerImpl writes it (process* methods) ---

    private void writeSample() throws Exception {
        // The entity files are joined under one EntitiesModel root so that a single mapToEntities
        // call reads them all.
        StringBuilder entities = new StringBuilder("<EntitiesModel>");
        // File.listFiles guarantees no order, so the files are appended in whatever order it
        // returns.
        for (File f : new File("stubs/server/data/entities").listFiles()) {
            // Each file's XML declaration is stripped, because a declaration is only allowed at
            // the very start of a document.
            entities.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceFirst("<\\?xml.*?\\?>", ""));
        }
        for (Entity e : EntityMappingHelper.mapToEntities(stream(entities + "</EntitiesModel>"))) {
            // Each mapped entity must be created, which createEntity signals with a non-null
            // result.
            assertNotNull(dao.createEntity(e));
        }
        for (com.bin.android.domain.EntityType t : versioned("entitytypes").getEntityTypes()) {
            dao.createEntityType(t);
        }
        for (com.bin.android.domain.EntityEventType t : versioned("eventtypes").getEventTypes()) {
            dao.createEntityEventType(t);
        }
        for (com.bin.android.domain.EntityBusinessStatus s : versioned("entitybusinessstatuses").getEntityBusinessStatuses()) {
            dao.createEntityBusinessStatus(s);
        }
        // Each subregion is written right after its region.
        for (TravelRegion r : versioned("travelregions").getTravelRegions()) {
            dao.createTravelRegion(r);
            for (TravelSubregion s : r.getSubregions()) {
                dao.createTravelSubregion(s);
            }
        }
        // Facets, tag categories and tags are written parent first, one level at a time.
        for (SearchableFacet f : versioned("searchabletags").getSearchableFacets()) {
            dao.createSearchableFacet(f);
            for (SearchableTagCategory c : f.getTagCategories()) {
                dao.createSearchableTagCategory(c);
                for (SearchableTag t : c.getTags()) {
                    dao.createSearchableTag(t);
                }
            }
        }
        // A single hours file yields both the holidays and the opening hours.
        VersionedDataMappingResult hours = versioned("hours");
        for (Holiday h : hours.getHoursData().getHolidays()) {
            dao.createHoliday(h);
        }
        for (Hours h : hours.getHoursData().getHours()) {
            assertNotNull(dao.createHours(h));
        }
        VersionedDataMappingResult promoTypes = versioned("promotypes");
        for (com.bin.android.domain.EntityPromoType t : promoTypes.getPromoTypes().getEntityPromoTypes()) {
            dao.createEntityPromoType(t);
        }
        for (com.bin.android.domain.PromoSourceType t : promoTypes.getPromoTypes().getPromoSourceTypes()) {
            dao.createPromoSourceType(t);
        }
        // The same promos/1.xml that the status test edits is written here unchanged.
        assertNotNull(dao.createPromoSource(EntityMappingHelper.mapToPromoSource(stream(read("promos/1.xml")))));
        // The after-sync update runs last, once every table is filled, and must report success.
        assertTrue(dao.updateTablesAfterSync(6, 0, 3));
    }

    /**
     * A new criteria is built on each call, because the tests add tags or regions to the one they
     * get.
     */
    private static TaggableObjectSearchCriteria foodCriteria() {
        TaggableObjectSearchCriteria criteria = new TaggableObjectSearchCriteria();
        criteria.setSearchableFacetId("FOOD_PROV");
        criteria.addBusinessStatusId("OPEN");
        criteria.addBusinessStatusId("CLOSED_TEMP");
        criteria.setUISearch();
        criteria.setSortByProvider();
        return criteria;
    }

    /**
     * Formats each result as "TYPE id name" inside a list's toString, so one string comparison
     * checks type, id, name and order.
     */
    private static String names(List<TaggableObject> found) {
        List<String> names = new ArrayList<>();
        for (TaggableObject o : found) {
            names.add(o.getTaggableObjectType() + " " + o.getId() + " " + o.getName());
        }
        return names.toString();
    }

    /**
     * Copies only the place and the source, with a fixed description, so the caller sets the
     * dates.
     */
    private static EntityPromo copy(EntityPromo promo, Long id) {
        EntityPromo copy = new EntityPromo();
        copy.setId(id);
        copy.setEntity(promo.getEntity());
        copy.setPromoSource(promo.getPromoSource());
        copy.setShortDescription("Next month");
        return copy;
    }

    private static CalendarDate today() throws Exception {
        // Today's date as a CalendarDate, taken from the current time at the destination and not
        // in the device's zone.
        return CalendarDate.parseDate(Helper.getCurrentLocalTimeAtDestination());
    }

    /**
     * An offset of -1 gives yesterday at the destination. Calendar.add carries over month and year
     * ends, and the result uses the same date format as the XML promo dates it replaces.
     */
    private static String day(int offset) {
        Calendar day = Helper.getCurrentLocalTimeAtDestination();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return Helper.formatDateReverse(day);
    }

    private static VersionedDataMappingResult versioned(String dataUrl) throws Exception {
        // For example, "hours" reads stubs/server/data/versioned/hours.xml.
        return VersionedDataMappingHelper.mapToVersionedData(stream(read("versioned/" + dataUrl + ".xml")));
    }

    private static String read(String path) throws Exception {
        // The path is resolved against the working directory the tests run in.
        return new String(Files.readAllBytes(new File("stubs/server/data", path).toPath()), StandardCharsets.UTF_8);
    }

    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
