/*
 * Guice module for core services, plus static application data. configure registers two type
 * listeners for every type, binds the event bus to a fixed instance, makes MachineResourceService
 * an eager singleton, binds the product name constant and attaches two method interceptors by
 * annotation. Version, build number and build timestamp are read once, at class initialisation,
 * from the package manifest or build-info resources. A shared ForkJoinPool and an Apple Silicon
 * check are also exposed statically.
 */
package com.welvitro.ready.core;

import com.google.inject.AbstractModule;
import com.google.inject.matcher.Matchers;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.ready.core.constants.ReadyApiName;
import com.welvitro.ready.core.event.ReadyApiEventHandlerTypeListener;
import com.welvitro.ready.core.event.UnregisterEventHandlerInterceptor;
import com.welvitro.ready.core.event.UnregisterReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.logging.Slf4jTypeListener;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.utils.MachineResourceService;
import com.welvitro.ready.ui.swinginvoke.SwingInvoke;
import com.welvitro.ready.ui.swinginvoke.SwingInvokeInterceptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.ForkJoinPool;

import org.aopalliance.intercept.MethodInterceptor;
import org.apache.commons.lang3.StringUtils;

public class ReadyApiCoreModule extends AbstractModule {
    /**
     * Not final, so it can be reassigned; values derived from it at class load, such as
     * READY_API_TITLE, keep the original.
     */
    public static String READY_API_VERSION = getVersion();
    public static final String READY_API_BUILD_NUMBER = getBuildNumber();
    public static String READY_API_NAME = "ReadyAPI";
    /**
     * Built at class initialisation from READY_API_NAME and READY_API_VERSION above, and not
     * updated if either is later reassigned.
     */
    public static final String READY_API_TITLE = READY_API_NAME + " " + READY_API_VERSION;
    public static final String CORE_BUILDINFO_PROPERTIES = "/readyCoreBuildinfo.properties";
    public static final String READY_API_BUILDINFO_PROPERTIES = "/readyApiBuildinfo.properties";
    public static final String READY_API_BUILD_TIMESTAMP = getBuildTimeStamp();
    public static final String VIRT_SERVER_API_NAME = "VirtServer";
    public static final String VIRT_NAME = "Virtual Service";
    public static final String VIRT_NAME_LOWER_CASE = "virtual service";
    public static final String VIRT_FIELD_NAME = "Virtual service";
    public static final String VIRT_SHORT_NAME = "Virtual API";
    public static final String SERVICEV_TOOL_NAME = ModuleType.SERVICE_V.getName();

    @Deprecated
    public static ReadyApiEventBus getEventBus() {
        return EventBus.getEventBus();
    }

    public static ForkJoinPool getForkJoinPool() {
        return forkJoinPool;
    }

