// Stand-in for the host platform's table model of a REST step's metadata: the request's own parameters (kept in
// the request's config, a new row an empty query parameter) or the rows it is given (a response's status and
// headers).
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.rest.RestParameterType;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RestMetadataTableModel extends BaseMetadataTableModel<RestMetadataParameter> {
    private final RestParamsPropertyHolder paramsHolder;

    public RestMetadataTableModel(List<RestMetadataParameter> parameters, boolean editable) {
        super(parameters, editable);
        this.paramsHolder = null;
    }

    public RestMetadataTableModel(RestParamsPropertyHolder paramsHolder, boolean editable) {
        super(paramsHolder.getPropertyList().stream()
                .map(param -> new RestMetadataParameter(param.getName(), RestParameterType.of(param.getStyle()),
                        param.getValue(), param.getRequired()))
                .collect(Collectors.toList()), editable);
        this.paramsHolder = paramsHolder;
    }

    @Override
    protected RestMetadataParameter createDefaultParameter() {
        return new RestMetadataParameter("", RestParameterType.QUERY, "", false);
    }

    /**
     * Rows without a name are not kept; a parameter whose row is gone is removed from the request.
     */
    @Override
    protected void parametersChanged() {
        if (paramsHolder == null) {
            return;
        }
        List<RestMetadataParameter> rows = getMetadataParameters();
        Set<String> names = rows.stream().map(RestMetadataParameter::getName).collect(Collectors.toSet());
        for (RestParamProperty param : paramsHolder.getPropertyList()) {
            if (!names.contains(param.getName())) {
                paramsHolder.removeProperty(param.getName());
            }
        }
        for (RestMetadataParameter row : rows) {
            if (row.getName() == null || row.getName().isBlank()) {
                continue;
            }
            RestParamProperty param = paramsHolder.getProperty(row.getName());
            if (param == null) {
                param = paramsHolder.addProperty(row.getName());
            }
            param.setValue(row.getValue());
            if (row.getType().getStyle() != null) {
                param.setStyle(row.getType().getStyle());
            }
        }
    }
}
