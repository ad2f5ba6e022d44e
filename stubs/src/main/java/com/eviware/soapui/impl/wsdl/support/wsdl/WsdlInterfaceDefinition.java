// Stand-in for the host platform's loaded definition of a WSDL interface: the WSDL read with WSDL4J and the schema
// types of its messages compiled with XmlBeans.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import com.eviware.soapui.impl.wsdl.support.PathUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Element;

public class WsdlInterfaceDefinition {
    private final Definition definition;
    private final SchemaTypeSystem typeSystem;
    private final SchemaTypeLoader schemaTypeLoader;

    private WsdlInterfaceDefinition(Definition definition, SchemaTypeSystem typeSystem) {
        this.definition = definition;
        this.typeSystem = typeSystem;
        this.schemaTypeLoader = XmlBeans.typeLoaderUnion(typeSystem, XmlBeans.getBuiltinTypeSystem());
    }

    /**
     * Reads the WSDL at the path or URL, with its imports, and compiles the schemas of its types (each with the
     * namespace declarations of the WSDL in scope).
     */
    public static WsdlInterfaceDefinition load(String url) throws Exception {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition definition = reader.readWSDL(PathUtils.ensureFilePathIsUrl(url));
        List<XmlObject> schemas = new ArrayList<>();
        addSchemas(definition, schemas, new ArrayList<>());
        SchemaTypeSystem typeSystem = XmlBeans.getBuiltinTypeSystem();
        if (!schemas.isEmpty()) {
            XmlOptions options = new XmlOptions().setCompileNoUpaRule().setCompileDownloadUrls();
            typeSystem = XmlBeans.compileXsd(schemas.toArray(new XmlObject[0]), typeSystem, options);
        }
        return new WsdlInterfaceDefinition(definition, typeSystem);
    }

    private static void addSchemas(Definition definition, List<XmlObject> schemas, List<Definition> seen) throws Exception {
        if (seen.contains(definition)) {
            return;
        }
        seen.add(definition);
        if (definition.getTypes() != null) {
            for (Object extension : definition.getTypes().getExtensibilityElements()) {
                if (extension instanceof Schema schema) {
                    Element element = (Element) schema.getElement().cloneNode(true);
                    for (Object prefix : definition.getNamespaces().keySet()) {
                        String attribute = "".equals(prefix) ? "xmlns" : "xmlns:" + prefix;
                        if (!element.hasAttribute(attribute)) {
                            element.setAttributeNS("http://www.w3.org/2000/xmlns/", attribute, definition.getNamespace((String) prefix));
                        }
                    }
                    schemas.add(XmlObject.Factory.parse(element, new XmlOptions().setLoadLineNumbers()
                            .setDocumentSourceName(definition.getDocumentBaseURI())));
                }
            }
        }
        for (Object imports : definition.getImports().values()) {
            for (Object anImport : (List<?>) imports) {
                Definition imported = ((javax.wsdl.Import) anImport).getDefinition();
                if (imported != null) {
                    addSchemas(imported, schemas, seen);
                }
            }
        }
    }

    public Definition getDefinition() {
        return definition;
    }

    public SchemaTypeLoader getSchemaTypeLoader() {
        return schemaTypeLoader;
    }

    /**
     * The types compiled from the WSDL's schemas; the built-in types when it has none.
     */
    public SchemaTypeSystem getTypeSystem() {
        return typeSystem;
    }

    /**
     * The binding of that name ("{namespace}localName" or the local name alone), or the only binding when the
     * name is blank or not found; null when there is no such binding.
     */
    public Binding findBinding(String bindingName) {
        Collection<?> bindings = ((Map<?, ?>) definition.getAllBindings()).values();
        for (Object object : bindings) {
            QName name = ((Binding) object).getQName();
            if (name.toString().equals(bindingName) || name.getLocalPart().equals(bindingName)) {
                return (Binding) object;
            }
        }
        return bindings.size() == 1 ? (Binding) bindings.iterator().next() : null;
    }

    /**
     * The schema element of the operation's input message: its first part that names an element; null when it
     * names none (an RPC-style message) or the schema lacks it.
     */
    public SchemaGlobalElement getInputElement(BindingOperation bindingOperation) {
        Input input = bindingOperation.getOperation() == null ? null : bindingOperation.getOperation().getInput();
        return input == null ? null : getElement(input.getMessage());
    }

    /**
     * The schema element of the operation's output message, found as that of its input message.
     */
    public SchemaGlobalElement getOutputElement(BindingOperation bindingOperation) {
        Output output = bindingOperation.getOperation() == null ? null : bindingOperation.getOperation().getOutput();
        return output == null ? null : getElement(output.getMessage());
    }

    private SchemaGlobalElement getElement(Message message) {
        if (message == null) {
            return null;
        }
        for (Object part : message.getOrderedParts(null)) {
            QName elementName = ((Part) part).getElementName();
            if (elementName != null) {
                return schemaTypeLoader.findElement(elementName);
            }
        }
        return null;
    }
}
