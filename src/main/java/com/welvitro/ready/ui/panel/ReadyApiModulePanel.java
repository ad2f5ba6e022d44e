/*
 * Abstract base for panels that take a default background color in the constructor and hold a
 * SwingBuilder made by an overridable factory. Subclasses supply build(), and doBuild() adds its
 * result to this panel.
 */
package com.welvitro.ready.ui.panel;

import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;
import com.welvitro.ready.ui.style.GlobalStyles;

import groovy.swing.SwingBuilder;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Provides universal approach to construct the panel.
 * Provides API to extend the {@link #initSwingBuilder()}
 */
public abstract class ReadyApiModulePanel extends JPanel {

	/**
	 * Assigned before any constructor body runs, through the overridable initSwingBuilder(). An
	 * override therefore runs while its own subclass fields are still unassigned and must not rely
	 * on them.
	 */
	protected final SwingBuilder builder = initSwingBuilder();

	protected SwingBuilder initSwingBuilder(){
		return new SwingBuilderExtended();
	}

	public ReadyApiModulePanel(){
		setBackground(GlobalStyles.defaultPanelBackgroundColor());
	}

	protected SwingBuilder getBuilder() {
		return builder;
	}

	/**
	 * Each call runs build() again and adds one more child. revalidate() makes the layout take the
	 * new child into account.
	 */
	protected void doBuild() {
		add(build());
		revalidate();
	}

	protected abstract Component build();

}
