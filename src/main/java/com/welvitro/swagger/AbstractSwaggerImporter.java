/*
 * Base for importers that turn an OpenAPI or Swagger definition at a URL into REST services and
 * that can re-import an existing service for refactoring. loadRestRefactorServer imports the new
 * definition with an API key and checks the specification version change through
 * VerifySwaggerUpdate, which can ask the user to confirm. For services already defined by Swagger
 * 2 or OpenAPI 3, it also rebinds the existing service to a freshly loaded definition context. It
 * then builds the refactoring model from the imported service. Subclasses report the OAS version
 * and perform importDefinition.
 */
package com.welvitro.swagger;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringHelper;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.DefinitionImporter;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.support.definition.support.JsonSchemaBasedInterfaceDefinition;
import com.eviware.soapui.impl.support.params.OasImportParams;
import com.eviware.soapui.impl.swagger.OpenAPIv3DefinitionContext;
import com.eviware.soapui.impl.swagger.SwaggerDefinitionContext;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractSwaggerImporter<T extends AbstractRestService>
        implements DefinitionImporter<T[], OasImportParams> {
    private static final MessageSupport messages = MessageSupport.getMessages(AbstractSwaggerImporter.class);

    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String TYPE_HEADER = "header";

    protected static void registerJsonNodeSerializer(ObjectMapper yamlMapper, ObjectMapper jsonMapper, JsonSerializer<?> serializer) {
        // A single module carrying the serializer is registered on both mappers, so YAML and JSON
        // output serialize those nodes the same way.
        SimpleModule simpleModule = new SimpleModule();
        simpleModule.addSerializer(serializer);
        yamlMapper.registerModule(simpleModule);
        jsonMapper.registerModule(simpleModule);
    }

    public abstract double getOasVersion();


    @Override
    public OasImportParams newParams(String url) {
        return OasImportParams.defaults(url);
    }

    public RestRefactoringService loadRestRefactorServer(T service, String url, String apiKey) throws Exception {

        // Only the first imported service is used; a null result returns null without touching the
        // existing service.
        T newService = importDefinition(url, p -> p.withApiKey(apiKey))[0];

        if (newService == null) {
            return null;
        }
        // The version check runs before the existing service is modified.
        verifyTransition(service, newService);

        String definitionType = service.getConfig().getWadlVersion();
        String newDefinitionType = newService.getConfig().getWadlVersion();

        // Rebinding happens only when the existing service's definition marker is one of the two
        // specification identifiers and the new service is a RestServiceEx; otherwise only the
        // refactoring model is built.
        if(StringUtils.isNotBlank(definitionType) && (definitionType.equals("https://swagger.io/swagger2/specification") || definitionType.equals("https://swagger.io/openapiv3/specification")) && newService instanceof RestServiceEx) {
            service.getDefinitionContext();

            // Drops any cached context for this URL, so the load below reads the definition
            // afresh.
            AbstractDefinitionContext.uncache(url, newService);
            service.setDefinitionUrl(url);
            // The context type follows the new definition's marker. For example, an old Swagger 2
            // service re-imported from an OpenAPI 3 document gets an OpenAPIv3DefinitionContext,
            // and any other marker gets a SwaggerDefinitionContext.
            AbstractDefinitionContext newContext = "https://swagger.io/openapiv3/specification".equals(newDefinitionType) ?
                    new OpenAPIv3DefinitionContext(url, ((RestServiceEx) newService)) :
                    new SwaggerDefinitionContext(url, (RestServiceEx) newService);

            // On a failed load the user sees the error and the caller gets an exception with the
            // same message.
            if(!newContext.load()) {
                String errorMessage = String.format(messages.get("AbstractSwaggerImporter.refactoring.load.error"), url);
                UISupport.showErrorMessage(errorMessage);
                throw new Exception(errorMessage);
            }

            service.setDefinitionContext(newContext);
            service.setDefinition(url, false);
            if (service instanceof RestServiceEx) {
                ((RestServiceEx)service).setDefinitionType(newDefinitionType);
            }
        }

        // The refactoring model comes from the newly imported service, not from the existing one.
        return RestRefactoringHelper.loadRestRefactorServer(newService);
    }
	
	private void verifyTransition(AbstractRestService service, AbstractRestService newService) throws Exception {
		// The existing service's definition is the baseline and the new one is checked against it,
		// with the confirmation dialog passed in as the callback.
		new VerifySwaggerUpdate(getInterfaceDefinition(service.getDefinitionContext()), this::showVersionUpgradeDialog)
			.check(getInterfaceDefinition(newService.getDefinitionContext()));
	}

	private static JsonSchemaBasedInterfaceDefinition<RestServiceEx> getInterfaceDefinition(
			AbstractDefinitionContext<?, ?, JsonSchemaBasedInterfaceDefinition<RestServiceEx>> context) throws Exception {
		return context.getInterfaceDefinition();
	}

	/**
	 * Returns true only when the user confirms the version change.
	 */
	private boolean showVersionUpgradeDialog(String oldVersion, String newVersion) {
		String message = String.format("Please acknowledge that definition specification version will be changed from %s to %s for this item.",
			oldVersion, newVersion);
		return UISupport.confirm(message, "Confirm upgrade");
	}
}
