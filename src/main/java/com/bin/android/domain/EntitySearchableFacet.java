/*
 * Joins an Entity to a SearchableFacet and holds the tags chosen under that facet for the entity.
 * Each EntitySearchableFacetTag in the list points back to its facet.
 */
package com.bin.android.domain;

import java.util.List;

public class EntitySearchableFacet implements Cloneable
{
    private Long id;
    private Entity entity;
    private SearchableFacet facet;
    private List<EntitySearchableFacetTag> tags;

    public EntitySearchableFacet(Long id) {
        setId(id);
    }

    public EntitySearchableFacet(String id) {
       // Parses the text id into a Long, so a null or non-numeric string throws
       // NumberFormatException.
       this(new Long(id));
    }

    public EntitySearchableFacet() {
    }

    public Entity getEntity ()
    {
        return entity;
    }

    public void setEntity (Entity entity)
    {
        this.entity = entity;
    }

    public Long getId ()
    {
        return id;
    }

    public void setId (Long id)
    {
        this.id = id;
    }

    public SearchableFacet getFacet ()
    {
        return facet;
    }

    public void setFacet (SearchableFacet facet)
    {
        this.facet = facet;
    }

    public List<EntitySearchableFacetTag> getTags ()
    {
        return tags;
    }

    public void setTags (List<EntitySearchableFacetTag> tags)
    {
        this.tags = tags;
    }

    @Override
    public String toString()
    {
        // Prints only the id, so id must be set or this throws NullPointerException.
        return getId().toString();
    }
}
