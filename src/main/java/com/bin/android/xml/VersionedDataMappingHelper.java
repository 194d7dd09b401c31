/*
 * Turns a versioned-data XML stream into domain objects. The inherited parseXmlToModel binds the
 * stream to a VersionedDataModel. The public mapToVersionedData then walks each optional section
 * and hands it to a private mapper that creates one domain object per XML child and fills it field
 * by field. Children point either to the real parent object (fact categories and definitions) or
 * to new objects carrying only an id (entities, events, holidays, facets, tag categories,
 * regions). Any exception ends mapping early and is logged, leaving whatever was already attached
 * to the result.
 */
package com.bin.android.xml;

import android.util.Log;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityBusinessStatus;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityPromoType;
import com.bin.android.domain.EntityType;
import com.bin.android.domain.FactCategoryDefinition;
import com.bin.android.domain.FactDefinition;
import com.bin.android.domain.FactType;
import com.bin.android.domain.Holiday;
import com.bin.android.domain.Hours;
import com.bin.android.domain.HoursData;
import com.bin.android.domain.PromoSourceType;
import com.bin.android.domain.PromoTypes;
import com.bin.android.domain.Referral;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.SearchableTagCategory;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.domain.VersionedData;
import com.bin.android.shared.EnumHelper;
import com.nordelor.util.tg.hours.HolidayDayType;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class made for mapping versioned data XML to domain models.
 *
 */
public class VersionedDataMappingHelper extends MappingHelper {
    /**
     * Always returns a non-null result. If parsing throws, nothing is set on it. If a later mapper
     * throws, the result keeps the header and every section attached so far, including a partly
     * filled list, because each container is set on the result before being filled. A section
     * whose element is absent is never set on the result.
     */
    public static VersionedDataMappingResult mapToVersionedData(InputStream xmlAsStream) {
        VersionedDataMappingResult result = new VersionedDataMappingResult();

        try {
            VersionedDataModel model = parseXmlToModel(xmlAsStream, VersionedDataModel.class);
            VersionedData data = new VersionedData();

            // The VersionedData is attached before the header is read, so it is present even when
            // the header element is missing; in that case the object keeps its defaults.
            result.setVersionedData(data);
            mapToVersionedData(model.getVersionedDataHeaderModel(), data);

            // Every section follows the same order: skip it when its element is absent, otherwise
            // create the container, attach it to the result, then fill it in place.
            if (model.getEntityTypesModel() != null) {
                ArrayList<EntityType> entityTypes = new ArrayList<EntityType>();
                result.setEntityTypes(entityTypes);
                mapToEntityTypes(model.getEntityTypesModel(), entityTypes);
            }

            if (model.getEventTypesModel() != null) {
                ArrayList<EntityEventType> entityEventTypes = new ArrayList<EntityEventType>();
                result.setEventTypes(entityEventTypes);
                mapToEntityEventTypes(model.getEventTypesModel(), entityEventTypes);
            }

            if (model.getEntityBusinessStatusesModel() != null) {
                ArrayList<EntityBusinessStatus> entityBusinessStatuses = new ArrayList<EntityBusinessStatus>();
                result.setEntityBusinessStatuses(entityBusinessStatuses);
                mapToEntityBusinessStatuses(model.getEntityBusinessStatusesModel(), entityBusinessStatuses);
            }

            if (model.getTravelRegionsModel() != null) {
                ArrayList<TravelRegion> travelRegions = new ArrayList<TravelRegion>();
                result.setTravelRegions(travelRegions);
                mapToTravelRegions(model.getTravelRegionsModel(), travelRegions);
            }

            if (model.getSearchableFacetsModel() != null) {
                ArrayList<SearchableFacet> searchableFacets = new ArrayList<SearchableFacet>();
                result.setSearchableFacets(searchableFacets);
                mapToSearchableFacets(model.getSearchableFacetsModel(), searchableFacets);
            }

            if (model.getEntityGeoTypesModel() != null) {
                ArrayList<EntityGeoType> entityGeoTypes = new ArrayList<EntityGeoType>();
                result.setEntityGeoTypes(entityGeoTypes);
                mapToEntityGeoTypes(model.getEntityGeoTypesModel(), entityGeoTypes);
            }

            if (model.getFactTypesModel() != null) {
                ArrayList<FactType> factTypes = new ArrayList<FactType>();
                result.setFactTypes(factTypes);
                mapToFactTypes(model.getFactTypesModel(), factTypes);
            }

            // Promo and hours data are single container objects rather than lists; their inner
            // lists are created inside the mappers only when the matching child element exists.
            if (model.getPromoTypesModel() != null) {
                PromoTypes promoTypes = new PromoTypes();
                result.setPromoTypes(promoTypes);
                mapToPromoTypes(model.getPromoTypesModel(), promoTypes);
            }

            if (model.getHoursDataModel() != null) {
                HoursData hoursData = new HoursData();
                result.setHoursData(hoursData);
                mapToHoursData(model.getHoursDataModel(), hoursData);
            }

            if (model.getReferralsModel() != null) {
                ArrayList<Referral> referrals = new ArrayList<Referral>();
                result.setReferrals(referrals);
                mapToReferrals(model.getReferralsModel(), referrals);
            }

        }
        catch (Exception e) {
            // Catching Exception covers parse failures, NullPointerException from a null child
            // list and number conversion errors alike. The log tag is null, and the caller only
            // sees what the result already holds.
            Log.e(null, "Problems parsing the xml for versioned data.", e);
        }
        return result;
    }

