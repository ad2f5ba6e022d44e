/*
 * Filters a list of components by name as the user types, and shows only the matches in a
 * container. Each key press cancels any pending filter run and schedules a new one 500 ms later on
 * the given executor, so a burst of typing leads to one filter pass. The filter itself runs on the
 * Swing event thread: it clears the container, re-adds each matching component in list order
 * through the container's adder, then asks the container to refresh. The only shared state is the
 * pending future, which the key listener replaces and a later event-thread task clears once it is
 * done.
 */
package com.eviware.soapui.ui.readydialog.components;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.components.designkit.textfield.TextFieldSize;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public class ComponentFilterField<T extends Component> extends SBTextField {

    private static final Icon SEARCH_ICON = ImageLoaderSingleton.INSTANCE.loadAndScale(
            ImagePath.themed("/search.svg").getPath(), 14, 14);
    /**
     * Taken once from the container in the constructor, so a container that later hands out a
     * different adder is not picked up.
     */
    private Consumer<T> addToContainer;
    private final List<T> components;
    private final FilterableContainer container;
    /**
     * Holds the latest scheduled filter run; the Boolean result is only there because the
     * scheduled lambda is a Callable.
     */
    private ScheduledFuture<Boolean> currentUpdateFuture;


    public ComponentFilterField(List<T> components, FilterableContainer container, ScheduledExecutorService scheduledExecutorService) {
        super(TextFieldSize.SMALL, () -> "", null, null, null, "Search", "");
        this.components = components;
        this.container = container;
        this.addToContainer = container.getComponentAdder();
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if(currentUpdateFuture != null) {
                    // Passing false lets a run that has already started finish, so only runs still
                    // waiting their 500 ms are dropped.
                    currentUpdateFuture.cancel(false);
                    currentUpdateFuture = null;
                }
                currentUpdateFuture = scheduledExecutorService.schedule(() -> {
                    // The executor thread is normally not the event thread, so the filter is
                    // posted with invokeLater; the check lets it run directly if the executor does
                    // run on the event thread.
                    if(SwingUtilities.isEventDispatchThread()) {
                        applyFilter();
                    } else {
                        SwingUtilities.invokeLater(ComponentFilterField.this::applyFilter);
                    }
                    // The field is only touched on the Swing event thread, and only a finished
                    // future is cleared, so a newer pending run stays cancellable.
                    SwingUtilities.invokeLater(() -> {
                        if(currentUpdateFuture != null && currentUpdateFuture.isDone()) {
                            currentUpdateFuture = null;
                        }
                    });
                    return false;
                }, 500, TimeUnit.MILLISECONDS);
                super.keyPressed(e);
            }
        });
        // Shows the search icon at the trailing end of the field, provided the look and feel reads
        // this client property.
        putClientProperty("JTextField.trailingIcon", SEARCH_ICON);
        setMaximumSize(new Dimension(Short.MAX_VALUE, 32));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        // Keeps the preferred width from the superclass but fixes the height at 32, matching the
        // maximum size, so layouts can stretch the field only sideways.
        return new Dimension(size.width, 32);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, 32);
    }

    @Override
    public Insets getInsets() {
        // Fixed padding of 8 on the left and 10 on the right, with no vertical padding, whatever
        // border the field has.
        return new Insets(0, 8, 0, 10);
    }

    /**
     * Matching is a case-insensitive substring test on the component name: typing "req" keeps a
     * component named "Get Request". Empty text matches every component that has a name, and
     * components with a null name are never re-added. Call this on the Swing event thread, since
     * it changes the container.
     */
    public void applyFilter() {
        String searchString = getText().toLowerCase();
        container.clear();

        components.stream()
                .filter(component -> component.getName() != null && component.getName().toLowerCase().contains(searchString))
                .forEachOrdered(addToContainer);
        container.refresh();
    }

    private boolean hasTextToErase() {
        return StringUtils.isNotBlank(getText());
    }

    public interface FilterableContainer<T> {
        void clear();

        void refresh();

        Consumer<T> getComponentAdder();
    }
}