    /**
     * One worker per available processor, the default thread factory, and asyncMode false so each
     * worker takes its local tasks last-in first-out; uncaught task errors only go to standard
     * error.
     */
    private static ForkJoinPool forkJoinPool = new ForkJoinPool(Runtime.getRuntime().availableProcessors(),
            ForkJoinPool.defaultForkJoinWorkerThreadFactory, new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            System.err.println("Problem running task in the forkJoinPool");
            e.printStackTrace();
        }
    }, false);


    private static String getVersion() {
        Package pkg = ReadyApiCoreModule.class.getPackage();
        // The manifest's Implementation-Version wins; the build-info files are read only when it
        // is absent.
        String version = pkg.getImplementationVersion();
        if (version != null) {
            return version;
        }

        try {
            Properties buildInfoProperties = new Properties();
            // A missing resource yields a null stream, Properties.load then throws, and the core
            // build-info file is tried instead.
            try (InputStream in = ReadyApiCoreModule.class.getResourceAsStream(READY_API_BUILDINFO_PROPERTIES)) {
                buildInfoProperties.load(in);
            } catch (Exception e) {
                try (InputStream in = ReadyApiCoreModule.class.getResourceAsStream(CORE_BUILDINFO_PROPERTIES)) {
                    buildInfoProperties.load(in);
                }
            }
            version = buildInfoProperties.getProperty("version");
            // A missing or empty version key, and any failure of both reads, give the same
            // "UNKNOWN VERSION" text.
            if (StringUtils.isEmpty(version)) {
                return "UNKNOWN VERSION";
            }
            return version;
        } catch (Exception e) {
            return "UNKNOWN VERSION";
        }
    }

    private static String getBuildTimeStamp() {
        return getPropertyValue("build.date");
    }

    private static String getBuildNumber() {
        return getPropertyValue("build.number");
    }

    /**
     * Same two-file fallback, but a loaded file without the key yields null; "UNKNOWN" is returned
     * only when neither file can be loaded.
     */
    private static String getPropertyValue(String propertyName) {
        Properties buildInfoProperties = new Properties();
        String propertyValue;
        try (InputStream in = ReadyApiCoreModule.class.getResourceAsStream(READY_API_BUILDINFO_PROPERTIES)) {
            buildInfoProperties.load(in);
            propertyValue = buildInfoProperties.getProperty(propertyName);
        } catch (Exception e) {
            try (InputStream in = ReadyApiCoreModule.class.getResourceAsStream(CORE_BUILDINFO_PROPERTIES)) {
                buildInfoProperties.load(in);
                propertyValue = buildInfoProperties.getProperty(propertyName);
            } catch (Exception e1) {
                propertyValue = "UNKNOWN";
            }
        }
        return propertyValue;
    }

    @Override
    protected void configure() {
        // Both listeners are told about every type Guice encounters, not only selected ones.
        bindListener(Matchers.any(), new Slf4jTypeListener());
        bindListener(Matchers.any(), new ReadyApiEventHandlerTypeListener());

        // Guice hands out the existing static EventBus.eventBus rather than building its own bus.
        bind(ReadyApiEventBus.class).toInstance(EventBus.eventBus);
        bind(MachineResourceService.class).asEagerSingleton();
        bindConstant().annotatedWith(ReadyApiName.class).to(READY_API_NAME);
        registerSwingInvokeInterceptor();
        registerUnregisterReadyApiEventHandlerInterceptor();
    }

    private void registerUnregisterReadyApiEventHandlerInterceptor() {
        final UnregisterEventHandlerInterceptor interceptor = new UnregisterEventHandlerInterceptor();
        // The interceptor is created with new, not by Guice, so requestInjection is needed to fill
        // its dependencies once the injector exists.
        requestInjection(interceptor);
        bindInterceptor(Matchers.any(), Matchers.annotatedWith(UnregisterReadyApiEventHandler.class),
                new MethodInterceptor[]{interceptor});
    }

    private void registerSwingInvokeInterceptor() {
        SwingInvokeInterceptor interceptor = new SwingInvokeInterceptor();
        requestInjection(interceptor);
        // Any method annotated with SwingInvoke, on any class Guice constructs, is routed through
        // this interceptor.
        bindInterceptor(Matchers.any(), Matchers.annotatedWith(SwingInvoke.class), new MethodInterceptor[]{interceptor});
    }

    @Deprecated
    public AnalyticsManager getAnalyticsManager() {
        return Analytics.getAnalyticsManager();
    }

    public static boolean processorTypeIsAppleSilicon() {
        // Asks the sysctl command for the CPU brand string; if the command cannot start, the
        // IOException path returns false.
        ProcessBuilder pb = new ProcessBuilder("sysctl", "-n", "machdep.cpu.brand_string");
        try {
            Process p = pb.start();
            try (BufferedReader br = p.inputReader();
                 InputStream err = p.getErrorStream();
                 OutputStream in = p.getOutputStream()) {
                String output = br.readLine();
                // Reads only the first output line before waiting, and a non-zero exit status
                // counts as not Apple Silicon.
                int status = p.waitFor();
                if (status != 0) {
                    return false;
                }
                return output.contains("Apple");
            }
        } catch (InterruptedException | IOException x) {
            x.printStackTrace();
            return false;
        }
    }
}
