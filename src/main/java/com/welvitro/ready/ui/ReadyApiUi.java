/*
 * Declares the main UI contract: start the application, expose its window and toolbar, query view
 * visibility, and shut down with optional reload.
 */
package com.welvitro.ready.ui;

import javax.swing.JFrame;
import javax.swing.JToolBar;

public interface ReadyApiUi {

	void runReadyApi();

	JFrame getMainWindow();

	void shutdown(boolean tryToReload);

	void shutdown(boolean tryToReload, String reloadTo);

	boolean isViewComponentVisible(String actionViewComponentName);

	JToolBar getMainToolbar();

	boolean shouldShowLabelsForModule();
}
