// Stand-in for the host platform's dialog that adds or updates the Avro/Protobuf value and key schemas of a
// message-driven operation: the schemas are kept in the project and the operation refers to them by id.
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.config.SchemaTypeConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.support.schema.SchemasCache;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;

public class AddSchemaToOperationDialog extends JDialog {
    public enum SchemaMode {
        BOTH
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    private final BaseMessageDrivenOperation<?> operation;
    private final JComboBox<String> typeCombo = new JComboBox<>(new String[]{"avro", "protobuf"});
    private final JTextArea valueSchemaArea = new JTextArea(10, 50);
    private final JTextArea keySchemaArea = new JTextArea(5, 50);
    private boolean approved;

    public AddSchemaToOperationDialog(BaseMessageDrivenOperation<?> operation, SchemaMode schemaMode) {
        super(UISupport.getMainFrame(), "Avro/Protobuf Schema of " + operation.getName(), true);
        this.operation = operation;
        SchemaConfig valueSchema = operation.getSchemaConfig();
        if (valueSchema != null) {
            typeCombo.setSelectedItem(valueSchema.getType().toString());
            valueSchemaArea.setText(valueSchema.getContent());
        }
        SchemaConfig keySchema = operation.getKeySchemaConfig();
        if (keySchema != null) {
            keySchemaArea.setText(keySchema.getContent());
        }

        JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        typePanel.add(new JLabel("Schema type"));
        typePanel.add(typeCombo);
        JPanel schemasPanel = new JPanel(new GridLayout(0, 1));
        schemasPanel.add(titled("Value schema", valueSchemaArea));
        schemasPanel.add(titled("Key schema (optional)", keySchemaArea));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> ok());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(typePanel, BorderLayout.NORTH);
        getContentPane().add(schemasPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private static JPanel titled(String title, JTextArea area) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(title), BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }

    public boolean isApproved() {
        return approved;
    }

    /**
     * A missing value schema, or an Avro schema that is not JSON, is refused and the dialog stays open.
     */
    private void ok() {
        SchemaTypeConfig.Enum type = SchemaTypeConfig.Enum.forString((String) typeCombo.getSelectedItem());
        String error = validate(type, valueSchemaArea.getText(), true);
        if (error == null) {
            error = validate(type, keySchemaArea.getText(), false);
        }
        if (error != null) {
            UISupport.showErrorMessage(error);
            return;
        }
        operation.setSchemaId(storeSchema(operation.getSchemaId(), type, valueSchemaArea.getText()));
        operation.setKeySchemaId(StringUtils.isBlank(keySchemaArea.getText()) ? null
                : storeSchema(operation.getKeySchemaId(), type, keySchemaArea.getText()));
        approved = true;
        dispose();
    }

    static String validate(SchemaTypeConfig.Enum type, String content, boolean required) {
        if (StringUtils.isBlank(content)) {
            return required ? "Specify the value schema." : null;
        }
        if (type == SchemaTypeConfig.AVRO) {
            try {
                JSON.readTree(content);
            } catch (Exception e) {
                return "The Avro schema is not valid JSON: " + e.getMessage();
            }
        }
        return null;
    }

    /**
     * Updates the project's schema of that id, or adds a new one; returns its id.
     */
    private String storeSchema(String schemaId, SchemaTypeConfig.Enum type, String content) {
        SchemaConfig schema = StringUtils.isBlank(schemaId) ? null : new SchemasCache(operation.getProject()).getSchemaConfig(schemaId);
        if (schema == null) {
            WsdlProject project = operation.getProject();
            schema = project.getConfig().addNewSchema();
            schema.setId(UUID.randomUUID().toString());
            schema.setName(operation.getName());
        }
        schema.setType(type);
        schema.setContent(content);
        return schema.getId();
    }
}
