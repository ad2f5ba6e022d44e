package com.welvitro.ready.ui;

import com.google.inject.Injector;
import com.welvitro.ready.core.ReadyApiServiceLocator;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.cli.CommandLine;

/**
 * The program, started once for all tests of a run the way ReadyApiMain starts it, and Swing helpers.
 */
public class ReadyApiTestApp {
    /**
     * The tests start the program with analytics logged to this logger, as -Dreadyapi.analytics.log does.
     */
    public static final String ANALYTICS_LOG = "readyapi.analytics";
    private static ReadyApiMain app;

    public static synchronized ReadyApiMain app() {
        if (app == null) {
            System.setProperty("readyapi.analytics.log", ANALYTICS_LOG);
            app = ReadyApiMain.start(new CommandLine.Builder().build());
            onEdt(app::runReadyApi);
        }
        return app;
    }

    public static Injector injector() {
        app();
        return ReadyApiServiceLocator.getInstance().getInjector();
    }

    public static void onEdt(Runnable runnable) {
        onEdt(() -> {
            runnable.run();
            return null;
        });
    }

    public static <T> T onEdt(Callable<T> callable) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (failure.get() != null) {
            throw new IllegalStateException(failure.get());
        }
        return result.get();
    }

    /**
     * Waits up to ten seconds for a shown dialog with this title.
     */
    public static JDialog waitForDialog(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog dialog && dialog.isShowing() && title.equals(dialog.getTitle())) {
                    return dialog;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog '" + title + "' appeared");
    }

    /**
     * Runs the action on the Swing thread without waiting, for actions that open a modal dialog.
     */
    public static void later(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
