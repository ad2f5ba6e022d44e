/*
 * Builds the JavaFX rows and panels of a manual refactoring dialog that sets an existing REST
 * model item beside its refactored definition. Most row helpers take a map of diffs keyed by
 * PropertyNames constants. When the key is present they append a four-column row (label, old
 * value, arrow, editable new value) to a grid made by buildParametersGrid and return the editable
 * control; otherwise they return null, and the caller reads the user's choice from any control it
 * gets back. addRefactorRestParameters turns the added, removed and restyled parameter diffs into
 * a summary, an optional linking table and a collector. The nested Refactored* classes extend the
 * refactoring data types and keep a reference to the old item they replace.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.dashboard.JavaFXUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static builders and keeps no per-dialog state; the icons and constants set at class
 * initialization are the only shared values.
 */
public class RestManualRefactoringHelper {

    /**
     * Themed icons are loaded once when the class initializes and reused. Each row wraps an icon
     * in a new ImageView, because a JavaFX node can have only one parent while an Image can be
     * shared.
     */
    private static final Image ARROW_ICON = JavaFXUtils.toThemedIcon("/arrow-right.svg");
    private static final Image REST_RESOURCE_ICON = JavaFXUtils.toThemedIcon("/rest_resource.svg");
    private static final Image REST_REQUEST_ICON = JavaFXUtils.toThemedIcon("/rest_request_step.svg");
    /**
     * Options of the representations combo; OVERWRITE is the preselected choice in
     * addRepresentationCombo.
     */
    public static final String OVERWRITE = "Overwrite";
    public static final String IGNORE = "Ignore";

