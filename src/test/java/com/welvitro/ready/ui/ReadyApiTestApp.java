package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.Navigator;
import com.google.inject.Injector;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiServiceLocator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
     * Waits for a shown message dialog with this title, closes it and gives its message.
     */
    public static String closeMessageDialog(String title) throws InterruptedException {
        JDialog dialog = waitForDialog(title);
        return onEdt(() -> {
            String message = String.valueOf(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
            dialog.dispose();
            return message;
        });
    }

    /**
     * Selects the item in the navigator, as a click on it does.
     */
    public static void select(ModelItem item) {
        onEdt(() -> {
            Navigator navigator = ApplicationEnvironment.getNavigator();
            navigator.getMainTree().setSelectionPath(navigator.getTreePath(item));
        });
    }

    /**
     * The main toolbar's button with this text or action name.
     */
    public static AbstractButton toolbarButton(String name) {
        return onEdt(() -> {
            for (Component component : app().getMainToolbar().getComponents()) {
                if (component instanceof AbstractButton button && (name.equals(button.getText())
                        || button.getAction() != null && name.equals(button.getAction().getValue(Action.NAME)))) {
                    return button;
                }
            }
            throw new AssertionError("No toolbar button " + name);
        });
    }

    /**
     * The components of this type inside the container, at any depth, in layout order.
     */
    public static <T> List<T> findComponents(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container child) {
                found.addAll(findComponents(child, type));
            }
        }
        return found;
    }

    /**
     * Runs the action on the Swing thread without waiting, for actions that open a modal dialog.
     */
    public static void later(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
