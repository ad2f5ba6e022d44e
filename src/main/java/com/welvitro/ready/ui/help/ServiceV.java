/*
 * Holds documentation-page locations for the virtualization features as string constants, grouped
 * by the screen they serve (create, edit, settings, dispatch, JMS, scripts, runner). Most values
 * are paths starting with "/" that carry no host, so whatever reads them has to supply one. The
 * paths sit under several different roots: "/servicev/", "/en/virtualization/", "/virtualization/"
 * and "/virtserver/". Many constants share the same value, so each screen keeps its own key while
 * pointing at a common page.
 */
package com.welvitro.ready.ui.help;

/**
 * Declared final with only static constants, so it cannot be subclassed and has no instance state.
 */
public final class ServiceV
{
   /**
    * The private constructor blocks instantiation, so the constants are reached through the class
    * name.
    */
   private ServiceV()
   {
   }

   // Create
   public static final String DISCOVERY_FILTER_SELECTION = "/servicev/create/discover-virts.html#filter";

   // Edit
   public static final String VIRT_CHANGE_OPERATION  = "/servicev/virts/soap.html";

   /**
    * Listed under the Edit heading, but the path sits in the create section of the docs.
    */
   public static final String CLONE_VIRT = "/servicev/create/clone-virt.html";

   // Settings - General
   public static final String GENERATE_REST_VIRT = "/servicev/create/generate-virt.html";
   /**
    * Holds the same page as GENERATE_REST_VIRT, yet the two are separate constants, so changing
    * one leaves the other untouched.
    */
   public static final String GENERATE_SOAP_VIRT = "/servicev/create/generate-virt.html";

   // Overview
   public static final String VIRT_AS_WAR = "/servicev/running/deploy-in-war-format.html";

   // Dispatch
   public static final String VIRTS_DISPATCH = "/servicev/configure/dispatch/index.html";
   /**
    * This constant and the behavior and authorization ones below use the "/en/virtualization/"
    * root instead of "/servicev/".
    */
   public static final String VIRTS = "/en/virtualization/virtualization-tutorials/your-first-virtual-service/understanding-basic-concepts.html";
   public static final String VIRTS_BEHAVIOR = "/en/virtualization/configuring-virtual-services/behavior-settings.html";
   public static final String VIRTS_ASSERTIONS = "/servicev/validating/about.html";
   public static final String VIRTS_AUTHORIZATION = "/en/virtualization/configuring-virtual-services/authentication.html";
   /**
    * The only value in this class that is a full https URL with a host, so it does not depend on
    * any base being added.
    */
   public static final String VIRTSERVER_OVERVIEW = "https://support.welvitro.com/virtserver/docs/en/about.html";
   public static final String MORE_VIRTSERVER_TAGS = "/virtserver/using/organizing/tags.html";
   /**
    * The "#configure-data-source-options" fragment targets one section of the datasources page.
    */
   public static final String DATASOURCE_OPTIONS = "/servicev/configure/datasources.html#configure-data-source-options";

   /**
    * Same page as VIRT_CHANGE_OPERATION above, kept under a separate key.
    */
   public static final String VIRT_OPERATION = "/servicev/virts/soap.html";
   public static final String VIRT_OPERATION_QUERY_MATCH_DISPATCH = "/servicev/configure/dispatch/query-match.html";
   public static final String VIRT_OPERATION_SCRIPT_DISPATCH = "/servicev/configure/dispatch/script.html";
   /**
    * Uses the trailing-underscore name as it stands; callers must match it exactly.
    */
   public static final String VIRT_OPERATION_XPATH_DISPATCH_ = "/servicev/configure/dispatch/xpath.html";
   public static final String VIRT_RESPONSE_SCRIPT = "/servicev/configure/scripting.html";
   public static final String VIRT_OPTIONS = "/servicev/reference/soap-virt-properties.html";

   public static final String REST_VIRT_ACTION = "/servicev/virts/rest.html";
   public static final String REST_VIRT = "/servicev/reference/rest-virt-properties.html";

