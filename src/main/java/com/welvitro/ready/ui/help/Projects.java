/*
 * Maps project features to help pages as named string constants: virtual responses, interface
 * views, refactoring, code-generation tools, navigator actions and new-project dialog options. Two
 * kinds of value are mixed here. Most values start with a slash and are paths inside the help
 * tree, while most *_READ_MORE fields hold absolute http or https addresses of outside pages. Code
 * that turns a constant into a location must tell the two kinds apart, for instance by the leading
 * slash, rather than prefix every value with one base. The class holds nothing but these
 * constants.
 */
package com.welvitro.ready.ui.help;

public final class Projects {
	public static final String ADD_RESPONSE_AS_VIRT_RESPONSE_STEP = "/projects/organize/soap.html";
	public static final String ADD_REQUEST_AS_VIRT_RESPONSE = "/projects/organize/soap.html";
	public static final String ADD_REST_REQUEST_AS_VIRT_RESPONSE = "/projects/organize/rest.html";

	public static final String SOAP_INTERFACE_WSDL_CONTENT = "/projects/ui/soap/interface/content.html";
	public static final String SOAP_INTERFACE_WSDL_WSI_COMPLIANCE = "/projects/verify/wsi.html";
	public static final String SOAP_INTERFACE_UPDATE = "/projects/ui/soap/interface/index.html";
	public static final String REST_INTERFACE = "/projects/ui/rest/index.html";
	public static final String REST_INTERFACE_UPDATE = "/projects/update/index.html";
	public static final String XML_RPC_INTERFACE = "/projects/ui/xml-rpc.html";

	/**
	 * This constant, REFACTOR_INTERFACE_READ_MORE and REST_INTERFACE_UPDATE share one path,
	 * whereas REFACTORING_MULTI_SERVICES_WADL has a page of its own.
	 */
	public static final String REFACTOR_INTERFACE = "/projects/update/index.html";
	public static final String REFACTOR_INTERFACE_READ_MORE = "/projects/update/index.html";

	public static final String JMS = "/testing/jms/index.html";

	public static final String SOAP_CODE_GENERATION = "/projects/generate/tools/index.html";
	public static final String REST_CODE_GENERATION = "/projects/generate/access-rest.html";
	public static final String AXIS2X = "/projects/generate/tools/axis-2x.html";
	/**
	 * Each code-generation tool has a pair of constants. The plain name holds the in-help path for
	 * that tool's page, and its *_READ_MORE partner holds an absolute address, so the two values
	 * need different handling when opened.
	 */
	public static final String AXIS2X_READ_MORE = "https://axis.apache.org/axis2/java/core/index.html";
	public static final String CXFWSDL2JAVA = "/projects/generate/tools/cxf.html";
	public static final String CXFWSDL2JAVA_READ_MORE = "http://cxf.apache.org/docs/wsdl-to-java.html";
	public static final String TCPMON = "/testing/integrations/monitoring.html";
	public static final String TCPMON_READ_MORE = "http://ws.apache.org/commons/tcpmon/";
	public static final String XMLBEANS = "/projects/generate/tools/xmlbeans.html";
	public static final String XMLBEANS_READ_MORE = "http://xmlbeans.apache.org/docs/2.6.0/guide/tools.html";
	public static final String DOTNET = "/projects/generate/tools/dotnet-2.html";
	public static final String DOTNET_READ_MORE = "https://msdn.microsoft.com/en-us/library/7h3ystb6.aspx";
	public static final String GSOAP = "/projects/generate/tools/gsoap.html";
	public static final String GSOAP_READ_MORE = "http://www.cs.fsu.edu/~engelen/soap.html";
	public static final String JAXB2 = "/projects/generate/tools/jaxb2.html";
	public static final String JAXB2_READ_MORE = "https://java.net/projects/jax-rpc/";
	public static final String JBOSSWS_WSCONSUME = "/projects/generate/tools/jboss-jax-ws-a.html";
	public static final String JBOSSWS_WSCONSUME_READ_MORE = "https://docs.jboss.org/author/display/JBWS/wsconsume";
	public static final String ORACLEWSA = "/projects/generate/tools/oracle.html";
	public static final String ORACLEWSA_READ_MORE = "http://docs.oracle.com/cd/E16439_01/doc.1013/e13982/devfromwsdl.htm";
	public static final String WADL2JAVA = "/projects/generate/tools/wadl2java.html";
	/**
	 * Holds the same address as ORACLEWSA_READ_MORE above it. The two are separate literals, so
	 * changing one leaves the other as it is.
	 */
	public static final String WADL2JAVA_READ_MORE = "http://docs.oracle.com/cd/E16439_01/doc.1013/e13982/devfromwsdl.htm";
	public static final String WSCOMPILE = "/projects/generate/tools/wscompile.html";
	public static final String WSCOMPILE_READ_MORE = "https://docs.oracle.com/javame/dev-tools/jme-sdk-3.0-mac/UserGuide-html/z400007747424.html";
	public static final String WSIMPORT = "/projects/generate/tools/jax-ws-a.html";
	public static final String WSIMPORT_READ_MORE = "https://docs.oracle.com/javase/6/docs/technotes/tools/share/wsimport.html";
	public static final String WSTOOLS = "/projects/generate/tools/jboss-ws-a.html";
	public static final String WSTOOLS_READ_MORE = "https://developer.jboss.org/wiki/JBossWS-JAX-WSTools";
	public static final String XFIRE1 = "/projects/generate/tools/xfire-1x.html";
	/**
	 * This name has no underscore before READMORE, and its value is the same relative path as
	 * XFIRE1. So it starts with a slash rather than a scheme, unlike the other read-more entries
	 * in this group.
	 */
	public static final String XFIRE1_READMORE = "/projects/generate/tools/xfire-1x.html";

