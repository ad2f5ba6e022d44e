// Stand-in for the host platform's table that links each parameter the new definition dropped to one it added;
// choosing a link opens the dialog that settles the parameter's values.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class LinkParametersTable extends GridPane {
    public static final String NOT_LINKED = "Not linked";

    private final Map<RestParamProperty, RestManualRefactoringHelper.RefactoredParameter> links = new HashMap<>();

    public LinkParametersTable(List<RestParamProperty> removedParams, List<RestRefactoringParameter> newParams) {
        setHgap(8);
        setVgap(8);
        List<Object> choices = new ArrayList<>();
        choices.add(NOT_LINKED);
        if (newParams != null) {
            choices.addAll(newParams);
        }
        for (RestParamProperty oldParameter : removedParams) {
            ComboBox<Object> link = new ComboBox<>(FXCollections.observableArrayList(choices));
            link.setConverter(new javafx.util.StringConverter<>() {
                @Override
                public String toString(Object choice) {
                    return choice instanceof RestRefactoringParameter parameter ? parameter.getName() : String.valueOf(choice);
                }

                @Override
                public Object fromString(String text) {
                    return text;
                }
            });
            link.getSelectionModel().select(NOT_LINKED);
            link.setOnAction(event -> linkChosen(oldParameter, link));
            addRow(getRowCount(), new Label(oldParameter.getName()), link);
        }
    }

    private void linkChosen(RestParamProperty oldParameter, ComboBox<Object> link) {
        links.remove(oldParameter);
        if (link.getValue() instanceof RestRefactoringParameter newParameter) {
            ParametersDiffDialog dialog = new ParametersDiffDialog(newParameter, oldParameter);
            dialog.showAndWait();
            RestManualRefactoringHelper.RefactoredParameter settled = dialog.getRefactoredParameter();
            if (settled == null) {
                link.getSelectionModel().select(NOT_LINKED);
            } else {
                links.put(oldParameter, settled);
            }
        }
    }

    /**
     * The settled parameter that the old one is linked to; null when it is not linked.
     */
    public RestManualRefactoringHelper.RefactoredParameter getLink(RestParamProperty oldParameter) {
        return links.get(oldParameter);
    }

    public void release() {
        links.clear();
    }
}
