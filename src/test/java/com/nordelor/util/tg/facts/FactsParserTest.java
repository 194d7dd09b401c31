/*
 * Checks that FactsParser turns a comma-separated facts string into categories and facts ordered
 * by sequence, and that it reports bad input as a ParseException. setUp registers one definition,
 * lodging, and render flattens a result into category headers, each followed by its facts.
 */
package com.nordelor.util.tg.facts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class FactsParserTest {

    private FactsParser parser;

    @Before
    public void setUp() {
        // Category sequences 1 and 2 put Amenities before Access. Within Amenities, wifi (1) comes
        // before pool (2).
        FactCategoryDefinition amenities = new FactCategoryDefinition("am", "Amenities", 1);
        FactCategoryDefinition access = new FactCategoryDefinition("ac", "Access", 2);
        FactsDefinition lodging = new FactsDefinition("lodging");
        lodging.addFactDefinition(new FactDefinition("pool", "Pool", 2, amenities));
        lodging.addFactDefinition(new FactDefinition("wifi", "Wi-Fi", 1, amenities));
        lodging.addFactDefinition(new FactDefinition("parking", "Parking", 1, access));
        parser = new FactsParser();
        parser.addFactsDefinition(lodging);
    }

    private static List<String> render(Facts facts) {
        List<String> lines = new ArrayList<String>();
        for (FactCategory category : facts.getCategoriesSorted()) {
            lines.add(category.toString() + ":");
            for (Fact fact : category.getFacts()) {
                lines.add(fact.toString());
            }
        }
        return lines;
    }

    @Test
    public void factsAreGroupedAndOrderedBySequenceAndUnknownIdsSkipped() throws Exception {
        Facts facts = parser.parseFacts("lodging", "parking=free, pool = 2,unknown=1, wifi");
        // The input order parking, pool, wifi becomes Wi-Fi, Pool, Parking. Spaces around = are
        // dropped, a fact without = renders as its name alone, and unknown is skipped.
        assertEquals("[Amenities:, Wi-Fi, Pool = 2, Access:, Parking = free]", render(facts).toString());
    }

    @Test
    public void badInputIsReportedAsParseException() {
        // The cases are an empty string, a null definition name, an unregistered definition and a
        // fact with = but no value. Each must throw with error offset -1.
        String[][] cases = {{"lodging", ""}, {null, "pool"}, {"cars", "pool"}, {"lodging", "pool="}};
        for (String[] c : cases) {
            try {
                parser.parseFacts(c[0], c[1]);
                fail("no ParseException for " + c[0] + "/" + c[1]);
            } catch (ParseException expected) {
                assertEquals(-1, expected.getErrorOffset());
            }
        }
    }
}
