/*
 * Extends Apache's entity-enclosing base so that a DELETE can carry a body; getMethod supplies the
 * verb.
 */
package jp.valradex.api.internal.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * A DELETE request that carries a form body.
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

    public HttpDeleteWithBody(String uri) {
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