    /**
     * Each inner list is optional: it is created and filled only when its element is present, so
     * an absent element leaves that list unset on the PromoTypes.
     */
    private static void mapToPromoTypes(PromoTypesModel source, PromoTypes target) {
        if (source != null) {
            if (source.getEntityPromoTypes() != null) {
                target.setEntityPromoTypes(new ArrayList<EntityPromoType>());
                mapToEntityPromoTypes(source.getEntityPromoTypes(), target.getEntityPromoTypes());
            }

            if (source.getPromoSourceTypes() != null) {
                target.setPromoSourceTypes(new ArrayList<PromoSourceType>());
                mapToPromoSourceTypes(source.getPromoSourceTypes(), target.getPromoSourceTypes());
            }

        }
    }

    private static void mapToEntityPromoTypes(EntityPromoTypesModel source, List<EntityPromoType> target) {
        if (source != null) {
            // getTypes() is iterated without a null check, as in most list mappers here; if it
            // returns null, the loop throws and mapping stops in mapToVersionedData's catch.
            for (EntityPromoTypeModel typeModel : source.getTypes()) {
                EntityPromoType type = new EntityPromoType();
                // Each new object is added to the target before its fields are set, so list order
                // follows the order getTypes() returns. A failure while filling leaves a
                // half-filled entry in the list; the same holds for every mapper below.
                target.add(type);

                type.setId(typeModel.getEntityPromoTypeId());
                type.setName(typeModel.getName());
            }
        }

    }

    private static void mapToPromoSourceTypes(PromoSourceTypesModel source, List<PromoSourceType> target) {
        if (source != null) {
            for (PromoSourceTypeModel typeModel : source.getTypes()) {
                PromoSourceType type = new PromoSourceType();
                target.add(type);

                type.setId(typeModel.getPromoSourceTypeId());
                type.setName(typeModel.getName());
            }
        }

    }

    private static void mapToHoursData(HoursDataModel source, HoursData target) {
        // Unlike the other mappers, target is also null-checked here; the only caller shown always
        // passes a new HoursData.
        if (source != null && target != null) {
            if (source.getHours() != null) {
                target.setHours(new ArrayList<Hours>());
                mapToHours(source.getHours(), target.getHours());
            }

            if (source.getHolidays() != null) {
                target.setHolidays(new ArrayList<Holiday>());
                mapToHolidays(source.getHolidays(), target.getHolidays());
            }
        }
    }

