/*
 * Writes a MetaParamSet as a plain JSON array with one element per MetaParam, each serialised by
 * Jackson's normal handling. An empty or unset set becomes [].
 */
package chances.smart.commons.meta;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class MetaParamSetSerializer extends JsonSerializer<MetaParamSet> {
    @Override
    public void serialize(MetaParamSet value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeStartArray();
        if(value.getValues() != null) {
            for (MetaParam cmsParam : value.getValues()) {
                gen.writeObject(cmsParam);
            }
        }
        gen.writeEndArray();
    }
}
