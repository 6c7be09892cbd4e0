/*
 * Reads an XML settings file, picks one component entry from it and uses reflection to create and
 * fill that component's Configuration object. The result is kept in a static field that every
 * builder shares. Callers may first set overrides through the setters: base URL, timeouts, OAuth
 * consumer values, encryption key and target name. build then passes these, null where unset, to
 * the created Configuration's own build. The target component comes from setTarget when one is
 * given, otherwise from the file's target content, and getInstance returns what the last
 * successful build stored, or null before any has succeeded.
 */
package jp.valradex.api.conf;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.internal.util.WMUtility;
import jp.valradex.api.internal.xml.XMLObject;
import jp.valradex.api.internal.xml.XMLReader;

/**
 * 設定ファイル構築クラス。
 *
 */
public class ConfigurationBuilder {

    /** 接続先URL */
    private String baseUrl = null;
    /** 暗号化キー */
    private String encryptKey = null;
    /** 接続タイムアウト時間 */
    private Integer httpConnectionTimeout = null;
    /** 応答タイムアウト時間 */
    private Integer httpReadTimeout = null;
    /** OAuthコンシューマキー */
    private String oAuthConsumerKey = null;
    /** OAuthコンシューマシークレット */
    private String oAuthConsumerSecret = null;
    /** 設定先モジュール名 */
    private String targetName = null;
    /** 設定 */
    private static Configuration config = null;

    /**
     * component要素の必須属性のチェックを行う。
     *
     * @param attributesList
     *          XMLObjectのgetAttributesListの戻り値
     * @throws ConfigurationException
     *          必須属性の一部もしくは全部で設定が存在していない場合
     */
    private void checkAttributes(List<Map<String, String>> attributesList) throws ConfigurationException {
        // Components are checked in list order and the method throws on the first one missing
        // anything, so later entries are not examined. Missing attributes are listed in the fixed
        // order name, config, class. For example, the entry at position 0 with only a name yields
        // "設定ファイル名,クラス名が設定されていません。（0行目）", where the number is the zero-based list index i.
        for (int i=0; i<attributesList.size(); i++) {
            StringBuffer message = new StringBuffer();
            Map<String, String> attributes = attributesList.get(i);

            String name = attributes.get("name");
            if (WMUtility.isEmpty(name)) {
                message.append("モジュール名");
            }

            String conf = attributes.get("config");
            if (WMUtility.isEmpty(conf)) {
                // A comma goes in only after an earlier name, so two message attributes give
                // "モジュール名,クラス名".
                if (0 != message.length()) {
                    message.append(",");
                }
                message.append("設定ファイル名");
            }

            String className = attributes.get("class");
            if (WMUtility.isEmpty(className)) {
                if (0 != message.length()) {
                    message.append(",");
                }
                message.append("クラス名");
            }

            if (0 != message.length()) {
                message.append("が設定されていません。（" + i + "行目）");
                throw new ConfigurationException(message.toString());
            }
        }
    }

    /**
     * Configurationのインスタンスを取得する。
     *
     * @return Configuration
     *          設定
     */
    public static Configuration getInstance() {
        // Because the field is static, this returns the result of the most recent successful build
        // by any builder instance. A build that throws leaves the earlier value in place.
        return config;
    }

    /**
     * デフォルトパスの設定ファイルを元にConfigurationインスタンスを設定する。
     *
     * @param context
     *          コンテキスト
     * @return Configuration
     *          設定
     * @throws ConfigurationException
     *          例外
     * @throws WatashiMoveException
     *          WL SDKのシステムエラー
     */
    public Configuration build(Context context) throws ConfigurationException, WatashiMoveException {
        // Uses the fixed file name sdk.xml; how that name is located is left to XMLReader.
        return build("sdk.xml", context);
    }

    /**
     * 暗号化キーを設定する。
     *
     * @param encryptKey
     *          暗号化キー
     */
    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    /**
     * 接続タイムアウト時間を設定する。
     *
     * @param httpConnectionTimeout
     *          接続タイムアウト時間
     */
    public void setHttpConnectionTimeout(Integer httpConnectionTimeout) {
        // A null timeout, the default, makes WLApiConfigurationImpl fall back to the component
        // file's http_connect_timeout value.
        this.httpConnectionTimeout = httpConnectionTimeout;
    }

    /**
     * 応答タイムアウト時間を設定する。
     *
     * @param httpReadTimeout
     *          応答タイムアウト時間
     */
    public void setHttpReadTimeout(Integer httpReadTimeout) {
        this.httpReadTimeout = httpReadTimeout;
    }

    /**
     * OAuthコンシューマキーを設定する。
     *
     * @param oAuthConsumerKey
     *          OAuthコンシューマキー
     */
    public void setOAuthConsumerKey(String oAuthConsumerKey) {
        this.oAuthConsumerKey = oAuthConsumerKey;
    }

