package com.brivelor.cloud.storage;

/** Stand-in (cloud SDK): something in the cloud that holds a file body (KiiObject, KiiFile). */
public interface FileHolder {
}
