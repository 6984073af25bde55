/*
 * An entity that exposes its identifier, by which JpaEntityService keys loaded objects.
 */
package chances.smart.commons.jpa;

import java.io.Serializable;

public interface JpaEntity<T extends Serializable> {
	T getId();
}