    private static void mapToHours(HoursModel source, List<Hours> target) {
        // Here the inner list is null-checked too, so an hours element without hour children is
        // skipped instead of throwing.
        if (source != null && source.getHours() != null) {
            for (HourModel hourModel : source.getHours()) {
                Hours hours = new Hours();
                target.add(hours);

                // Long.valueOf has no null guard here, so a value it cannot convert throws and
                // aborts all remaining mapping through the outer catch.
                hours.setId(Long.valueOf(hourModel.getHoursId()));
                hours.setHours(hourModel.getHours());
                hours.setHoursDate(hourModel.getHoursDate());
                hours.setShortDescription(hourModel.getShortDescription());

                // Entity, event and holiday links are each built from the id alone, so consumers
                // get reference objects rather than full records, and every Hours gets its own
                // instance even when ids repeat.
                if (hourModel.getEntityId() != null) {
                    Entity entity = new Entity(hourModel.getEntityId());
                    hours.setEntity(entity);
                }

                if (hourModel.getEventId() != null) {
                    EntityEvent event = new EntityEvent(hourModel.getEventId());
                    hours.setEntityEvent(event);
                }

                if (hourModel.getHolidayId() != null) {
                    Holiday holiday = new Holiday(hourModel.getHolidayId());
                    hours.setHoliday(holiday);
                }

                // Definition and hours type ids are resolved to enum constants through
                // EnumHelper.lookup only when present; otherwise the field is left unset.
                if (hourModel.getHoursDefinitionTypeId() != null) {
                    HoursDefinitionType definitionType = EnumHelper
                        .lookup(HoursDefinitionType.class, hourModel.getHoursDefinitionTypeId());

                    hours.setHoursDefinitionType(definitionType);
                }

                if (hourModel.getHoursTypeId() != null) {
                    HoursType hoursType = EnumHelper.lookup(HoursType.class, hourModel.getHoursTypeId());

                    hours.setHoursType(hoursType);
                }

                // Sequence is optional for hours and stays unset when absent, whereas the fact and
                // region mappers convert their sequences unconditionally.
                if (hourModel.getSequence() != null) {
                    Integer seq = Integer.valueOf(hourModel.getSequence());
                    hours.setSequence(seq);
                }

            }
        }

    }

    private static void mapToHolidays(HolidaysModel source, List<Holiday> target) {
        if (source != null) {
            for (HolidayModel holidayModel : source.getHolidays()) {
                Holiday holiday = new Holiday();
                target.add(holiday);

                holiday.setId(holidayModel.getHolidayId());
                holiday.setName(holidayModel.getName());
                holiday.setHolidayDate(holidayModel.getHolidayDate());
                // holidayDayTypeId goes to EnumHelper.lookup without a null check, so how a
                // missing id is handled rests on that helper.
                HolidayDayType holidayDayType = EnumHelper
                    .lookup(HolidayDayType.class, holidayModel.getHolidayDayTypeId());
                holiday.setHolidayDayType(holidayDayType);
            }
        }

    }

    /**
     * The single-item mapper carries its own null check, so a null entry in getTypes() still adds
     * an empty EntityType to the list.
     */
    private static void mapToEntityTypes(EntityTypesModel types, List<EntityType> entityTypes) {
        if (types != null) {
            for (EntityTypeModel entityTypeModel : types.getTypes()) {
                EntityType entityType = new EntityType();
                entityTypes.add(entityType);
                mapToEntityType(entityTypeModel, entityType);
            }
        }
    }

    private static void mapToEntityGeoTypes(EntityGeoTypesModel source, List<EntityGeoType> target) {
        if (source != null) {
            for (EntityGeoTypeModel model : source.getTypes()) {
                EntityGeoType type = new EntityGeoType();
                target.add(type);
                mapToEntityGeoType(model, type);
            }
        }
    }

    private static void mapToEntityType(EntityTypeModel source, EntityType target) {
        if (source != null) {
            target.setId(source.getEntityTypeId());
            target.setName(source.getName());
            target.setOptions(source.getOptions());
        }
    }

    private static void mapToEntityGeoType(EntityGeoTypeModel source, EntityGeoType target) {
        if (source != null) {
            target.setId(source.getEntityGeoTypeId());
            target.setName(source.getName());
        }
    }

    private static void mapToEntityEventTypes(EntityEventTypesModel source, List<EntityEventType> target) {
        if (source != null) {
            for (EntityEventTypeModel typeModel : source.getTypes()) {
                EntityEventType type = new EntityEventType();
                target.add(type);
                mapToEntityEventType(typeModel, type);
            }
        }
    }

    private static void mapToEntityEventType(EntityEventTypeModel source, EntityEventType target) {
        if (source != null) {
            target.setId(source.getEventTypeId());
            target.setName(source.getName());
            target.setOptions(source.getOptions());
        }
    }

