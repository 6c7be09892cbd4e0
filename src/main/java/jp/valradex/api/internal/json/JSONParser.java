/*
 * Converts between JSON and entity objects with one shared Jackson ObjectMapper, wrapping every
 * Jackson failure in WatashiMoveException.
 */
package jp.valradex.api.internal.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

import jp.valradex.api.WatashiMoveException;

/**
 * JSON of requests and responses (Jackson). Fields that an entity does not know are skipped.
 */
public class JSONParser {

    /**
     * Configured once when the class loads and only used to read and write afterwards, so one
     * mapper serves every caller and thread. FAIL_ON_EMPTY_BEANS off lets a class with no
     * properties serialize as {} instead of throwing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public <T> T parse(String json, TypeReference<T> ref) throws WatashiMoveException {
        try {
            return MAPPER.readValue(json, ref);
        } catch (IOException e) {
            throw new WatashiMoveException(e);
        }
    }

    public String encode(Object value) throws WatashiMoveException {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new WatashiMoveException(e);
        }
    }
}
