/*
 * Holder that XMLReader.readDataFile fills: the status from response_code and the response
 * converted to T; each stays null when its element is missing.
 */
package jp.valradex.api.internal.xml;

/**
 * Content of a scenario data file: the HTTP status and the response it stands for.
 */
public class XMLData<T> {

    private Short responseCode;
    private T responseData;

    public Short getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Short responseCode) {
        this.responseCode = responseCode;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
