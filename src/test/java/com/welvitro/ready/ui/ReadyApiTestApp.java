package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.Navigator;
import com.google.inject.Injector;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.ui.components.designkit.panel.SBExpandableTilePanel;
import com.welvitro.ready.ui.style.gradient.TestItemComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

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

    /**
     * Starts the program and imports a copy, made at the given path, of a project of examples/.
     */
    public static WsdlProjectPro importExample(String example, Path copy) throws IOException {
        app();
        Files.copy(Path.of("examples", example), copy);
        return (WsdlProjectPro) ApplicationEnvironment.getWorkspace().importProject(copy.toString());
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
     * Waits for a shown option dialog (confirm or prompt) with this title, types the input, if any, and presses the
     * option; gives the dialog's message.
     */
    public static String answerOptionDialog(String title, String input, int option) throws InterruptedException {
        JDialog dialog = waitForDialog(title);
        return onEdt(() -> {
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            if (input != null) {
                pane.setInputValue(input);
            }
            pane.setValue(option);
            return String.valueOf(pane.getMessage());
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
     * Right-clicks the item in the navigator and gives the entry of the pop-up menu with this text.
     */
    public static JMenuItem popupItem(ModelItem item, String text) {
        return onEdt(() -> {
            Navigator navigator = ApplicationEnvironment.getNavigator();
            TreePath path = navigator.getTreePath(item);
            navigator.getMainTree().makeVisible(path);
            Rectangle bounds = navigator.getMainTree().getPathBounds(path);
            navigator.getMainTree().dispatchEvent(new MouseEvent(navigator.getMainTree(), MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, bounds.x + 2, bounds.y + 2, 1, true, MouseEvent.BUTTON3));
            for (MenuElement element : MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (element instanceof JPopupMenu popup) {
                    for (MenuElement entry : popup.getSubElements()) {
                        if (entry instanceof JMenuItem menuItem && text.equals(menuItem.getText())) {
                            popup.setVisible(false);
                            return menuItem;
                        }
                    }
                }
            }
            throw new AssertionError("No pop-up entry " + text);
        });
    }

    /**
     * The button with this text, or whose action has this name, in the container, at any depth.
     */
    public static AbstractButton findButton(Container container, String text) {
        return findComponents(container, AbstractButton.class).stream()
                .filter(button -> text.equals(button.getText()) || button.getAction() != null
                        && text.equals(button.getAction().getValue(javax.swing.Action.NAME)))
                .findFirst()
                .orElseThrow(() -> new AssertionError("No button " + text));
    }

    /**
     * The components of this type in the container, at any depth, in layout order.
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
     * The lines and tile titles of the transaction logs in the container, in layout order.
     */
    public static List<String> transactionLogLines(Container container) {
        List<String> lines = new ArrayList<>();
        for (TestItemComponent item : findComponents(container, TestItemComponent.class)) {
            if (item instanceof SBExpandableTilePanel tile) {
                lines.add(tile.getTitle());
            } else if (item instanceof JLabel label) {
                lines.add(label.getText());
            }
        }
        return lines;
    }

    /**
     * Runs the action on the Swing thread without waiting, for actions that open a modal dialog.
     */
    public static void later(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
