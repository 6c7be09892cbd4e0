/*
 * Holds one AuthSession in a final public field; the constructor throws NullTypeException on null,
 * so the field is never null.
 */
package com.brivelor.sdk.photocolle;

public final class ContextHolder {
	/** 認証情報を保持する。 */
	public final AuthSession context;

	/**
	 * コンストラクタ。
	 * @param context 認証情報
	 */
	public ContextHolder(final AuthSession context) {
		if (context == null) {
			throw new NullTypeException("context must not be null.");
		}
		this.context = context;
	}
}
