package app.vaccine;

/**
 * Stand-in for the image library's model-loader factory interface (renamed by the shrinker).
 */
public interface ProviderFactory {

    Provider createProvider(ProviderRegistry registry);
}
