/*
 * Filters grouped assertion panels as search text is set or cleared through the search listener
 * callbacks. Setting non-empty text marks matches with the component marker and always hides the
 * "Recently used" and "Recommended" groups. It shows only those panels in the other groups whose
 * name or description contains the text, ignoring case. It then writes each group's visible count
 * into the categories table model and places a "Search Results (n)" label at the top of the
 * assertions panel. Clearing reverses all of this, and release drops the map and model references.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.model.Releasable;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.search.ComponentMarker;
import com.welvitro.ready.util.search.SearchStateListener;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.apache.commons.lang3.StringUtils;

public class AssertionFilterListener implements SearchStateListener, Releasable {

	private static final String SEARCH_RESULT_TEXT = "Search Results (%s)";

	private Map<String, AssertionGroup> assertionGroupMap;
	private ComponentMarker componentMarker;
	private AssertionCategoriesTableModel categoriesTableModel;
	private JPanel assertionsPanel;
	private SBLabel searchResultLabel;
	private CategoriesListTable categoriesListTable;

	public AssertionFilterListener( Map<String, AssertionGroup> assertionGroupMap,
																	ComponentMarker componentMarker,
	                                AssertionCategoriesTableModel categoriesTableModel,
																	JPanel assertionsPanel,
																	CategoriesListTable categoriesListTable ) {
		this.assertionGroupMap = assertionGroupMap;
		this.componentMarker = componentMarker;
		this.categoriesTableModel = categoriesTableModel;
		this.assertionsPanel = assertionsPanel;
		this.categoriesListTable = categoriesListTable;
		// Text that the marker marks is painted in the enabled text colour.
		componentMarker.setFgColorToMark( GlobalStyles.Common.ENABLED_TEXT_COLOR );
	}

	@Override
	public void setFilterText( String text ) {
		// An empty filter changes nothing: the earlier marks, visibility and label stay until
		// clearFilterText runs.
		if(text.equals( "" ))
			return;

		componentMarker.mark( text );

		hidePanelsIfNeeded( text );

		// Counting must follow the visibility pass, because it reads each group's visible panels.
		int allVisibleResults = updateVisiblePanelsStatus();

		// The table is refreshed only after listEntriesSet holds the new counts.
		categoriesTableModel.fireTableDataChanged();

		updateSearchResultLabel(allVisibleResults);

		// The label is inserted at the top unless it is already the first child, so repeated
		// filtering does not add it again.
		Component assertionPanel = assertionsPanel.getComponent( 0 );
		if ( assertionPanel != null && searchResultLabel != assertionPanel ){
			assertionsPanel.add( searchResultLabel, 0 );
		}
	}

	private void hidePanelsIfNeeded( String text ) {
		if ( !assertionGroupMap.isEmpty() ) {
			for ( Map.Entry<String, AssertionGroup> entry : assertionGroupMap.entrySet() ) {
				AssertionGroup assertionGroup = entry.getValue();
				// These two groups are hidden with all their panels whatever the filter;
				// setAllPanelsVisible brings them back.
				if(entry.getKey().equals( "Recently used" ) || entry.getKey().equals( "Recommended" )){
					for ( AssertionPanel assertionPanel : assertionGroup.getAssertionPanels() ) {
						assertionPanel.setVisible( false );
					}
					assertionGroup.setVisible( false );
					continue;
				}
				setPanelVisibilityByFilter( assertionGroup, text );
			}
		}
	}

	private void setPanelVisibilityByFilter( AssertionGroup assertionGroup, String filterText ) {
		// The group title stays hidden while filtering, so only matching panels show.
		assertionGroup.setNameVisible( false );
		boolean allPanelsInvisible = true;
		for ( AssertionPanel assertionPanel : assertionGroup.getAssertionPanels() ) {

			JTextPane description = assertionPanel.getDescription();

			// The name is checked first and the description only when the name fails; for example,
			// "xpath" matches a panel named "XPath Match".
			if ( StringUtils.containsIgnoreCase( assertionPanel.getName(), filterText ) ) {
				assertionPanel.setVisible( true );
				allPanelsInvisible = false;
			}
			else if ( StringUtils.containsIgnoreCase( description.getText(), filterText ) ) {
				assertionPanel.setVisible( true );
				allPanelsInvisible = false;
			}
			else {
				assertionPanel.setVisible( false );
			}
		}

		// A group is visible only when at least one of its panels matched, so a group with no
		// panels stays hidden.
		if ( allPanelsInvisible ) {
			assertionGroup.setVisible( false );
		}
		else {
			assertionGroup.setVisible( true );
		}
	}

	private int updateVisiblePanelsStatus() {
		int allVisibleResults = 0;
		for ( Map.Entry<String, AssertionGroup> assertionGroupEntry : assertionGroupMap.entrySet() ) {
			AssertionGroup group = assertionGroupEntry.getValue();
			// Counts are keyed by section name, and the total sums them; groups with 2 and 3
			// visible panels give "Search Results (5)". Borders are removed so the results sit
			// close together.
			categoriesTableModel.listEntriesSet.put( group.getSectionName(), group.getVisiblePanels() );
			allVisibleResults += group.getVisiblePanels();
			assertionGroupEntry.getValue().setBorder( BorderFactory.createEmptyBorder() );
		}

		return allVisibleResults;
	}

	private void updateSearchResultLabel( int allVisibleResults ) {
		// The label is built once, on the first filter, and afterwards only its text is replaced;
		// it has an 8-pixel bottom gap.
		if ( searchResultLabel == null ) {
			searchResultLabel = SBLabelFactory.createBoldLabel( String.format( SEARCH_RESULT_TEXT, allVisibleResults ) ).labelSize( LabelSize.H6 ).build();
			searchResultLabel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 8, 0 ) );
		}
		else {
			searchResultLabel.setText( String.format( SEARCH_RESULT_TEXT, allVisibleResults ) );
		}
	}

	@Override
	public void clearFilterText() {
		// Undoes each step of setFilterText: marks, visibility, table counts and the result label.
		componentMarker.unmarkAllMarked();

		setAllPanelsVisible();

		removeFilterResultsFromCategoryTable();

		// The label is still null if no filter was ever applied.
		if ( searchResultLabel != null ) {
			assertionsPanel.remove( searchResultLabel );
		}
		categoriesListTable.repaint();
	}

	private void setAllPanelsVisible(){
		for ( Map.Entry<String, AssertionGroup> entry : assertionGroupMap.entrySet() ) {
			entry.getValue().setNameVisible( true );
			entry.getValue().setVisible( true );

			for(AssertionPanel panel : entry.getValue().getAssertionPanels()){
				panel.setVisible( true );
			}
			// Restores the 12-pixel gap between groups that filtering replaced with an empty
			// border.
			entry.getValue().setBorder( BorderFactory.createEmptyBorder(0, 0, 12, 0) );
		}
	}

	private void removeFilterResultsFromCategoryTable(){
		for ( Map.Entry<String, AssertionGroup> assertionGroupEntry : assertionGroupMap.entrySet() ) {
			// Every section is reset to zero rather than removed, so the table keeps all its
			// entries.
			categoriesTableModel.listEntriesSet.put( assertionGroupEntry.getValue().getSectionName(), 0 );
		}
	}

	@Override
	public void release() {
		// Only the map and the table model are cleared; the other references stay set.
		if ( assertionGroupMap != null ) {
			assertionGroupMap = null;
		}

		if ( categoriesTableModel != null ) {
			categoriesTableModel = null;
		}
	}
}
