/*
 * Builds the resource and method refactoring panels and the parameter diff dialog on the JavaFX
 * thread, optionally edits one control, and checks the data they return. ModelItemDiffSummary
 * pairs an existing model item with its refactoring counterpart and a map of property diffs. Where
 * the resolver applies that data, the test also checks the changed model. JavaFX is started once
 * for the class, and every node is built and read inside onFx.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ModelItemRefactoringPanelsTest {
    @BeforeAll
    static void startJavaFx() {
        // Platform.startup throws IllegalStateException when the toolkit is already running, and
        // that case is accepted.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test started the toolkit
        }
        // Without this, JavaFX would exit when its last window closes, and later tests could not
        // run on it.
        Platform.setImplicitExit(false);
    }

    /**
     * Runs the callable on the JavaFX thread and waits for up to 10 s. A failure comes back
     * wrapped in an ExecutionException, and a hang ends in a TimeoutException.
     */
    private static <T> T onFx(Callable<T> callable) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(callable.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    /**
     * Reads the arguments as triples of property name, old value and new value; for example
     * ("PATH", "/pets", "/animals") maps PATH to a diff from /pets to /animals. The count must be
     * a multiple of three or the index runs past the array, and a repeated name keeps its last
     * triple.
     */
    private static HashMap<String, ModelItemDiffSummary.ModelItemDiff> diffs(Object... namesAndValues) {
        HashMap<String, ModelItemDiffSummary.ModelItemDiff> diffs = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 3) {
            diffs.put((String) namesAndValues[i], new ModelItemDiffSummary.ModelItemDiff(namesAndValues[i + 1], namesAndValues[i + 2]));
        }
        return diffs;
    }

    @Test
    void resourcePanelGivesTheEditedNameAndPathAndDropsUnlinkedParameters() throws Exception {
        RestResource resource = RestRefactoringResolverTest.petsResource();
        RestParamProperty limit = resource.getParams().getProperty("limit");
        RestRefactoringResource newResource = new RestRefactoringResource("Animals");
        RestRefactoringParameter page = new RestRefactoringParameter("page");
        page.setStyle("QUERY");
        // The summary renames Pets to Animals, moves /pets to /animals, adds the query parameter
        // page and removes limit.
        ModelItemDiffSummary summary = new ModelItemDiffSummary(resource, newResource, diffs(
                RestManualRefactoringHelper.PropertyNames.NAME, "Pets", "Animals",
                RestManualRefactoringHelper.PropertyNames.PATH, "/pets", "/animals",
                RestManualRefactoringHelper.PropertyNames.ADDED_RESOURCE_PARAMS, null, List.of(page),
                RestManualRefactoringHelper.PropertyNames.REMOVED_RESOURCE_PARAMS, List.of(limit), null));

        RestRefactoringData refactored = onFx(() -> {
            ResourceRefactoringPanel panel = new ResourceRefactoringPanel(summary);
            // The path field starts with the diff's new value, and the user's edit must win over
            // it.
            find(panel, TextField.class, "/animals").setText("/beasts");
            return panel.getRefactoredData();
        });
        RestRefactoringResolver.refactor(List.of(refactored));

        assertEquals("Animals", resource.getName());
        assertEquals("/beasts", resource.getPath());
        assertNull(resource.getParams().getProperty("limit"));
        // The style given as the string "QUERY" ends up as the QUERY enum on the added parameter.
        assertEquals(ParameterStyle.QUERY, resource.getParams().getProperty("page").getStyle());
    }

    @Test
    void methodPanelTakesTheChosenHttpMethodAndOverwritesRepresentations() throws Exception {
        RestMethod method = RestRefactoringResolverTest.petsResource().getRestMethodList().get(0);
        RestRefactoringMethod newMethod = new RestRefactoringMethod("List pets");
        newMethod.setMethod(HttpMethod.POST);
        newMethod.addRepresentationElement(new RestRefactoringRepresentationElement(
                RestRepresentation.Type.RESPONSE, "200", "application/json", null, null));
        ModelItemDiffSummary summary = new ModelItemDiffSummary(method, newMethod, diffs(
                RestManualRefactoringHelper.PropertyNames.METHOD, HttpMethod.GET, HttpMethod.POST));

        // An untouched panel keeps the new method's POST and its single representation.
        RestRefactoringData kept = onFx(() -> new MethodRefactoringPanel(summary).getRefactoredData());
        assertEquals(HttpMethod.POST, ((RestRefactoringMethod) kept).getMethod());
        assertEquals(1, ((RestRefactoringMethod) kept).getRepresentations().size());

        RestRefactoringData chosen = onFx(() -> {
            MethodRefactoringPanel panel = new MethodRefactoringPanel(summary);
            // The combo box is found by its shown value POST and switched to PUT.
            ComboBox<?> httpMethod = find(panel, ComboBox.class, "POST");
            ((ComboBox<Object>) httpMethod).getSelectionModel().select(HttpMethod.PUT);
            return panel.getRefactoredData();
        });
        RestRefactoringResolver.refactor(List.of(chosen));
        assertEquals(HttpMethod.PUT, method.getMethod());
        // The method now has the representation from the new data, with status 200.
        assertEquals("200", method.getRepresentations()[0].getStatus().get(0));
    }

    @Test
    void parameterDialogSettlesTheDifferingValuesAndKeepsTheOldValueUnlessUnticked() throws Exception {
        RestParamProperty limit = RestRefactoringResolverTest.petsResource().getParams().getProperty("limit");
        RestRefactoringParameter size = new RestRefactoringParameter("size");
        size.setStyle("HEADER");
        size.setDefaultValue("20");

        // First run: only the name field, which starts as size, is edited, and OK is pressed.
        RestManualRefactoringHelper.RefactoredParameter kept = onFx(() -> {
            ParametersDiffDialog dialog = new ParametersDiffDialog(size, limit);
            find(dialog.getDialogPane(), TextField.class, "size").setText("pageSize");
            dialog.handleOk();
            return dialog.getRefactoredParameter();
        });
        assertEquals("pageSize", kept.getName());
        assertEquals("HEADER", kept.getStyle());
        // The default value is 10 from the old limit parameter, not 20 from the new one, because
        // the checkbox was left ticked.
        assertEquals("10", kept.getDefaultValue());
        assertEquals(limit, kept.getOldParameter());

        RestManualRefactoringHelper.RefactoredParameter renewed = onFx(() -> {
            ParametersDiffDialog dialog = new ParametersDiffDialog(size, limit);
            // With text null, find returns the first checkbox, and unticking it lets the new
            // default value of 20 through.
            find(dialog.getDialogPane(), CheckBox.class, null).setSelected(false);
            dialog.handleOk();
            return dialog.getRefactoredParameter();
        });
        assertEquals("20", renewed.getDefaultValue());
    }

    /**
     * The first node of the type whose text or selected value reads the given text.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Node> T find(Node node, Class<T> type, String text) {
        // A node matches when it has the wanted type and either no text is given, or it is a
        // TextField with exactly that text, or a ComboBox whose value turned into a string equals
        // it; an enum value such as POST matches "POST".
        if (type.isInstance(node) && (text == null || node instanceof TextField field && text.equals(field.getText())
                || node instanceof ComboBox<?> combo && text.equals(String.valueOf(combo.getValue())))) {
            return (T) node;
        }
        // A ScrollPane is searched only through its content, and its result is returned even when
        // that is null.
        if (node instanceof ScrollPane scrollPane) {
            return find(scrollPane.getContent(), type, text);
        }
        // Children are searched in order and depth first, so the first match in the scene graph
        // wins.
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
