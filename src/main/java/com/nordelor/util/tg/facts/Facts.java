/*
 * Collects the facts parsed against one FactsDefinition, grouped by category. addFact looks up the
 * fact's category by category definition id, creates an empty FactCategory the first time that id
 * is seen, and adds the fact to it. The HashMap holding categories has no order, so
 * getCategoriesSorted is the way to get them in sequence.
 */
package com.nordelor.util.tg.facts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Facts {

    private FactsDefinition definition;
    private Map<String, FactCategory> categories;

    public Facts(FactsDefinition definition) {
        setDefinition(definition);
        setCategories(new HashMap<String, FactCategory>());
    }

    private FactsDefinition getDefinition() {
        return definition;
    }

    private void setDefinition(FactsDefinition definition) {
        this.definition = definition;
    }

    private Map<String, FactCategory> getCategories() {
        return categories;
    }

    private void setCategories(Map<String, FactCategory> categories) {
        this.categories = categories;
    }

    private void addCategory(FactCategory category) {
        // The map is keyed by category definition id, so two definitions sharing an id share one
        // FactCategory: the one built from whichever definition arrived first.
        getCategories().put(category.getCategoryDefinition().getId(), category);
    }

    private FactCategory findOrCreateCategory(FactCategoryDefinition categoryDefinition) {
        FactCategory category = getCategories().get(categoryDefinition.getId());
        if (category == null) {
            category = new FactCategory(categoryDefinition);
            addCategory(category);
        }

        return category;
    }

    public void addFact(Fact fact) {
        FactCategory category = findOrCreateCategory(fact.getDefinition().getCategoryDefinition());
        category.addFact(fact);
    }

    @Override
    public String toString() {
        return getDefinition().getId();
    }

    public List<FactCategory> getCategoriesSorted() {
        // Copies the map's values into a new list before sorting by category sequence, so changing
        // the returned list leaves this object's categories untouched.
        ArrayList<FactCategory> list = new ArrayList<FactCategory>(getCategories().values());
        Collections.sort(list, new Comparator<FactCategory>() {
            @Override
            public int compare(FactCategory cat1, FactCategory cat2) {
                return cat1.compareTo(cat2);
            }
        });
        return list;
    }
}
