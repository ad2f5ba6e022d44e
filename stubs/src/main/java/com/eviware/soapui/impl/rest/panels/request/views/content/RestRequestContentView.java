// Stand-in for the host platform's "HTTP Content" view of a REST request: its parameters (those of its resource and
// method, which it may give its own values) and its body.
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;

public class RestRequestContentView extends HttpRequestContentView {
    private final RestRequestInterface restRequest;

    public RestRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor editor,
            RestRequestInterface restRequest) {
        super(editor, restRequest);
        this.restRequest = restRequest;
    }

    /**
     * The request lists the parameters of its resource and method as its own, without a value of its own.
     */
    @Override
    protected void buildComponent() {
        if (restRequest instanceof RestRequest request) {
            for (RestParamProperty param : request.getEffectiveParams().values()) {
                if (request.getParams().getProperty(param.getName()) == null) {
                    RestParamProperty own = request.getParams().addProperty(param.getName());
                    own.setStyle(param.getStyle());
                    own.setDefaultValue(param.getValue() != null ? param.getValue() : param.getDefaultValue());
                }
            }
        }
        super.buildComponent();
    }

    public RestRequestInterface getRestRequest() {
        return restRequest;
    }
}
