/*
 * Base Swing editor for a service: a header with the title and an HTML-wrapped description above a
 * tabbed pane of views. buildDesktopPanelUI builds the header through buildHeaderPanel and
 * buildHeaderToolbar, then the tab container through buildViewContainer, which calls addTabs.
 * Description property events refresh the label, showView selects a tab by its title, and onClose
 * releases the endpoint overview panel before the panel itself.
 */
package com.eviware.soapui.ui.support;

import com.eviware.soapui.impl.wsdl.endpoint.ApiEndpointOverviewPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract Desktop Panel for Service entities
 */
public abstract class ServiceDesktopPanel<T extends Interface<? extends Operation>>
		extends ModelItemTabViewDesktopPanel<T> {
	public static final String SPECIFICATION = "Specification";
	private static final int DESCRIPTION_LEFT_MARGIN = 1;
	/**
	 * The doubled %% survives String.format as a literal %, giving width: 100% so long
	 * descriptions wrap inside the label.
	 */
	private static final String DESCRIPTION_HTML_TEMPLATE = "<html><body style='width: 100%%'>%s</body><html>";
	private static final int EMPTY_BORDER_MARGIN = 20;
	private static final int VIEW_CONTAINER_BORDER_MARGIN_TOP = 17;
	/**
	 * Zero is concatenated into the MigLayout strings, so "0[grow, fill]0" means no gap before or
	 * after the column.
	 */
	private static final int EMPTY_BORDER = 0;
	private static final Integer INCORRECT_INDEX = -1;
	private JPanel headerPanel;
	private Component viewContainer;
	private SBTabbedPane tabbedPane;
	private SBLabel descriptionLabel;

	protected ApiEndpointOverviewPanel endpointOverviewPanel;

	public ServiceDesktopPanel(T modelItem) {
		super( modelItem );
		setLayout( desktopPanelLayout() );
	}

	@Override
	protected MigLayout desktopPanelLayout() {
		return new MigLayout( "", "0[grow, fill]" + EMPTY_BORDER, "0[]" + EMPTY_BORDER + "[grow, fill]" + EMPTY_BORDER );
	}

	@Override
	protected void buildDesktopPanelUI() {
		// One-pixel line on the left only, then 20 pixels of padding on every side inside it.
		Border lineBorder = BorderFactory.createMatteBorder( EMPTY_BORDER, 1, EMPTY_BORDER, EMPTY_BORDER,
				GlobalStyles.Borders.DEFAULT_COLOR );
		Border emptyBorder = BorderFactory.createEmptyBorder( EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN,
				EMPTY_BORDER_MARGIN );
		Border border = BorderFactory.createCompoundBorder( lineBorder, emptyBorder );

		setBorder( border );

		headerPanel = buildHeaderPanel();
		viewContainer = buildViewContainer();

		add( headerPanel, "wrap" );
		// hmin 0 lets the tab area shrink below its preferred height when the window is small.
		add( viewContainer, "hmin 0" );
	}

	@Override
	protected JPanel buildHeaderPanel() {
		JPanel headerPanel = new SBPanel( new MigLayout( "", EMPTY_BORDER + "[al, grow, fill]" + EMPTY_BORDER,
				EMPTY_BORDER + "[grow, fill]" + EMPTY_BORDER ) );

		headerPanel.add( buildHeaderToolbar() );

		return headerPanel;
	}

	@Override
	protected JPanel buildHeaderToolbar() {
		JPanel panel = new SBPanel(
				new MigLayout( "", EMPTY_BORDER + "[al, grow, fill]" + EMPTY_BORDER, EMPTY_BORDER + "[]"
						+ 4 + "[grow, fill]" + EMPTY_BORDER ) );

		editorTypeLabel = SBLabelFactory.createSemiboldLabel( getTitle() ).labelSize( LabelSize.H3 ).build();
		descriptionLabel = SBLabelFactory.createDefaultLabelNoUppercase(
				String.format( DESCRIPTION_HTML_TEMPLATE, getDescription() ) ).build();
		descriptionLabel.setBorder( BorderFactory.createEmptyBorder( EMPTY_BORDER, DESCRIPTION_LEFT_MARGIN, EMPTY_BORDER,
				EMPTY_BORDER ) );

		panel.add( editorTypeLabel, "wrap" );
		// wmin 0 lets the wrapped description narrow with the panel instead of forcing it wider.
		panel.add( descriptionLabel, "wmin 0" );

		return panel;
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt ) {
		super.propertyChange( evt );
		if( evt.getPropertyName().equals( ModelItem.DESCRIPTION_PROPERTY ) ) {
			notifyPropertyChange( DesktopPanel.DESCRIPTION_PROPERTY, null, getDescription() );
			// The label is rebuilt with the same template so the updated text keeps wrapping.
			descriptionLabel.setText( String.format( DESCRIPTION_HTML_TEMPLATE, getDescription() ) );
		}
	}


	@Override
	protected Component buildViewContainer() {
		// The pane is assigned before addTabs runs, so any addTabView call made from there finds
		// it.
		tabbedPane = new SBTabbedPane();
		addTabs();

		JPanel viewContainer = UISupport.createTabPanel( tabbedPane, false );
		viewContainer.setBorder( BorderFactory.createEmptyBorder( VIEW_CONTAINER_BORDER_MARGIN_TOP, EMPTY_BORDER,
				EMPTY_BORDER, EMPTY_BORDER ) );

		return viewContainer;
	}

	@Override
	protected void addTabView( String viewName, Component component ) {
		tabbedPane.addTab( viewName, component );
		UISupport.setFocusOnTab( tabbedPane );
	}

	protected void removeTabView( Component component ) {
		tabbedPane.remove( component );
	}

	@Override
	protected void showView( String viewName ) {
		if( StringUtils.isBlank( viewName ) ) {
			return;
		}
		// Returns quietly if called before buildViewContainer has created the pane.
		if( tabbedPane == null ) {
			return;
		}

		int indexOfTab = tabbedPane.indexOfTab( viewName );
		// indexOfTab gives -1 for an unknown title; the boxed constant compares it by value
		// through equals.
		if( INCORRECT_INDEX.equals( indexOfTab ) ) {
			return;
		}

		tabbedPane.setSelectedIndex( indexOfTab );
	}

	protected ApiEndpointOverviewPanel buildEndpointsTab( T service ) {
		return new ApiEndpointOverviewPanel( service );
	}

	@Override
	public boolean onClose( boolean canCancel ) {
		// The endpoint panel is released once and nulled, so a second close skips it.
		if( endpointOverviewPanel != null ) {
			endpointOverviewPanel.release();
			endpointOverviewPanel = null;
		}
		return release();
	}
}
