package com.brivelor.cloud.storage.engine;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Stand-in for the cloud SDK's HTTP client factory: one pooled Apache HttpClient for all SDK
 * requests. The sites it talks to are the plain-http stand-in server of kii.properties, so only
 * the http scheme is registered.
 */
public class _HttpClientFactory {

    private static HttpClient client;

    public synchronized HttpClient createClient() {
        if (client == null) {
            client = HttpClients.custom()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(
                            RegistryBuilder.<ConnectionSocketFactory>create()
                                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                    .build()))
                    .disableRedirectHandling()
                    .build();
        }
        return client;
    }
}
