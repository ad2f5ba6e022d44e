/*
 * Builds the GraphQL request editor view: a toolbar with a Validate button sits above a vertical
 * splitter. The splitter's top holds the query and variables editors, and its bottom holds an
 * error list that starts hidden. Validation reads the request's query and checks it against the
 * schema's type registry and the operation's binding name. It fills the shared list model with one
 * entry per error, then moves the divider to show or hide the list. Code completion is attached to
 * the editor's popup menu through an action that is later released.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanel;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.graphql.validation.GraphQLValidationUtils;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.GraphQLCompletionProvider;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.actions.GraphQLCodeCompletionAction;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.rest.GraphQLParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.GraphQLQueryComponentValidationError;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.splitpane.ReadyApiSplitPane;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.validation.ValidationError;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GraphQLRequestContentView extends BaseGraphQLRequestContentView {

    /**
     * Set by applyCodeCompletion; removeCodeCompletion calls release on it, so it relies on
     * applyCodeCompletion having run first.
     */
    private GraphQLCodeCompletionAction codeCompletionAction;

    public GraphQLRequestContentView(AbstractGraphQLRequestDesktopPanel.GraphQLRequestMessageEditor editor, GraphQLRequestInterface graphQLRequest) {
        super(editor, graphQLRequest);
        // The error list model and its scroll pane live for the whole view; the pane stays hidden
        // until validate finds at least one error.
        this.errorListModel = new DefaultListModel();

        JList errorList = new JList(errorListModel);
        errorScrollPane = new CommonJScrollPane(errorList);
        errorScrollPane.setVisible(false);
    }

    @Override
    protected void buildComponent() {
        mainPanel = new SBPanel(new BorderLayout());

        JPanel requestPanel = new SBPanel(new BorderLayout());
        Component queryPanel = buildQueryPanel();
        Component variablesPanel = buildVariablesPanel();
        JSplitPane requestSplitter = UISupport.createVerticalSplit(queryPanel, variablesPanel);
        // A weight of 0.5 shares any extra height evenly between the query and variables editors
        // when the view is resized.
        requestSplitter.setResizeWeight(0.5);
        requestPanel.add(requestSplitter);
        mainPanel.add(buildToolbar(), BorderLayout.NORTH);

        splitter = new ReadyApiSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitter.setOneTouchExpandable(true);
        splitter.setTopComponent(requestPanel);
        splitter.setBottomComponent(errorScrollPane);
        // The initial divider position is absolute, in pixels; validate later repositions it as a
        // fraction of the splitter height.
        splitter.setDividerLocation(300);
        splitter.setBorder(null);
        mainPanel.add(splitter, BorderLayout.CENTER);
    }

    @Override
    protected void applyCodeCompletion() {
        // Assumes the request's operation is a GraphQLOperation, since the cast has no check.
        GraphQLCompletionProvider completionProvider = new GraphQLCompletionProvider((GraphQLOperation) graphQLRequest.getOperation());
        JPopupMenu popup = contentEditor.getPopupMenu();
        codeCompletionAction = new GraphQLCodeCompletionAction();
        codeCompletionAction.initialize(contentEditor, completionProvider);
        // Appended to the end of the editor's existing popup menu.
        popup.add(codeCompletionAction);
    }

    @Override
    protected void removeCodeCompletion() {
        codeCompletionAction.release();
    }

    /**
     * Returns false without touching the list while the splitter has not been built. Otherwise it
     * returns true when no errors were collected, which includes the cases where checkGraphQLQuery
     * skips validation.
     */
    protected boolean validate() {
        if (splitter == null) {
            return false;
        }

        List<ComponentValidationError> errors = new ArrayList<>();
        checkGraphQLQuery(errors);

        // Cleared before refilling, so errors from an earlier run never stay in the list.
        errorListModel.clear();

        if (errors.size() != 0) {
            for (ComponentValidationError error : errors) {
                errorListModel.addElement(error);
            }

            errorScrollPane.setVisible(true);
            // A fraction of 0.8 gives the request panel 80% of the splitter height and the error
            // list the remaining 20%.
            splitter.setDividerLocation(0.8);
        } else {
            // A fraction of 1.0 pushes the divider to the bottom, collapsing the error area as it
            // is hidden.
            splitter.setDividerLocation(1.0);
            errorScrollPane.setVisible(false);
        }

        return errors.isEmpty();
    }

    /**
     * Skips validation, adding nothing, when the query is blank, no type registry is found, or the
     * operation or its binding name is missing. Each schema error is wrapped and appended to the
     * caller's list; validate uses the list, not this return value.
     */
    private boolean checkGraphQLQuery(List<ComponentValidationError> errors) {
        String query = graphQLRequest.getQuery();
        if (StringUtils.isBlank(graphQLRequest.getQuery())) {
            return true;
        }

        TypeDefinitionRegistry definitionRegistry = GraphQLUtils.getTypeDefinitionRegistry(graphQLRequest);
        if (definitionRegistry == null) {
            return true;
        }
        GraphQLOperation graphQLOperation = (GraphQLOperation) graphQLRequest.getOperation();
        if (graphQLOperation == null || StringUtils.isBlank(graphQLOperation.getBindingOperationName())) {
            return true;
        }
        List<ValidationError> validationErrors = GraphQLValidationUtils.validateQuery(definitionRegistry, query, graphQLOperation.getBindingOperationName());
        for (ValidationError error : validationErrors) {
            errors.add(new GraphQLQueryComponentValidationError(new GraphQLParticleValidationError(null, error)));
        }
        return validationErrors.size() == 0;
    }

    @Override
    protected void addPropertyExpansionPopup(RSyntaxTextArea textField) {
        PropertyExpansionPopupListener.enable(textField, graphQLRequest);
    }

    private JComponent buildToolbar() {
        // The push constraint right-aligns the single button column with no trailing gap; the row
        // has no top gap and a 2-pixel bottom gap.
        JPanel toolbar = new SBPanel(new MigLayout("", "push[]0", "0[]2"));
        JButton validate = SBButtonBuilder.createSecondaryButton().setAction(new ValidateRequestAction()).build();
        toolbar.add(validate);
        return toolbar;
    }

    public class ValidateRequestAction extends AbstractAction {
        public ValidateRequestAction() {
            putValue(SHORT_DESCRIPTION, "Validates the current form values");
            putValue(NAME, "Validate");
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            if (validate()) {
                UISupport.showInfoMessage("Validation OK");
                // The document is saved only after a validation with no errors; a failed run just
                // leaves the error list visible.
                saveDocument(false);
            }
        }
    }
}
