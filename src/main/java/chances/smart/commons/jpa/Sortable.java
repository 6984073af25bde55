/*
 * An entity with an id and an integer position that SortableHelper sets from sort entries.
 */
package chances.smart.commons.jpa;

import java.io.Serializable;

public interface Sortable<T extends Serializable> {
	
	public T getId();

	public int getIndex();
	
	public void setIndex(int index);

}
