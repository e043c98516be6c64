/*
 * Lazy singleton provider: getInstance returns one shared ModuleProvider held by a nested class
 * the JVM initializes on first use, while get builds a fresh module on every call through
 * ProvisionModule.
 */
package app.di.provider;

import inject.Provider;
import inject.Providers;

public final class ModuleProvider implements Provider<ProvidedInstance> {

    public static ModuleProvider getInstance() {
        return InstanceHolder.instance;
    }

    public static ProvidedInstance createModule() {

        return (ProvidedInstance) Providers.checkNotNull(ProvisionModule.provideModule());
    }

    private static abstract class InstanceHolder {
        private static final ModuleProvider instance = new ModuleProvider();
    }

    @Override
    public ProvidedInstance get() {
        return createModule();
    }
}
