package com.brivelor.sdk.photocolle;

import java.net.URL;

/**
 * Adds nothing; context and URL pass unchanged to MainFragment.
 */
public final class PhotoRequest extends MainFragment {
	/**
	 * コンストラクタ。
	 * @param context リクエストのコンテキスト
	 * @param urlLink URL
	 */
	public PhotoRequest(final RequestContext context, final URL urlLink) {
		super(context, urlLink);
	}
}
