package request;

import java.util.Map;

import headers.HeaderList;
import http.RequestPayload;
import http.Url;

/**
 * Stand-in for the HTTP client's request builder: the parts of a
 * request being built.
 */
public class RequestBuilder {
    public Url url;
    public String method;
    public HeaderList headers;
    public RequestPayload body;
    public Map tags;

    public RequestBuilder(int headerCapacity, boolean unused) {
        this.method = "GET";
        this.headers = new HeaderList(headerCapacity);
    }
}
