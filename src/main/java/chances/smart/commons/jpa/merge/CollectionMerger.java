/*
 * Reconciles a stored list of entities with an incoming list, matching items by a key function.
 * merge sorts incoming items into adds and updates, and old items into removes, inside a
 * CollectionMergerContext. resave then optionally deletes the removes, copies update values onto
 * the matching old objects, and saves the survivors plus the adds through the repository.
 */
package chances.smart.commons.jpa.merge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * @Description: 注意，beaner merge 不能直接用于集合，尤其删除在不同维度下分为不同的情况。仅用于单对象
 */
public class CollectionMerger<T, K> {

	private Function<? super T, ? extends K> keyMapper = null;

	EntityMergeHelper<T> mergeHelper = null;

	JpaRepository<T, Long> repository;

	public CollectionMerger(JpaRepository<T, Long> repository, Class<T> clazz,
			Function<? super T, ? extends K> keyMapper) {
		this.repository = repository;
		// The class argument only fixes the type parameter; newInstance does not use it.
		mergeHelper = EntityMergeHelper.newInstance(clazz);
		this.keyMapper = keyMapper;
	}

	/**
	 * 
	 * @param oldList
	 *            jpa的托管对象
	 * @param newList
	 *            页面传递过来的对象
	 * @param delete
	 *            是否删除不再存在的对象
	 * @return 新增和修改的对象
	 */
	public List<T> execute(List<T> oldList, List<T> newList,
			boolean delete) {
		// merge must run first, because resave reads the adds, removes, updates and old key map
		// that it fills.
		CollectionMergerContext<T, K> container = merge(oldList, newList);
		resave(container, delete);
		List<T> newResult = new ArrayList<>();
		if (container.adds != null)
			newResult.addAll(container.adds);
		if (container.updates != null)
			newResult.addAll(container.updates);
		// The updates returned here are the incoming objects, not the managed ones that received
		// their values.
		return newResult;
	}

	/**
	 * 
	 * @Description: 执行修改合并
	 * @param mergeResult
	 */
	public void mergeUpdate(CollectionMergerContext<T, K> mergeResult) {
		for (T update : mergeResult.updates) {
			K key = keyMapper.apply(update);
			// An update object is not saved itself; its permitted values are copied onto the old
			// entity with the same key, which resave then saves.
			T old = mergeResult.getByKey(key);
			if (old != null)
				mergeHelper.mergeUpdate(update, old);
		}
	}

	public void resave(CollectionMergerContext<T, K> mergeResult,
			boolean delete) {
		List<T> all = new ArrayList<>();
		all.addAll(mergeResult.oldIdMap.values());
		// Old entities minus the removes are kept; removeAll matches them with equals.
		all.removeAll(mergeResult.removes);
		// 1.是否执行delete
		if (delete)
			repository.deleteAll(mergeResult.removes);
		// 2.增加
		all.addAll(mergeResult.adds);
		// 3.修改
		mergeUpdate(mergeResult);
		repository.saveAll(all);
	}

	public CollectionMergerContext<T, K> merge(List<T> oldList, List<T> newList) {
		CollectionMergerContext<T, K> result = new CollectionMergerContext<>();
		// Two old entities with the same key make toMap throw IllegalStateException.
		result.oldIdMap = oldList.stream()
				.collect(Collectors.toMap(keyMapper, Function.identity()));
		List<T> copyList = new ArrayList<>();
		copyList.addAll(newList);

		Iterator<T> iterator = copyList.iterator();
		while (iterator.hasNext()) {
			// 1.找出增加的
			T entity = iterator.next();
			K value = keyMapper.apply(entity);
			// Example: old keys 1 and 2, new keys 2, null and 3. The null-keyed and 3-keyed items
			// become adds, old 1 becomes a remove, and new 2 an update.
			if (value == null || !result.oldIdMap.containsKey(value)) {
				result.adds.add(entity);
				iterator.remove();
			}
		}
		Map<K, T> existMap = copyList.stream()
				.collect(Collectors.toMap(keyMapper, Function.identity()));
		// 2.找出删除的和修改的
		iterator = oldList.iterator();
		while (iterator.hasNext()) {
			// 1.找出删除
			T oldEntity = iterator.next();
			K key = keyMapper.apply(oldEntity);
			if (!existMap.containsKey(key)) {
				result.removes.add(oldEntity);
			} else {
				T source = existMap.get(key);
				result.updates.add(source);
			}
		}
		return result;
	} 

}
