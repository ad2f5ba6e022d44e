package com.eviware.soapui.impl.actions.multi;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;

/**
 * Base class for panels that select a destination for multiple items.
 */
public class MultiDestinationPanelBase {
	/** Icon used for projects. */
	protected static final ImageIcon PROJECT_ICON = ImageLoaderSingleton.INSTANCE
			.load(ImagePath.themed("/new_project_icon.svg"));

	/** Constants used for layout management. */
	protected static final int ZERO_OFFSET = 0;
	protected static final int DESTINATION_ROW_VERTICAL_OFFSET = 5;
	protected static final int DESTINATION_ROW_TEXT_OFFSET = 3;
	protected static final int DESTINATION_TEXT_PREFERRED_TEXT_WIDTH = 80;
	protected static final int DESTINATION_TEXT_PREFERRED_TEXT_HEIGHT = 10;

	/** Combo box for selecting the destination project. */
	protected JComboBox projectsComboBox;

	/** List of projects offered as destinations. */
	protected List<ProjectWrapper> projectsList = new ArrayList<>();

	/** An item that can be displayed in a combo box and wraps a model item. */
	public interface Wrapper {
		public ModelItem getBaseItem();
	}

	/** Wrapper for a project. */
	public class ProjectWrapper implements Wrapper {
		protected WsdlProject project;

		public ProjectWrapper(WsdlProject baseProject) {
			this.project = baseProject;
		}

		public WsdlProject getBaseProject() {
			return project;
		}

		@Override
		public String toString() {
			// A null project stands for the "<Create New>" entry rather than an existing project.
			return null == project ? "<Create New>" : project.getName();
		}

		@Override
		public ModelItem getBaseItem() {
			return getBaseProject();
		}
	}

	/** Used to display project selections in the combo box. */
	public class ProjectsComboBoxModel extends AbstractListModel implements ComboBoxModel {
		private ProjectWrapper selectedProject = null;

		@Override
		public Object getSelectedItem() {
			return selectedProject;
		}

		@Override
		public void setSelectedItem(Object anItem) {
			// Any non-null item that is not a ProjectWrapper throws ClassCastException here.
			selectedProject = (ProjectWrapper) anItem;
		}

		@Override
		public int getSize() {
			// Size and elements are read live from the outer projectsList, so the model reflects
			// whatever that list holds at the time.
			return projectsList.size();
		}

		@Override
		public Object getElementAt(int index) {
			return projectsList.get(index);
		}
	}

	/**
	 * Returns the first of the selected model items.
	 *
	 * @param selectedModelItems the currently selected model items
	 * @return the first model item of the list, or null if the list is null or empty
	 */
	protected <T extends ModelItem> ModelItem getSomeModelItemAsBase(List<T> selectedModelItems) {
		ModelItem firstModelItem = null;
		if (null != selectedModelItems && !selectedModelItems.isEmpty()) {
			firstModelItem = selectedModelItems.get(0);
		}
		return firstModelItem;
	}

	/**
	 * Used to get the wrapper that should be selected within the list of wrapper items. Falls back to the first
	 * wrapper if the requested one is not in the list, and returns null if the list is null or empty.
	 *
	 * @param wrapperItems the current list of items
	 * @param item the item of interest
	 * @return the wrapper or null
	 */
	protected Wrapper getWrapper(List<Wrapper> wrapperItems, ModelItem item) {
		if (null != wrapperItems && !wrapperItems.isEmpty()) {
			// Default to the first wrapper, which may itself be null if the list starts with a
			// null entry.
			Wrapper result = wrapperItems.get(0);
			if (null == item) {
				// return the first in the list for safety
				return result;
			}

			for (Wrapper wrapper : wrapperItems) {
				// Null entries are skipped, and matching uses item.equals on the wrapped model
				// item.
				if (null != wrapper && item.equals(wrapper.getBaseItem())) {
					result = wrapper;
					break;
				}
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 *
	 * @return the list of projectsList
	 */
	protected List getProjectsList() {
		// Returns the live list, not a copy; changes made by callers show in the combo box model.
		return projectsList;
	}
}
