/*
 * Two-value enum telling upload body transfers from download ones.
 */
package com.brivelor.cloud.async.executor;

public enum BodyTransferType {
    UPLOAD_BODY,
    DOWNLOAD_BODY
}
