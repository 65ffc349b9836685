package com.obvivio.tv;

import java.io.File;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.util.inject.Injector;

/**
 * Robolectric as the app's host, with the app's native library folder: as Android's app class loader does, the
 * sandbox's class loader finds {@code System.loadLibrary(name)} in the app's own folder (java.library.path) before
 * the JVM's, so a library of the app whose name the JVM also uses (zip) is the app's.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final SandboxBuilder BUILDER = new SandboxBuilder();
    private static final Injector INJECTOR = BUILDER.injector =
            defaultInjector().bind(SandboxManager.SandboxBuilder.class, BUILDER).build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    static final class SandboxBuilder implements SandboxManager.SandboxBuilder {
        Injector injector;

        @Override
        public AndroidSandbox build(InstrumentationConfiguration config, Sdk runtimeSdk, Sdk compileSdk,
                ResourcesMode.Mode resourcesMode, SQLiteMode.Mode sqliteMode) {
            AppClassLoader loader = new AppClassLoader(config, runtimeSdk, injector.getInstance(ClassInstrumentor.class));
            return injector.newScopeBuilder(getClass().getClassLoader())
                    .bind(InstrumentationConfiguration.class, config)
                    .bind(new Injector.Key<>(Sdk.class, "runtimeSdk"), runtimeSdk)
                    .bind(new Injector.Key<>(Sdk.class, "compileSdk"), compileSdk)
                    .bind(ResourcesMode.Mode.class, resourcesMode)
                    .bind(SQLiteMode.Mode.class, sqliteMode)
                    .bind(AndroidSandbox.SdkSandboxClassLoader.class, loader)
                    .build().getInstance(AndroidSandbox.class);
        }
    }

    static final class AppClassLoader extends AndroidSandbox.SdkSandboxClassLoader {

        AppClassLoader(InstrumentationConfiguration config, Sdk runtimeSdk, ClassInstrumentor instrumentor) {
            super(config, runtimeSdk, instrumentor);
        }

        @Override
        protected String findLibrary(String name) {
            for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
                File lib = new File(dir, System.mapLibraryName(name));
                if (lib.isFile()) {
                    return lib.getAbsolutePath();
                }
            }
            return null;
        }
    }
}
