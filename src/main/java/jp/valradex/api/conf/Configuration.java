/*
 * Describes one component's settings: build receives the component's name, file path, class name,
 * Android context and every connection value in one call, and the getters return what it was
 * given.
 */
package jp.valradex.api.conf;

import android.content.Context;

/**
 * Settings of one component of the sdk file. ConfigurationBuilder creates the class that the
 * component's implementation names and builds it from the component's file and the builder's values.
 */
public interface Configuration {

    /**
     * Implementations receive every connection value even when they use none of them, as
     * DevelopmentApiConfigurationImpl does; failures surface as ConfigurationException.
     */
    void build(String componentName, String componentConfigPath, String componentClass, Context context,
            String baseUrl, Integer httpConnectionTimeout, Integer httpReadTimeout, String oAuthConsumerKey,
            String oAuthConsumerSecret, String encryptKey) throws ConfigurationException;

    /** Name of the WatashiMoveApi implementation class. */
    String getComponentClass();

    String getComponentConfigPath();

    String getComponentName();
}