    /**
     * OAuthコンシューマシークレットを設定する。
     *
     * @param oAuthConsumerSecret
     *          OAuthコンシューマシークレット
     */
    public void setOAuthConsumerSecret(String oAuthConsumerSecret) {
        this.oAuthConsumerSecret = oAuthConsumerSecret;
    }

    /**
     * Configurationのターゲットを設定する。
     *
     * @param target
     *          設定情報ファイル中のモジュール名
     */
    public void setTarget(String target) {
        // A non-empty target takes precedence over the target content of the settings file when
        // build runs.
        this.targetName = target;
    }

    /**
     * WebAPIの接続先URLを設定する。
     *
     * @param baseURL
     *          WebAPIの接続先URL
     */
    public void setWMBaseUrl(String baseURL) {
        baseUrl = baseURL;
    }

    /**
     * 設定ファイルのパスを指定してConfigurationインスタンスを設定する。
     *
     * @param fileName
     *          設定ファイルのパス
     * @param context
     *          コンテキスト
     * @return Configuration
     *          設定
     * @throws ConfigurationException
     *          例外
     * @throws WatashiMoveException
     *          WL SDKのシステムエラー
     */
    public Configuration build(String fileName, Context context) throws ConfigurationException, WatashiMoveException {
        XMLReader xmlReader = new XMLReader();
        XMLObject object = null;
        Class<?> configClass = null;
        // Copied to a local so that falling back to the file's target never changes the builder's
        // own field between builds.
        String componentName = this.targetName;
        try {
            object = xmlReader.read(fileName, context);
            /** 設定先が指定されていない場合、設定ファイルに記述された値を使用する */
            if (WMUtility.isEmpty(componentName)) {
                componentName = object.getContent("target");
                if (WMUtility.isEmpty(componentName)) {
                    throw new ConfigurationException("targetで値が指定されていません。");
                }
            }

            /** component属性を取得する */
            List<Map<String, String>> componentList = object.getAttributesList("component");
            /** componentの必須属性をチェックする */
            this.checkAttributes(componentList);
            /** 設定先モジュールがただしく設定されているか確認する */
            String className = "";
            String configFile = "";
            // Takes the first component whose name equals the target. A non-matching entry throws
            // only when it is the last one, so a match anywhere earlier ends the loop before that
            // check. For target A with entries B, A, C the loop breaks at index 1 and never
            // reaches C.
            for (int i=0; i<componentList.size(); i++) {
                Map<String, String> attributes = componentList.get(i);
                String name = attributes.get("name");
                if (!componentName.equals(name)) {
                    if (i == (componentList.size() - 1)) {
                        throw new ConfigurationException(WMUtility.makeMessage("targetで指定した名称が不正です。target：%s", componentName));
                    }
                    continue;
                }

                className = attributes.get("class");
                configFile = attributes.get("config");
                break;
            }

            // The component class must be loadable by name; a ClassNotFoundException here surfaces
            // as ConfigurationException.
            Class<?> clazz = Class.forName(className);
            /** コンポーネントクラスから設定ファイルクラス名を取得 */
            Method method = clazz.getMethod("getConfigClassName");
            // The null receiver means getConfigClassName must be a public static method with no
            // parameters. Its String result names the Configuration class to instantiate.
            String configClassName = (String) method.invoke(null, (Object[]) null);
            /** 設定ファイルクラスからインスタンスを生成 */
            configClass = Class.forName(configClassName);
            // Needs a public no-argument constructor, and the class must implement Configuration
            // for the cast to succeed.
            Configuration conf = (Configuration) configClass.newInstance();
            // The builder's override values go through unchanged, null where a setter was never
            // called, so the created configuration decides when to fall back to configFile.
            conf.build(componentName, configFile, className, context,
                    baseUrl, httpConnectionTimeout, httpReadTimeout, oAuthConsumerKey, oAuthConsumerSecret, encryptKey);
            // Stored only after conf.build returns normally, so a configuration whose build threw
            // is never published through getInstance.
            config = conf;
            return config;
        } catch (ClassNotFoundException e) {
            // A message class is reported as a configuration problem. Every other reflection
            // failure becomes a WatashiMoveException.
            throw new ConfigurationException(e);
        } catch (NoSuchMethodException e) {
            throw new WatashiMoveException(e);
        } catch (SecurityException e) {
            throw new WatashiMoveException(e);
        } catch (IllegalAccessException e) {
            throw new WatashiMoveException(e);
        } catch (IllegalArgumentException e) {
            throw new WatashiMoveException(e);
        } catch (InvocationTargetException e) {
            throw new WatashiMoveException(e);
        } catch (InstantiationException e) {
            throw new WatashiMoveException(e);
        }
    }
}
