/*
 * Checks that MetaParamSet serialises as a bare JSON array and reads back to the same JSON. It
 * also checks that name lookup through toMap and filtering by type work on the set that was read
 * back.
 */
package chances.smart.commons.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chances.smart.commons.json.ObjectMapperHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MetaParamSetTest {

    /**
     * Builds a param without touching fields other than name, type and value.
     */
    private static MetaParam param(String name, String type, String value) {
        MetaParam param = new MetaParam();
        param.setName(name);
        param.setType(type);
        param.setValue(value);
        return param;
    }

    @Test
    void paramSetIsAJsonArrayAndReadsBack() throws Exception {
        MetaParamSet set = new MetaParamSet();
        set.addParam(param("a", "text", "1"));
        set.addParam(param("b", "image", "2"));
        set.addParam(param("c", "text", "3"));
        ObjectMapper mapper = ObjectMapperHelper.createObjectMapper();
        String json = mapper.writeValueAsString(set);
        JsonNode node = mapper.readTree(json);
        // The set is written as an array in insertion order, so element 1 is "b".
        assertTrue(node.isArray());
        assertEquals("b", node.get(1).get("name").asText());

        MetaParamSet back = mapper.readValue(json, MetaParamSet.class);
        // Writing the set read back gives the same JSON, so the round trip loses nothing.
        assertEquals(json, mapper.writeValueAsString(back));
        assertEquals("2", back.toMap().get("b").getValue());
        // findParamByType keeps insertion order and drops the "image" param.
        assertEquals(List.of("a", "c"),
                back.findParamByType("text").stream().map(MetaParam::getName).collect(Collectors.toList()));
    }
}
