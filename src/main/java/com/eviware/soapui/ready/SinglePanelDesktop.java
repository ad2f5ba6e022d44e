/*
 * Shows one model-item panel at a time on the left side of a horizontal split, with an optional
 * inspector component on the right. Panels come from the panel builder registry and are kept in a
 * Guava cache keyed by model item and bounded to MAX_PANEL_CACHE_SIZE entries. Panels dropped from
 * the cache for size are closed by the removal listener. showDesktopPanel(ModelItem) returns early
 * if the panel is already current; otherwise it gets or builds a panel and swaps it into
 * contentPane. Closing a panel clears the view if it is current and invalidates its cache entry.
 * The divider position is remembered across inspector removal and hiding, and transferTo reopens
 * every panel on another desktop.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.eviware.soapui.ui.desktop.AbstractSoapUIDesktop;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.welvitro.ready.core.Logging;
import com.welvitro.soapui.ui.components.panels.PanelFactory;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinglePanelDesktop extends AbstractSoapUIDesktop {
	private static final Logger logger = LoggerFactory.getLogger(SinglePanelDesktop.class);
	private static final int MAX_PANEL_CACHE_SIZE = 10;

	private ReadyApiPanelBuilderRegistry panelBuilderRegistry;
	/**
	 * Can be a panel that size eviction has already removed from panelCache, which is why closeAll
	 * and transferTo add it separately.
	 */
	private DesktopPanel currentDesktopPanel;

	private JPanel wrapperPane;
	private JPanel contentPane;

	private JSplitPane contentSplit;
	/**
	 * Once more than MAX_PANEL_CACHE_SIZE (10) items are held, Guava evicts an entry.
	 */
	private Cache<ModelItem, DesktopPanel> panelCache;
	/**
	 * Inspector detached by hideInspectors and restored by showInspectors; while set,
	 * hasInspectors reports true even with no right component.
	 */
	private JComponent hiddenComponent;
	/**
	 * Zero means no divider position is known yet, so setInspectorContent derives one from the
	 * split width.
	 */
	private int lastDividerLocation = 0;

	public SinglePanelDesktop(Workspace workspace, ReadyApiPanelBuilderRegistry panelBuilder,
			ClassicModuleGui.DesktopType desktopType) {
		super(workspace);
		RemovalListener<ModelItem, DesktopPanel> removalListener = new RemovalListener<ModelItem, DesktopPanel>() {
			public void onRemoval(RemovalNotification<ModelItem, DesktopPanel> removalNotification) {
				// Only size evictions close the panel here; entries removed with invalidate have
				// cause EXPLICIT, and closeDesktopPanel has already called onClose for those.
				if (removalNotification.getCause() == RemovalCause.SIZE) {
					removalNotification.getValue().onClose(false);
				}
			}
		};

		panelCache = CacheBuilder.newBuilder().maximumSize(MAX_PANEL_CACHE_SIZE).removalListener(removalListener).build();

		this.panelBuilderRegistry = panelBuilder;
		this.wrapperPane = PanelFactory.createRoundedPanelWithBorders();
		// Adds a frame-coloured margin of 4 pixels on top and 16 on the other sides outside the
		// rounded panel's own border.
		wrapperPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(4,
						16,
						16,
						16,
						UIManager.getColor("JFrame.background")),
				wrapperPane.getBorder()));
		wrapperPane.setLayout(new BorderLayout());

		contentPane = PanelFactory.createRoundedPanel();
		contentPane.setLayout(new BorderLayout());

		contentSplit = UISupport.createHorizontalSplit();
		contentSplit.setLeftComponent(desktopType.needsScrollPane() ? new CommonJScrollPane(contentPane) : contentPane);
		// The left content gets 70% of any extra width when the split is resized.
		contentSplit.setResizeWeight(0.7f);

		wrapperPane.add(contentSplit, BorderLayout.CENTER);
	}

	@Override
	public boolean closeDesktopPanel(DesktopPanel desktopPanel) {
		if (desktopPanel == currentDesktopPanel) {
			contentPane.removeAll();
			contentPane.repaint();
			currentDesktopPanel = null;
		}
		// Read before onClose so the cache entry can still be invalidated in finally when onClose
		// throws; the error is logged and true is returned either way.
		ModelItem cacheId = desktopPanel.getCacheId();
		try {
			desktopPanel.onClose(false);
		}
		catch (Exception e) {
			logger.error("Error closing desktop panel " + desktopPanel, e);
		}
		finally {
			if (cacheId != null) {
				panelCache.invalidate(cacheId);
			}
		}
		return true;
	}

	@Override
	public boolean hasDesktopPanel(ModelItem modelItem) {
		if (currentDesktopPanel != null) {
			// Identity comparison against the panel's navigator item, not its cache key.
			if (currentDesktopPanel.getNavigatorModelItem() == modelItem) {
				return true;
			}
		}
		return false;
	}

	@Override
	public DesktopPanel showDesktopPanel(ModelItem modelItem) {
		// An item that is already shown only has its navigator selection forced; no created or
		// selected events fire.
		if (hasDesktopPanel(modelItem)) {
			UISupport.forceSelect(modelItem);
			return currentDesktopPanel;
		}

		DesktopPanel desktopPanel = createOrGetModelItemPanel(modelItem);
		if (desktopPanel != null) {
			// Fires even when the panel came from the cache rather than being newly built.
			fireDesktopPanelCreated(desktopPanel);
			showDesktopPanel(desktopPanel);
		}

		return desktopPanel;
	}

	private DesktopPanel createOrGetModelItemPanel(ModelItem modelItem) {
		DesktopPanel desktopPanel = null;
		try {
			// The finally block resets the cursor on every exit, including the early return on a
			// cache hit.
			UISupport.setHourglassCursor();
			UISupport.itemDisplayed(modelItem);
			desktopPanel = panelCache.getIfPresent(modelItem);
			if (desktopPanel != null) {
				return desktopPanel;
			}
			PanelBuilder<ModelItem> panelBuilder = panelBuilderRegistry.getPanelBuilder(modelItem);
			// With no builder, or one that has no desktop panel, the method returns null, nothing
			// is cached, and the caller shows nothing.
			if (panelBuilder != null && panelBuilder.hasDesktopPanel()) {
				desktopPanel = panelBuilder.buildDesktopPanel(modelItem);
			}
			if (desktopPanel != null) {
				// This put can push the cache over its bound and cause an eviction that closes
				// another panel.
				panelCache.put(modelItem, desktopPanel);
			}
		}
		finally {
			UISupport.resetCursor();
		}
		return desktopPanel;
	}

	@Override
	public boolean closeDesktopPanel(ModelItem modelItem) {
		// Only cached panels are found, so a current panel that was evicted gives false here.
		DesktopPanel itemPanel = panelCache.getIfPresent(modelItem);
		if (itemPanel != null) {
			closeDesktopPanel(itemPanel);
			return true;
		}
		return false;
	}

	@Override
	public DesktopPanel[] getDesktopPanels() {
		// A snapshot of cached values only; an evicted current panel is not included.
		Collection<DesktopPanel> cachedPanels = panelCache.asMap().values();
		return cachedPanels.toArray(new DesktopPanel[cachedPanels.size()]);
	}

	@Override
	public DesktopPanel getDesktopPanel(ModelItem modelItem) {
		// A linear scan that matches getModelItem by identity, which can differ from the cache
		// key.
		for (DesktopPanel desktopPanel : panelCache.asMap().values()) {
			if (desktopPanel != null) {
				if (desktopPanel.getModelItem() == modelItem) {
					return desktopPanel;
				}
			}
		}
		return null;
	}

	@Override
	public DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
		boolean isCurrentDesktopExist = currentDesktopPanel != null;
		JComponent rightComponent = isCurrentDesktopExist ? (JComponent) contentSplit.getRightComponent() : null;
		// removeInspector saves the divider location before the inspector is dropped for the new
		// panel.
		if (rightComponent != null) {
			removeInspector(null);
		}

		currentDesktopPanel = desktopPanel;

		contentPane.removeAll();
		JComponent component = desktopPanel.getComponent();
		EntryRegistry.registerPanel(desktopPanel.getModelItem(), component);
		contentPane.add(component, BorderLayout.CENTER);
		contentPane.revalidate();
		contentPane.repaint();

		try {
			// Hides every cached panel and then marks the new one visible; a panel that is not a
			// ModelItemDesktopPanel throws ClassCastException, which the catch swallows, leaving
			// the remaining flags untouched.
			for (DesktopPanel panel : getDesktopPanels()) {
				((ModelItemDesktopPanel)panel).setDesktopPanelVisible(false);
			}
			((ModelItemDesktopPanel)desktopPanel).setDesktopPanelVisible(true);
		}
		catch (Exception e) {
			//ignore
		}
		fireDesktopPanelSelected(desktopPanel);
		return desktopPanel;
	}

	@Override
	public JComponent getDesktopComponent() {
		return wrapperPane;
	}

	@Override
	public void transferTo(SoapUIDesktop newDesktop) {
		// Copied into a set because closeDesktopPanel invalidates cache entries during the loop;
		// the set also keeps the current panel from being handled twice.
		Set<DesktopPanel> panelsToTransfer = new HashSet<>(panelCache.asMap().values());
		ModelItem currentModelItem = null;
		if (currentDesktopPanel != null) {
			panelsToTransfer.add(currentDesktopPanel);
			currentModelItem = currentDesktopPanel.getModelItem();
		}
		for (DesktopPanel desktopPanel : panelsToTransfer) {
			try {
				ModelItem modelItem = desktopPanel.getModelItem();
				// Each panel is closed here, and the new desktop is then asked to show its model
				// item.
				closeDesktopPanel(desktopPanel);

				if (modelItem != null) {
					newDesktop.showDesktopPanel(modelItem);
				}
			}
			catch (Throwable throwable) {
				// A failure is logged and the loop moves on to the next panel.
				Logging.logError(throwable);
			}
		}
		if (currentModelItem != null) {
			final ModelItem currentModelItemClosure = currentModelItem;

			// Reselecting is deferred through UISupport.invokeLater so it runs after the
			// transferred panels are shown.
			UISupport.invokeLater(new Runnable() {
				@Override
				public void run() {
					UISupport.select(currentModelItemClosure);
				}
			});
		}
	}

	@Override
	public boolean closeAll() {
		// All cached panels are closed, together with the current panel if it is no longer cached.
		Set<DesktopPanel> panelsToClose = new HashSet<>(panelCache.asMap().values());
		if(currentDesktopPanel != null) {
			panelsToClose.add(currentDesktopPanel);
		}
		for (DesktopPanel desktopPanel : panelsToClose) {
			closeDesktopPanel(desktopPanel);
		}
		// Entries were already invalidated explicitly, so the removal listener does not close
		// anything a second time.
		panelCache.invalidateAll();
		return true;
	}

	@Override
	public void minimize(DesktopPanel desktopPanel) {
	}

	@Override
	public void maximize(DesktopPanel desktopPanel) {
	}

	@Override
	public ActionList getActions() {
		return new DefaultActionList();
	}

	@Override
	public void addInspector(String title, String description) {

	}

	@Override
	public void setInspectorContent(String title, JComponent component) {
		contentSplit.setRightComponent(component);
		// Reuses the saved position; otherwise it uses 6/8 of the split width, e.g. an 800-pixel
		// split gives (800 / 8) * 6 = 600. A width of 0 before layout leaves it 0, so the next
		// call tries again.
		if (lastDividerLocation > 0) {
			contentSplit.setDividerLocation(lastDividerLocation);
		}
		else {
			int contentSplitWidth = contentSplit.getWidth();
			lastDividerLocation = (contentSplitWidth / 8) * 6;
			if(lastDividerLocation > 0) {
				contentSplit.setDividerLocation(lastDividerLocation);
			}
		}
	}

	@Override
	public void removeInspector(String title) {
		if (areInspectorsVisible()) {
			// The position is saved only while a right component exists, so removing an already
			// empty split keeps the previous value.
			lastDividerLocation = contentSplit.getDividerLocation();
		}
		contentSplit.setRightComponent(null);
	}

	@Override
	public void hideInspectors() {
		if (areInspectorsVisible()) {
			lastDividerLocation = contentSplit.getDividerLocation();
		}
		// Stored even when null, in which case showInspectors does nothing.
		hiddenComponent = (JComponent) contentSplit.getRightComponent();
		contentSplit.setRightComponent(null);
	}

	@Override
	public void showInspectors() {
		if (hiddenComponent != null) {
			// hiddenComponent is not cleared, so hasInspectors stays true after showing.
			setInspectorContent(null, hiddenComponent);
		}
	}

	@Override
	public boolean areInspectorsVisible() {
		if (contentSplit.getRightComponent() != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasInspectors() {
		if (hiddenComponent == null && !areInspectorsVisible()) {
			return false;
		}
		else {
			return true;
		}
	}

	@Override
	public void moduleUIPrefsChanged() {

	}

	@Override
	public boolean isActiveDesktop() {
		return true;
	}

	public ReadyApiPanelBuilderRegistry getPanelBuilderRegistry() {
		return panelBuilderRegistry;
	}
}
