/*
 * Verifies that an action tracked through the analytics singleton ends up as an INFO message on
 * the application's analytics logger. The test attaches a capturing Log4j appender and raises the
 * logger level. It then tracks one action and polls for the message, because delivery may happen
 * on another thread, and detaches the appender in finally.
 */
package com.welvitro.ready.core.analytics;

import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.ready.ui.ReadyApiTestApp;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertTrue;

class AnalyticsInitializerTest {

    @Test
    void actionsReachTheLogProviderWhenAnalyticsLoggingIsOn() throws Exception {
        ReadyApiTestApp.app();
        Logger analyticsLog = (Logger) LogManager.getLogger(ReadyApiTestApp.ANALYTICS_LOG);
        // A copy-on-write list because the appender may add from a logging thread while the test
        // thread reads.
        List<String> logged = new CopyOnWriteArrayList<>();
        AbstractAppender appender = new AbstractAppender("analytics-test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        analyticsLog.addAppender(appender);
        analyticsLog.setLevel(Level.INFO);
        try {
            assertTrue(ReadyApiAnalytics.getInstance().trackAction(AnalyticsManager.Category.ACTION, "OpenProject"));
            // At most 50 waits of 100 ms, about five seconds, ending as soon as any message is
            // captured.
            for (int i = 0; i < 50 && logged.isEmpty(); i++) {
                Thread.sleep(100);
            }
            // The message must carry the "Analytics: " prefix and the action name.
            assertTrue(logged.stream().anyMatch(message -> message.startsWith("Analytics: ") && message.contains("OpenProject")));
        } finally {
            analyticsLog.removeAppender(appender);
        }
    }
}
