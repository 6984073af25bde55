/*
 * Converts an object to text on a writer and back from a reader.
 */
package chances.smart.commons.ofs;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

public interface ObjectPersistent<T extends Serializable>
{
    void save(T t, Writer writer) throws IOException;
    
    T load(Reader reader) throws IOException;
}
