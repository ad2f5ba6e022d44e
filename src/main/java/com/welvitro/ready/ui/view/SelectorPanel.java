package com.welvitro.ready.ui.view;

import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.disabled.LicenseValidator;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.ui.swing.JScrollPaneBuilder;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides a frame for the option buttons and the center panel to show the current selected option
 *
 * The {@link #activateTrialCallback()} is supposed to be used to show 'Activate Trial' dialog form, which is common for all modules,
 * but is exposed by the module implementation
 */
public abstract class SelectorPanel<Selectable> extends ReadyApiModulePanel {
	/**
	 * Contain reference to the center panel
	 */
	protected final AtomicReference<JComponent> centerPanelRef = new AtomicReference<>();
	/**
	 * Contain reference to the west panel holding the option buttons
	 */
	protected final AtomicReference<JComponent> westPanelButtonsRef = new AtomicReference<>();
	/**
	 * Contain references to all option buttons
	 */
	protected final List<GradientLabel> optionButtons = new ArrayList<>();

	/**
	 * This one builder creates every panel here, so each build or addTo gets its own
	 * withPanelStyle call just before it.
	 */
	protected final JPanelBuilder panelBuilder = new JPanelBuilder();

	private final JScrollPaneBuilder scrollPaneBuilder = new JScrollPaneBuilder();

	/**
	 * Listener on focus to switch buttons visual state and displaying current panel
	 */
	protected FocusListener selectionListener = new TabFocusListener();
	/**
	 * Style methods storage, might or might not be overridden in implementation
	 */
	protected SelectorPanelStyles styles = new SelectorPanelStyles();
	/**
	 * Store current selected option
	 */
	protected Selectable currentOption;

	/**
	 * Method used by {@link #build()} to resolve north panel
	 * It should add own component on the panel
	 * @param parentPanel the parent panel to pack elements into
	 */
	protected abstract void createNorthPanel(JPanel parentPanel);

	/**
	 * Method used by {@link #build()} to resolve south panel
	 * It should add own component on the panel
	 * @param parentPanel the parent panel to pack elements into
	 */
	protected abstract void createSouthPanel(JPanel parentPanel);

	/**
	 * Used to resolve center panel by {@link #resolveCenterPanels()}. initial implementation
	 * responsible for resolving CardLayout panel and add all possible viewing panels on them
	 * It should add own component on the panel
	 * @param parentPanel the parent panel to pack elements into
	 */
	protected abstract void createCenterPanels(JPanel parentPanel);


	/**
	 * Find an item by string value/label
	 */
	protected abstract Selectable itemFor(String text);

	/**
	 * Find a string value/label for provided item
	 */
	protected abstract String textFor(Selectable item);

	/**
	 * Define license status for provided item
	 */
	protected abstract boolean licenceOk(Selectable item);

	/**
	 * Provide view for all available items in panel buttons
	 */
	protected abstract List<Selectable> allItems();

	/**
	 * Provide callback used by all options
	 * @return  runnable object to run activate trial dialog
	 */
	protected abstract Runnable activateTrialCallback();

	/**
	 * define shared callback for 'OK' button in all dialogs shown for current option
	 */
	protected abstract void onOk(Object result);


	/**
	 * Adds single selection listener. Ensures single listener for the tab buttons.  The listener
	 * is used to switch button colors and switch the panel assigned to produce a
	 * synchronized transition between components
	 *
	 * @param label The GradientLabel object to apply listener
	 */
	private void addSelectionListener(GradientLabel label) {
		// Clearing first keeps one listener per label, so a single focus gain calls
		// setCurrentOption only once.
		label.clearFocusListeners();
		label.addFocusListener(selectionListener);
	}


	/**
	 * Method used to detect icon for provided item
	 *
	 * Returns null icon by default
	 */
	protected Icon iconFor(Selectable item) {
		return null;
	}

	/**
	 * Method used to detect leading icon for provided item
	 *
	 * Returns null icon by default
	 */
	protected Icon leadingIconFor(Selectable item) {
		return null;
	}

	/**
	 * This method can be used to set a message at the bottom of the button
	 * Returns null by default
	 */
	protected String southLabelFor(Selectable item) {
		return null;
	}

	/**
	 * Marker method override to detect trial availability.
	 * By default returns {@code false} and is supposed that each module may have some unique
	 * way to detect trial option availability
	 */
	protected boolean isTrialAvailableForModule(){
		return false;
	}

	/**
	 * Method is used to add any custom component at the top of the west panel
	 * @param parentPanel the west panel
	 */
	protected void createWestPanelTopComponent(JPanel parentPanel) {
	}

	/**
	 * The method is responsible for building all static GUI components, except center panel
	 * which is decided depending on current selected module option
	 */
	@Override
	protected Component build() {
		// Create a master border panel (will contain all other panels)
		JPanel mainPanel = panelBuilder.withPanelStyle(styles.getMainPanelStyle()).addTo(this);
		JPanel northPanel = panelBuilder.withPanelStyle(styles.getNorthPanelParentStyle()).addTo(mainPanel);
		createNorthPanel(northPanel);

		JPanel southPanel = panelBuilder.withPanelStyle(styles.getSouthPanelParentStyle()).addTo(mainPanel);
		createSouthPanel(southPanel);

		JPanel middlePanel = panelBuilder.withPanelStyle(styles.getMiddlePanelsContainerStyle()).addTo(mainPanel);
		JPanel westPanelParent = panelBuilder.withPanelStyle(styles.getWestPanelParentStyle()).addTo(middlePanel);

		// This fills westPanelButtonsRef, so it must run before the reference is read.
		resolveWestPanel();
		JComponent westPanelButtons = westPanelButtonsRef.get();
		westPanelParent.add(westPanelButtons);

		JPanel centerPanelParent = panelBuilder.withPanelStyle(styles.getCenterPanelParentStyle()).addTo(middlePanel);

		resolveCenterPanels();
		JComponent centerPanel = centerPanelRef.get();
		centerPanelParent.add(centerPanel);

		return mainPanel;
	}

	/**
	 * Creates the center panel and lets the implementation fill it.
	 */
	private void resolveCenterPanels() {
		JPanel centerPanel = panelBuilder.withPanelStyle(styles.getEmptyCenterStyle()).build();
		// Implementations must add one card per item, named by textFor(item). setCurrentOption
		// shows cards by that name, and CardLayout ignores unknown names.
		createCenterPanels(centerPanel);
		centerPanelRef.set(centerPanel);
	}

	/**
	 * Provides mechanism to create (or recreate) west panel and all components and listeners
	 * related to it.
	 */
	private void resolveWestPanel() {
		// This also runs on refresh; without clearing, stale labels would stay in the list and
		// still be activated or deactivated.
		optionButtons.clear();
		JPanel westPanel = panelBuilder.withPanelStyle(styles.getWestPanelStyle()).build();
		westPanelButtonsRef.set(westPanel);
		createWestPanelTopComponent(westPanel);

		JPanel itemsPanel = panelBuilder.withPanelStyle(styles.getWestPanelItemsParentStyle()).build();
		// The scroll pane lets a long list of items scroll instead of stretching the west panel.
		scrollPaneBuilder.withViewportView(itemsPanel).withBorder(BorderFactory.createEmptyBorder()).addTo(westPanel);
		JPanel buttonsPanel = panelBuilder.withPanelStyle(styles.getOptionButtonPanelStyle()).addTo(itemsPanel);

		for (Selectable item : allItems()) {
			String text = textFor(item);
			boolean isLicenseOk = licenceOk(item);

			// The licence state is read once here, so a later licence change shows only after
			// refreshItems rebuilds the labels.
			GradientLabel label = SelectorPanelStyles.createSelectableLabel(text, iconFor(item), isLicenseOk, activateTrialCallback(), new LicenseValidator() {
				@Override
				public boolean isValid() {
					return isLicenseOk;
				}

				@Override
				public boolean isTrialAvailable() {
					return isTrialAvailableForModule();
				}
			});
			// Unlicensed labels get no selection listener, so focusing them never changes the
			// current option.
			if (isLicenseOk) {
				addSelectionListener(label);

			}
			// leadingIconFor is called twice, so overrides should return the same icon each time.
			if (leadingIconFor(item) != null) {
				label.setLeadingIcon(leadingIconFor(item));
			}
			String southLabel = southLabelFor(item);
			// A null or blank text adds no south label.
			if (StringUtils.isNotBlank(southLabel)) {
				label.layoutInnerComponents(southLabel);
			}
			optionButtons.add(label);
			JPanel itemPanel = panelBuilder.withPanelStyle(styles.getOptionButtonStyle()).addTo(buttonsPanel);
			itemPanel.add(label);
		}
	}

	/**
	 * Re-builds the view from scratch. Throws all components and re-creates them
	 */
	protected void refreshItems() {
		// The rebuild runs later on the event dispatch thread. The selection is read inside the
		// task, so the option current at run time is kept.
		SwingUtilities.invokeLater(() -> {
			Selectable selected = currentOption;
			replacePanel(centerPanelRef, this::resolveCenterPanels);
			replacePanel(westPanelButtonsRef, this::resolveWestPanel);
			// This runs after both panels are replaced, because it needs the new cards and the new
			// buttons. If the old option is gone from allItems, no button is activated.
			setCurrentOption(selected);
		});
	}

	/**
	 * Provides single type panel replace - remove from parent, reproduce and attach to the parent
	 * @param panelHolder container of the cached instance for the panel
	 * @param panelUpdater method which you want to use to re-make the panel itself
	 */
	private void replacePanel(AtomicReference<JComponent> panelHolder, Runnable panelUpdater) {
		JComponent oldPanel = panelHolder.get();
		// Requires build to have run, since a panel without a parent makes this throw.
		Container parent = oldPanel.getParent();
		parent.remove(oldPanel);
		panelUpdater.run();
		// Each parent holds only this one panel, so adding it at the end keeps the layout
		// unchanged.
		parent.add(panelHolder.get());
		revalidate();
	}

	/**
	 * Provides current selected type
	 * @return the selected generic
	 */
	public Selectable getCurrentOption() {
		return currentOption;
	}

	/**
	 * Set current selected type and update visual form
	 * @param option generic type to use.
	 * Passing {@code null} will lead to using first available item
	 */
	protected void setCurrentOption(@Nullable Selectable option) {
		JComponent cards = centerPanelRef.get();
		List<Selectable> allItems = allItems();
		// Null becomes the first item. With a null or empty list, null is stored and passed to
		// textFor.
		if (option == null && allItems != null && allItems.size() > 0) {
			setCurrentOption(allItems.get(0));
			return;
		}

		currentOption = option;
		// The option text is also the card name in the center panel's CardLayout
		String text = textFor(option);
		for (GradientLabel button : optionButtons) {
			String buttonText = button.getText();
			// Buttons match text ignoring case, but card names must match exactly. textFor must
			// therefore return the card name with the same case.
			if (StringUtils.equalsIgnoreCase(buttonText, text)) {
				button.activate();
			} else {
				button.deactivate();
			}
		}

		// The center panel must use CardLayout; any other layout throws ClassCastException.
		CardLayout layoutManager = (CardLayout) cards.getLayout();
		layoutManager.show(cards, text);
	}

	/**
	 * Implementation of listener to manage item buttons on panel
	 */
	private class TabFocusListener implements FocusListener {
		/**
		 * Store reference to object causing focus event, sets it as active one,
		 * deactivates all others and shows in center panel card, related for the event source
		 * @param e event
		 */
		@Override
		public void focusGained(FocusEvent e) {
			// The cast holds because this listener is added only to GradientLabel instances.
			GradientLabel source = (GradientLabel) e.getSource();
			// itemFor must reverse textFor, because the label text comes from textFor.
			setCurrentOption(itemFor(source.getText()));
			// This deactivates by identity, so a label whose text matches the source's is still
			// deactivated.
			for (GradientLabel pane : optionButtons) {
				if (!pane.equals(source)) {
					pane.deactivate();
				}
			}
			source.activate();
		}

		/**
		 * Deactivates all active option buttons excluding the one causing the focus event
		 * @param e event
		 */
		@Override
		public void focusLost(FocusEvent e) {
			GradientLabel source = (GradientLabel) e.getSource();
			// The losing label stays active, so the selection stays visible after focus moves
			// outside the buttons.
			for (GradientLabel pane : optionButtons) {
				if (pane.getActive() && !pane.equals(source)) {
					pane.deactivate();
				}
			}
		}
	}
}
