// Stand-in for the host platform's report parameters of a test case or suite: properties kept as the
// reportParameter elements of the item's config.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.PropertyConfig;

import java.util.List;
import java.util.function.Supplier;

class ReportParameters<T extends ModelItemConfig> extends AbstractTestPropertyHolderWsdlModelItem<T> {
    private final Supplier<List<PropertyConfig>> parameters;
    private final Supplier<PropertyConfig> newParameter;

    ReportParameters(AbstractWsdlModelItem<T> owner, Supplier<List<PropertyConfig>> parameters,
            Supplier<PropertyConfig> newParameter) {
        super(owner.getConfig(), owner, "/report.svg");
        this.parameters = parameters;
        this.newParameter = newParameter;
    }

    @Override
    protected List<PropertyConfig> getPropertyConfigList() {
        return parameters.get();
    }

    @Override
    protected PropertyConfig addNewPropertyConfig() {
        return newParameter.get();
    }
}
