package com.bumptech.glide;

import android.net.Uri;

import jp.co.belnovan.wm.data.AreaResponse;
import jp.co.belnovan.wm.data.Contents;
import jp.co.belnovan.wm.data.Information;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;
import net.ApiCall;

/**
 * The partner service's web API (the shrinker renamed it): each method makes the request of one
 * call. The service's address is the string resource partner_api_url.
 */
public final class d_2 {

    static d_2 instance;

    public final String baseUrl;

    d_2(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static synchronized d_2 e() {
        if (instance == null) {
            instance = new d_2(App.appContext.getString(R.string.partner_api_url));
        }
        return instance;
    }

    /** Municipalities of a prefecture. */
    public ApiCall<AreaResponse> g(String key, int prefectureId) {
        return new ApiCall<>(url("areas").appendQueryParameter("key", key)
                .appendQueryParameter("prefecture", String.valueOf(prefectureId)).toString(), AreaResponse.class);
    }

    /** Information of a signed-in user. */
    public ApiCall<Information> h(String accessToken) {
        return new ApiCall<>(url("information").appendQueryParameter("access_token", accessToken).toString(), Information.class);
    }

    /** Information for everyone. */
    public ApiCall<Information> c(String key) {
        return new ApiCall<>(url("information").appendQueryParameter("key", key).toString(), Information.class);
    }

    /** Banners of a signed-in user. */
    public ApiCall<Contents> b(String accessToken) {
        return new ApiCall<>(url("banners").appendQueryParameter("access_token", accessToken).toString(), Contents.class);
    }

    /** Banners for everyone. */
    public ApiCall<Contents> a(String key) {
        return new ApiCall<>(url("banners").appendQueryParameter("key", key).toString(), Contents.class);
    }

    Uri.Builder url(String path) {
        return Uri.parse(baseUrl).buildUpon().appendEncodedPath(path);
    }
}
