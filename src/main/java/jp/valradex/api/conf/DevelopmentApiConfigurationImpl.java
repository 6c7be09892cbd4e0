/*
 * Builds the development component's settings. It reads the component file with XMLReader and
 * parses it through DevelopmentApiConfigurationFactory into a second instance. From that instance
 * it keeps only the scenario map, and it stores the name, path, class and context it was given.
 */
package jp.valradex.api.conf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.valradex.api.internal.dev.DevelopmentApiConfigurationFactory;
import jp.valradex.api.internal.dev.Scinario;
import jp.valradex.api.internal.xml.XMLReader;

/**
 * Settings of DevelopmentApiImpl: the scenario of each API (which data file answers it), read from
 * the component file. Connection values are not used by this component.
 */
public class DevelopmentApiConfigurationImpl implements Configuration {

    private String componentName;
    private String componentConfigPath;
    private String componentClass;
    private Context context;
    /**
     * Starts as an empty map, so getScinario returns a map even before build, unless setScinario
     * replaces it.
     */
    private Map<String, Scinario> scinario = new HashMap<String, Scinario>();

    @Override
    public void build(String componentName, String componentConfigPath, String componentClass, Context context,
            String baseUrl, Integer httpConnectionTimeout, Integer httpReadTimeout, String oAuthConsumerKey,
            String oAuthConsumerSecret, String encryptKey) throws ConfigurationException {
        // The file is read and parsed before any field changes, so if either step throws, this
        // instance keeps its earlier values; baseUrl, the timeouts, the OAuth values and
        // encryptKey are ignored.
        DevelopmentApiConfigurationImpl parsed = new DevelopmentApiConfigurationFactory()
                .parseDevelopmentApiConfiguration(new XMLReader().read(componentConfigPath, context));
        this.scinario = parsed.getScinario();
        this.componentName = componentName;
        this.componentConfigPath = componentConfigPath;
        this.componentClass = componentClass;
        this.context = context;
    }

    @Override
    public String getComponentClass() {
        return componentClass;
    }

    @Override
    public String getComponentConfigPath() {
        return componentConfigPath;
    }

    @Override
    public String getComponentName() {
        return componentName;
    }

    public Context getContext() {
        return context;
    }

    /** Scenarios by API name (the implementation's method name). */
    public Map<String, Scinario> getScinario() {
        return scinario;
    }

    public void setScinario(Map<String, Scinario> scinario) {
        this.scinario = scinario;
    }
}
