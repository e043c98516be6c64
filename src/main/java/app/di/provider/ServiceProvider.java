/*
 * Lazy singleton provider: getInstance returns one shared ServiceProvider held by a nested class
 * the JVM initializes on first use, while get builds a fresh service on every call through
 * ProvisionModule.
 */
package app.di.provider;

import inject.Provider;
import inject.Providers;

public final class ServiceProvider implements Provider<ProvidedInstance> {

    public static ServiceProvider getInstance() {
        return InstanceHolder.instance;
    }

    public static ProvidedInstance createService() {

        return (ProvidedInstance) Providers.checkNotNull(ProvisionModule.provideService());
    }

    private static abstract class InstanceHolder {
        private static final ServiceProvider instance = new ServiceProvider();
    }

    @Override
    public ProvidedInstance get() {
        return createService();
    }
}
