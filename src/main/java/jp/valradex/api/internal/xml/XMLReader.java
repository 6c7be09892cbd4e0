/*
 * Loads bundled XML files from the class path into XMLObject and turns scenario data files into
 * XMLData. read finds the resource through the Context's class loader, or this class's loader when
 * there is none, parses it with a DOM parser and always closes the stream. readDataFile builds on
 * read and converts the response_data text with a Jackson mapper that skips unknown fields.
 */
package jp.valradex.api.internal.xml;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.valradex.api.conf.ConfigurationException;
import jp.valradex.api.internal.util.WMUtility;

/**
 * Reads the sdk, component and scenario files. They are resources on the class path (the library
 * ships its own in its jar), found through the Context's class loader.
 */
public class XMLReader {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public XMLObject read(String fileName, Context context) throws ConfigurationException {
        ClassLoader loader = context != null && context.getClassLoader() != null
                ? context.getClassLoader() : XMLReader.class.getClassLoader();
        InputStream in = WMUtility.isEmpty(fileName) ? null
                : loader.getResourceAsStream(fileName.startsWith("/") ? fileName.substring(1) : fileName);
        if (in == null) {
            throw new ConfigurationException(WMUtility.makeMessage("設定ファイルがありません。ファイル名=%s", fileName));
        }
        try {
            return new XMLObject(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
        } catch (Exception e) {
            throw new ConfigurationException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads a scenario data file into XMLData: response_code, and response_data as the type that
     * the reference names for it (the JSON of the response, or its text for String).
     */
    @SuppressWarnings("unchecked")
    public <T> T readDataFile(String fileName, Context context, TypeReference<T> ref) throws ConfigurationException {
        XMLObject object = read(fileName, context);
        String code = object.getContent("response_code");
        String text = object.getContent("response_data");
        // Takes the reference's first type argument: for TypeReference<XMLData<VitalData>> it is
        // VitalData. A reference with no type argument yields an unknown type, which Jackson reads
        // as plain maps, lists and values.
        JavaType dataType = MAPPER.getTypeFactory().constructType(ref).containedTypeOrUnknown(0);
        XMLData<Object> data = new XMLData<Object>();
        try {
            data.setResponseCode(code == null ? null : Short.valueOf(code));
            if (text != null) {
                data.setResponseData(dataType.hasRawClass(String.class) ? text : MAPPER.readValue(text, dataType));
            }
        } catch (IOException | NumberFormatException e) {
            throw new ConfigurationException(e);
        }
        // Unchecked: the reference must name XMLData of some type, or the caller's use of the
        // result fails with a cast error.
        return (T) data;
    }
}
