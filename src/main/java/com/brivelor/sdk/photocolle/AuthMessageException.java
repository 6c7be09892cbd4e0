/*
 * Carries an authentication failure as a message string only; AuthResultReceiver fills it with
 * indented JSON for known OAuth errors.
 */
package com.brivelor.sdk.photocolle;

/**
 * 認証エラーが発生した場合にスローされます。
 */
public final class AuthMessageException extends AuthException {

    /**
     * for serialize
     */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     * @param m メッセージ。
     */
    public AuthMessageException(String m) {
        super(m);
    }
}
