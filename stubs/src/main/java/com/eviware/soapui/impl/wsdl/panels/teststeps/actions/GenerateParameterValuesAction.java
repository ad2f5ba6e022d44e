// Stand-in for the host platform's action that fills the empty parameters of a test request with values.
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import net.datafaker.Faker;
import org.apache.commons.lang3.StringUtils;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

public class GenerateParameterValuesAction extends AbstractAction {
    private final TestRequest request;
    private final Faker faker = new Faker();

    public GenerateParameterValuesAction(TestRequest request) {
        super("Generate Values");
        putValue(SHORT_DESCRIPTION, "Fills the empty parameters with their default or a generated value");
        this.request = request;
    }

    /**
     * A REST request's empty parameters, or the "?" values of a SOAP request's envelope, get a value.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (request instanceof WsdlRequest soapRequest && soapRequest.getRequestContent() != null) {
            soapRequest.setRequestContent(Pattern.compile(">\\?<").matcher(soapRequest.getRequestContent())
                    .replaceAll(match -> ">" + faker.lorem().word() + "<"));
        } else if (request instanceof RestRequestInterface restRequest) {
            for (RestParamProperty param : restRequest.getParams().getPropertyList()) {
                if (StringUtils.isEmpty(param.getValue())) {
                    String defaultValue = param.getDefaultValue();
                    param.setValue(StringUtils.isEmpty(defaultValue) ? faker.lorem().word() : defaultValue);
                }
            }
        }
        if (event != null && event.getSource() instanceof Component source) {
            SwingUtilities.getRoot(source).repaint();
        }
    }
}
