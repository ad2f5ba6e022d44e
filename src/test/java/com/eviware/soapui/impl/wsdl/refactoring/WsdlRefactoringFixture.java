/*
 * Writes WSDL files and builds a project interface for the refactoring tests. writeWsdl fills a
 * text template, and request wraps a body in a SOAP envelope. createInterface loads a WSDL's
 * binding, adds its operations to a new interface and gives two of them a request. refactoring
 * chains these: it writes the old WSDL, builds the interface from it, writes the new WSDL and
 * bundles both loaded definitions with the new binding.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlInterfaceDefinition;
import com.eviware.soapui.model.workspace.Workspace;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.wsdl.Binding;

/**
 * Two versions of a small stock-quote WSDL: the second renames GetHistory to GetPriceHistory and changes GetQuote's
 * message (symbol becomes ticker, exchange is added); and a SOAP interface of the first with one request each. Also
 * the calculator's WSDL.
 */
public class WsdlRefactoringFixture {
    /**
     * Both constants are the content of GetQuote's sequence and are passed to writeWsdl as
     * quoteFields; in NEW_QUOTE the exchange element is optional through minOccurs 0.
     */
    public static final String OLD_QUOTE = "<xs:element name=\"symbol\" type=\"xs:string\"/>";
    public static final String NEW_QUOTE = "<xs:element name=\"ticker\" type=\"xs:string\"/><xs:element name=\"exchange\" type=\"xs:string\" minOccurs=\"0\"/>";

    /**
     * Fills the template by plain text replacement in the order QUOTE, HISTORY, OPERATIONS. The
     * match is case-sensitive, so QuoteIn and HistoryIn keep their names, while the history
     * element and both history operations take historyOperation.
     */
    public static Path writeWsdl(Path file, String quoteFields, String historyOperation) throws IOException {
        String operations = "";
        // One binding operation per name, each with soapAction urn: plus the name; with
        // GetPriceHistory the second gets urn:GetPriceHistory.
        for (String name : new String[]{"GetQuote", historyOperation}) {
            operations += "<operation name=\"" + name + "\"><soap:operation soapAction=\"urn:" + name
                    + "\"/><input><soap:body use=\"literal\"/></input></operation>";
        }
        String wsdl = """
                <definitions xmlns="http://schemas.xmlsoap.org/wsdl/" xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
                    xmlns:tns="http://example.com/stock" xmlns:xs="http://www.w3.org/2001/XMLSchema" targetNamespace="http://example.com/stock">
                  <types><xs:schema targetNamespace="http://example.com/stock" elementFormDefault="qualified">
                    <xs:element name="GetQuote"><xs:complexType><xs:sequence>QUOTE</xs:sequence>
                      <xs:attribute name="currency" type="xs:string"/></xs:complexType></xs:element>
                    <xs:element name="HISTORY"><xs:complexType><xs:sequence><xs:element name="symbol" type="xs:string"/>
                      <xs:element name="days" type="xs:int"/></xs:sequence></xs:complexType></xs:element>
                  </xs:schema></types>
                  <message name="QuoteIn"><part name="body" element="tns:GetQuote"/></message>
                  <message name="HistoryIn"><part name="body" element="tns:HISTORY"/></message>
                  <portType name="StockPort">
                    <operation name="GetQuote"><input message="tns:QuoteIn"/></operation>
                    <operation name="HISTORY"><input message="tns:HistoryIn"/></operation>
                  </portType>
                  <binding name="StockBinding" type="tns:StockPort">
                    <soap:binding style="document" transport="http://schemas.xmlsoap.org/soap/http"/>OPERATIONS</binding>
                </definitions>
                """.replace("QUOTE", quoteFields).replace("HISTORY", historyOperation)
                .replace("OPERATIONS", operations);
        // Writes the text to the file, replacing any earlier content, and returns the path.
        return Files.writeString(file, wsdl);
    }

