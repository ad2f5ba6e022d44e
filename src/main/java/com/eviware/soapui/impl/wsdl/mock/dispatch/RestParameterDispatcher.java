/*
 * Chooses which REST mock response answers an incoming request by checking the operation's
 * parameter rules in order, and also gives a Swing editor for creating, editing, deleting and
 * reordering those rules. At dispatch time a request first goes through the rule engine, then to
 * the operation's default response, and finally to route-to-live forwarding through a pooled
 * client when that is enabled on the service. The rule list on screen is a view over the engine's
 * own list, so every change made through the engine must be followed by a list-model event or
 * refresh for the list to stay in step. The editor panel is built lazily and cached until
 * releaseEditorComponent clears it.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.RouteToLiveDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveClientPoolImpl;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveRestResponseBuilder;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.util.ModelItemNames;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.ui.style.links.ActivateTrialLink;
import com.welvitro.servicev.view.virt.dispatch.ParameterDispatchRulesCreatorPopupView;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public class RestParameterDispatcher extends AbstractMockOperationDispatcher<RestMockRequest, RestMockResponse>
        implements PropertyChangeListener, ProMockOperationDispatcher, DynamicMockOperationDispatcher, RouteToLiveDispatcher<RestMockRequest> {

    /**
     * Base name handed to the namer when the add action creates a rule.
     */
    private static final String DEFAULT_RULE_NAME = "Rule";

    /**
     * Card names for the two editor views; getEditorComponent shows one of them based on the
     * license check made when the editor is built.
     */
    private static final String VIEW_LICENSED = "VIEW_LICENSED";
    private static final String VIEW_UNLICENSED = "VIEW_UNLICENSED";

    /**
     * Supplies clients for forwarding requests live; the factory passes a shared singleton, so
     * every dispatcher built by it uses the same pool.
     */
    private final RouteToLiveClientPool clientPool;
    private final RouteToLiveRestResponseBuilder builder;
    /**
     * Holds the ordered rules that decide dispatch; list order is evaluation order, so moving a
     * rule changes which response wins.
     */
    private final ParameterRuleEngine ruleEngine;

    /**
     * UI fields stay null until buildRulesListComponent runs, which is why the non-UI methods
     * check for null before using them.
     */
    private RuleListModel ruleListModel;
    private JList itemList;
    private JButton deleteButton;
    private JButton editButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private ParameterDispatcherContext dispatcherContext;
    private JPanel ruleEditorPanel;
    private CardLayout cardLayout;
    private JPanel container;

    protected
    RestParameterDispatcher(
            MockOperation mockOperation, RouteToLiveClientPool clientPool, RouteToLiveRestResponseBuilder builder) {
        super(mockOperation);
        // The cast means construction fails with ClassCastException for any operation that is not
        // a RestMockAction.
        this.dispatcherContext = new RestParameterDispatcherContext((RestMockAction) mockOperation);
        // The engine is taken from the mock operation and built around this dispatcher's context,
        // so the rules belong to the operation, and the dispatcher works through them.
        this.ruleEngine = mockOperation.getParameterRuleEngine(dispatcherContext);
        this.clientPool = clientPool;
        this.builder = builder;
        // Must be undone in release(), or the operation keeps a reference to a discarded
        // dispatcher.
        mockOperation.addPropertyChangeListener(RestMockAction.RESOURCE_PATH_PROPERTY, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "ruleDeleted" events are acted on; they come from the edit popup while it is open,
        // and the old value carries the index of the removed rule.
        if (evt.getPropertyName().equals("ruleDeleted")
                && evt.getOldValue() instanceof Integer) {
            int index = (int) evt.getOldValue();
            if (ruleListModel != null) {
                ruleListModel.fireRemoved(index);
            }
            refreshList();
        }
    }

    @Override
    public void release() {
        getMockOperation().removePropertyChangeListener(
                RestMockAction.RESOURCE_PATH_PROPERTY, this);
        super.release();
    }

    @Override
    public void releaseEditorComponent() {
        // Dropping the cached panel makes the next buildRulesListComponent call create a fresh
        // panel, model and list rather than return a stale one.
        ruleEditorPanel = null;
        super.releaseEditorComponent();
    }

    public static class Factory implements MockOperationDispatchFactory {
        @Override
        public RestParameterDispatcher build(MockOperation mockOperation) {
            return new RestParameterDispatcher(mockOperation, RouteToLiveClientPoolImpl.singleton(), RouteToLiveRestResponseBuilder.singleton());
        }

        public String getDisplayName() {
            return "Parameter";
        }
    }

    @Override
    @Nullable
    public GenericMockResponse getRoutedResponse(RestMockRequest request) {
        // Returning null here lets selectMockResponse end with no response when forwarding is off.
        if (!isRouteToLiveEnabled()) {
            return null;
        }
        // Empty when the request has no routing configuration or the pool cannot lease a client;
        // in either case the service's selected route-to-live response is used instead.
        var routedResponse = request.getRoutingConfiguration()
                .flatMap(clientPool::lease)
                .map(client -> client.send(request));
        return routedResponse
                .map(response -> builder.build(response, getEmptyResponse()))
                .orElse(getServiceResponse());
    }

    /**
     * Creates a blank RestMockResponse with a fresh config, giving the response builder an empty
     * target to fill.
     */
    private RestMockResponse getEmptyResponse(){
        MockOperation mockOperation = getMockOperation();
        if (mockOperation instanceof RestMockAction) {
            var restMockAction = (RestMockAction) mockOperation;
            return new RestMockResponse(restMockAction, RESTMockResponseConfig.Factory.newInstance());
        }
        throw new IllegalStateException("Mock operation is not an instance of RestMockAction");
    }

    /**
     * Fallback response chosen on the REST mock service for when a request cannot be forwarded
     * live.
     */
    private RestMockResponse getServiceResponse(){
        var mockService = getMockOperation().getMockService();
        if(mockService instanceof RestMockService){
            var restService = (RestMockService)  mockService;
            return restService.getSelectedRouteToLiveResponse();
        }
        throw new IllegalStateException("Mock service is not an instance of RestMockService");
    }

    private Object getRuleAt(int index) {
        return ruleEngine.getRuleList().get(index);
    }

    private int getRuleCount() {
        return ruleEngine.getRuleList().size();
    }

    /**
     * Returns the cached panel when it exists, so the list model and buttons are created once per
     * editor lifetime.
     */
    protected JComponent buildRulesListComponent() {
        if (ruleEditorPanel != null) {
            return ruleEditorPanel;
        }

        ruleEditorPanel = new SBPanel(new BorderLayout());

        ruleEditorPanel.add(buildItemsToolbar(), BorderLayout.NORTH);
        ruleListModel = new RuleListModel();
        itemList = new JList(ruleListModel);
        itemList.setCellRenderer(new RuleItemListCellRenderer());
        itemList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshButtons();
            }
        });
        itemList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double left-click opens the editor for the selected rule; the cast assumes
                // every list element is a ParameterRule.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    openEditPopup((ParameterRule) itemList.getSelectedValue());
                }
            }
        });

        ruleEditorPanel.add(new CommonJScrollPane(itemList), BorderLayout.CENTER);

        return ruleEditorPanel;
    }

    private void refreshList() {
        if (ruleListModel != null) {
            ruleListModel.refresh();
        }

        if (itemList != null) {
            itemList.invalidate();
            itemList.repaint();
        }
    }

    /**
     * Enables buttons from the current selection; for example, with three rules and index 2
     * selected, move-up is on and move-down is off because 2 is not below 3 - 1.
     */
    private void refreshButtons()
    {
        ParameterDispatcherRule selectedRule = (ParameterDispatcherRule)itemList.getSelectedValue();
        int selectedIndex = itemList.getSelectedIndex();

        deleteButton.setEnabled(selectedRule != null);
        editButton.setEnabled( selectedRule != null);
        moveUpButton.setEnabled( selectedRule != null && selectedIndex > 0);
        moveDownButton.setEnabled( selectedRule != null && selectedIndex < itemList.getModel().getSize()-1 );
    }


    private JXToolBar buildItemsToolbar()
    {
        JXToolBar toolbar = UISupport.createSmallToolbar();
        toolbar.addFixed( UISupport.createToolbarButton( new AddAction() ));
        deleteButton = UISupport.createToolbarButton( new DeleteAction() );
        // Every button except Add starts disabled until a rule is selected, which keeps the move
        // actions from seeing an index of -1.
        deleteButton.setEnabled( false );
        toolbar.addFixed(deleteButton);
        editButton = UISupport.createToolbarButton( new EditAction() );
        editButton.setEnabled( false );
        toolbar.addFixed(editButton);
        moveUpButton = UISupport.createToolbarButton(new MoveUp());
        moveUpButton.setEnabled( false );
        toolbar.addFixed(moveUpButton);
        moveDownButton = UISupport.createToolbarButton(new MoveDown());
        moveDownButton.setEnabled( false );
        toolbar.addFixed(moveDownButton);

        return toolbar;
    }

    public JComponent getEditorComponent() {
        // Callers must use the overload taking a StartTrialAction, because the unlicensed view
        // needs it for the trial link.
        throw new UnsupportedOperationException("getEditorComponent(StartTrialAction) should be used instead");
    }

    @Override
    public JComponent getEditorComponent(StartTrialAction startTrialAction) {
        cardLayout = new CardLayout();
        container = new SBPanel(cardLayout);
        container.add(buildRulesListComponent(), VIEW_LICENSED);
        container.add(buildUnlicensedComponent(startTrialAction), VIEW_UNLICENSED);

        // The card is picked once, when the component is built, so a license change only shows up
        // after the editor is rebuilt.
        cardLayout.show(container, LicenseCheckUtils.userHasAccessToServiceV() ? VIEW_LICENSED : VIEW_UNLICENSED);

        return container;
    }

    /**
     * Placeholder shown without a license: a link that starts a trial for the licensed module,
     * followed by an explanation label.
     */
    private JComponent buildUnlicensedComponent(StartTrialAction startTrialAction) {
        JPanel panel = new SBPanel(new MigLayout("", "[]0[]"));
        StartTrialAction.Parameters params = new StartTrialAction.Parameters(Collections.singletonList(LicensedModule.ServiceV));
        panel.add(new ActivateTrialLink((AbstractSoapUIAction) startTrialAction, ApplicationEnvironment.getWorkspace(), params));
        panel.add(new JLabel(" to access Parameter Dispatching"));

        JPanel outerPanel = new SBPanel(new MigLayout("fillx"));
        outerPanel.add(panel, "center");
        return outerPanel;
    }

    public GenericMockResponse selectMockResponse(GenericMockRequest request, MockResult result) throws DispatchException {
        // Only AbstractMockRequest exposes the servlet request that the rules read.
        if (!(request instanceof AbstractMockRequest)) {
            throw new DispatchException("Parameter dispatcher not supported.");
        }

        HttpServletRequest httpRequest = ((AbstractMockRequest) request).getHttpRequest();

        // Steps in order: the first matching rule's response name, else the default response name
        // when forwarding is off, turned into a response by name; a name that resolves to null
        // leaves the Optional empty, so forwarding is tried next, and null comes back if nothing
        // matches. For example, with forwarding on and no rule matching, the default step is
        // skipped and the live-routed response is returned.
        return getRuleEngineResponse(httpRequest)
                .or(() -> getDefaultResponse((AbstractMockRequest) request))
                .map(responseName -> (RestMockResponse) getMockOperation().getMockResponseByName(responseName))
                .or(() -> Optional.ofNullable((RestMockResponse) getRoutedResponse((RestMockRequest) request)))
                .orElse(null);
    }

    /**
     * Always true; the default response is used in selectMockResponse only when route-to-live
     * forwarding is off.
     */
    public boolean hasDefaultResponse() {
        return true;
    }

    private Optional<String> getRuleEngineResponse(final HttpServletRequest httpRequest) {
        // Without license access no rule is checked, so dispatch falls straight to the default or
        // forwarding steps.
        if (!hasServiceVAccess()) {
            return Optional.empty();
        }
        // The first rule in list order whose evaluation passes wins, even if later rules would
        // also match.
        return ruleEngine.getRuleList()
                .stream()
                .filter(rule -> rule.evaluateRule(httpRequest))
                .map(ParameterRule::getReturnResponseName)
                .findFirst();
    }

    private Optional<String> getDefaultResponse(AbstractMockRequest request) {
        // When forwarding is on, no default is offered, so requests that match no rule are sent to
        // the live service instead of getting a canned reply.
        if (!isRouteToLiveEnabled()) {
            return Optional.ofNullable(getMockOperation().getDefaultResponse());
        }

        return Optional.empty();
    }


    /**
     * Opens an existing rule for editing; the flag tells the popup the rule is not newly created.
     */
    private void openEditPopup(ParameterRule rule) {
        openEditPopup(rule, false);
    }

    /**
     * The popup gets the engine, the rule and the names of all mock responses, so a rule can be
     * pointed at any response of the operation.
     */
    private void openEditPopup(ParameterRule rule, boolean newlyCreatedRule) {
        ModelItemNames<RestMockResponse> names = new ModelItemNames(getMockOperation().getMockResponses());
        ParameterDispatchRulesCreatorPopupView view = new ParameterDispatchRulesCreatorPopupView(
                ruleEngine, rule, newlyCreatedRule, Arrays.asList(names.getNames()));
        // An application-modal dialog blocks setVisible until it closes, so this dispatcher
        // listens for "ruleDeleted" only while the dialog is open and removes the listener
        // afterwards.
        view.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        view.addPropertyChangeListener("ruleDeleted", this);
        view.setVisible(true);
        view.removePropertyChangeListener("ruleDeleted", this);
    }

    /**
     * Forwarding counts as enabled only when the service is an HTTP mock service whose
     * route-to-live operation flag is set; any other service type gives false.
     */
    private boolean isRouteToLiveEnabled() {
        var mockService = getMockOperation().getMockService();
        if (mockService instanceof AbstractHttpMockService) {
            var httpService = (AbstractHttpMockService<?, ?>) mockService;
            if (httpService.isRouteToLiveOperation()) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasServiceVAccess() {
        return LicenseCheckUtils.userHasAccessToServiceV();
    }

    public void deleteRule(ParameterDispatcherRule rule) {
        // The index is read before removal because it is needed for the removal event and to
        // choose the next selection.
        int index = ruleEngine.getRuleList().indexOf(rule);
        this.ruleEngine.removeRule(rule);
        if (ruleListModel != null) {
            ruleListModel.fireRemoved(index);
        }
        if (getRuleCount() > 0 && itemList != null) {
            // Selects the neighbor above the deleted rule, or the new first rule when index 0 was
            // deleted; for example, deleting index 2 of four rules selects index 1.
            itemList.setSelectedValue(itemList.getModel().getElementAt((index > 0) ? index - 1 : index), true);
        }
        refreshList();
    }

    /**
     * Synchronized because it can be called outside the Swing thread; the engine is changed right
     * away, while the list refresh is queued on the Swing event thread.
     */
    public synchronized void updateWith(RestMockRequest mockRequest, RestMockResponse mockResponse) {
        this.ruleEngine.createRuleFor(mockRequest, mockResponse);
        SwingUtilities.invokeLater(this::refreshList);
    }

    /**
     * Returns true only when the request has at least one parameter and no existing rule already
     * covers that exact parameter map; a request with no parameters never adds a rule.
     */
    public boolean shouldAddRuleFor(RestMockRequest restMockRequest) {
        HttpServletRequest httpRequest = restMockRequest.getRequest();
        Map params = httpRequest.getParameterMap();
        if (!params.isEmpty() && !ruleEngine.hasRuleFor(params)) {
            return true;
        }
        return false;
    }

    /**
     * Adapter presenting the engine's rule list to the JList; it keeps no copy, so size and
     * elements are always read live from the engine.
     */
    private class RuleListModel extends AbstractListModel {

        public int getSize() {
            return getRuleCount();
        }

        public Object getElementAt(int index) {
            return getRuleAt(index);
        }

        public void refresh() {
            // Marks every row changed so the JList repaints after a reorder or external edit.
            fireContentsChanged(this, 0, getRuleCount());
        }

        public void fireAdded() {
            // Reports the last index as added, matching a rule appended to the end by addRule.
            fireIntervalAdded(this, getRuleCount() - 1, getRuleCount() - 1);
        }

        public void fireRemoved(int index) {
            // Must be fired after the engine has removed the rule, since the list reads the new
            // size when it handles the event.
            fireIntervalRemoved(this, index, index);
        }
    }

    private final class AddAction extends AbstractAction {
        public AddAction() {
            putValue(SHORT_DESCRIPTION, "Add a new Rule");
            putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/add.svg"));
        }

        public void actionPerformed(ActionEvent e) {
            // Existing rule names are gathered and handed to the namer with the base name so it
            // can produce the new rule's name.
            StringList names = new StringList();
            for (ParameterRule parameterRule : ruleEngine.getRuleList()) {
                names.add(parameterRule.getRuleName());
            }
            String name = ModelItemNamer.createName(DEFAULT_RULE_NAME, names);
            ParameterRule newRule = addRule(name);

            if (ruleListModel != null) {
                // The add event and selection come before the popup opens, so the new rule is
                // already shown and selected while it is edited.
                ruleListModel.fireAdded();
            }
            if (itemList != null) {
                itemList.setSelectedValue(newRule, true);
            }

            openEditPopup(newRule, true);
        }
    }

    /**
     * Delegates to the engine, which creates the rule and returns it for selection and editing.
     */
    public ParameterRule addRule(String name) {
        return this.ruleEngine.addRule(name);
    }

    private final class DeleteAction extends AbstractAction {
        public DeleteAction() {
            putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/delete.svg"));
            putValue(AbstractAction.SHORT_DESCRIPTION, "Delete selected Rule");
        }

        public void actionPerformed(ActionEvent e) {
            ParameterDispatcherRule item = (ParameterDispatcherRule) itemList.getSelectedValue();
            if (item == null) {
                return;
            }

            // Deletion happens only after the user confirms; cancelling leaves the rules
            // unchanged.
            if (UISupport.confirm("Delete selected Rule", "Delete Rule")) {
                deleteRule(item);
            }
        }
    }

    private final class MoveUp extends AbstractAction {
        public MoveUp() {
            putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/move_up.svg"));
            putValue(AbstractAction.SHORT_DESCRIPTION, "Moves selected rule up one row");
        }

        public void actionPerformed(ActionEvent e) {
            // The index < 0 guard covers an empty selection; the button state keeps index above 0
            // here, so index - 1 is a valid position.
            int index = itemList.getSelectedIndex();
            if (index < 0) {
                return;
            }

            ruleEngine.reorderRulePosition(index, index - 1);
            // Selection moves with the rule so repeated clicks keep moving the same rule.
            itemList.setSelectedIndex(index - 1);
            refreshList();
        }
    }

    private final class MoveDown extends AbstractAction {
        public MoveDown() {
            putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/move_down.svg"));
            putValue(AbstractAction.SHORT_DESCRIPTION, "Moves selected rule down one row");
        }

        public void actionPerformed(ActionEvent e) {
            // The button is enabled only when the selection is above the last row, so index + 1
            // stays inside the list.
            int index = itemList.getSelectedIndex();
            if (index < 0) {
                return;
            }

            ruleEngine.reorderRulePosition(index, index + 1);
            itemList.setSelectedIndex(index + 1);
            refreshList();
        }
    }

    private final class EditAction extends AbstractAction {
        public EditAction() {
            putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/edit.svg"));
            putValue(AbstractAction.SHORT_DESCRIPTION, "Edit selected Rule");
        }

        public void actionPerformed(ActionEvent e) {
            // The button is enabled only with a selection, so the cast value is not null here.
            ParameterDispatcherRule rule = (ParameterDispatcherRule) itemList.getSelectedValue();
            openEditPopup(rule);
        }
    }

    /**
     * Shows each rule by its name and keeps the renderer's starting foreground color on every row.
     */
    private class RuleItemListCellRenderer extends DefaultListCellRenderer {
        private Color defaultForeground;

        public RuleItemListCellRenderer() {
            // Saved at construction so each render can reset the color the superclass set for the
            // previous cell.
            defaultForeground = getForeground();
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);

            // Assumes every list element is a ParameterDispatcherRule; any other type throws
            // ClassCastException.
            ParameterDispatcherRule item = (ParameterDispatcherRule) value;
            component.setText(item.getRuleName());

            component.setForeground(defaultForeground);

            return component;
        }
    }
}
