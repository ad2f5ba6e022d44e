// Stand-in for the host platform's Specification tab of a message-driven service: the AsyncAPI definition text.
package com.eviware.soapui.impl.asyncapi;

import com.eviware.soapui.impl.asyncapi.support.AsyncApiInterfaceDefinition;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.support.CommonJScrollPane;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncApiDefinitionContentPanel extends JPanel {
    private static final Logger logger = LoggerFactory.getLogger(AsyncApiDefinitionContentPanel.class);
    public static final ObjectMapper JSON_MAPPER = new ObjectMapper();
    public static final ObjectMapper YAML_MAPPER = new ObjectMapper(new YAMLFactory());

    public AsyncApiDefinitionContentPanel(MessageDrivenService service) {
        super(new BorderLayout());
        JTextArea textArea = new JTextArea(loadContent(service));
        textArea.setEditable(false);
        textArea.setCaretPosition(0);
        add(new CommonJScrollPane(textArea), BorderLayout.CENTER);
    }

    private static String loadContent(MessageDrivenService service) {
        try {
            AsyncApiDefinitionContext context = (AsyncApiDefinitionContext) service.getDefinitionContext();
            AsyncApiInterfaceDefinition definition = context.getInterfaceDefinition();
            return definition.getDefinitionContent();
        } catch (Exception e) {
            logger.warn("Failed to load the AsyncAPI definition of " + service.getName(), e);
            return "The definition could not be loaded: " + e.getMessage();
        }
    }
}
