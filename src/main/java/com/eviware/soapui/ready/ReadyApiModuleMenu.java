/*
 * Builds top-level menus from named action groups and keeps their actions' enabled state, tooltips
 * and icons in step with the currently selected model item. Callers register name/group pairs with
 * addMenu and may set a project action group, then call buildMenus. buildMenus builds everything
 * once and caches the result. The instance subscribes to the event bus on construction. Selection,
 * refresh and license messages all lead to refreshMenuItems, which runs on the Swing thread and
 * walks every collected action delegate. When a project group is set, four menus share the text
 * "Project", and only their visibility is switched to match the selected project's state.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.vcs.actions.AbstractVcsAction;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.RefreshMenuMessage;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.ui.swinginvoke.SwingInvoke;
import com.welvitro.soapui.ui.components.menu.Menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadyApiModuleMenu {
	public static final Logger logger = LoggerFactory.getLogger(ReadyApiModuleMenu.class);
	public static final String DESKTOP_MENU_NAME = "Window";
	public static final String PROJECT_MENU_TEXT = "Project";
	private final SoapUIDesktop desktop;
	/**
	 * Kept in addMenu call order, which becomes the order of the built menus.
	 */
	private List<MenuTuple> menus = new ArrayList<>();
	/**
	 * Stays null until buildMenus runs; the null check there is what makes building happen only
	 * once.
	 */
	private ArrayList<JMenu> menuList;
	private ArrayList<JMenu> commonMenuList;
	private ModelItem currentModelItem;
	/**
	 * Every delegate gathered from all built menus, including ones nested in action lists, so a
	 * single refresh pass can update them all.
	 */
	private Set<SwingActionDelegate> actionSet = new HashSet<>();
	private JMenu desktopMenu;
	private String enabledProjectActionGroup;
	private JMenu enabledProjectMenu;
	private JMenu closedProjectMenu;
	private JMenu encryptedProjectMenu;
	private JMenu disabledProjectMenu;

	public ReadyApiModuleMenu(SoapUIDesktop desktop) {
		this.desktop = desktop;
		// Handlers can fire before buildMenus runs; at that point actionSet is empty and the
		// project menus are null, so a refresh does nothing.
		EventBus.getEventBus().register(this);
	}

	@Deprecated
	public ReadyApiModuleMenu(ClassicModulePanel modulePanel) {
		this(modulePanel.getDesktop());
	}

	public ReadyApiModuleMenu addMenu(String name, String actionGroupName) {
		menus.add(new MenuTuple(name, actionGroupName));
		return this;
	}

	public ModelItem getCurrentModelItem() {
		return currentModelItem;
	}

	public List<JMenu> buildMenus() {
		// After the first build, later addMenu or setEnabledProjectActionGroup calls do not change
		// the menus returned.
		if (menuList == null) {
			menuList = new ArrayList<>();
			commonMenuList = new ArrayList<>();

			if (enabledProjectActionGroup != null) {
				// commonMenuList must be created first because initProjectMenus appends to it.
				initProjectMenus();
			}

			for (MenuTuple menuTuple : menus) {
				JMenu menu = new Menu(menuTuple.name);
				menu.addMenuListener(new MenuListener() {
					@Override
					public void menuSelected(MenuEvent e) {
						// Refreshing when the menu opens makes its items reflect the current
						// selection and license at that moment.
						refreshMenuItems();
					}

					@Override
					public void menuDeselected(MenuEvent e) {

					}

					@Override
					public void menuCanceled(MenuEvent e) {

					}
				});
				menuList.add(buildMenu(menu, menuTuple.actionGroup));
			}

			// The Window menu is built from desktop actions and added last, only when the desktop
			// yields one.
			desktopMenu = ActionSupport.buildMenu(desktop.getActions());

			if (desktopMenu != null) {
				desktopMenu.setText(DESKTOP_MENU_NAME);
				menuList.add(desktopMenu);
			}
		}
		return getMenus();
	}

	protected void initProjectMenus() {
		enabledProjectMenu = new Menu(PROJECT_MENU_TEXT);
		enabledProjectMenu.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				refreshMenuItems();
			}

			@Override
			public void menuDeselected(MenuEvent e) {
				// do nothing
			}

			@Override
			public void menuCanceled(MenuEvent e) {
				// do nothing
			}
		});
		commonMenuList.add(buildMenu(enabledProjectMenu, enabledProjectActionGroup));

		disabledProjectMenu = new Menu(PROJECT_MENU_TEXT);
		// Starts hidden; setEnabledProjectMenu sets the visibility of each project menu from the
		// project's state.
		disabledProjectMenu.setVisible(false);
		commonMenuList.add(buildMenu(disabledProjectMenu, "DefaultTopLevelDisabledProjectActions"));

		closedProjectMenu = new Menu(PROJECT_MENU_TEXT);
		closedProjectMenu.setVisible(false);
		commonMenuList.add(buildMenu(closedProjectMenu, "DefaultTopLevelClosedProjectActions"));

		encryptedProjectMenu = new Menu(PROJECT_MENU_TEXT);
		encryptedProjectMenu.setVisible(false);
		commonMenuList.add(buildMenu(encryptedProjectMenu, "DefaultTopLevelEncryptedProjectActions"));
	}

	@Nullable
	public JMenu getMenu(String name) {
		// Searches only menuList by exact text, so the shared "Project" menus in commonMenuList
		// are never returned here.
		if (menuList != null && !menuList.isEmpty()) {
			for (JMenu menu : menuList) {
				if (menu.getText().equals(name)) {
					return menu;
				}
			}
		}
		return null;
	}

	protected JMenu buildMenu(JMenu menu, String actionGroup) {
		// Actions are built against the model item current at build time; later selection changes
		// only update their state, not which actions are in the menu.
		ActionList actions = buildActionsForActionGroup(actionGroup);
		for (int c = 0; c < actions.getActionCount(); c++) {
			Action action = actions.getActionAt(c);
			// Top-level delegates get their enabled state right away; delegates inside an action
			// list are only collected and get their state at the next refresh.
			if (action instanceof SwingActionDelegate) {
				SwingActionDelegate delegate = (SwingActionDelegate) action;
				updateActionEnabledState(delegate);
				actionSet.add(delegate);
			} else if (action instanceof ActionSupport.ActionListAction) {
				for (Object actionInList : ((ActionSupport.ActionListAction) action).getActionList()) {
					if (actionInList instanceof SwingActionDelegate) {
						final SwingActionDelegate actionDelegate = (SwingActionDelegate) actionInList;
						if (StringUtils.equals(actionDelegate.getMapping().getActionId(), "AddWsdlTestStepAction")) {
							// The add-test-step action is tagged as invoked from the main menu.
							actionDelegate.getMapping().setSource(WsdlTestStepFactory.Source.MAIN_MENU);
						}
						actionSet.add(actionDelegate);
					}
				}
			}
		}
		ActionSupport.addActions(actions, menu);
		return menu;
	}

	protected ActionList buildActionsForActionGroup(String actionGroup) {
		return ActionListBuilder.buildActions(actionGroup, currentModelItem, false);
	}

	public JMenu get(int i) {
		// Returns null before buildMenus; an index outside the list throws.
		return menuList == null ? null : menuList.get(i);
	}

	public List<JMenu> getMenus() {
		// The project menus come first, followed by module menus and Window; each call returns a
		// new read-only combined list.
		return Collections.unmodifiableList(ListUtils.union(commonMenuList, menuList));
	}

	@Handler(priority = 60)
	@SwingInvoke
	public void handleModelItemSelectionMessage(ModelItemSelectionMessage message) {
		// Compares by reference, so reselecting the same item refreshes only when the message
		// forces it.
		if (currentModelItem != message.getItemSelected() || message.shouldForceSelect()) {
			currentModelItem = message.getItemSelected();
			refreshMenuItems();
		}
	}

	@Handler
	public void handleRefreshMenuMessage(RefreshMenuMessage message) {
		refreshMenuItems();
	}

	private void refreshMenuItems() {
		try {
			// invokeAndWait cannot be called on the event thread, so that case runs directly;
			// otherwise the caller blocks until the refresh finishes. Any failure is logged and
			// swallowed.
			if (SwingUtilities.isEventDispatchThread()) {
				enableMenuItemsForCurrentModelItem();
			} else {
				SwingUtilities.invokeAndWait(this::enableMenuItemsForCurrentModelItem);
			}
		} catch (Exception e) {
			logger.error("Failed to enable menu items.", e);
		}
	}

	@Handler
	@SwingInvoke
	void handleLicense(LicenseUpdatedMessage licenseUpdatedMessage) {
		refreshMenuItems();
	}

	@Handler
	@SwingInvoke
	void handleLicenseExpired(LicenseLostMessage licenseLostMessage) {
		refreshMenuItems();
	}

	protected void setEnabledProjectMenu() {
		// With no project behind the selection, the project menus keep their previous visibility.
		WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(currentModelItem);
		if (project == null) {
			return;
		}
		// Example: a closed, unencrypted project shows the closed menu and hides the enabled and
		// encrypted menus. A closed, encrypted project shows only the encrypted menu of those
		// three. The disabled menu follows isDisabled on its own.
		boolean isEncrypted = project.getEncryptionStatus() != WsdlProject.ProjectEncryptionStatus.NOT_ENCRYPTED;
		enabledProjectMenu.setVisible(project.isOpen());
		disabledProjectMenu.setVisible(project.isDisabled());
		closedProjectMenu.setVisible(!isEncrypted && !project.isOpen());
		encryptedProjectMenu.setVisible(isEncrypted && !project.isOpen());
	}

	protected void enableMenuItemsForCurrentModelItem() {
		for (SwingActionDelegate action : actionSet) {
			if (action.getAction() instanceof AbstractSoapUIAction) {
				// The tooltip is reset from the action mapping on every refresh.
				action.putValue(Action.SHORT_DESCRIPTION, action.getMapping().getDescription());
				// Licensed actions show their own themed icon; unlicensed ones get a fixed icon
				// and are then disabled by updateActionEnabledState.
				if (((AbstractSoapUIAction) action.getAction()).isLicenseValid()) {
					action.putValue(Action.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(action.getMapping().getIconPath())));
				} else {
					action.putValue(Action.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/pro-disabled.png")));
				}
			}
			updateActionEnabledState(action);
		}
		// The project menus exist only after buildMenus has run with a project action group set.
		if (enabledProjectMenu != null) {
			setEnabledProjectMenu();
		}
	}

	private void updateActionEnabledState(SwingActionDelegate action) {
		// Non-SoapUI actions are enabled exactly when they have a target. Licensed SoapUI actions
		// go through the async path, and unlicensed ones are disabled.
		if (!(action.getAction() instanceof AbstractSoapUIAction)) {
			action.setEnabled(action.getTarget() != null);
		} else if (((AbstractSoapUIAction) action.getAction()).isLicenseValid()) {
			updateActionEnabledStateAsync(action);
		} else {
			action.setEnabled(false);
		}
	}

	private void updateActionEnabledStateAsync(SwingActionDelegate action) {
		// Only VCS actions resolve their target on a background worker. done() runs on the Swing
		// thread, so setEnabled is applied there. If get() fails, the error is logged and the
		// action keeps its previous state.
		if (!(action.getAction() instanceof AbstractVcsAction)) {
			action.setEnabled(action.getTarget() != null);
		} else {
			new SwingWorker<ModelItem, Void>() {
				@Override
				protected ModelItem doInBackground() {
					return action.getTarget();
				}

				@Override
				protected void done() {
					try {
						action.setEnabled(get() != null);
					} catch (Exception e) {
						logger.error("Error determining if action should be enabled", e);
					}
				}
			}.execute();
		}
	}

	/**
	 * Must be set before the first buildMenus call for the project menus to be created.
	 */
	public void setEnabledProjectActionGroup(String enabledProjectActionGroup) {
		this.enabledProjectActionGroup = enabledProjectActionGroup;
	}

	public String getEnabledProjectActionGroup() {
		return enabledProjectActionGroup;
	}

	/**
	 * Pairs a menu label with the action group its items are built from.
	 */
	private static class MenuTuple {
		String name;
		String actionGroup;

		private MenuTuple(String name, String actionGroup) {
			this.name = name;
			this.actionGroup = actionGroup;
		}
	}
}
