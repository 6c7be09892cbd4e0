/*
 * Creates API implementations by reflection from the component class named in a Configuration,
 * binding that configuration and an optional access token to each new instance. The three
 * constructors differ only in where the configuration comes from: a shared instance already built
 * by ConfigurationBuilder, one built from an Android Context when none exists yet, or one passed
 * in directly. getInstance() delegates to getInstance(AccessToken) with null.
 */
package jp.valradex.api;

import android.content.Context;

import jp.valradex.api.conf.Configuration;
import jp.valradex.api.conf.ConfigurationBuilder;
import jp.valradex.api.conf.ConfigurationException;
import jp.valradex.api.entity.AccessToken;

/**
 * WatashiMoveApiの実装を生成するFactory。
 */
public class WatashiMoveApiFactory {
	private Configuration config;

	/**
	 * Requires the shared configuration to exist already, for example from an earlier Context
	 * constructor; otherwise it fails with a WatashiMoveException whose message is empty.
	 */
	public WatashiMoveApiFactory() throws ConfigurationException, WatashiMoveException {
		config = null;
		Configuration builtConfig = ConfigurationBuilder.getInstance();
		if (builtConfig == null) {
			throw new WatashiMoveException("");
		}
		config = builtConfig;
	}

	/**
	 * AccessTokenがnullのインスタンスを生成します。
	 * @see #getInstance(AccessToken)
	 * @return WatashiMoveApiの実装インスタンス
	 * @throws ConfigurationException
	 * @throws WatashiMoveException
	 */
	public WatashiMoveApi getInstance() throws ConfigurationException,
			WatashiMoveException {
		return getInstance(null);
	}
	
	/**
	 * WatashiMoveApiのインスタンスを生成します。
	 * <br>
	 * <p>
	 * AccessTokenとAPI実装クラス名からWatashiMoveApi実装インスタンスを生成します。<br>
	 * Configurationは生成時に結び付けられます。<br>
	 * 戻り値はAPI実装インスタンスです。<br>
	 * 
	 * @param accessToken アクセストークン
	 * @return WatashiMoveApiの実装インスタンス
	 * @throws ConfigurationException
	 * @throws WatashiMoveException
	 */
	public WatashiMoveApi getInstance(AccessToken accessToken) throws ConfigurationException, WatashiMoveException {
		String componentClassName = config.getComponentClass();
		try {
			// The named class needs a public no-argument constructor. Each call returns a new
			// instance, with setConfig called before setAccessToken.
			WatashiMoveApi api = (WatashiMoveApi) Class.forName(componentClassName)
					.newInstance();
			api.setConfig(config);
			api.setAccessToken(accessToken);
			return api;
		} catch (InstantiationException e) {
			throw new WatashiMoveException(e);
		} catch (IllegalAccessException e) {
			throw new WatashiMoveException(e);
		} catch (ClassNotFoundException e) {
			// A wrong component class name counts as a configuration error, while the other two
			// reflection failures become WatashiMoveException.
			throw new ConfigurationException(e);
		}
	}

	/**
	 * すでにConfigurationが構築されている場合は、ContextからConfigurationは構築しません。
	 * @see ConfigurationBuilder#getInstance()
	 * @param context ConfigurationBuilderに渡されるAndroidのContext
	 * @throws ConfigurationException ConfigurationBuilderでエラーが起きた場合
	 * @throws WatashiMoveException 設定に関係しない例外が発生した場合
	 */
	public WatashiMoveApiFactory(Context context) throws ConfigurationException, WatashiMoveException {
		config = null;
		Configuration builtConfig = ConfigurationBuilder.getInstance();
		if (builtConfig == null) {
			// A configuration is built only when no shared one exists, so once one is built, the
			// Context passed to later factories is not used.
			config = new ConfigurationBuilder().build(context);
		} else {
			config = builtConfig;
		}
	}
	
	public WatashiMoveApiFactory(Configuration config) {
		this.config = config;
	}
}