   /**
    * This constant and the next two share one REST properties page with REST_VIRT, while the body
    * editor below points elsewhere.
    */
   public static final String REST_VIRT_OPTIONS = "/servicev/reference/rest-virt-properties.html";
   public static final String REST_VIRT_RESPONSE_EDITOR_HEADER = "/servicev/reference/rest-virt-properties.html";
   public static final String REST_VIRT_RESPONSE_EDITOR = "/servicev/reference/rest-virt-properties.html";
   /**
    * Unlike the other response-editor keys, this one points to the response-properties page.
    */
   public static final String REST_VIRT_RESPONSE_EDITOR_BODY = "/servicev/reference/rest-response-properties.html";

   public static final String REST_VIRT_RESPONSE_SCRIPT = "/servicev/configure/scripting.html";
   public static final String REST_VIRT_SCRIPT_DISPATCH = "/servicev/configure/dispatch/script.html";
   public static final String REST_VIRT_XPATH_DISPATCH = "/servicev/configure/dispatch/xpath.html";


   public static final String VIRT_DISPATCH_PARAMETER = "/servicev/configure/dispatch/parameter.html";
   

   // Dispatch | New Dispatch rule flow
   public static final String REST_VERT_CONDITIONAL_MATCH_REQUEST_EDITOR = "/virtualization/configure/dispatch/conditional-match.html";
   /**
    * The request, response and signature editors of the conditional-match flow all open the same
    * page.
    */
   public static final String REST_VIRT_CONDITIONAL_MATCH_RESPONSE_EDITOR = "/virtualization/configure/dispatch/conditional-match.html";
   public static final String REST_VIRT_CONDITIONAL_MATCH_SIGNATURE_EDITOR = "/virtualization/configure/dispatch/conditional-match.html";

   // Jms virtualization
   public static final String VIRT_JMS_BEHAVIOR = "/en/virtualization/configuring-virtual-services/behavior-settings.html#jms-behavior";
   /**
    * Same value as VIRTS_AUTHORIZATION, but no "#jms" fragment, unlike VIRT_JMS_BEHAVIOR.
    */
   public static final String VIRT_JMS_AUTHORIZATION = "/en/virtualization/configuring-virtual-services/authentication.html";

   // Scripts
   public static final String SERVICEV_SCRIPTS_TYPES_START_SCRIPT = "/servicev/configure/scripting.html";
   /**
    * Recording and route-script help go to "/servicev/routing/" pages, while every other script
    * type opens the general scripting page.
    */
   public static final String SERVICEV_ROUTING_RECORDING_REQUESTS = "/servicev/routing/add-recorded-operations.html";
   public static final String SERVICEV_SCRIPTS_TYPES_ROUTE_SCRIPT = "/servicev/routing/conditional.html";
   public static final String SERVICEV_SCRIPTS_TYPES_STOP_SCRIPT = "/servicev/configure/scripting.html";
   public static final String SERVICEV_SCRIPTS_TYPES_ONREQUEST = "/servicev/configure/scripting.html";
   public static final String SERVICEV_SCRIPTS_TYPES_AFTERREQUEST = "/servicev/configure/scripting.html";
   public static final String SERVICEV_SCRIPTS_TYPES_DISPATCH = "/servicev/configure/scripting.html";
   public static final String SERVICEV_SCRIPTS_TYPES_RESPONSE = "/servicev/configure/scripting.html";
   public static final String SERVICEV_SCRIPTS_TYPES_ROUTING = "/servicev/configure/scripting.html";

   /**
    * All six runner keys resolve to the same command-line page; each dialog tab keeps its own key.
    */
   public static final String RUNNER_SERVICEV_ = "/servicev/running/automating/command-line.html";
   public static final String RUNNER_SERVICEV_BASIC_ = "/servicev/running/automating/command-line.html";
   public static final String RUNNER_SERVICEV_OVERRIDES_ = "/servicev/running/automating/command-line.html";
   public static final String RUNNER_SERVICEV_REPORTS_ = "/servicev/running/automating/command-line.html";
   public static final String RUNNER_SERVICEV_PROPERTIES_ = "/servicev/running/automating/command-line.html";
   public static final String RUNNER_SERVICEV_CUSTOM_ = "/servicev/running/automating/command-line.html";

   /**
    * Points into the "/en/virtualization/ui-reference/" tree, a root no other constant here uses.
    */
   public static final String VIRTSERVER_PORTS_READ_MORE = "/en/virtualization/ui-reference/rest-virtual-service-properties.html";

}
