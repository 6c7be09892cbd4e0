/*
 * Holds OAuth token data. Jackson maps the snake_case JSON keys onto the five fields through
 * JsonProperty, and the setters and two constructors let code build an instance directly. equals
 * compares all five fields, treating two nulls as equal, and hashCode hashes the same five, so
 * equal tokens produce equal hashes.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * アクセストークンクラス。
 *
 */
public class AccessToken {

    /** アクセストークン */
    @JsonProperty("oauth_token")
    private String oauthToken;

    /** トークンシークレット */
    @JsonProperty("oauth_token_secret")
    private String oauthTokenSecret;

    /** セッションハンドル */
    @JsonProperty("oauth_session_handle")
    private String oauthSessionHandle;

    /** アカウント連携の有効時間 */
    @JsonProperty("oauth_authorization_expires_in")
    private Integer oauthAuthorizationExpiresIn;

    /** アクセストークンの有効時間 */
    @JsonProperty("oauth_expires_in")
    private Integer oauthExpiresIn;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // Each flag is ANDed with the one before it, so ei ends true only if all five fields
        // match. For example, equal tokens but different secrets make secret false, and every
        // later flag then stays false whatever the later fields hold.
        if (obj instanceof AccessToken) {
            AccessToken at = (AccessToken) obj;
            boolean token = false;
            boolean secret = false;
            boolean session = false;
            boolean ai = false;
            boolean ei = false;
            // A null field matches only a null field in the other object, because the else branch
            // compares references with ==.
            if (null != oauthToken) {
                token = oauthToken.equals(at.getOauthToken());
            } else if (oauthToken == at.getOauthToken()) {
                token = true;
            }

            if (null != oauthTokenSecret) {
                secret = oauthTokenSecret.equals(at.getOauthTokenSecret()) && token;
            } else if (oauthTokenSecret == at.getOauthTokenSecret() && token) {
                secret = true;
            }

            if (null != oauthSessionHandle) {
                session = oauthSessionHandle.equals(at.getOauthSessionHandle()) && secret;
            } else if (oauthSessionHandle == at.getOauthSessionHandle() && secret) {
                session = true;
            }

            // When this side is non-null, Integer values are compared with equals, so two
            // separately boxed 500 values still match.
            if (null != oauthAuthorizationExpiresIn) {
                ai = oauthAuthorizationExpiresIn.equals(at.getOauthAuthorizationExpiresIn()) && session;
            } else if (oauthAuthorizationExpiresIn == at.getOauthAuthorizationExpiresIn() && session) {
                ai = true;
            }

            if (null != oauthExpiresIn) {
                ei = oauthExpiresIn.equals(at.getOauthExpiresIn()) && ai;
            } else if (oauthExpiresIn == at.getOauthExpiresIn() && ai) {
                ei = true;
            }

            return ei;
        }

        // Anything that is not an AccessToken, including null, is unequal; a subclass instance
        // still passes the instanceof test.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The five fields that equals compares.
        return Objects.hash(oauthToken, oauthTokenSecret, oauthSessionHandle,
                oauthAuthorizationExpiresIn, oauthExpiresIn);
    }

    /**
     * アカウント連携の有効時間を取得する。
     *
     * @return Integer
     *          アカウント連携の有効時間
     */
    public Integer getOauthAuthorizationExpiresIn() {
        return oauthAuthorizationExpiresIn;
    }

    /**
     * アクセストークンの有効時間を取得する。
     *
     * @return Integer
     *          アクセストークンの有効時間
     */
    public Integer getOauthExpiresIn() {
        return oauthExpiresIn;
    }

    /**
     * セッションハンドルを取得する。
     *
     * @return String
     *          セッションハンドル
     */
    public String getOauthSessionHandle() {
        return oauthSessionHandle;
    }

    /**
     * アクセストークンを取得する。
     *
     * @return String
     *          アクセストークン
     */
    public String getOauthToken() {
        return oauthToken;
    }

    /**
     * トークンシークレットを取得する。
     *
     * @return String
     *          トークンシークレット
     */
    public String getOauthTokenSecret() {
        return oauthTokenSecret;
    }

    /**
     * アカウント連携の有効時間を設定する。
     *
     * @param oauthAuthorizationExpiresIn
     *          アカウント連携の有効時間
     */
    public void setOauthAuthorizationExpiresIn(Integer oauthAuthorizationExpiresIn) {
        this.oauthAuthorizationExpiresIn = oauthAuthorizationExpiresIn;
    }

    /**
     * アクセストークンの有効時間を設定する。
     *
     * @param oauthExpiresIn
     *          アクセストークンの有効時間
     */
    public void setOauthExpiresIn(Integer oauthExpiresIn) {
        this.oauthExpiresIn = oauthExpiresIn;
    }

    /**
     * セッションハンドルを設定する。
     *
     * @param oauthSessionHandle
     *          セッションハンドル
     */
    public void setOauthSessionHandle(String oauthSessionHandle) {
        this.oauthSessionHandle = oauthSessionHandle;
    }

    /**
     * アクセストークンを設定する。
     *
     * @param oauthToken
     *          アクセストークン
     */
    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    /**
     * トークンシークレットを設定する。
     *
     * @param oauthTokenSecret
     *          トークンシークレット
     */
    public void setOauthTokenSecret(String oauthTokenSecret) {
        this.oauthTokenSecret = oauthTokenSecret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "AccessToken [oauthToken=" + oauthToken + ", oauthTokenSecret=" + oauthTokenSecret
                + ", oauthSessionHandle=" + oauthSessionHandle + ", oauthAuthorizationExpiresIn="
                + oauthAuthorizationExpiresIn + ", oauthExpiresIn=" + oauthExpiresIn + "]";
    }

    /**
     * AccessTokenクラスのコンストラクタ。
     *
     * @param oauthToken
     *          アクセストークン
     * @param oauthTokenSecret
     *          アクセストークンシークレット
     */
    public AccessToken(String oauthToken, String oauthTokenSecret) {
        // Only token and secret are set; the session handle and both expiry values stay null.
        this.oauthToken = oauthToken;
        this.oauthTokenSecret = oauthTokenSecret;
    }

    /**
     * Leaves every field null. Jackson needs a no-argument constructor like this one to create the
     * object before it sets the fields.
     */
    public AccessToken() {
    }

}
