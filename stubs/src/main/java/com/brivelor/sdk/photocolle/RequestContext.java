package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): the context a service request is made in. */
public class RequestContext {
}
