/*
 * Links one SearchableTag to the EntitySearchableFacet it was chosen under. It forms one element
 * of that facet's tag list.
 */
package com.bin.android.domain;

public class EntitySearchableFacetTag implements Cloneable
{
    private Long id;
    private EntitySearchableFacet entitySearchableFacet;
    private SearchableTag tag;

    public EntitySearchableFacetTag(Long id) {
        setId(id);
    }

    public EntitySearchableFacetTag(String id) {
       // Parses the text id into a Long, so a null or non-numeric string throws
       // NumberFormatException.
       this(new Long(id));
    }

    public EntitySearchableFacetTag() {
    }

    public Long getId ()
    {
        return id;
    }

    public void setId (Long id)
    {
        this.id = id;
    }

    public EntitySearchableFacet getEntitySearchableFacet ()
    {
        return entitySearchableFacet;
    }

    public void setEntitySearchableFacet (EntitySearchableFacet entitySearchableFacet)
    {
        this.entitySearchableFacet = entitySearchableFacet;
    }

    public SearchableTag getTag ()
    {
        return tag;
    }

    public void setTag (SearchableTag tag)
    {
        this.tag = tag;
    }

    @Override
    public String toString() 
    {
        // Prints only the id, so id must be set or this throws NullPointerException.
        return getId().toString();
    }
}
