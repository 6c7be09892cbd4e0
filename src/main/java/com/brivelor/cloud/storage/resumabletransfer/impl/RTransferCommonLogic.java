/*
 * Returns the user's own URI as the transfer initiator, or a fixed anonymous-user URI when the
 * user is null.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.net.Uri;

import com.brivelor.cloud.storage.KiiUser;

public class RTransferCommonLogic {
    static final String ANONYMOUS_USER_URI = "kiicloud://users/__anonymous__";
    
    public static Uri initiatorUri(KiiUser user) {
        Uri initiatorUri = null; 
        if ( user == null ) {
            initiatorUri = Uri.parse(ANONYMOUS_USER_URI);
        } else {
            initiatorUri = user.toUri();
        }
        return initiatorUri;
    } 
}
