/*
 * Holds one merge result. adds, removes and updates start empty, and getByKey gives null while
 * oldIdMap is unset or when the key is absent.
 */
package chances.smart.commons.jpa.merge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 集合合并的中间结果:新增、删除、修改的对象及原对象的键映射
 */
class CollectionMergerContext<T, K> {
	public List<T> adds = new ArrayList<>();

	public List<T> removes = new ArrayList<>();

	public List<T> updates = new ArrayList<>();

	public Map<K, T> oldIdMap = null;

	public T getByKey(K key) {
		if (oldIdMap != null)
			return oldIdMap.get(key);
		return null;
	}
}
