/*
 * Maps an object, or its key, to a root-relative directory path.
 */
package chances.smart.commons.ofs;

import java.io.Serializable;

public interface ObjectPathResolver<T extends Serializable>
{
    String resolve(T t);
    
    String resolveByKey(Serializable key);
}
