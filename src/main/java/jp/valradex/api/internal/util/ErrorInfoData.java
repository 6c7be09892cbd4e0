/*
 * Jackson target for the service's error body; errinfo stays null when the body has no such field.
 */
package jp.valradex.api.internal.util;

import jp.valradex.api.entity.Errinfo;

/**
 * Error body of the service: {"errinfo":[{"column":..,"code":..,"message":..}]}.
 */
public class ErrorInfoData {

    private Errinfo[] errinfo;

    public Errinfo[] getErrinfo() {
        return errinfo;
    }

    public void setErrinfo(Errinfo[] errinfo) {
        this.errinfo = errinfo;
    }
}
