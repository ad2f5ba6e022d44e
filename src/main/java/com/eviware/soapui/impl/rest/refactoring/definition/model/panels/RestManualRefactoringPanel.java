/*
 * Shows, as one wizard step, the resource, method and request differences found while refactoring
 * a REST service against a new definition, and writes the chosen results back to the service.
 * onDisplay takes the operation pairs from the wizard context, asks them for diff summaries, and
 * fills the container made by build() with either a JavaFX list of nested refactoring panels or a
 * plain label. proceed applies the collected panel data or overwrites all linked items, points the
 * service at the new definition where it can, then adds new resources and deletes old sources
 * through the same pairs. onDisplay must run before proceed, because proceed relies on the pairs
 * it stores.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.AbstractDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestOperationPairs;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.dashboard.JavaFXUtils;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.apache.commons.collections.CollectionUtils;

public class RestManualRefactoringPanel extends WizardStepPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(RestManualRefactoringPanel.class);
    private Map<AbstractDefinitionManager.Param, Object> params;
    private AbstractRestService oldService;
    private VBox modelItemList;
    /**
     * Panels keyed by model item id. Each child panel is nested under its parent through this map,
     * and at proceed every value here supplies one refactoring data entry.
     */
    private HashMap<String, ModelItemRefactoringPanel> refactoringPanelHashMap = new HashMap();
    /**
     * Filled in proceedManualRefactoringPanel and handed to both the operation pairs and
     * RestRefactoringResolver.
     */
    private List<RestRefactoringData> refactoredData = new LinkedList();
    private JPanel container;
    private RestOperationPairs operationPairs;
    private boolean wasManualRefactoring = false;
    private Scene scene;
    private String newDefinitionUrl;

    /**
     * newDefinitionUrl may be null, and then proceed leaves the service definition unchanged.
     * doBuild runs last, so params and oldService are already set when the layout is built.
     */
    public RestManualRefactoringPanel(AbstractRestService oldService, Map<AbstractDefinitionManager.Param, Object> params) {
        this.params = params;
        this.oldService = oldService;
        this.newDefinitionUrl = (String) params.get(AbstractDefinitionManager.Param.newDefinitionUrl);
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    public void onDisplay() {
        // The context entry "pairs" must hold a RestOperationPairs. Its updateLinks result decides
        // which panel is shown, and a null or empty list both lead to the label.
        operationPairs = (RestOperationPairs) getContext().get("pairs");
        List<ModelItemDiffSummary> diffs = operationPairs.updateLinks();
        if (CollectionUtils.isNotEmpty(diffs)) {
            container.add(getManualRefactoringPanel(diffs), BorderLayout.CENTER);
            // Makes proceed() take the manual path.
            wasManualRefactoring = true;
        } else {
            container.add(getNothingToResolvePanel(), BorderLayout.CENTER);
        }
    }

    @Override
    public boolean isReadyToProceed() {
        // The step never blocks the wizard, even while diffs are unresolved.
        return true;
    }

    @Override
    public String getStepName() {
        return "Step2";
    }

    @Override
    public boolean proceed() {
        if (wasManualRefactoring) {
            proceedManualRefactoringPanel();
        } else {
            proceedNothingToUpdate();
        }
        // Only a RestServiceEx with a known new URL gets its definition reloaded. A failure in
        // setDefinition is swallowed, and the URL is still stored on the next lines.
        if (oldService instanceof RestServiceEx && newDefinitionUrl != null) {
            RestServiceEx restServiceEx = (RestServiceEx) oldService;
            try {
                restServiceEx.setDefinition(newDefinitionUrl, true);
            } catch (Exception ignored) {

            }
            restServiceEx.setDefinitionUrl(newDefinitionUrl);
        }
        // Listeners are told about the interface change before new resources are added and old
        // ones deleted from the same service.
        oldService.getProject().fireInterfaceUpdated((AbstractInterface) oldService);
        operationPairs.addNewResources(oldService, (Boolean) params.get(AbstractDefinitionManager.Param.createDefaultRequests));
        operationPairs.deleteOldSources(oldService);
        Analytics.trackAction(ReadyApiActions.REFACTOR_DEFINITION_COMPLETE, "DefinitionType", "REST");
        return true;
    }

    protected Component build() {
        container = new SBPanel(new BorderLayout());
        container.setBorder(new LineBorder(Color.LIGHT_GRAY));
        return container;
    }

    /**
     * root is placed in the scene right away, but the scene is attached to the JFXPanel through
     * Platform.runLater, because JavaFX scene work belongs on the FX application thread.
     * buildContent then fills modelItemList, which is already inside that scene.
     */
    private JFXPanel getManualRefactoringPanel(List<ModelItemDiffSummary> diffSummaries) {
        BorderPane root = new BorderPane();
        root.setPrefSize(1000, 700);

        modelItemList = new VBox();
        modelItemList.setSpacing(25);
        modelItemList.setFillWidth(true);
        modelItemList.setAlignment(Pos.CENTER);

        ScrollPane rootScroll = new ScrollPane(modelItemList);
        rootScroll.getStyleClass().add("dashboard-panel-scroll");
        rootScroll.setFitToWidth(true);

        root.setCenter(rootScroll);
        scene = new Scene(root);
        String css = this.getClass().getResource(GlobalStyles.RefactoringDefinition.RestRefactoringCss).toExternalForm();
        scene.getStylesheets().add(css);
        JFXPanel panel = JavaFXUtils.createStyledContainer();
        Platform.runLater(() -> panel.setScene(scene));
        buildContent(diffSummaries);
        return panel;
    }

    private JLabel getNothingToResolvePanel() {
        JLabel label = new JLabel(messages.get("RestManualRefactoringPanel.NothingToResolveLabelText"));
        label.setForeground(Color.GRAY);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    private void buildContent(List<ModelItemDiffSummary> diffSummaries) {
        // Resources are handled first, then methods, then requests, so a parent's panel is already
        // in the map when its child arrives. For example, a method whose parent resource id was
        // registered is appended to that resource panel instead of the top-level list. Diffs of
        // any other type get no panel.
        List<ModelItemDiffSummary> refactoredResources = diffSummaries.stream().filter(diff -> diff.getOldOperation() instanceof RestResource).collect(Collectors.toList());
        for (ModelItemDiffSummary diffSummary : refactoredResources) {
            addToRootOrAppendToParent(new ResourceRefactoringPanel(diffSummary));
        }

        List<ModelItemDiffSummary> refactoredMethods = diffSummaries.stream().filter(diff -> diff.getOldOperation() instanceof RestMethod).collect(Collectors.toList());
        for (ModelItemDiffSummary diffSummary : refactoredMethods) {
            addToRootOrAppendToParent(new MethodRefactoringPanel(diffSummary));
        }

        List<ModelItemDiffSummary> refactoredRequests = diffSummaries.stream().filter(diff -> diff.getOldOperation() instanceof RestRequest).collect(Collectors.toList());
        for (ModelItemDiffSummary diffSummary : refactoredRequests) {
            addToRootOrAppendToParent(new RequestRefactoringPanel(diffSummary));
        }
    }

    /**
     * The panel is registered before its parent is looked up, so later children can find it. A
     * duplicate id replaces the earlier map entry, and only the later panel then feeds data at
     * proceed, while both stay on screen.
     */
    private void addToRootOrAppendToParent(ModelItemRefactoringPanel refactoringPanel) {
        refactoringPanelHashMap.put(refactoringPanel.getModelItemId(), refactoringPanel);
        if (refactoringPanelHashMap.containsKey(refactoringPanel.getParentModelItemId())) {
            refactoringPanelHashMap.get(refactoringPanel.getParentModelItemId()).append(refactoringPanel);
        } else {
            modelItemList.getChildren().add(refactoringPanel);
        }
    }

    /**
     * An empty result, which happens only when no panels were registered, falls back to
     * overwriting all linked items, the same as when there was nothing to resolve.
     */
    private void proceedManualRefactoringPanel() {
        for (ModelItemRefactoringPanel panel : refactoringPanelHashMap.values()) {
            refactoredData.add(panel.getRefactoredData());
        }
        if (CollectionUtils.isNotEmpty(refactoredData)) {
            // Remaining items are overwritten first, and the resolver then applies the manual
            // edits on top of them.
            operationPairs.overwriteRemainingItems(oldService, refactoredData);
            RestRefactoringResolver.refactor(refactoredData);
        } else {
            operationPairs.overwriteAllLinked(oldService);
        }
    }

    private void proceedNothingToUpdate() {
        operationPairs.overwriteAllLinked(oldService);
    }
}
