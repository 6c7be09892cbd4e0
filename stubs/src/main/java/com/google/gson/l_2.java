package com.google.gson;

import jp.co.belnovan.wm.data.ErrorResponse;

/**
 * Stand-in for the JSON library's entry class. b reads the error reply
 * of the partner service ({code, error, message}), as the backup task calls it.
 */
public class l_2 {

    public Object b(String json) {
        return new Gson().fromJson(json, ErrorResponse.class);
    }
}
