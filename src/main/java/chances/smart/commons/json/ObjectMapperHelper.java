/*
 * Hands out Jackson mappers with default settings; the tests use them to read and write JSON.
 */
package chances.smart.commons.json;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperHelper {

    /**
     * A new mapper on each call, so callers may keep and configure their own.
     */
    public static ObjectMapper createObjectMapper() {
        return new ObjectMapper();
    }
}
