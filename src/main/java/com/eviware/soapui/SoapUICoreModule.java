/*
 * Guice module that wires the core services for an application built on SoapUIProCore. configure
 * installs the license module, binds the named settings-file and password strings, and binds the
 * core, project factory, lifecycle and reporting helpers, most of them as eager singletons. The
 * protected bind and install hooks let subclasses swap those pieces. The unscoped @Provides
 * methods fetch objects from the static SoapUIProCore instance or from ApplicationEnvironment each
 * time they are injected. FunctionalCoreLifecycle stops the shared thread pool and the application
 * timer when it is destroyed.
 */
package com.eviware.soapui;

import com.eviware.soapui.impl.wsdl.TestHistoryRepositoryInjector;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.listeners.HasDestroy;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.plugins.PluginLoader;
import com.eviware.soapui.plugins.recipe.SimpleTestStepConfiguratorRegistry;
import com.eviware.soapui.plugins.recipe.TestStepConfiguratorRegistry;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Names;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.utils.ReadyMetaDataProvider;
import com.welvitro.ready.license.LicenseModule;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Minimal DI setup for any application based on SoapUIProCore
 */
public class SoapUICoreModule extends AbstractModule {
    /**
     * Null when the no-argument constructor is used; bindSettingsFile replaces a blank value with
     * a default.
     */
    private final String settingsFile;
    private final String password;

    public SoapUICoreModule() {
        this(null, null);
    }

    public SoapUICoreModule(String settingsFile, String password) {
        this.settingsFile = settingsFile;
        this.password = password;
    }

    @Override
    protected void configure() {
        installLicenseModule();
        // Eager singletons are built when the injector is created, not on first use.
        bind(ReadyMetaDataProvider.class).asEagerSingleton();

        bindSettingsFile();

        bindSoapUIProCore();

        bind(ProjectFactory.class).to(WsdlProjectProFactory.class).asEagerSingleton();

        bind(FunctionalCoreLifecycle.class).asEagerSingleton();

        bind(TestRunDiffTool.class);

        bind(TestStepConfiguratorRegistry.class).toInstance(SimpleTestStepConfiguratorRegistry.instance());

        bind(TestHistoryRepositoryInjector.class).asEagerSingleton();

        bind(ModelItemReportProvider.class).asEagerSingleton();
    }

    protected void bindSettingsFile() {
        // A blank settingsFile becomes "readyapi-settings.xml" and a blank password becomes an
        // empty string. These are exposed to injection points annotated @Named("settingsFile") and
        // @Named("settingsPassword").
        bind(String.class).annotatedWith(Names.named("settingsFile")).toInstance(StringUtils.isBlank(settingsFile) ? "readyapi-settings.xml" : settingsFile);
        bind(String.class).annotatedWith(Names.named("settingsPassword")).toInstance(StringUtils.isBlank(password) ? "" : password);
    }

    protected void bindSoapUIProCore() {
        bind(SoapUICore.class).to(SoapUIProCore.class).asEagerSingleton();
    }

    protected void installLicenseModule() {
        install(new LicenseModule());
    }

    /**
     * Without a scope annotation Guice calls this on every injection, so each call looks up the
     * current core instance.
     */
    @Provides
    MockEngine getMockEngine() {
        return SoapUIProCore.getInstance().getMockEngine();
    }

    @Provides
    TestMonitor getTestMonitor() {
        return ApplicationEnvironment.getTestMonitor();
    }

    @Provides
    SoapUIActionRegistry getActionRegistry() {
        return SoapUIProCore.getInstance().getActionRegistry();
    }

    @Provides
    SoapUIFactoryRegistry getFactoryRegistry() {
        return SoapUIProCore.getInstance().getFactoryRegistry();
    }

    @Provides
    ListenerRegistry getListenerRegistry() {
        return SoapUIProCore.getInstance().getListenerRegistry();
    }

    @Provides
    TestJdbcDriverHolder getTestJdbcDrivers() {
        return SoapUIProCore.getJdbcDriverProperties();
    }

    @Provides
    PluginLoader getPluginLoader() {
        return SoapUIProCore.getInstance().getPluginManager().getPluginLoader();
    }

    @Deprecated
    ThreadPoolExecutor getThreadPool() {
        return ThreadPools.getThreadPool();
    }

    /**
     * Shuts down shared application resources; destroy is the HasDestroy entry point and simply
     * calls shutdown.
     */
    public static class FunctionalCoreLifecycle implements HasDestroy {
        public void shutdown() {
            ThreadPoolExecutor threadPool = ThreadPools.getThreadPool();
            // shutdown stops new tasks from being accepted and lets queued ones finish. The wait
            // below is limited to 1500 ms, and if that time runs out the method goes on to cancel
            // the timer.
            threadPool.shutdown();
            try {
                threadPool.awaitTermination(1500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // If interrupted while waiting, running tasks are cancelled and the interrupt flag
                // is set again so the caller can still see it.
                threadPool.shutdownNow();
                Thread.currentThread().interrupt();
            }

            // The timer is cancelled on both paths, whether the wait finished or was interrupted.
            ApplicationEnvironment.getApplicationTimer().cancel();
        }

        @Override
        public void destroy() {
            shutdown();
        }
    }
}
