/*
 * Wraps an underlying throwable as an authentication failure by passing it to AuthException as the
 * cause.
 */
package com.brivelor.sdk.photocolle;

/**
 * 認証エラーが発生した場合にスローされます。
 */
public final class AuthCauseException extends AuthException {

    /**
     * for serialize
     */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     * @param e 元となる例外
     */
    public AuthCauseException(Throwable e) {
        super(e);
    }
}