    /**
     * The WSDL of examples/calculator-project.xml, with its adding operation (and that operation's elements) named so.
     */
    public static Path writeCalculatorWsdl(Path file, String add) throws IOException {
        return Files.writeString(file, """
                <definitions xmlns="http://schemas.xmlsoap.org/wsdl/" xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
                    xmlns:tns="http://example.org/calculator" xmlns:xs="http://www.w3.org/2001/XMLSchema"
                    targetNamespace="http://example.org/calculator">
                  <types><xs:schema targetNamespace="http://example.org/calculator" elementFormDefault="qualified">
                    <xs:element name="ADD"><xs:complexType><xs:sequence><xs:element name="a" type="xs:int"/>
                      <xs:element name="b" type="xs:int"/></xs:sequence></xs:complexType></xs:element>
                  </xs:schema></types>
                  <message name="In"><part name="body" element="tns:ADD"/></message>
                  <portType name="Port"><operation name="ADD"><input message="tns:In"/></operation></portType>
                  <binding name="CalculatorSoap" type="tns:Port"><soap:binding transport="http://schemas.xmlsoap.org/soap/http"/>
                    <operation name="ADD"><soap:operation soapAction="http://example.org/calculator/ADD"/>
                      <input><soap:body use="literal"/></input></operation></binding>
                </definitions>
                """.replace("ADD", add));
    }

    public static String request(String body) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:st=\"http://example.com/stock\">"
                + "<soapenv:Header/><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
    }

    /**
     * The interface of the old WSDL in the project: GetQuote and GetHistory, each with a request.
     */
    public static WsdlInterface createInterface(WsdlProject project, Path oldWsdl) throws Exception {
        // The interface is named after the binding, and its definition URL is the WSDL file's
        // path.
        WsdlInterface iface = (WsdlInterface) project.addNewInterface("StockBinding", WsdlInterface.TYPE);
        iface.getConfig().setDefinitionUrl(oldWsdl.toString());
        Binding binding = WsdlInterfaceDefinition.load(oldWsdl.toString()).findBinding(null);
        iface.getConfig().setBindingName(binding.getQName().toString());
        // getBindingOperations gives a raw list, so each entry is cast before an operation is
        // added for it.
        for (Object operation : binding.getBindingOperations()) {
            iface.addNewOperation((javax.wsdl.BindingOperation) operation);
        }
        // Requires the old WSDL to name its history operation GetHistory, as refactoring writes
        // it; with any other name getOperationByName finds no operation.
        iface.getOperationByName("GetQuote").addNewRequest("Quote").setRequestContent(
                request("<st:GetQuote currency=\"USD\"><st:symbol>ACME</st:symbol></st:GetQuote>"));
        iface.getOperationByName("GetHistory").addNewRequest("History").setRequestContent(
                request("<st:GetHistory><st:symbol>ACME</st:symbol><st:days>7</st:days></st:GetHistory>"));
        return iface;
    }

    /**
     * The refactoring of an interface of the old WSDL, in a project of its own, to a new WSDL with these GetQuote
     * fields and history operation; both WSDLs are written to the folder.
     */
    public static RefactoringData refactoring(Path dir, String newQuote, String newHistory) throws Exception {
        // The project is made without a workspace; v1.wsdl always uses OLD_QUOTE and GetHistory.
        WsdlInterface iface = createInterface(new WsdlProjectPro((Workspace) null, "Stock"),
                writeWsdl(dir.resolve("v1.wsdl"), OLD_QUOTE, "GetHistory"));
        String newWsdl = writeWsdl(dir.resolve("v2.wsdl"), newQuote, newHistory).toString();
        WsdlInterfaceDefinition newDefinition = WsdlInterfaceDefinition.load(newWsdl);
        // The old definition is loaded again from the interface's definition URL. The new binding
        // is looked up under the interface's binding name, which the template always names
        // StockBinding.
        return new RefactoringData(iface, WsdlInterfaceDefinition.load(iface.getDefinition()), newWsdl, newDefinition,
                newDefinition.findBinding(iface.getBindingName()));
    }
}
