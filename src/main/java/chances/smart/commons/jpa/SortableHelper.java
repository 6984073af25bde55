/*
 * Applies new sort positions to entities. sort loads, through the JPA repository, the entities
 * whose ids appear in the SortEntry collection and sets each one's index to the matching entry's
 * index. The changed entities are returned and kept in sortEntities; the helper itself never calls
 * save.
 */
package chances.smart.commons.jpa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.data.jpa.repository.JpaRepository;

public class SortableHelper<T extends Sortable<Long>> {
	
	private JpaRepository<T, Long> jpaRepository;
	/**
	 * Holds the entities of the last sort, or whatever setSortEntities put there.
	 */
	List<T> sortEntities = null;
	
	public SortableHelper(JpaRepository<T, Long> jpaRepository) {
		this.jpaRepository = jpaRepository;
	}
	
	public List<T> sort(Collection<SortEntry> sortEntries){
		
		List<T> result = new ArrayList<>();
		
		if (sortEntries != null && sortEntries.size() > 0) {
			List<Long> ids = sortEntries.stream().map(SortEntry::getId).collect(Collectors.toList());
			this.sortEntities = jpaRepository.findAllById(ids);
			
			for(T entity : this.sortEntities) {
				Long id = entity.getId();
				// The first entry with the entity's id wins; for example, entries (5, index 2) and
				// (5, index 9) give entity 5 index 2.
				Optional<SortEntry> sortEntry = sortEntries.stream().filter(s -> id.equals(s.getId())).findFirst();
				if (sortEntry.isPresent()) {
					entity.setIndex(sortEntry.get().getIndex());
				}
			}
			
			return this.sortEntities;
		}
		
		// Null or empty input returns a new empty list and leaves sortEntities as it was.
		return result;
	}

	public void setSortEntities(List<T> sortEntities) {
		this.sortEntities = sortEntities;
	}
}
