/*
 * Supplies the combo box list items for version choices. Text is shown as is, with no description,
 * and an icon appears only beside the default version. The default version is read from the model
 * when it is a DefaultVersionComboBoxModel, and re-read in setModel.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxRendererAdapter;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;

public class SwaggerVersionRenderer implements SBComboBoxRendererAdapter<String> {
    private String defaultVersion;
    private final Icon defaultVersionIcon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/default-version.svg"));
    private ComboBoxModel model;

    public SwaggerVersionRenderer(ComboBoxModel model) {
        this.model = model;
        setDefaultVersion();
    }

    @Override
    public String getDisplayText(String version) {
        return version;
    }

    @Override
    public String getDescription(String version) {
        return null;
    }

    @Override
    public Icon getIcon(String version) {
        // A null version, or a model with no default version, gives no icon.
        if ((version != null)
                && version.equals(defaultVersion)) {
            return defaultVersionIcon;
        }
        return null;
    }

    private void setDefaultVersion() {
        if (model instanceof DefaultVersionComboBoxModel versionComboBoxModel) {
            defaultVersion = versionComboBoxModel.getDefaultVersion();
        } else {
            defaultVersion = null;
        }
    }

    /**
     * Must be called whenever the combo box model changes, or icons keep marking the old model's
     * default.
     */
    public void setModel(ComboBoxModel model) {
        this.model = model;
        setDefaultVersion();
    }
}
