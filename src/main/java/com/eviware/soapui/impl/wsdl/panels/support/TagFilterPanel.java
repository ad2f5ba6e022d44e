/*
 * Builds a horizontal filter bar from two combos: a single-choice mode combo (All, Any, None) and
 * a multi-select tag combo. Both feed a TagFilterModel that holds the current mode and tag set.
 * Each combo's listener pushes its change into the model. The model notifies its registered
 * Consumer listeners only when the mode or the tag set really changes. setTags rebuilds the tag
 * list from a new set, keeps checked any tag that was checked before and still exists, and then
 * syncs the model with the result.
 */
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxRendererAdapter;
import com.welvitro.ready.ui.components.designkit.combobox.SBMultiSelectComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBMultiSelectComboBoxFactory;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel to select tags and choose "All" / "Any" / "None" to filter by them
 */
public class TagFilterPanel extends SBPanel {

	private static final Logger log = LoggerFactory.getLogger(TagFilterPanel.class.getName());
	private SBMultiSelectComboBox tagsComboBox;
	private DefaultComboBoxModel<SBMultiSelectComboBox.CheckBoxItem> tagsComboBoxModel;
	private final TagFilterModel filterModel = new TagFilterModel();

	public TagFilterPanel(Consumer<TagFilterModel> filterChangeListener) {
		// A null listener is skipped here, and addListener would also ignore it.
		if (filterChangeListener != null) {
			filterModel.addListener(filterChangeListener);
		}
		buildFilterPanel();
	}

	private void buildFilterPanel() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// The action listener reads the chosen mode from the event source. The model ignores a
		// selection equal to the current mode.
		SBComboBox<FilterMode> modesComboBox = SBComboBoxFactory.small()
				.items(List.of(FilterMode.ALL, FilterMode.ANY, FilterMode.NONE))
				.accessibleName("Tag Filter Mode")
				.selectedItem(FilterMode.ALL)
				.renderer(new FilterModeRenderer())
				.actionListener(e -> filterModel.updateFilterMode((FilterMode) ((SBComboBox<FilterMode>) e.getSource()).getSelectedItem()))
				.build();
		// Only the width is fixed; the combo keeps its own preferred height.
		modesComboBox.setPreferredSize(new Dimension(120, modesComboBox.getPreferredSize().height));
		add(modesComboBox);

		// tags Combo Box
		tagsComboBox = SBMultiSelectComboBoxFactory.small().accessibleName("Tags").
				itemListener(e -> {
					// Every event that passes this check copies the whole current selection into a
					// new set. The model therefore compares complete sets rather than single
					// toggles.
					if (e.getID() != -1) {
						List<String> selectedTags = tagsComboBox.getSelectedItems();
						filterModel.updateSelectedTags(new HashSet<>(selectedTags));
					}
				}).build();

		tagsComboBoxModel = (DefaultComboBoxModel<SBMultiSelectComboBox.CheckBoxItem>) tagsComboBox.getModel();
		tagsComboBox.setPreferredSize(new Dimension(150, tagsComboBox.getPreferredSize().height));
		add(tagsComboBox);
	}

	public void setTags(Set<String> tags) {
		if (tagsComboBoxModel == null) {
			return;
		}
		// The selection is read before the model is cleared, because removeAllElements discards
		// the checked items.
		List<String> currentlySelectedTags = tagsComboBox.getSelectedItems();
		tagsComboBoxModel.removeAllElements();
		// Tags are sorted by natural String order. Example: previous selection {b, x} and new tags
		// {c, a, b} give items a, b (checked), c.
		List<SBMultiSelectComboBox.CheckBoxItem> tagList = tags.stream()
				.sorted()
				.map(tagName -> new SBMultiSelectComboBox.CheckBoxItem(tagName, currentlySelectedTags.contains(tagName)))
				.toList();
		tagsComboBoxModel.addAll(tagList);
		tagsComboBox.updateComboboxName();
		// The selection is read back from the combo so the model matches what is shown. In the
		// example the model becomes {b}, x is dropped, and listeners are notified because the set
		// changed.
		filterModel.updateSelectedTags(new HashSet<>(tagsComboBox.getSelectedItems()));
	}

	public TagFilterModel getFilterModel() {
		return filterModel;
	}

	public void addFilterChangeListener(Consumer<TagFilterModel> listener) {
		filterModel.addListener(listener);
	}

	public void removeFilterChangeListener(Consumer<TagFilterModel> listener) {
		filterModel.removeListener(listener);
	}

	public enum FilterMode {
		ALL("All", "Must contain all of the selected tags"),
		ANY("Any", "Contains at least one of the selected tags"),
		NONE("None", "Must not contain any of the selected tags");

		private final String displayName;
		private final String description;

		FilterMode(String displayName, String description) {
			this.displayName = displayName;
			this.description = description;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getDescription() {
			return description;
		}
	}

	static class FilterModeRenderer implements SBComboBoxRendererAdapter<FilterMode> {
		@Override
		public String getDisplayText(FilterMode filterMode) {
			return filterMode.getDisplayName();
		}

		@Override
		public String getDescription(FilterMode filterMode) {
			return filterMode.getDescription();
		}
	}

	/**
	 * Manages filter state and notifies listeners when selections change
	 */
	public static class TagFilterModel {
		/**
		 * selectedTags starts empty. filterMode stays null until the first updateFilterMode call,
		 * so until then isExcludeMode, isAllMode and isAnyMode all return false.
		 */
		private Set<String> selectedTags = new HashSet<>();
		private final List<Consumer<TagFilterModel>> listeners = new ArrayList<>();
		private FilterMode filterMode;

		public void updateFilterMode(FilterMode filterMode) {
			FilterMode oldFilterMode = this.filterMode;
			this.filterMode = filterMode;

			// Enum constants are singletons, so a reference comparison is enough. Setting the same
			// mode again causes no notification.
			if (oldFilterMode != this.filterMode) {
				notifyListeners();
			}
		}

		public void updateSelectedTags(Set<String> selectedTags) {
			if (!this.selectedTags.equals(selectedTags)) {
				// Copying the set keeps later changes to the caller's set from altering the
				// model's state.
				this.selectedTags = new HashSet<>(selectedTags);
				notifyListeners();
			}
		}

		public List<String> getSelectedTags() {
			// A fresh list is returned each time. Its order follows HashSet iteration and is not
			// sorted.
			return new ArrayList<>(selectedTags);
		}

		public boolean isExcludeMode() {
			if (filterMode == FilterMode.NONE) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isAllMode() {
			if (filterMode == FilterMode.ALL) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isAnyMode() {
			if (filterMode == FilterMode.ANY) {
				return true;
			} else {
				return false;
			}
		}

		public void addListener(Consumer<TagFilterModel> listener) {
			// A listener equal to one already registered is not added again, so it is notified
			// only once per change.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		public void removeListener(Consumer<TagFilterModel> listener) {
			listeners.remove(listener);
		}

		private void notifyListeners() {
			for (Consumer<TagFilterModel> listener : listeners) {
				// An exception from one listener is logged with its message only, and the
				// remaining listeners are still notified.
				try {
					listener.accept(this);
				} catch (Exception e) {
					log.error("Error notifying filter state listener: {}", e.getMessage());
				}
			}
		}
	}
}
