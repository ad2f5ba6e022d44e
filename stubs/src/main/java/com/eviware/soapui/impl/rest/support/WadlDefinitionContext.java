// Stand-in for the host platform's loaded WADL definition of a REST service: the XML Schema types of its grammars.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.support.PathUtils;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WadlDefinitionContext extends AbstractDefinitionContext<RestService, Object, AbstractDefinitionContext.InterfaceDefinition> {
    private static final String SCHEMAS = "declare namespace xs='http://www.w3.org/2001/XMLSchema' $this//xs:schema";
    private final RestService service;
    private SchemaTypeLoader schemaTypeLoader;

    public WadlDefinitionContext(String url, RestService service) {
        super(url);
        this.service = service;
    }

    @Override
    public boolean isCached() {
        return schemaTypeLoader != null;
    }

    /**
     * The WADL keeps no definition cache here: its schema types are read by getSchemaTypeLoader.
     */
    @Override
    public InterfaceDefinition getInterfaceDefinition() throws Exception {
        getSchemaTypeLoader();
        return () -> null;
    }

    /**
     * The types of the schemas in the WADL's grammars, inline or included (relative to the WADL), with the built-in
     * types; read once, from the service's definition (a path relative to the project's folder, or a URL).
     */
    public SchemaTypeLoader getSchemaTypeLoader() throws Exception {
        if (schemaTypeLoader == null) {
            URL url = URI.create(PathUtils.ensureFilePathIsUrl(PathUtils.expandPath(getUrl(), service))).toURL();
            XmlObject wadl = XmlObject.Factory.parse(url);
            List<XmlObject> schemas = new ArrayList<>();
            for (XmlObject schema : wadl.selectPath(SCHEMAS)) {
                schemas.add(SchemaDocument.Factory.parse(schema.xmlText(new XmlOptions().setSaveOuter())));
            }
            NodeList includes = ((Document) wadl.getDomNode()).getElementsByTagNameNS("*", "include");
            for (int i = 0; i < includes.getLength(); i++) {
                String href = ((Element) includes.item(i)).getAttribute("href");
                schemas.add(SchemaDocument.Factory.parse(url.toURI().resolve(href).toURL()));
            }
            schemaTypeLoader = XmlBeans.typeLoaderUnion(XmlBeans.compileXsd(schemas.toArray(new XmlObject[0]),
                    XmlBeans.getBuiltinTypeSystem(), new XmlOptions()), XmlBeans.getBuiltinTypeSystem());
        }
        return schemaTypeLoader;
    }
}
