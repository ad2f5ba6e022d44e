// Stand-in for the host platform's resource (path) of a REST service, holding its methods.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class RestResource extends AbstractWsdlModelItem<RestResourceConfig> {
    private final List<RestMethod> methods = new ArrayList<>();
    private final RestParamsPropertyHolder params;

    public RestResource(AbstractRestService service, RestResourceConfig config) {
        super(config, service, "/rest_resource.svg");
        params = new RestParamsPropertyHolder(this, () -> config.getParameters() == null ? config.addNewParameters()
                : config.getParameters());
        for (RestMethodConfig methodConfig : config.getMethodList()) {
            methods.add(new RestMethod(this, methodConfig));
        }
    }

    public AbstractRestService getService() {
        return (AbstractRestService) getParent();
    }

    public String getPath() {
        return getConfig().getPath();
    }

    public void setPath(String path) {
        String old = getPath();
        getConfig().setPath(path);
        notifyPropertyChanged("path", old, path);
    }

    public RestParamsPropertyHolder getParams() {
        return params;
    }

    public RestMethod addNewMethod(String name) {
        RestMethodConfig methodConfig = getConfig().addNewMethod();
        methodConfig.setName(name);
        RestMethod method = new RestMethod(this, methodConfig);
        methods.add(method);
        notifyPropertyChanged("childAdded", null, method);
        return method;
    }

    public void deleteMethod(RestMethod method) {
        int index = methods.indexOf(method);
        if (index >= 0) {
            methods.remove(index);
            getConfig().removeMethod(index);
            notifyPropertyChanged("childRemoved", method, null);
            method.release();
        }
    }

    public List<RestMethod> getRestMethodList() {
        return new ArrayList<>(methods);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getRestMethodList();
    }
}
