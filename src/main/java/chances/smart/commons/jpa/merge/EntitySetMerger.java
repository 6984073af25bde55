/*
 * Specialises CollectionMerger for JpaEntity types keyed by their Long id, so an entity whose id
 * is null is always treated as new and added.
 */
package chances.smart.commons.jpa.merge;

import chances.smart.commons.jpa.JpaEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * 
 * @Description: 注意associate的修改
 * @param <T>
 */
public class EntitySetMerger<T extends JpaEntity<Long>>
		extends CollectionMerger<T, Long> {
	public EntitySetMerger(JpaRepository<T, Long> repository, Class<T> clazz) {
		super(repository, clazz, JpaEntity::getId);
	}
}
