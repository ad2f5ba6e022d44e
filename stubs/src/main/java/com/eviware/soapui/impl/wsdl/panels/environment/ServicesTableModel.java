// Stand-in for the host platform's table of an environment's services of one type: API name, endpoint and an
// edit link; the default environment keeps its endpoints on the APIs and lists none here.
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.ServiceImpl;

public class ServicesTableModel extends EndpointDataTableModel {
    private static final String[] COLUMNS = {"API", "Endpoint", ""};

    private final Environment environment;
    private final ServiceConfig.Type.Enum serviceType;

    public ServicesTableModel(Environment environment, ServiceConfig.Type.Enum serviceType) {
        this.environment = environment;
        this.serviceType = serviceType;
    }

    @Override
    public int getEditColumnIndex() {
        return 2;
    }

    public ServiceImpl getServiceForRow(int row) {
        return (ServiceImpl) ((EnvironmentImpl) environment).getServices().getServiceAt(serviceType, row);
    }

    @Override
    public int getRowCount() {
        return environment instanceof EnvironmentImpl impl ? impl.getServices().getServiceCount(serviceType) : 0;
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        ServiceImpl service = getServiceForRow(row);
        return switch (column) {
            case 0 -> service.getName();
            case 1 -> service.getEndpoint() == null ? "" : service.getEndpoint().getEndpointString();
            default -> null;
        };
    }
}
