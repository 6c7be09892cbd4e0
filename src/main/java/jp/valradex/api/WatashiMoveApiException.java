/*
 * Adds the service's errinfo entries to a WatashiMoveException; the array is stored and returned
 * as given, and it is null until setErrinfo runs.
 */
package jp.valradex.api;

import jp.valradex.api.entity.Errinfo;

/**
 * Thrown when the service answers with an error body (errinfo); the entries say which input was
 * refused and why.
 */
public class WatashiMoveApiException extends WatashiMoveException {

    private Errinfo[] errinfo;

    public Errinfo[] getErrinfo() {
        return errinfo;
    }

    public void setErrinfo(Errinfo[] errinfo) {
        this.errinfo = errinfo;
    }
}
