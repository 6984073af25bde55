/*
 * Tests CollectionMergeHelper matching old and new MetaParam lists by name. The add, remove and
 * update steps are chained, and the update callback runs on matched pairs.
 */
package chances.smart.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import chances.smart.commons.meta.MetaParam;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CollectionMergeHelperTest
{
    private static MetaParam item(String name, String value)
    {
        MetaParam item = new MetaParam();
        item.setName(name);
        item.setValue(value);
        return item;
    }
    
    @Test
    void splitsByKeyIntoAddedRemovedAndUpdated()
    {
        MetaParam removed = item("a", "1");
        MetaParam kept = item("b", "2");
        MetaParam added = item("c", "3");
        // Keys decide each case: "a" appears only in the old list, so it is removed; "c" appears
        // only in the new list, so it is added; "b" appears in both, so the callback copies the
        // new value onto the old instance.
        CollectionMergeHelper<String, MetaParam> helper = new CollectionMergeHelper<String, MetaParam>(
            List.of(removed, kept), List.of(item("b", "changed"), added), MetaParam::getName)
                .add().remove().update((oldItem, newItem) -> oldItem.setValue(newItem.getValue()));
        
        assertEquals(List.of(added), helper.getAddItems());
        assertEquals(List.of(removed), helper.getRemoveItems());
        // Update items are the old instances, which the callback changed in place.
        assertEquals(List.of(kept), helper.getUpdateItems());
        assertEquals("changed", kept.getValue());
        // The result holds the added items and the updated old items, without the removed ones; a
        // HashSet makes the check ignore order.
        assertEquals(Set.of(added, kept), new HashSet<>(helper.getResult()));
    }
}
