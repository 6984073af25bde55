/*
 * Turns a JSON array of MetaParam objects into a MetaParamSet and is the counterpart of
 * MetaParamSetSerializer. The whole array is bound in one readValueAs call and then copied into
 * the set's own list.
 */
package chances.smart.commons.meta;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class MetaParamSetDeserializer extends JsonDeserializer<MetaParamSet> {
    @Override
    public MetaParamSet deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        MetaParam[] value = p.readValueAs(new TypeReference<MetaParam[]>() {});

        MetaParamSet set = new MetaParamSet();
        set.setValues(value);
        return set;
    }
}
