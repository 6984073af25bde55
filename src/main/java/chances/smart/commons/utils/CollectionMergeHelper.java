/*
 * Compares an old and a new collection by a key taken from each element and sorts elements into
 * added, removed and updated lists. The constructor indexes both collections by key; add, remove
 * and update each fill their own list and return this so they can be chained, and getResult joins
 * the added and updated lists. Calling a step twice appends its items a second time.
 */
package chances.smart.commons.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CollectionMergeHelper<K, T>
{
    private List<T> addItems = new ArrayList<>();
    
    private List<T> removeItems = new ArrayList<>();
    
    private List<T> updateItems = new ArrayList<>();
    
    private Map<K, T> newMap;
    
    private Map<K, T> oldMap;
    
    private Function<? super T, ? extends K> keyMapper;
    
    public CollectionMergeHelper(
        Collection<T> oldList, Collection<T> newList,
        Function<? super T, ? extends K> keyMapper)
    {
        this.keyMapper = keyMapper;
        
        // Collectors.toMap throws IllegalStateException on a duplicate key, so keys must be unique
        // within each collection. Example: old keys {1,2}, new keys {2,3} give add {3}, remove
        // {1}, update {2}.
        newMap = newList.stream().collect(Collectors.toMap(keyMapper,
            Function.identity()));
        oldMap = oldList.stream().collect(Collectors.toMap(keyMapper,
            Function.identity()));
    }
    
    /**
     * Collects new elements whose key does not occur in the old collection.
     */
    public CollectionMergeHelper<K, T> add()
    {
        newMap.values().forEach(s -> {
            if (!oldMap.containsKey(keyMapper.apply(s)))
            {
                addItems.add(s);
            }
        });
        return this;
    }
    
    /**
     * Collects old elements whose key no longer occurs in the new collection.
     */
    public CollectionMergeHelper<K, T> remove()
    {
        oldMap.values().forEach(s -> {
            if (!newMap.containsKey(keyMapper.apply(s)))
            {
                removeItems.add(s);
            }
        });
        return this;
    }
    
    /**
     * The updater receives (old, new), and the old instance is the one recorded, so changes copied
     * onto it are what getResult returns.
     */
    public CollectionMergeHelper<K, T> update(BiConsumer<T, T> updater)
    {
        newMap.values().forEach(s -> {
            if (oldMap.containsKey(keyMapper.apply(s)))
            {
                T oldItem = oldMap.get(keyMapper.apply(s));
                updateItems.add(oldItem);
                updater.accept(oldItem, s);
            }
        });
        return this;
    }
    
    public List<T> getAddItems()
    {
        return addItems;
    }
    
    public List<T> getRemoveItems()
    {
        return removeItems;
    }
    
    public List<T> getUpdateItems()
    {
        return updateItems;
    }
    
    public Map<K, T> getNewMap()
    {
        return newMap;
    }
    
    public Map<K, T> getOldMap()
    {
        return oldMap;
    }
    
    /**
     * Returns added new elements followed by updated old elements, leaving out removed ones; with
     * the keys above that is [new 3, old 2]. Order within each part follows map iteration, not
     * input order.
     */
    public List<T> getResult()
    {
        ArrayList<T> result = new ArrayList<>();
        if (addItems != null)
        {
            result.addAll(addItems);
        }
        if (updateItems != null)
        {
            result.addAll(updateItems);
        }
        return result;
    }
}
