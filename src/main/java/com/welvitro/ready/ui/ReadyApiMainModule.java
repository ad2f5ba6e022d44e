/*
 * Guice bindings for the desktop UI. They cover the dispatcher implementation, a singleton desktop
 * history, the product info, an eagerly built analytics initializer and a set of four tool
 * modules. Each tool module is both installed as a private module and added, as the same instance,
 * to the ReadyApiModule set.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.ready.ClassicModuleGui;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.analytics.AnalyticsInitializer;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.core.module.ReadyApiModulePositions;
import com.welvitro.ready.core.module.SimpleReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.support.PrivateReadyApiModule;

/**
 * Binds the UI of the desktop program: the display dispatcher with its tool modules, the desktop
 * history and analytics.
 */
public class ReadyApiMainModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ReadyApiDisplayDispatcher.class).to(SimpleReadyApiDisplayDispatcher.class);
        bind(DesktopHistory.class).in(Singleton.class);
        // ProductInfo is bound to a lambda, so it is a functional interface, and the lambda
        // returns READY_API_VERSION on each call.
        bind(ProductInfo.class).toInstance(() -> ReadyApiCoreModule.READY_API_VERSION);
        // As an eager singleton, it is built when the injector is created, even if nothing asks
        // for it.
        bind(AnalyticsInitializer.class).asEagerSingleton();

        Multibinder<ReadyApiModule> modules = Multibinder.newSetBinder(binder(), ReadyApiModule.class);
        addModule(modules, new FunctionalModule());
        addModule(modules, new ToolModule(ModuleType.SECURE, ReadyApiModulePositions.SecureModuleMenuPosition));
        addModule(modules, new ToolModule(ModuleType.LOADUI_NG, ReadyApiModulePositions.LoadUIModuleMenuPosition));
        addModule(modules, new ToolModule(ModuleType.SERVICE_V, ReadyApiModulePositions.ServiceVModuleMenuPosition));
    }

    private void addModule(Multibinder<ReadyApiModule> modules, PrivateReadyApiModule module) {
        // install contributes the module's own private bindings, and addBinding puts the same
        // object into the set, so both refer to one instance.
        install(module);
        modules.addBinding().toInstance(module);
    }

    /**
     * The functional-testing module: its GUI holds the navigator and the desktop.
     */
    static class FunctionalModule extends PrivateReadyApiModule {
        FunctionalModule() {
            // Uses the SOAPUI_NG id, which ReadyApiMain.runReadyApi activates at start-up, so this
            // module is the one shown first.
            super(ModuleType.SOAPUI_NG.getId(), ModuleType.SOAPUI_NG.getName(),
                    ReadyApiModulePositions.FunctionalModuleMenuPosition, ClassicModuleGui.class);
        }
    }
}