	/**
	 * All nine navigator constants for REST services, resources and methods point to one page,
	 * while the request group below uses a different page.
	 */
	public static final String NAVIGATOR_REST_SERVICE_DELETE = "/projects/organize/rest.html";
	public static final String NAVIGATOR_REST_SERVICE_MOVE = "/projects/organize/rest.html";
	public static final String NAVIGATOR_REST_SERVICE_CLONE = "/projects/organize/rest.html";

	public static final String NAVIGATOR_RESOURCE_DELETE = "/projects/organize/rest.html";
	public static final String NAVIGATOR_RESOURCE_MOVE = "/projects/organize/rest.html";
	public static final String NAVIGATOR_RESOURCE_CLONE = "/projects/organize/rest.html";

	public static final String NAVIGATOR_METHOD_DELETE = "/projects/organize/rest.html";
	public static final String NAVIGATOR_METHOD_MOVE = "/projects/organize/rest.html";
	public static final String NAVIGATOR_METHOD_CLONE = "/projects/organize/rest.html";

	/**
	 * The delete, move and clone request actions share one page, so they differ only by name.
	 */
	public static final String NAVIGATOR_REQUEST_DELETE = "/projects/organize/index.html";
	public static final String NAVIGATOR_REQUEST_MOVE = "/projects/organize/index.html";
	public static final String NAVIGATOR_REQUEST_CLONE = "/projects/organize/index.html";

	public static final String REFACTORING_MULTI_SERVICES_WADL = "/projects/update/refactor-rest.html";

	// ready! Version

	public static final String READY_NEW_PROJECT_DIALOG_ABOUT = "/projects/create/index.html";

	/**
	 * Each option of the new-project dialog has its own constant. USE_DESCRIPTION shares the path
	 * of READY_NEW_PROJECT_DIALOG_ABOUT, and USE_DISCOVERY shares the path held by REST_DISCOVERY
	 * in ProHelpUrls.
	 */
	public static final String READY_NEW_PROJECT_DIALOG_USE_URI = "/projects/create/url.html";
	public static final String READY_NEW_PROJECT_DIALOG_USE_DESCRIPTION = "/projects/create/index.html";
	public static final String READY_NEW_PROJECT_DIALOG_USE_DISCOVERY = "/projects/discover/about.html";
	public static final String READY_NEW_PROJECT_DIALOG_USE_EMPTY = "/projects/add.html";

	/**
	 * The private constructor stops instances from being created, and with the class final there
	 * can be no subclass, so the fields are reached only statically.
	 */
	private Projects() {
	}
}
