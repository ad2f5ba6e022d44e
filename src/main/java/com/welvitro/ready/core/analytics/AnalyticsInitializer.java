/*
 * Sets up usage analytics when the injector creates this object, and drops the analytics providers
 * when a license update arrives. The constructor registers the instance on the event bus so that
 * handleLicenseUpdate receives LicenseUpdatedMessage events. initializeAnalytics then runs as an
 * injected method. When LicenseUtil.hasActivationWithSBemail() holds, setup is skipped entirely.
 */
package com.welvitro.ready.core.analytics;

import com.eviware.soapui.analytics.AnalyticsUtils;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.google.inject.Inject;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.analytics.api.UserIdentificationInformation;
import com.welvitro.analytics.impl.ReadyApiMixpanelProviderFactory;
import com.welvitro.ready.core.UniqueUserIdentifier;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.lang3.StringUtils;

public class AnalyticsInitializer {
    public static final String READYAPI_DISABLE_ANALYTICS = "readyapi.disableAnalytics";

    private final AnalyticsManager manager;
    private final ProductInfo readyApiProductInfo;
    private final String readyApiVersion;
    private final LicenseState licenseState;

    @Inject
    public AnalyticsInitializer(ProductInfo productInfo, ReadyApiEventBus eventBus, LicenseState licenseState) {
        this.licenseState = licenseState;
        this.manager = Analytics.getAnalyticsManager();
        this.readyApiProductInfo = productInfo;
        this.readyApiVersion = productInfo.getVersion();
        eventBus.register(this);
    }

    @Inject
    public void initializeAnalytics() {
        if (LicenseUtil.hasActivationWithSBemail()) {
            return;
        }
        manager.setExecutorService(Executors.newFixedThreadPool(5,
                new ThreadFactory() {
                    private final ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = defaultThreadFactory.newThread(r);
                        // Replaces the default pool-N- prefix with an analytics prefix, so a name
                        // like pool-3-thread-1 keeps only its thread-1 suffix.
                        thread.setName(thread.getName().replaceAll("pool-\\d+-", "smartbear-analytics-"));
                        return thread;
                    }
                }));
        // Providers are skipped only when analytics are disabled and at least one pro license
        // exists; if either condition fails, analytics are applied.
        if (!AnalyticsUtils.isDisabledAnalytics() || !LicenseCheckUtils.hasAtLeastOneProLicense(licenseState.getLicenseManagers())) {
            applyAnalytics();
        }
    }

    @Handler
    public void handleLicenseUpdate(LicenseUpdatedMessage updateMessage) {
        // Removes the providers registered earlier once the same activation check used in
        // initializeAnalytics holds; other updates change nothing.
        if (LicenseUtil.hasActivationWithSBemail()) {
            manager.clearProviders();
        }
    }

    private void applyAnalytics() {
        final UserIdentificationInformation userIdentifier = UniqueUserIdentifier.getInstance();

        manager.registerAnalyticsProviderFactory(
                new ReadyApiMixpanelProviderFactory("YOUR_MIXPANEL_TOKEN", readyApiProductInfo, userIdentifier, AnalyticsProviderFactory.HandleType.USER_ALLOWED));

        // An optional second provider logs to the logger category named by this property; a
        // missing or blank value adds none.
        String analyticsLogger = System.getProperty("readyapi.analytics.log");
        if (StringUtils.isNotBlank(analyticsLogger)) {
            manager.registerAnalyticsProviderFactory(new LogAnalyticsProviderFactory(analyticsLogger));
        }
    }
}
