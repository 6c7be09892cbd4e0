package app.vaccine;

/**
 * Stand-in for the image library's model-loader factory interface.
 */
public interface ProviderFactory {

    Provider createProvider(ProviderRegistry registry);
}
