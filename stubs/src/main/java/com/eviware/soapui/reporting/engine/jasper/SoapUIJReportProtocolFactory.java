// Stand-in for the host platform's URL protocols of a report fill: "logo:" names an image of the program's resources.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.model.ModelItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class SoapUIJReportProtocolFactory implements URLStreamHandlerFactory {
    public static final String LOGO_PROTOCOL = "logo";
    private ModelItem modelItem;

    public SoapUIJReportProtocolFactory(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!LOGO_PROTOCOL.equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                URL resource = SoapUIJReportProtocolFactory.class.getResource(url.getPath());
                if (resource == null) {
                    throw new FileNotFoundException(url.toString());
                }
                return resource.openConnection();
            }
        };
    }

    public void release() {
        modelItem = null;
    }
}
