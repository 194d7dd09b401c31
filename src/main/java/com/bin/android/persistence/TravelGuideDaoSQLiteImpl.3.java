package com.bin.android.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntitySummary;
import java.util.List;

/**
 * Dao with SQLite implementation.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

  private static final String TAG;

  private static String TABLE_ENTITY = "Entity";

  private TravelGuideDaoSQLiteImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  public TravelGuideDaoSQLiteImpl(Context context) {
    // The database version is 29. Raising it makes SQLiteOpenHelper call onUpgrade for existing
    // installs, while new installs get onCreate only. Both paths must end with the same columns.
    this(context, "travel_guide.db", null, 29);
  }

  public TravelGuideDaoSQLiteImpl(Object[] args) {
    // args[0] must be a Context. Any other type throws ClassCastException, and an empty array
    // throws ArrayIndexOutOfBoundsException.
    this((Context) args[0]);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {

    /* search field tables */
    String sqlSearchableFacets = "CREATE TABLE SearchableFacet (id TEXT PRIMARY KEY, name TEXT); ";
    // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
    // partial schema behind. No table declares REFERENCES. Links such as facet_id are plain
    // columns, so creation order does not matter and nothing checks them.
    db.execSQL(sqlSearchableFacets);

    String sqlSearchableTagCategory = "CREATE TABLE SearchableTagCategory (id TEXT PRIMARY KEY, facet_id TEXT, name TEXT); ";
    db.execSQL(sqlSearchableTagCategory);

    String sqlSearchableTags = "CREATE TABLE SearchableTag (id TEXT PRIMARY KEY, tag_category_id TEXT, options TEXT, name TEXT); ";
    db.execSQL(sqlSearchableTags);

    String sqlEntitySF = "CREATE TABLE EntitySearchableFacet (id INTEGER PRIMARY KEY, entity_id INTEGER, searchable_facet_id TEXT); ";
    db.execSQL(sqlEntitySF);

    String sqlEntitySFTag = "CREATE TABLE EntitySearchableFacetTag (id INTEGER PRIMARY KEY, searchable_tag_id TEXT, entity_searchable_facet_id INTEGER); ";
    db.execSQL(sqlEntitySFTag);

    String sqlEventSF = "CREATE TABLE EventSearchableFacet (id INTEGER PRIMARY KEY, event_id INTEGER, searchable_facet_id TEXT); ";
    db.execSQL(sqlEventSF);

    String sqlEventSFTag = "CREATE TABLE EventSearchableFacetTag (id INTEGER PRIMARY KEY, searchable_tag_id TEXT, event_searchable_facet_id INTEGER); ";
    db.execSQL(sqlEventSFTag);
    /* end of search related tables */

    String sqlBookmark = "CREATE TABLE Bookmark (id INTEGER PRIMARY KEY, entity_id INTEGER, event_id INTEGER, entity_promo_id INTEGER);";
    db.execSQL(sqlBookmark);

    String sqldatabase = "CREATE TABLE VersionedData (id INTEGER PRIMARY KEY, name TEXT, version INTEGER);";
    db.execSQL(sqldatabase);

    String sqldbentitybs = "CREATE TABLE EntityBusinessStatus (ebs_id TEXT PRIMARY KEY, ebs_name TEXT); ";
    db.execSQL(sqldbentitybs);

    String sqldbentitytp = "CREATE TABLE EntityType (et_id TEXT PRIMARY KEY, et_options TEXT, et_name TEXT); ";
    db.execSQL(sqldbentitytp);

    String sqldbentitygetyp = "CREATE TABLE EntityGeoType (id TEXT PRIMARY KEY, name TEXT); ";
    db.execSQL(sqldbentitygetyp);

    String sqldbentityevt = "CREATE TABLE EntityEventType (eet_id TEXT PRIMARY KEY, eet_options TEXT, eet_name TEXT); ";
    db.execSQL(sqldbentityevt);

    String sqldbreferral = "CREATE TABLE Referral (ref_id TEXT PRIMARY KEY, ref_name TEXT); ";
    db.execSQL(sqldbreferral);

    String sqldbentitypromotp = "CREATE TABLE EntityPromoType (ept_id TEXT PRIMARY KEY, ept_name TEXT); ";
    db.execSQL(sqldbentitypromotp);

    String sqlPromoSourceType = "CREATE TABLE PromoSourceType (pst_id TEXT PRIMARY KEY, pst_name TEXT); ";
    db.execSQL(sqlPromoSourceType);

    String sqlTravelRegion = "CREATE TABLE TravelRegion (tr_id TEXT PRIMARY KEY, tr_travel_destination_id TEXT,  tr_name TEXT,  tr_sequence TEXT); ";
    db.execSQL(sqlTravelRegion);

    String sqlTravelSubregion = "CREATE TABLE TravelSubregion (ts_id TEXT PRIMARY KEY, ts_name TEXT, ts_sequence TEXT, ts_travel_region_id TEXT); ";
    db.execSQL(sqlTravelSubregion);

    String sqldbfacttp = "CREATE TABLE FactType (ft_id TEXT PRIMARY KEY, ft_name TEXT); ";
    db.execSQL(sqldbfacttp);

    String sqldbfactcattp = "CREATE TABLE FactCategoryDefinition (fcd_id TEXT PRIMARY KEY, fcd_name TEXT, fcd_sequence INTEGER, fcd_fact_typ_id TEXT); ";
    db.execSQL(sqldbfactcattp);

    String factdef = "CREATE TABLE FactDefinition (fd_id INTEGER PRIMARY KEY, fd_code TEXT, fd_name TEXT, fd_sequence INTEGER, fd_fact_cat_def_id TEXT); ";
    db.execSQL(factdef);

    // SQLite assigns storage by type affinity. DOUBLE columns store REAL values, and DATE gets
    // NUMERIC affinity.
    String sqldbre = "CREATE TABLE ReviewSummary (remote_id INTEGER PRIMARY KEY, rev_prov_id TEXT, last_update_date DATE, entity_remote_id INTEGER, url TEXT, likes INTEGER, num_of_reviews INTEGER, rating DOUBLE, sequence INTEGER); ";
    db.execSQL(sqldbre);

    String sqldbee = "CREATE TABLE EntityEvent (remote_id INTEGER PRIMARY KEY, event_typ_id TEXT, "
        + "entity_remote_id INTEGER, derived_location_entity_remote_id INTEGER, name TEXT, "
        + "description TEXT, reservation_info TEXT, reservation_url TEXT, website_url TEXT, "
        + "hours TEXT, hours_typ_id TEXT, hours_today_ignore_start TEXT, status_id TEXT, details_code TEXT, "
        + "facts TEXT, facts_typ_id TEXT, disp_fmt_facts_id TEXT, disp_fmt_hours_id TEXT, "
        + "rel1_entity_id INTEGER, rel1_typ_id TEXT, rel2_entity_id INTEGER, rel2_typ_id TEXT, "
        + "restrict_min_age INTEGER, restrict_max_age INTEGER, restrict_min_weight INTEGER, restrict_max_weight INTEGER, "
        + "restrict_min_height INTEGER, restrict_max_height INTEGER, restrict_health TEXT, max_capacity INTEGER, "
        + "calc_mapping_data_available TEXT, "
        + "calc_price_summary_formatted TEXT, calc_price_summary_name TEXT, "
        + "calc_price_summary_price DOUBLE, calc_price_summary_price_includes_tax TEXT, "
        + "calc_special_hours_available TEXT, "
        + "calc_todays_hours_date TEXT, calc_todays_hours TEXT, "
        + "calc_todays_hours_start_time INTEGER, calc_todays_hours_end_time INTEGER, "
        + "calc_todays_hours_description TEXT, calc_todays_hours_typ_id TEXT, calc_todays_hours_def_typ_id TEXT, "
        + "calc_open_today TEXT, calc_open_trip_dates TEXT, calc_next_hours_description TEXT, "
        + "calc_next_hours_trip_dates_description TEXT, calc_skip_hours TEXT, "
        + "sequence INTEGER); ";
    db.execSQL(sqldbee);

    String sqldbeed = "CREATE TABLE EntityEventDetail (eed_remote_id INTEGER PRIMARY KEY, eed_event_detail_typ_id TEXT, "
        + "eed_event_id INTEGER, eed_content_id INTEGER, eed_name TEXT, eed_sequence INTEGER," +
        " eed_facts TEXT, eed_facts_typ_id TEXT, eed_website_url TEXT, "
        + "eed_price DOUBLE, eed_price_rule TEXT, eed_price_includes_tax TEXT); ";
    db.execSQL(sqldbeed);

    String sqldbec = "CREATE TABLE EntityContent (ec_remote_id INTEGER PRIMARY KEY, ec_name TEXT, ec_type TEXT, "
        + "ec_entity_remote_id INTEGER, ec_third_party_content TEXT, ec_third_party_content_id TEXT, "
        + "ec_content_source_id TEXT, ec_content_source_url TEXT, ec_last_verified_date TEXT, ec_sequence INTEGER, ec_offline TEXT); ";
    db.execSQL(sqldbec);

    String sqldbev = "CREATE TABLE EntityVerification (ev_remote_id INTEGER PRIMARY KEY, ev_notes TEXT, "
        + "ev_ent_name TEXT, ev_status_id TEXT, ev_addr_address1 TEXT, ev_addr_city TEXT, ev_geo_latitude DOUBLE, "
        + "ev_geo_longitude DOUBLE, ev_local_phone TEXT, ev_img_local TEXT, ev_img_remote TEXT, ev_img_remote_typ TEXT, "
        + "ev_entity_remote_id INTEGER); ";
    db.execSQL(sqldbev);

    String sqldbevd = "CREATE TABLE EntityVerificationDetail (evd_remote_id INTEGER PRIMARY KEY, "
        + "evd_verification_remote_id INTEGER, evd_notes TEXT, evd_type_id TEXT, evd_verified TEXT, evd_verified_date TEXT); ";
    db.execSQL(sqldbevd);

    String sqldbeg = "CREATE TABLE EntityGeo (remote_id INTEGER PRIMARY KEY, name TEXT, details TEXT, type TEXT, "
        + "entity_remote_id INTEGER, geo_latitude DOUBLE, geo_longitude DOUBLE, sequence INTEGER); ";
    db.execSQL(sqldbeg);

    String sqlEntityDeal = "CREATE TABLE EntityDeal (remote_id INTEGER PRIMARY KEY, version INTEGER, entity_remote_id INTEGER, "
        + "short_description TEXT, long_description TEXT, terms_conditions TEXT, instructions TEXT, status TEXT, type TEXT, "
        + "reservations_limit INTEGER, reservations_available INTEGER); ";
    db.execSQL(sqlEntityDeal);

    String sqldbede = "CREATE TABLE EntityDealReservation (remote_id INTEGER PRIMARY KEY, entity_deal_remote_id INTEGER, "
        + "status TEXT, reservation_seq_number INTEGER); ";
    db.execSQL(sqldbede);

    db.execSQL(
        "CREATE TABLE Entity (remote_id INTEGER PRIMARY KEY, version INTEGER, name TEXT, business_status_id TEXT, entity_type_id TEXT, "
            +
            "travel_subregion_id TEXT, travel_destination_id TEXT, parent_remote_id INTEGER, rel1_entity_id INTEGER, rel1_typ_id TEXT, " +
            "addr_address1 TEXT, addr_address2 TEXT, addr_city TEXT, addr_state TEXT, addr_postal_code TEXT, description TEXT, "
            +
            "geo_latitude DOUBLE, geo_longitude DOUBLE, disp_fmt_entity_id TEXT, disp_fmt_hours_id TEXT, "
            +
            "simple_entity_event_id INTEGER, simple_entity_event_reservation_url TEXT, simple_entity_event_reservation_info TEXT, "
            +
            "simple_entity_event_website_url TEXT, simple_entity_event_detail_typ_id TEXT, simple_entity_event_restrict_min_age INTEGER, "
            +
            "simple_entity_event_restrict_max_age INTEGER, simple_entity_event_restrict_min_weight INTEGER, "
            +
            "simple_entity_event_restrict_max_weight INTEGER, simple_entity_event_restrict_min_height INTEGER, "
            +
            "simple_entity_event_restrict_max_height INTEGER, simple_entity_event_restrict_health TEXT, local_phone TEXT, "
            + "toll_free_phone TEXT, fax TEXT, email TEXT, facts TEXT, facts_typ_id TEXT, website_url TEXT, hours TEXT, hours_typ_id TEXT, hours_today_ignore_start TEXT, "
            + "action2_typ_id TEXT, action2_info TEXT, action2_url TEXT, "
            + "calc_todays_hours_date TEXT, calc_todays_hours TEXT, calc_todays_hours_start_time INTEGER, calc_todays_hours_end_time INTEGER, "
            +
            "calc_todays_hours_description TEXT, calc_todays_hours_typ_id TEXT, calc_todays_hours_def_typ_id TEXT, "
            +
            "calc_next_hours_description TEXT, calc_next_hours_trip_dates_description TEXT, calc_special_hours_available TEXT, "
            + "calc_open_today TEXT, calc_open_trip_dates TEXT, "
            +
            "calc_skip_hours TEXT, calc_price_summary_formatted TEXT, calc_price_summary_name TEXT, calc_price_summary_price DOUBLE, "
            +
            "calc_price_summary_price_includes_tax TEXT); "
    );

    String sqlEntityPromoSourceSync = "CREATE TABLE PromoSourceSync (pss_id INTEGER PRIMARY KEY, pss_version INTEGER, pss_status TEXT); ";
    db.execSQL(sqlEntityPromoSourceSync);

    String sqlPromoSource = "CREATE TABLE PromoSource (ps_id INTEGER PRIMARY KEY, ps_version INTEGER, ps_name TEXT, ps_edition TEXT, ps_source_type_id TEXT); ";
    db.execSQL(sqlPromoSource);

    String sqlEntityPromo = "CREATE TABLE EntityPromo (ep_id INTEGER PRIMARY KEY, ep_promo_source_id INTEGER, ep_entity_remote_id INTEGER, ep_short_description TEXT, ep_long_description TEXT, ep_terms_conditions TEXT, ep_instructions TEXT, ep_promo_type_id TEXT, ep_publication_page INTEGER, ep_content_id INTEGER, ep_effective_date TEXT, ep_expiration_date TEXT, ep_status_id TEXT, ep_code TEXT, ep_website_url TEXT, ep_seq INTEGER); ";
    db.execSQL(sqlEntityPromo);

    String sqlEntitySync = "CREATE TABLE EntitySync (es_id INTEGER PRIMARY KEY, es_version INTEGER, es_status TEXT, es_data_status TEXT, es_content_status TEXT); ";
    db.execSQL(sqlEntitySync);

    String sqlHoliday = "CREATE TABLE Holiday (hol_id TEXT PRIMARY KEY, hol_name TEXT, hol_day_typ_id TEXT, hol_date TEXT); ";
    db.execSQL(sqlHoliday);

    String sqlHours =
        "CREATE TABLE Hours (hrs_id INTEGER PRIMARY KEY, hrs_entity_remote_id INTEGER, hrs_event_id INTEGER, "
            +
            "hrs_hol_id TEXT, hrs_hours TEXT, hrs_hours_typ_id TEXT, hrs_hours_def_typ_id TEXT, hrs_hours_date TEXT, hrs_short_description TEXT, hrs_seq INTEGER); ";
    db.execSQL(sqlHours);

  }

  private void dropTable(SQLiteDatabase db, String tblName) {
    // The table name is concatenated without quoting, so it must be a fixed identifier. IF EXISTS
    // makes dropping a missing table a no-op.
    String query = new StringBuilder().append("DROP TABLE IF EXISTS ").append(tblName).append(";")
        .toString();
    db.execSQL(query);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only one of the 22 and 23 branches ever runs, while every "<=" block below runs for each
    // older schema in order. An upgrade from 25 applies the 25, 26, 27 and 28 steps. A new schema
    // version needs its own "<=" block here and the same column in onCreate.
    if (oldVersion == 22) {
      // ADD COLUMN appends the column at the end of the table, and existing rows read NULL for it.
      // Column order can then differ from onCreate, so values must be read by name.
      db.execSQL("ALTER TABLE Entity  add column calc_skip_hours TEXT;");
      db.execSQL("ALTER TABLE EntityEvent  add column calc_skip_hours TEXT;");
    } else if (oldVersion == 23) {
      // This creates the Referral table for schemas at version 23. The same statement appears in
      // onCreate.
      String sqldbreferral = "CREATE TABLE Referral (ref_id TEXT PRIMARY KEY, ref_name TEXT); ";
      db.execSQL(sqldbreferral);
    }
    if (oldVersion <= 25) {
      // These columns feed the travel destination link added in version 26. Existing rows keep
      // NULL in them until they are rewritten.
      db.execSQL("ALTER TABLE Entity  add column travel_destination_id TEXT;");
      db.execSQL("ALTER TABLE TravelRegion  add column tr_travel_destination_id TEXT;");
    }
    if (oldVersion <= 26) {
      db.execSQL("ALTER TABLE EntityEventDetail  add column eed_facts TEXT;");
      db.execSQL("ALTER TABLE EntityEventDetail  add column eed_facts_typ_id TEXT;");
    }
    if (oldVersion <= 27) {
      db.execSQL("ALTER TABLE EntityEventDetail  add column eed_website_url TEXT;");
    }
    if (oldVersion <= 28) {
      db.execSQL("ALTER TABLE Entity  add column action2_typ_id TEXT; ");
      db.execSQL("ALTER TABLE Entity  add column action2_info TEXT; ");
      db.execSQL("ALTER TABLE Entity  add column action2_url TEXT; ");
    }
  }



  private Long createEntity(Entity entity, SQLiteDatabase db) {
    ContentValues initialValues = mapToContentValues(entity);
    long rowId = db.insert(TABLE_ENTITY, null, initialValues);
    // SQLiteDatabase.insert returns -1 on failure, which becomes null here. Because remote_id is
    // declared INTEGER PRIMARY KEY, it aliases the SQLite rowid. The returned row id therefore
    // equals the stored remote_id.
    return (rowId != -1) ? rowId : null;
  }

  @Override
  public Long createEntity(Entity entity) {
    SQLiteDatabase db = null;
    Long entityRemoteId = null;
    try {
      db = this.getWritableDatabase();
      // The entity and all of its child rows are written in one transaction, so they are committed
      // or discarded together.
      db.beginTransaction();
      entityRemoteId = createEntity(entity, db);
      boolean res = true;
      if (entityRemoteId != null) {
        res = res && createEntityContent(entity.getContent(), db);
        res = res && createReviewSummaries(entity.getReviewSummaries(), db);
        res = res && createEntityEvents(entity.getEvents(), db);
        res = res && createEntitySearchableFacet(entity.getSearchableFacets(), db);
        res = res && createEntityGeo(entity.getGeo(), db);
      }

      // The row is committed only if the entity insert and every child insert succeed. Because of
      // short-circuiting, the first child helper that returns false skips the rest. In that case
      // the non-null id is still returned, even though endTransaction rolls the insert back.
      if (entityRemoteId != null && res) {
        db.setTransactionSuccessful();
      }
    } catch (Exception e) {
      // the id of the inserted entity is still returned, even though the transaction is not committed
      Log.e(TAG, "Problem creating the entity.", e);
    } finally {
      if (db != null) {
        // The transaction may never have begun if getWritableDatabase threw. Ending an
        // unsuccessful transaction rolls back every insert made in it.
        if (db.inTransaction()) {
          db.endTransaction();
        }
        if (db.isOpen()) {
          // The database is closed after every call, so each createEntity opens its own
          // connection.
          db.close();
        }
      }
    }
    return entityRemoteId;
  }

  @Override
  public List<EntitySummary> findEntities() {
    return findEntities(null);
  }
}
