// Stand-in for the host platform's data source of generated values, one generator per property, chosen in its
// editor for the property selected in the step's property list. No such source is registered yet.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourcePropertyListProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.AbstractDataSource;

public abstract class DataGeneratorDataSource extends AbstractDataSource {
    protected DataGeneratorDataSource(String type, String description) {
        super(type, description);
    }

    public abstract void setPropertyListProvider(DataSourcePropertyListProvider propertyListProvider);

    /**
     * Gives each property of the step a generator, where it has none yet.
     */
    public abstract void ensureDescriptors();

    /**
     * Shows the generator of this property in the editor.
     */
    public abstract void switchTo(String propertyName);

    public abstract void setLastSelectedProperty(int index);
}