    private static void mapToReferrals(ReferralsModel source, List<Referral> target) {
        if (source != null) {
            for (ReferralModel referralModel : source.getReferrals()) {
                Referral referral = new Referral();
                target.add(referral);
                mapToReferral(referralModel, referral);
            }
        }

    }

    private static void mapToReferral(ReferralModel source, Referral target) {
        if (source != null) {
            target.setId(source.getReferralId());
            target.setName(source.getName());
        }

    }

    /**
     * Only name and version are read. A null version stays null instead of reaching Long.valueOf,
     * which would throw on it.
     */
    private static void mapToVersionedData(VersionedDataHeaderModel model, VersionedData domain) {
        if (model != null) {
            domain.setName(model.getName());
            domain.setVersion(model.getVersion() == null ? null : Long.valueOf(model.getVersion()));
        }
    }

    private static void mapToEntityBusinessStatuses(EntityBusinessStatusesModel source, List<EntityBusinessStatus> target) {
        if (source != null) {
            // Items come from getStatuses() rather than getTypes(); the add-then-fill order is the
            // same as for the other lists.
            for (EntityBusinessStatusModel typeModel : source.getStatuses()) {
                EntityBusinessStatus type = new EntityBusinessStatus();
                target.add(type);
                mapToEntityBusinessStatus(typeModel, type);
            }
        }
    }

    private static void mapToEntityBusinessStatus(EntityBusinessStatusModel source, EntityBusinessStatus target) {
        if (source != null) {
            target.setId(source.getStatusId());
            target.setName(source.getName());
        }
    }

    private static void mapToSearchableFacets(SearchableFacetsModel source, List<SearchableFacet> target) {
        if (source != null) {
            for (SearchableFacetModel facetModel : source.getFacets()) {
                SearchableFacet facet = new SearchableFacet();
                target.add(facet);
                mapToSearchableFacet(facetModel, facet);
            }
        }
    }

    /**
     * Facets form a three-level tree: facet, its tag categories, and each category's tags. The
     * second level is built only when the facet has a tag-categories element.
     */
    private static void mapToSearchableFacet(SearchableFacetModel source, SearchableFacet target) {
        if (source != null) {
            target.setId(source.getFacetId());
            target.setName(source.getName());

            if (source.getTagCategoriesModel() != null) {
                ArrayList<SearchableTagCategory> tagCategories = new ArrayList<SearchableTagCategory>();
                target.setTagCategories(tagCategories);
                mapToSearchableTagCategories(source.getTagCategoriesModel(), tagCategories);
            }

        }
    }

    private static void mapToSearchableTagCategories(SearchableTagCategoriesModel source,
        List<SearchableTagCategory> target) {
        if (source != null) {
            for (SearchableTagCategoryModel categoryModel : source.getTagCategories()) {
                SearchableTagCategory category = new SearchableTagCategory();
                target.add(category);
                mapToSearchableTagCategory(categoryModel, category);
            }
        }

    }

    private static void mapToSearchableTagCategory(SearchableTagCategoryModel source, SearchableTagCategory target) {
        if (source != null) {
            target.setId(source.getTagCategoryId());
            target.setName(source.getName());
            // The facet link is a new SearchableFacet made from the category's facetId, not the
            // facet object the caller is filling, so parent and back link are separate instances.
            target.setFacet(new SearchableFacet(source.getFacetId()));

            if (source.getTagsModel() != null) {
                ArrayList<SearchableTag> tags = new ArrayList<SearchableTag>();
                target.setTags(tags);
                mapToSearchableTags(source.getTagsModel(), tags);
            }

        }

    }

    private static void mapToSearchableTags(SearchableTagsModel source, List<SearchableTag> target) {
        if (source != null) {
            for (SearchableTagModel tagModel : source.getTags()) {
                SearchableTag tag = new SearchableTag();
                target.add(tag);
                mapToSearchableTag(tagModel, tag);
            }
        }
    }