    /**
     * Returns the editable new-name field, or null when the diff map has no NAME entry. Both diff
     * values are cast to String, so any other type fails with ClassCastException.
     */
    public static TextField addRefactorNameRow(GridPane gridPane, HashMap<String, ModelItemDiffSummary.ModelItemDiff> modelItemDiffs) {
        if (modelItemDiffs.containsKey(PropertyNames.NAME)) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = modelItemDiffs.get(PropertyNames.NAME);
            return addTextFieldsDiff(gridPane, PropertyNames.NAME, (String) modelItemDiff.getOldValue(), (String) modelItemDiff.getNewValue());
        }
        return null;
    }

    /**
     * Same pattern as the name row, but uses multi-line text areas because descriptions can be
     * long.
     */
    public static TextArea addRefactorDescriptionRow(GridPane gridPane, HashMap<String, ModelItemDiffSummary.ModelItemDiff> modelItemDiffs) {
        if (modelItemDiffs.containsKey(PropertyNames.DESCRIPTION)) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = modelItemDiffs.get(PropertyNames.DESCRIPTION);
            return addTextAreasDiff(gridPane, PropertyNames.DESCRIPTION, (String) modelItemDiff.getOldValue(), (String) modelItemDiff.getNewValue());
        }
        return null;
    }

    /**
     * Request content also gets text areas; the returned area holds whatever body the user edits.
     */
    public static TextArea addRefactorRequestContentRow(GridPane gridPane, HashMap<String, ModelItemDiffSummary.ModelItemDiff> modelItemDiffs) {
        if (modelItemDiffs.containsKey(PropertyNames.REQUEST_CONTENT)) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = modelItemDiffs.get(PropertyNames.REQUEST_CONTENT);
            return addTextAreasDiff(gridPane, PropertyNames.REQUEST_CONTENT, (String) modelItemDiff.getOldValue(), (String) modelItemDiff.getNewValue());
        }
        return null;
    }

    /**
     * Path diff shown as single-line fields; null when the path did not change.
     */
    public static TextField addRefactorPathRow(GridPane gridPane, HashMap<String, ModelItemDiffSummary.ModelItemDiff> modelItemDiffs) {
        if (modelItemDiffs.containsKey(PropertyNames.PATH)) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = modelItemDiffs.get(PropertyNames.PATH);
            return addTextFieldsDiff(gridPane, PropertyNames.PATH, (String) modelItemDiff.getOldValue(), (String) modelItemDiff.getNewValue());
        }
        return null;
    }

    /**
     * The new method is picked from every HttpMethod value rather than typed. The old method is
     * shown as a plain label, so only the new side can change.
     */
    public static ComboBox addRefactorMethodRow(GridPane gridPane, HashMap<String, ModelItemDiffSummary.ModelItemDiff> modelItemDiffs) {
        if (modelItemDiffs.containsKey(PropertyNames.METHOD)) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = modelItemDiffs.get(PropertyNames.METHOD);
            ComboBox newMethod = new ComboBox(FXCollections.observableArrayList(Arrays.asList(RestRequestInterface.HttpMethod.getMethods())));
            newMethod.getStyleClass().add("parameter-combo");
            // Preselects the refactored method by its string form. Both diff values are
            // dereferenced here and below, so a METHOD diff must carry non-null old and new
            // values.
            newMethod.getSelectionModel().select(modelItemDiff.getNewValue().toString());
            Label oldMethod = createLabel(modelItemDiff.getOldValue().toString());
            // A new row index equal to the current row count appends the row under any rows
            // already in the grid.
            gridPane.addRow(gridPane.getRowCount(), createSubtitleLabel(PropertyNames.METHOD), oldMethod, new ImageView(ARROW_ICON), newMethod);
            return newMethod;
        }
        return null;
    }

    /**
     * Reads up to three parameter diffs, and each list stays null when its key is missing. The
     * collector is built before any UI, then the summary and the link table are added to
     * parentPane in that order. The collector is returned even when nothing was shown.
     */
    public static RefactoredParametersCollector addRefactorRestParameters(Pane parentPane, HashMap<String, ModelItemDiffSummary.ModelItemDiff> modelItemsDiffs) {
        List<RestRefactoringParameter> newParams = null;
        List<RestParamProperty> removedParams = null;
        Map<RestParamProperty, RestRefactoringParameter> updatedParamsMap = null;
        LinkParametersTable linkParamTable = null;

        if (modelItemsDiffs.containsKey(PropertyNames.ADDED_RESOURCE_PARAMS)) {
            // Added parameters come from the diff's new value, since they have no old counterpart.
            newParams = (List<RestRefactoringParameter>) modelItemsDiffs.get(PropertyNames.ADDED_RESOURCE_PARAMS).getNewValue();
        }
        if (modelItemsDiffs.containsKey(PropertyNames.REMOVED_RESOURCE_PARAMS)) {
            // Removed parameters come from the diff's old value, since they no longer exist in the
            // new definition.
            removedParams = (List<RestParamProperty>) modelItemsDiffs.get(PropertyNames.REMOVED_RESOURCE_PARAMS).getOldValue();

            if (CollectionUtils.isNotEmpty(removedParams)) {
                // The linking table is created only when something was removed; newParams may
                // still be null here when there is no ADDED_RESOURCE_PARAMS entry.
                linkParamTable = new LinkParametersTable(removedParams, newParams);
            }
        }
        if (modelItemsDiffs.containsKey(PropertyNames.RESTYLED_RESOURCE_PARAMS)) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = modelItemsDiffs.get(PropertyNames.RESTYLED_RESOURCE_PARAMS);
            List<RestRefactoringParameter> updatedParams = (List<RestRefactoringParameter>) modelItemDiff.getNewValue();
            List<RestParamProperty> oldParams = (List<RestParamProperty>) modelItemDiff.getOldValue();
            // The map is built only when both lists are non-empty; otherwise updatedParamsMap
            // stays null for the collector and the summary.
            if (CollectionUtils.isNotEmpty(updatedParams) && CollectionUtils.isNotEmpty(oldParams)) {
                // pair every old parameter with the restyled parameter of the same name
                updatedParamsMap = new HashMap<>();
                for (RestParamProperty oldParameter : oldParams) {
                    // Example: old "id" and restyled list [id, name] maps old id to the restyled
                    // id. Every old name must appear in updatedParams, or Optional.get throws
                    // NoSuchElementException; with duplicate names the first match wins.
                    updatedParamsMap.put(oldParameter, updatedParams.stream().filter(param -> param.getName().equals(oldParameter.getName())).findFirst().get());
                }
            }
        }
        // The collector and the summary below receive the same list and map references.
        RefactoredParametersCollector collector = new RefactoredParametersCollector(newParams, removedParams, updatedParamsMap, linkParamTable);

        HBox parametersSummary = createParametersSummary(newParams, removedParams, updatedParamsMap);
        if (parametersSummary != null) {
            parentPane.getChildren().add(parametersSummary);
        }
        if (linkParamTable != null) {
            // Fit-to-width with a 200 px preferred height keeps a long link table scrollable
            // instead of stretching the dialog.
            ScrollPane scrollPane = new ScrollPane(linkParamTable);
            scrollPane.setFitToWidth(true);
            scrollPane.setPrefHeight(200);
            scrollPane.getStyleClass().add("white-scroll");
            parentPane.getChildren().add(scrollPane);
        }
        return collector;
    }

    /**
     * Its four columns match the rows appended by the add* helpers: name, old value, arrow icon,
     * new value. The name column is 100 to 150 px wide, and the icon column never grows so that
     * the value columns share the spare width.
     */
    public static GridPane buildParametersGrid() {
        GridPane gridPane = new GridPane();
        gridPane.setPadding(new Insets(10,0,10,0));
        gridPane.setMaxWidth(800);
        gridPane.setAlignment(Pos.TOP_LEFT);

        ColumnConstraints parameterName = new ColumnConstraints();
        parameterName.setMinWidth(100);
        parameterName.setMaxWidth(150);
        parameterName.setHgrow(Priority.ALWAYS);
        ColumnConstraints oldValue = new ColumnConstraints();
        oldValue.setHgrow(Priority.ALWAYS);
        ColumnConstraints iconColumn = new ColumnConstraints();
        iconColumn.setHgrow(Priority.NEVER);
        ColumnConstraints newValue = new ColumnConstraints();
        newValue.setHgrow(Priority.ALWAYS);

        gridPane.setVgap(8);
        gridPane.setHgap(8);

        gridPane.getColumnConstraints().addAll(parameterName, oldValue, iconColumn, newValue);

        // Applied after the constraints are added so that all four columns align their content to
        // the left.
        for (ColumnConstraints column : gridPane.getColumnConstraints()) {
            column.setHalignment(HPos.LEFT);
        }
        return gridPane;
    }

    /**
     * Media type diff shown as text fields, following the same null-when-unchanged rule as the
     * other rows.
     */
    public static TextField addRefactorMediaType(GridPane gridPane, HashMap<String, ModelItemDiffSummary.ModelItemDiff> modelItemDiffs) {
        if (modelItemDiffs.containsKey(PropertyNames.MEDIATYPE)) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = modelItemDiffs.get(PropertyNames.MEDIATYPE);
            return addTextFieldsDiff(gridPane, PropertyNames.MEDIATYPE, (String) modelItemDiff.getOldValue(), (String) modelItemDiff.getNewValue());
        }
        return null;
    }

    /**
     * The single Label child reads, for example, "Link Users with Customers" for oldName Users and
     * newName Customers.
     */
    public static FlowPane createTitle(String newName, String oldName) {
        FlowPane title = new FlowPane();
        title.getStyleClass().add("subtitle-pane");
        title.setPadding(new Insets(8, 15, 0, 0));
        title.setAlignment(Pos.TOP_LEFT);
        Label link = new Label("Link " + oldName + " with " + newName);
        link.getStyleClass().addAll("text-16px", "bold", "blue-text");
        title.getChildren().add(link);
        return title;
    }


    /**
     * Relies on the String overload putting the Label as the first child, then picks a graphic by
     * the runtime type of the old item. Any other ModelItem type gets no icon.
     */
    public static FlowPane createTitle(RestRefactoringData newData, ModelItem oldData) {
        FlowPane pane = createTitle(newData.getName(), oldData.getName());
        Label label = (Label) pane.getChildren().getFirst();

        if (oldData instanceof RestResource) {
            label.setGraphic(new ImageView(REST_RESOURCE_ICON));
        } else if (oldData instanceof RestMethod) {
            label.setGraphic(getIconForRestMethod((RestMethod) oldData));
        } else if (oldData instanceof RestRequest) {
            label.setGraphic(new ImageView(REST_REQUEST_ICON));
        }
        return pane;
    }

    /**
     * The new-value area is editable and the old one read-only. The editable one is returned so
     * the caller can read the user's edit after the dialog closes.
     */
    public static TextArea addTextAreasDiff(GridPane gridPane, String parameterName, String oldValue, String newValue) {
        TextArea newValueField = createTextArea(newValue, true);
        TextArea oldValueField = createTextArea(oldValue, false);
        GridPane.setFillWidth(newValueField, true);
        gridPane.addRow(gridPane.getRowCount(), createSubtitleLabel(parameterName), oldValueField, new ImageView(ARROW_ICON), newValueField);
        return newValueField;
    }

    /**
     * Same layout as addTextAreasDiff, with single-line fields; only the new-value field accepts
     * input.
     */
    public static TextField addTextFieldsDiff(GridPane gridPane, String parameterName, String oldValue, String newValue) {
        TextField newValueField = createTextField(newValue, true);
        TextField oldValueField = createTextField(oldValue, false);
        GridPane.setFillWidth(newValueField, true);
        gridPane.addRow(gridPane.getRowCount(), createSubtitleLabel(parameterName), oldValueField, new ImageView(ARROW_ICON), newValueField);
        return newValueField;
    }

    /**
     * A null defaultValue leaves the combo with no selection; the old value is shown as a
     * read-only label.
     */
    public static ComboBox addComboDiff(GridPane gridPane, String parameterName, String oldValue, List<String> newValues, @Nullable String defaultValue) {
        ObservableList values = FXCollections.observableArrayList(newValues);
        ComboBox newValuesCombo = new ComboBox(values);
        if (defaultValue != null) {
            newValuesCombo.getSelectionModel().select(defaultValue);
        }
        newValuesCombo.getStyleClass().add("parameter-combo");

        Label oldValueField = createLabel(oldValue);
        gridPane.addRow(gridPane.getRowCount(), createSubtitleLabel(parameterName), oldValueField, new ImageView(ARROW_ICON), newValuesCombo);
        return newValuesCombo;
    }

    public static ComboBox addRepresentationCombo(GridPane gridPane) {
        return addSingleCombo(gridPane, PropertyNames.REPRESENTATIONS, REPRESENTATIONS_OPTION, OVERWRITE);
    }

    /**
     * With no old value, the combo sits in the old-value column and empty Panes fill the arrow and
     * new-value columns, so the row still spans all four grid columns.
     */
    public static ComboBox addSingleCombo(GridPane gridPane, String parameterName, List<String> values, @Nullable String defaultValue) {
        ObservableList observableList = FXCollections.observableArrayList(values);
        ComboBox newValuesCombo = new ComboBox(observableList);
        if (defaultValue != null) {
            newValuesCombo.getSelectionModel().select(defaultValue);
        }
        newValuesCombo.getStyleClass().add("parameter-combo");
        gridPane.addRow(gridPane.getRowCount(), createSubtitleLabel(parameterName), newValuesCombo, new Pane(), new Pane());
        return newValuesCombo;
    }

    /**
     * Offers TRUE and FALSE as items. oldValue is turned into a string, so it must not be null.
     */
    public static ComboBox addBooleanDiff(GridPane gridPane, String parameterName, Boolean oldValue, @Nullable Boolean defaultValue) {
        ObservableList values = FXCollections.observableArrayList(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
        ComboBox newValuesCombo = new ComboBox(values);
        newValuesCombo.getStyleClass().add("parameter-combo");
        if (defaultValue != null) {
            newValuesCombo.getSelectionModel().select(defaultValue);
        }

        Label oldValueField = createLabel(oldValue.toString());
        gridPane.addRow(gridPane.getRowCount(), createSubtitleLabel(parameterName), oldValueField, new ImageView(ARROW_ICON), newValuesCombo);
        return newValuesCombo;
    }

    /**
     * The checkbox sits in the second column behind an empty first cell. defaultValue is unboxed
     * by setSelected, so null throws NullPointerException.
     */
    public static CheckBox addCheckBox(GridPane gridPane, String parameterName, Boolean defaultValue) {
        CheckBox checkBox = new CheckBox(parameterName);
        checkBox.getStyleClass().addAll("default-text");
        checkBox.setSelected(defaultValue);

        gridPane.addRow(gridPane.getRowCount(), new Pane(), checkBox, new Pane(), new Pane());
        return checkBox;
    }

    public static Label createLabel(String text) {
        Label label = new Label(text);
        label.getStyleClass().add("default-label-text");
        return label;
    }

    /**
     * Used for parameters with no existing counterpart: the old parameter stays null and the new
     * one becomes the linked parameter.
     */
    public static RefactoredParameter createNewParameter(RestRefactoringParameter newParam) {
        RefactoredParameter refactoredParameter = new RefactoredParameter(newParam.getName(), null, newParam);
        setProperties(newParam, refactoredParameter);
        return refactoredParameter;
    }

    /**
     * The name comes from the new parameter, so a rename shows the refactored name while the old
     * parameter is kept for reference.
     */
    public static RefactoredParameter createUpdatedParameter(RestParamProperty oldParam, RestRefactoringParameter newParam) {
        RefactoredParameter refactoredParameter = new RefactoredParameter(newParam.getName(), oldParam, newParam);
        setProperties(newParam, refactoredParameter);
        return refactoredParameter;
    }

    /**
     * Each field is surrounded by newlines, which puts blank lines between the entries in the
     * tooltip text.
     */
    public static void setTooltipForRefactoredParam(RefactoredParameter parameter, Label label) {
        Tooltip tooltip = new Tooltip();
        StringBuilder sb = new StringBuilder();
        sb.append("\nName: " + parameter.getName() + "\n");
        sb.append("\nStyle: " + parameter.getStyle() + "\n");
        sb.append("\nRequired: " + parameter.isRequired() + "\n");
        sb.append("\nDescription: " + parameter.getDescription() + "\n");

        tooltip.setText(sb.toString());
        label.setTooltip(tooltip);
    }

    /**
     * Copies each representation element of the refactored method onto the method being assembled,
     * in list order.
     */
    public static void addNewRepresentations(RefactoredMethod refactoredMethod, RestRefactoringMethod restRefactoringMethod) {
        for (RestRefactoringRepresentationElement representation : restRefactoringMethod.getRepresentations()) {
            refactoredMethod.addRepresentationElement(representation);
        }
    }

    /**
     * Copies required, style, default value and description, so the result matches its source
     * apart from the old and linked references.
     */
    private static void setProperties(RestRefactoringParameter source, RefactoredParameter target) {
        target.setRequired(source.isRequired());
        target.setStyle(source.getStyle());
        target.setDefaultValue(source.getDefaultValue());
        target.setDescription(source.getDescription());
    }

    /**
     * Returns null when there is nothing to show; the caller then adds nothing. Otherwise a
     * category that is empty still gets a column holding just its header.
     */
    private static HBox createParametersSummary(List<RestRefactoringParameter> newParams,
                                                List<RestParamProperty> removedParams,
                                                Map<RestParamProperty, RestRefactoringParameter> updatedParamsMap) {
        HBox parametersSummary = new HBox();
        parametersSummary.setAlignment(Pos.TOP_LEFT);
        parametersSummary.setSpacing(50);
        parametersSummary.setPadding(new Insets(8, 0, 8, 0));

        ObservableList<String> newParamsNames = FXCollections.observableArrayList();
        ObservableList<String> removedParamsNames = FXCollections.observableArrayList();
        ObservableList<String> updatedParamsNames = FXCollections.observableArrayList();
        if (CollectionUtils.isNotEmpty(newParams)) {
            newParamsNames.addAll(newParams.stream().map(RestRefactoringParameter::getName).collect(Collectors.toList()));
        }
        if (CollectionUtils.isNotEmpty(removedParams)) {
            removedParamsNames.addAll(removedParams.stream().map(RestParameter::getName).collect(Collectors.toList()));
        }
        // Only the keys are shown, so updated parameters appear under their old names.
        if (updatedParamsMap != null && !updatedParamsMap.isEmpty()) {
            updatedParamsNames.addAll(updatedParamsMap.keySet().stream()
                    .map(RestParameter::getName).collect(Collectors.toList()));
        }
        if (CollectionUtils.isEmpty(newParams)
                && CollectionUtils.isEmpty(removedParams)
                && CollectionUtils.isEmpty(updatedParamsNames)) {
            return null;
        }

        Pane addedParams = createParametersList("New Parameters", newParamsNames);
        Pane removedParamsList = createParametersList("Removed Parameters", removedParamsNames);
        Pane updatedParametersList = createParametersList("Updated Parameters", updatedParamsNames);
        // Columns are laid out removed, updated, then new, left to right.
        parametersSummary.getChildren().addAll(removedParamsList, updatedParametersList, addedParams);
        return parametersSummary;
    }

    /**
     * The header is inserted at index 0 after the names are added, so it still shows above them.
     */
    private static Pane createParametersList(String headerString, ObservableList<String> values) {
        VBox vBox = new VBox();
        Label header = createSubtitleLabel(headerString);
        for (String propertyName : values) {
            Label text = new Label(propertyName);
            text.getStyleClass().addAll("default-text", "default-text-color");
            vBox.getChildren().add(text);
        }
        vBox.getChildren().add(0, header);
        return vBox;
    }

    private static Label createSubtitleLabel(String text) {
        Label label = new Label(text);
        label.getStyleClass().addAll("default-label-text", "text-14px", "bold");
        return label;
    }

    // icon file is named after the lower-cased HTTP method, falling back to "get"
    private static ImageView getIconForRestMethod(RestMethod method) {
        // For example, a config method of POST gives "/post_method.svg".
        String fineName = "/" + (StringUtils.isBlank(method.getMethod().toString()) ? "get" : method.getConfig().getMethod().toLowerCase()) + "_method.svg";
        return new ImageView(JavaFXUtils.toThemedIcon(fineName));
    }

    /**
     * Preferred size of 4 rows by 50 columns with wrapping, so long descriptions or content wrap
     * inside the area instead of scrolling sideways.
     */
    private static TextArea createTextArea(String text, boolean editable) {
        TextArea textArea = new TextArea(text);
        textArea.setPrefRowCount(4);
        textArea.setPrefColumnCount(50);
        textArea.setEditable(editable);
        textArea.setWrapText(true);
        textArea.getStyleClass().add("default-text-area");
        return textArea;
    }

    /**
     * A preferred width of 20 columns keeps the old and new fields of a row at a similar width.
     */
    private static TextField createTextField(String text, boolean editable) {
        TextField textField = new TextField(text);
        textField.setPrefColumnCount(20);
        textField.setEditable(editable);
        textField.getStyleClass().add("default-text");
        return textField;
    }

    /**
     * Used only inside addRepresentationCombo at call time, and OVERWRITE and IGNORE are
     * compile-time constants, so declaring it here is fine.
     */
    private static final List<String> REPRESENTATIONS_OPTION = Arrays.asList(OVERWRITE, IGNORE);

    /**
     * Each constant is a key into the diff map and also the label text of its row;
     * ADDED_RESOURCE_PARAMS and REMOVED_RESOURCE_PARAMS match the summary headers.
     */
    public static class PropertyNames {

        public static final String NAME = "Name";
        public static final String DESCRIPTION = "Description";
        public static final String PATH = "Path";
        public static final String ADDED_RESOURCE_PARAMS = "New Parameters";
        public static final String REMOVED_RESOURCE_PARAMS = "Removed Parameters";
        public static final String RESTYLED_RESOURCE_PARAMS = "Restyled Parameters";
        public static final String METHOD = "Method";
        public static final String MEDIATYPE = "MediaType";
        public static final String REQUEST_CONTENT = "Content";
        public static final String PARAMETER_STYLE = "Style";
        public static final String DEFAULT_VALUE = "Default Value";
        public static final String REQUIRED = "Required";
        public static final String VALUE = "Value";
        public static final String REPRESENTATIONS = "Representations";
    }

    /**
     * Refactored request that remembers the existing RestRequest it replaces; the one-argument
     * constructor leaves that reference null.
     */
    static class RefactoredRequest extends RestRefactoringRequest implements RefactoredItem {

        private RestRequest oldRequest;

        public RefactoredRequest(String name) {
            this(name, null);
        }

        public RefactoredRequest(String name, RestRequest oldRequest) {
            super(name);
            this.oldRequest = oldRequest;
        }

        public ModelItem getOldItem() {
            return oldRequest;
        }
    }

    /**
     * Lets callers get the replaced model item from any refactored resource, method or request
     * without knowing which one it is.
     */
    public interface RefactoredItem {
        ModelItem getOldItem();
    }

    /**
     * Refactored method paired with its old RestMethod, or with null when it has no existing
     * counterpart.
     */
    static class RefactoredMethod extends RestRefactoringMethod implements RefactoredItem {

        private RestMethod oldMethod;

        public RefactoredMethod(String name) {
            this(name, null);
        }

        public RefactoredMethod(String name, RestMethod oldMethod) {
            super(name);
            this.oldMethod = oldMethod;
        }

        public ModelItem getOldItem() {
            return oldMethod;
        }
    }

    /**
     * Refactored resource paired with the existing RestResource it replaces, or with null when
     * there is none.
     */
    static class RefactoredResource extends RestRefactoringResource implements RefactoredItem {

        private RestResource oldResource;

        public RefactoredResource(String name) {
            this(name, null);
        }

        public RefactoredResource(String name, RestResource oldResource) {
            super(name);
            this.oldResource = oldResource;
        }

        public ModelItem getOldItem() {
            return oldResource;
        }
    }


    /**
     * Holds both sides of a parameter change: the existing property, which is null for new
     * parameters, and the refactoring parameter it was created from.
     */
    static class RefactoredParameter extends RestRefactoringParameter {

        private RestParamProperty oldParameter;
        private RestRefactoringParameter linkedParam;

        public RefactoredParameter(String name) {
            this(name, null, null);
        }

        public RefactoredParameter(String name, RestParamProperty oldParameter, RestRefactoringParameter newParameter) {
            super(name);
            this.oldParameter = oldParameter;
            this.linkedParam = newParameter;
        }

        public RestParamProperty getOldParameter() {
            return oldParameter;
        }

        public RestRefactoringParameter getLinkedParam() {
            return linkedParam;
        }

    }
}
