/*
 * Pairs an entity id with a wanted index; SortableHelper applies it, giving entity a index 20 in
 * the JPA test.
 */
package chances.smart.commons.jpa;

/**
 * The new display index for the entity with this id.
 */
public class SortEntry {
	private Long id;

	private int index;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
