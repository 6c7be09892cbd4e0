/*
 * Base for authentication options, pairing a nonzero type number with the credentials that
 * subclasses supply.
 */
package com.brivelor.sdk.photocolle;

/**
 * 認証において使用されるオプション情報を表すクラスです。
 * 認証の対象のサービスに固有のオプション情報は、このクラスのサブクラスで表現されます。
 */
public abstract class TypedOption {

    /**
     * オプションの種類を表します。
     */
    public final int type;

    /**
     * オプションの内容を表します。
     */
    public final Credentials detail;

    /**
     * コンストラクタ。
     * @param type オプションの種類
     * @param detail 認証対象のサービスへの証明用データ
     */
    public TypedOption(int type, Credentials detail) {
        // 0 は種類が未指定であることを表す
        if (type == 0) {
            // Rejecting 0 guarantees every option has a set type; detail is stored unchecked and
            // may be null.
            throw new NullTypeException("type must not be null.");
        }
        this.type = type;
        this.detail = detail;
    }

}
