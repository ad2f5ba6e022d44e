// Stand-in for the host platform's data source of a virtual service: a table whose columns are its properties and
// whose rows are kept in its config.
package com.eviware.soapui.ready.virt.datasource;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.config.VirtDataSourceRowConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;

public class VirtDataSource extends AbstractTestPropertyHolderWsdlModelItem<VirtDataSourceConfig> {
    public static final String NAME_PROPERTY = "VirtDataSource@name";

    public VirtDataSource(ModelItem mockService, VirtDataSourceConfig config) {
        super(config, mockService, "/datasource.svg");
    }

    @Override
    public void setName(String name) {
        String oldName = getName();
        getConfig().setName(name);
        notifyPropertyChanged(NAME_PROPERTY, oldName, name);
    }

    public int getRowCount() {
        return getConfig().sizeOfRowArray();
    }

    /**
     * The row's values by column name; a column past the row's values is empty.
     */
    public StringToStringMap getRow(int index) {
        VirtDataSourceRowConfig row = getConfig().getRowArray(index);
        StringToStringMap values = new StringToStringMap();
        String[] names = getPropertyNames();
        for (int column = 0; column < names.length; column++) {
            values.put(names[column], column < row.sizeOfValueArray() ? row.getValueArray(column) : "");
        }
        return values;
    }

    @Override
    protected List<PropertyConfig> getPropertyConfigList() {
        return getConfig().getPropertyList();
    }

    @Override
    protected PropertyConfig addNewPropertyConfig() {
        return getConfig().addNewProperty();
    }
}
