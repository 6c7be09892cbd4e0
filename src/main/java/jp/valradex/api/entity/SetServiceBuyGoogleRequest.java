/*
 * Carries the two strings of a Google in-app purchase, the signed data and its signature, which
 * Jackson writes under inapp_signed_data and inapp_signature. The accessors pass the strings
 * through unchanged, and nothing here checks the signature against the data.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GoogleのIn-App決済情報
 */
public class SetServiceBuyGoogleRequest
{
    /**
     * 受領データ
     */
    @JsonProperty("inapp_signed_data")
    private String inappSignedData;
    /**
     * 権利を検証可能かつ決済受領済み確認情報
     */
    @JsonProperty("inapp_signature")
    private String inappSignature;

    public String getInappSignature()
    {
        return inappSignature;
    }

    public String getInappSignedData()
    {
        return inappSignedData;
    }

    public void setInappSignature(final String inappSignature)
    {
        this.inappSignature = inappSignature;
    }

    public void setInappSignedData(final String inappSignedData)
    {
        this.inappSignedData = inappSignedData;
    }

    @Override
    public String toString()
    {
        // Lists the signature before the signed data, the reverse of their declaration order.
        final StringBuilder builder = new StringBuilder();
        builder.append("SetServiceBuyGoogleRequest [inappSignature=").append(this.inappSignature).append(", inappSignedData=").append(this.inappSignedData)
                .append("]");
        return builder.toString();
    }

}
