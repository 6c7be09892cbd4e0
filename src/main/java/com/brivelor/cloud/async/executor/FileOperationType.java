/*
 * Operations a FileTask dispatches on in run and in completion.
 */
package com.brivelor.cloud.async.executor;

public enum FileOperationType {
    SAVE,
    SAVE_METADATA,
    DELETE,
    REFRESH,
    MOVE_TO_TRASH,
    RESTORE_FROM_TRASH,
    PUBLISH,
    DOWNLOAD
}
