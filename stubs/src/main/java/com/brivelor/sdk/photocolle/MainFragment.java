package com.brivelor.sdk.photocolle;

import java.net.URL;

/** Stand-in (PhotoColle SDK): a request of the service: its context and URL. */
public class MainFragment {

    public final RequestContext context;
    public final URL url;

    public MainFragment(RequestContext context, URL url) {
        this.context = context;
        this.url = url;
    }
}
