/*
 * Holds the settings for one component. build reads the component's XML file and, value by value,
 * prefers the argument passed from ConfigurationBuilder and falls back to the file's content. The
 * base URL and both timeouts are required: build throws ConfigurationException when neither source
 * supplies them. The OAuth consumer key, consumer secret and encryption key may end up null, and
 * the access-token update flag is read only from the file. All fields are assigned together at the
 * end, and the getters return them as stored.
 */
package jp.valradex.api.conf;

import android.content.Context;

import jp.valradex.api.internal.util.WMUtility;
import jp.valradex.api.internal.xml.XMLObject;
import jp.valradex.api.internal.xml.XMLReader;

/**
 * WL API SDKの設定（保持情報含む）クラス。
 *
 */
public class WLApiConfigurationImpl implements Configuration {

    /** 接続先URL */
    private String baseUrl;
    /** コンポーネント設定クラス */
    private String componentClass;
    /** コンポーネント設定ファイルパス */
    private String componentConfigPath;
    /** コンポーネント名 */
    private String componentName;
    /** 暗号化キー */
    private String encryptKey;
    /** 接続タイムアウト時間 */
    private Integer httpConnectionTimeout;
    /** 応答タイムアウト時間 */
    private Integer httpReadTimeout;
    /** OAuthコンシューマキー */
    private String oAuthConsumerKey;
    /** OAuthコンシューマシークレット */
    private String oAuthConsumerSecret;
    /** アクセストークンを更新してHTTPレスポンスで取得する かどうか */
    private boolean accessTokenUpdate;
    /** コンテキスト */
    private Context context;

    /**
     * {@inheritDoc}
     */
    @Override
    public void build(String componentName, String componentConfigPath, String componentClass, Context context,
            String baseUrl, Integer httpConnectionTimeout, Integer httpReadTimeout, String oAuthConsumerKey,
            String oAuthConsumerSecret, String encryptKey) throws ConfigurationException {

        // componentConfigPath is the config attribute of the chosen component entry, and context
        // is handed to XMLReader to locate it.
        XMLReader xmlReader = new XMLReader();
        XMLObject object = xmlReader.read(componentConfigPath, context);
        String url = null;
        Integer connectTimeout = null;
        Integer readTimeout = null;
        boolean updateToken = false;
        String consumerKey = null;
        String consumerSecret = null;
        String key = null;

        /** 値の取得 */
        String update = object.getContent("access_token_update");

        // An empty string counts as missing just like null, so setWMBaseUrl("") still falls back
        // to the file's baseurl.
        url = baseUrl;
        if (WMUtility.isEmpty(url)) {
            url = object.getContent("baseurl");
            if (WMUtility.isEmpty(url)) {
                throw new ConfigurationException(WMUtility.makeMessage("%sが指定されていません。", "接続先URL"));
            }
        }

        // Unlike the string values, a timeout argument is only checked for null. Any Integer
        // given, including 0 or a negative value, is kept without a range check.
        connectTimeout = httpConnectionTimeout;
        if (null == connectTimeout) {
            String text = object.getContent("http_connect_timeout");
            if (WMUtility.isEmpty(text)) {
                throw new ConfigurationException(WMUtility.makeMessage("%sが指定されていません。", "接続タイムアウト"));
            }
            try {
                // Integer.valueOf accepts only an optional sign and digits. "30" gives 30, while "
                // 30" or "30s" throws, and the error message reports the text as written.
                connectTimeout = Integer.valueOf(text);
            } catch (NumberFormatException e) {
                throw new ConfigurationException(WMUtility.makeMessage("%sに数値以外が設定されています。値=%s",
                        new String[] { "接続タイムアウト", text }));
            }
        }

        readTimeout = httpReadTimeout;
        if (null == readTimeout) {
            String text = object.getContent("http_response_timeout");
            if (WMUtility.isEmpty(text)) {
                throw new ConfigurationException(WMUtility.makeMessage("%sが指定されていません。", "応答タイムアウト"));
            }
            try {
                readTimeout = Integer.valueOf(text);
            } catch (NumberFormatException e) {
                throw new ConfigurationException(WMUtility.makeMessage("%sに数値以外が設定されています。値=%s",
                        new String[] { "応答タイムアウト", text }));
            }
        }

        // Boolean.valueOf yields true only for "true" in any letter case. "yes" or "1" give false,
        // and an absent element leaves the default false.
        if (null != update) {
            updateToken = Boolean.valueOf(update);
        }

        // Unlike the URL and timeouts, the consumer key, consumer secret and encryption key are
        // optional. When neither source has one, the field keeps whatever getContent returned,
        // with no error.
        consumerKey = oAuthConsumerKey;
        if (WMUtility.isEmpty(consumerKey)) {
            consumerKey = object.getContent("consumer_key");
        }

        consumerSecret = oAuthConsumerSecret;
        if (WMUtility.isEmpty(consumerSecret)) {
            consumerSecret = object.getContent("consumer_secret");
        }

        key = encryptKey;
        if (WMUtility.isEmpty(key)) {
            key = object.getContent("encrypt_key");
        }

        /** 設定値の設定 */
        this.componentName = componentName;
        // Assignment happens only after every required value has been checked, so a build that
        // throws leaves any earlier values of this object unchanged.
        this.componentConfigPath = componentConfigPath;
        this.componentClass = componentClass;
        this.baseUrl = url;
        this.httpConnectionTimeout = connectTimeout;
        this.httpReadTimeout = readTimeout;
        this.accessTokenUpdate = updateToken;
        this.oAuthConsumerKey = consumerKey;
        this.oAuthConsumerSecret = consumerSecret;
        this.context = context;
        this.encryptKey = key;
    }

    /**
     * 接続先URLを取得する。
     *
     * @return String
     *          接続先URL
     */
    public String getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getComponentClass() {
        return this.componentClass;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getComponentConfigPath() {
        return this.componentConfigPath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getComponentName() {
        return this.componentName;
    }

    /**
     * コンテキストを取得する。
     *
     * @return Context
     *          コンテキスト
     */
    public Context getContext() {
        return context;
    }

    /**
     * 暗号化キーを取得する。
     *
     * @return String
     *          暗号化キー
     */
    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * 接続タイムアウト時間を取得する。
     *
     * @return Integer
     *          接続タイムアウト時間
     */
    public Integer getHttpConnectionTimeout() {
        return this.httpConnectionTimeout;
    }

    /**
     * 応答タイムアウト時間を取得する。
     *
     * @return Integer
     *          応答タイムアウト時間
     */
    public Integer getHttpReadTimeout() {
        return this.httpReadTimeout;
    }

    /**
     * OAuthコンシューマキーを取得する。
     *
     * @return String
     *          OAuthコンシューマキー
     */
    public String getoAuthConsumerKey() {
        return this.oAuthConsumerKey;
    }

    /**
     * OAuthコンシューマシークレットを取得する。
     *
     * @return String
     *          OAuthコンシューマシークレット
     */
    public String getoAuthConsumerSecret() {
        return this.oAuthConsumerSecret;
    }

    /**
     * アクセストークンを更新するかどうかを取得する。
     *
     * @return boolean
     *          アクセストークンを更新する場合true
     */
    public boolean isAccessTokenUpdate() {
        // False unless the file's access_token_update held "true"; no argument of build can set
        // it.
        return this.accessTokenUpdate;
    }
}
