/*
 * Holds the JSON answer of an OAuth request-token step: token, secret, expiry, callback-confirmed
 * value, consumer name and a user authorization URL. Jackson maps each field from its oauth_ or
 * snake_case key. Unlike the other getters, getAuthenticationURL does not return its field as is.
 * It builds a query on top of the stored URL from the token and, when present, the consumer name.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.valradex.api.internal.util.WMUtility;

public class RequestToken
{
    @JsonProperty("oauth_token")
    private String oauthToken;
    @JsonProperty("oauth_token_secret")
    private String oauthTokenSecret;
    @JsonProperty("oauth_expires_in")
    private Integer oauthExpiresIn;
    @JsonProperty("oauth_callback_confirmed")
    private Integer oauthCallbackConfirmed;
    @JsonProperty("consumer_name")
    private String consumerName;
    @JsonProperty("user_authorization_url")
    private String authenticationURL = null;

    /**
     * Returns null when no URL is stored. Otherwise it appends ?oauth_token= with the token, then
     * &consumer_name= with the name when WMUtility.isEmpty reports it non-empty. For example, URL
     * A, token T and name C give A?oauth_token=T&consumer_name=C, while an empty name gives
     * A?oauth_token=T. A null token is concatenated as the text null.
     */
    public String getAuthenticationURL()
    {
        String consumerParam = "";

        // アプリ名を追加
        if (!WMUtility.isEmpty(consumerName))
        {
            consumerParam += "&consumer_name=" + consumerName;
        }

        if (authenticationURL != null)
        {
            return authenticationURL + "?oauth_token=" + oauthToken + consumerParam;
        }
        return authenticationURL;
    }

    public String getConsumerName()
    {
        return consumerName;
    }

    public Integer getOauthCallbackConfirmed()
    {
        return oauthCallbackConfirmed;
    }

    public Integer getOauthExpiresIn()
    {
        return oauthExpiresIn;
    }

    public String getOauthToken()
    {
        return oauthToken;
    }

    public String getOauthTokenSecret()
    {
        return oauthTokenSecret;
    }

    /**
     * Stores the base URL unchanged. Because the getter returns the composed form, passing its
     * result back here would append the query parameters a second time.
     */
    public void setAuthenticationURL(final String authenticationURL)
    {
        this.authenticationURL = authenticationURL;
    }

    public void setConsumerName(final String consumerName)
    {
        this.consumerName = consumerName;
    }

    public void setOauthCallbackConfirmed(final Integer oauthCallbackConfirmed)
    {
        this.oauthCallbackConfirmed = oauthCallbackConfirmed;
    }

    public void setOauthExpiresIn(final Integer oauthExpiresIn)
    {
        this.oauthExpiresIn = oauthExpiresIn;
    }

    public void setOauthToken(final String oauthToken)
    {
        this.oauthToken = oauthToken;
    }

    public void setOauthTokenSecret(final String oauthTokenSecret)
    {
        this.oauthTokenSecret = oauthTokenSecret;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Prints the stored base URL, not the composed one from getAuthenticationURL.
        builder.append("RequestToken [oauthToken=").append(this.oauthToken).append(", oauthTokenSecret=").append(this.oauthTokenSecret)
                .append(", oauthExpiresIn=").append(this.oauthExpiresIn).append(", oauthCallbackConfirmed=").append(this.oauthCallbackConfirmed)
                .append(", consumerName=").append(this.consumerName).append(", authenticationURL=").append(this.authenticationURL).append("]");
        return builder.toString();
    }

}
