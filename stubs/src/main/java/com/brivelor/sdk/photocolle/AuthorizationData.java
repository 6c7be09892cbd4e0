package com.brivelor.sdk.photocolle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in (PhotoColle SDK): what the sign-in screen hands back: the access token, the
 * authorization code and the token's expiry (ms since the epoch).
 */
public class AuthorizationData implements Parcelable {

    public final String accessToken;
    public final String code;
    public final long expire;

    public AuthorizationData(String accessToken, String code, long expire) {
        this.accessToken = accessToken;
        this.code = code;
        this.expire = expire;
    }

    public static final Creator<AuthorizationData> CREATOR = new Creator<AuthorizationData>() {
        @Override
        public AuthorizationData createFromParcel(Parcel in) {
            return new AuthorizationData(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public AuthorizationData[] newArray(int size) {
            return new AuthorizationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accessToken);
        out.writeString(code);
        out.writeLong(expire);
    }
}