    private static void mapToSearchableTag(SearchableTagModel source, SearchableTag target) {
        if (source != null) {
            target.setId(source.getTagId());
            target.setName(source.getName());
            // Likewise, the tag's category is a new id-only SearchableTagCategory, not the
            // category whose list is being filled.
            target.setTagCategory(new SearchableTagCategory(source.getTagCategoryId()));
            target.setOptions(source.getOptions());
        }
    }

    private static void mapToTravelRegions(TravelRegionsModel source, List<TravelRegion> target) {
        if (source != null) {
            for (TravelRegionModel regionModel : source.getRegions()) {
                TravelRegion region = new TravelRegion();
                target.add(region);
                mapToTravelRegion(regionModel, region);
            }
        }
    }

    /**
     * Fact types are mapped inline as a three-level tree: type, categories and definitions. Unlike
     * facets and regions, children point back to the real parent objects, so the graph has cycles,
     * and a recursive walk that follows both directions would not end.
     */
    private static void mapToFactTypes(FactTypesModel source, List<FactType> target) {
        if (source != null) {
            for (FactTypeModel typeModel : source.getTypes()) {
                FactType type = new FactType();
                target.add(type);
                type.setId(typeModel.getFactTypeId());
                type.setName(typeModel.getName());

                // The categories list is created only when the type has categories; otherwise it
                // is left unset on the FactType.
                if (typeModel.getCategories() != null) {
                    List<FactCategoryDefinition> categories = new ArrayList<FactCategoryDefinition>();
                    type.setCategories(categories);

                    for (FactCategoryDefModel categoryModel : typeModel.getCategories()) {
                        FactCategoryDefinition category = new FactCategoryDefinition();
                        categories.add(category);
                        category.setId(categoryModel.getFactCategoryDefId());
                        category.setName(categoryModel.getName());
                        // Category sequence is converted without a null guard, so each category
                        // element needs one, or the mapping aborts.
                        category.setSequence(Integer.valueOf(categoryModel.getSequence()));
                        category.setFactType(type);

                        if (categoryModel.getFacts() != null) {
                            List<FactDefinition> definitions = new ArrayList<FactDefinition>();
                            category.setDefinitions(definitions);
                            for (FactDefModel factModel : categoryModel.getFacts()) {
                                FactDefinition definition = new FactDefinition();
                                definitions.add(definition);
                                // Definition ids go through Long.valueOf and sequences through
                                // Integer.valueOf, both without null guards.
                                definition.setId(Long.valueOf(factModel.getFactDefId()));
                                definition.setCode(factModel.getCode());
                                definition.setName(factModel.getName());
                                definition.setSequence(Integer.valueOf(factModel.getSequence()));
                                // Back link to the same category instance that holds this
                                // definition in its list.
                                definition.setCategory(category);
                            }
                        }
                    }
                }

            }
        }
    }

    private static void mapToTravelRegion(TravelRegionModel source, TravelRegion target) {
        if (source != null) {
            target.setId(source.getRegionId());
            target.setName(source.getName());
            // Region sequence is converted unconditionally, so a region without seq throws and
            // stops the whole mapping.
            target.setSequence(Integer.valueOf(source.getSeq()));
            target.setTravelDestinationId(source.getTravelDestinationId());

            // Subregions are optional; when their element is absent, the region's subregion list
            // stays unset rather than empty.
            if (source.getSubregionsModel() != null) {
                ArrayList<TravelSubregion> subregions = new ArrayList<TravelSubregion>();
                target.setSubregions(subregions);
                mapToTravelSubregions(source.getSubregionsModel(), subregions);
            }
        }
    }

    private static void mapToTravelSubregions(TravelSubregionsModel source, List<TravelSubregion> target) {
        if (source != null) {
            for (TravelSubregionModel subregionModel : source.getSubregions()) {
                TravelSubregion subregion = new TravelSubregion();
                target.add(subregion);
                mapToTravelSubregion(subregionModel, subregion);
            }
        }
    }

    private static void mapToTravelSubregion(TravelSubregionModel source, TravelSubregion target) {
        if (source != null) {
            target.setId(source.getSubregionId());
            target.setName(source.getName());
            target.setSequence(Integer.valueOf(source.getSeq()));
            // Each subregion points to a new id-only TravelRegion rather than the region it is
            // nested in, so an identity comparison with that parent does not match.
            target.setRegion(new TravelRegion(source.getRegionId()));
        }
    }
}
