// Stand-in for the host platform's grouping of the registered assertion types into the catalogue's sections:
// "Recently used", "Recommended", then each category in name order.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.LinkedHashMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class AssertionCategoryMapping {
    public static final String RECENTLY_USED = "Recently used";
    public static final String RECOMMENDED = "Recommended";
    private static final int RECOMMENDED_RELEVANCE = 80;

    /**
     * The assertable is ignored in this stub, so the entry of every registered factory is listed,
     * whatever it checks; SoapUI lists only the assertion types that can be applied to the given
     * assertable.
     */
    public static LinkedHashMap<String, SortedSet<AssertionListEntry>> getCategoriesAssertionsMap(
            Assertable assertable, RecentAssertionHandler recentAssertionHandler) {
        LinkedHashMap<String, SortedSet<AssertionListEntry>> result = new LinkedHashMap<>();
        SortedSet<AssertionListEntry> recentlyUsed = new TreeSet<>();
        SortedSet<AssertionListEntry> recommended = new TreeSet<>();
        TreeMap<String, SortedSet<AssertionListEntry>> categories = new TreeMap<>();
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        for (AbstractTestAssertionFactory factory : registry.getFactories()) {
            AssertionListEntry entry = factory.getAssertionListEntry();
            if (entry == null) {
                continue;
            }
            if (recentAssertionHandler.get().contains(entry.getName())) {
                recentlyUsed.add(entry);
            }
            if (entry.getRelevance() >= RECOMMENDED_RELEVANCE) {
                recommended.add(entry);
            }
            categories.computeIfAbsent(factory.getCategory(), category -> new TreeSet<>()).add(entry);
        }
        result.put(RECENTLY_USED, recentlyUsed);
        result.put(RECOMMENDED, recommended);
        result.putAll(categories);
        return result;
    }
}
