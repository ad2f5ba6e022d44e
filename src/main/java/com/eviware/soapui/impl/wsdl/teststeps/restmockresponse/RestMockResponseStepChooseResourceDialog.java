/*
 * Modal dialog that collects a step name, a port and a target REST service, resource and method
 * from the project's REST interfaces. Construction loads the services and builds three linked
 * combo boxes whose models read the dialog's shared wrapper lists directly. Choosing a service
 * refills the resources, and choosing a resource refills the methods, each time selecting the
 * first entry. OK, or Enter in a text field, validates the inputs in order and only then marks the
 * dialog accepted and hides it, while Cancel just hides it; callers then read the choices through
 * the getters and isOk.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.JButtonBar;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang3.StringUtils;

public class RestMockResponseStepChooseResourceDialog extends JDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(RestMockResponseStepChooseResourceDialog.class);

    private static final int VERTICAL_GAP = 5;
    private static final int TOP_PANEL_GAP = 7;
    private static final String HELP_LINK_TEXT = "Learn more about the REST VirtResponse step";
    private static final ImageIcon SERVICE_ICON = ImageLoaderSingleton.INSTANCE.load("/virt.svg");
    private static final ImageIcon RESOURCE_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/rest_resource.svg"));
    private static final ImageIcon METHOD_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/rest_request_step.svg"));
    private static final String DEFAULT_PORT_VALUE = "8080";

    private SBComboBox servicesComboBox;
    protected SBComboBox resourcesComboBox;
    protected SBComboBox methodsComboBox;
    protected SBTextField name;
    protected SBTextField port;
    /**
     * Parsed port, written only by a successful doOk; it stays 0 until then.
     */
    private int portValue;

    private WsdlProject project;
    private String testStepName;
    /**
     * Set true only when doOk passes every check; Cancel leaves it false, so isOk tells acceptance
     * from dismissal.
     */
    private boolean finalState = false;

    /**
     * Ids of resources to leave out: a listed resource is skipped while loading, together with its
     * whole child subtree.
     */
    List<String> sourceResourcesIdList = new ArrayList<>();

    /**
     * Backing lists for the three combo box models, which read size and elements from them live,
     * so clearing or refilling a list changes what the matching combo box offers.
     */
    private ArrayList<ServiceWrapper> servicesList;
    private ArrayList<ResourceWrapper> resourcesList;
    private ArrayList<MethodWrapper> methodsList;

    /**
     * The text fields and lists must exist before buildUI runs, because buildUI loads services and
     * the combo listeners fill resourcesList and methodsList while the combo boxes are created.
     */
    public RestMockResponseStepChooseResourceDialog(Frame parent, String testStepName, WsdlProject project) {
        super(parent, messages.get("RestMockResponseStepChooseResourceDialog.caption"), true);

        name = TextFieldFactory.createTextField();
        port = TextFieldFactory.createTextField();
        servicesList = new ArrayList<>();
        resourcesList = new ArrayList<>();
        methodsList = new ArrayList<>();

        name.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.caption"));
        port.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.port"));

        this.project = project;
        this.testStepName = testStepName;

        this.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        buildUI();

        this.setMinimumSize(new Dimension(510, 370));
    }

    /**
     * Recenters the dialog before every visibility change, including the first show.
     */
    @Override
    public void setVisible(boolean value) {
        UISupport.centerDialog(this);
        super.setVisible(value);
    }

    public String getTestStepName() {
        return name.getText();
    }

    /**
     * The service combo box only holds ServiceWrapper entries, so the selected entry is unwrapped
     * to its service.
     */
    public AbstractRestService getRestService() {
        ServiceWrapper serviceWrapper = (ServiceWrapper) servicesComboBox.getSelectedItem();
        return serviceWrapper.getBaseService();
    }

    /**
     * For the placeholder entry, added when a service yields no resources, this returns null.
     */
    public RestResource getRestResource() {
        ResourceWrapper resourceWrapper = (ResourceWrapper) resourcesComboBox.getSelectedItem();
        return resourceWrapper.getBaseResource();
    }

    /**
     * For the placeholder entry, added when a resource has no methods, this returns null.
     */
    public RestMethod getRestMethod() {
        MethodWrapper methodWrapper = (MethodWrapper) methodsComboBox.getSelectedItem();
        return methodWrapper.getBaseMethod();
    }

    public int getPort() {
        return portValue;
    }

    protected boolean isOk() {
        return finalState;
    }

    /**
     * Services and combo boxes are created before any panel because generateDestinationPanel
     * places those combo boxes into rows. The description goes at the top, the fields in the
     * center, and the help link and buttons at the bottom.
     */
    protected JPanel buildUI() {
        loadServiceList(project);
        createComboBoxes();

        JPanel panel = buildContextPanel();

        panel.setBorder(BorderFactory.createEmptyBorder(TOP_PANEL_GAP, 20, 12, 20));

        ActionList actions = buildOkCancelHelpActions("/soapui/steps/rest-virt-response.html");

        JPanel buttonPanel = new SBPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR),
                BorderFactory.createEmptyBorder(12, 20, 12, 20)));

        JButtonBar buttons = UISupport.initDialogActions(actions, this);

        buttonPanel.add(UISupport.createLabelLink("/soapui/steps/rest-virt-response.html", HELP_LINK_TEXT), BorderLayout.WEST);
        buttonPanel.add(buttons, BorderLayout.EAST);

        getContentPane().add(UISupport.buildDescription(
                messages.get("RestMockResponseStepChooseResourceDialog.description"), null), BorderLayout.NORTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        return null;
    }

    /**
     * The name field starts with the step name given to the constructor and the port with 8080;
     * rows are stacked name, port, then the destination combos.
     */
    public JPanel buildContextPanel() {
        JPanel resultPanel = new SBPanel(new BorderLayout());

        name.setText(testStepName);
        port.setText(DEFAULT_PORT_VALUE);

        resultPanel = addComponent(resultPanel, initEditRow(messages.get
                ("RestMockResponseStepChooseResourceDialog.field.name.caption"), this.name));
        resultPanel = addComponent(resultPanel, initEditRow(messages.get
                ("RestMockResponseStepChooseResourceDialog.field.name.port"), this.port));
        resultPanel = addComponent(resultPanel, generateDestinationPanel());
        return resultPanel;
    }

    /**
     * Stacks panels by nesting: the existing panel goes NORTH in a new BorderLayout panel and the
     * added one fills CENTER, so each call puts the new row beneath all earlier ones and lets it
     * take the remaining space.
     */
    private JPanel addComponent(JPanel basePanel, JPanel additionalPanel) {
        JPanel resultPanel = new SBPanel(new BorderLayout());
        resultPanel.add(basePanel, BorderLayout.NORTH);
        resultPanel.add(additionalPanel);
        return resultPanel;
    }

    /**
     * OK and Cancel are registered in that order, with OK marked as the list's default action.
     */
    public ActionList buildOkCancelHelpActions(String url) {
        DefaultActionList actions = new DefaultActionList("Actions");

        OKAction okAction = new OKAction();
        actions.addAction(okAction);
        actions.addAction(new CancelAction());
        actions.setDefaultAction(okAction);

        return actions;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its error and leaving the
     * dialog open: blank name, then unparsable port, then no real method. Example: name "Step 1",
     * port "8080" and GET selected gives portValue 8080 and closes; port "80x" fails at the second
     * check and portValue keeps its earlier value.
     */
    public void doOk() {
        String portText = port.getText();
        String testStepName = name.getText();

        if (StringUtils.isBlank(testStepName)) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.incorrect_test_step_name"));
            return;
        }
        try {
            // Integer.valueOf throws NumberFormatException for text that is not a plain decimal
            // int, such as "", " 8080" or a number beyond int range; the catch turns that into the
            // port error.
            portValue = Integer.valueOf(portText);
        } catch (Exception ex) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.incorrect_port_value"));
            return;
        }

        // The placeholder entry wraps null, so a resource without methods, or a service without
        // resources, is rejected here just like an empty selection.
        MethodWrapper methodWrapper = (MethodWrapper) methodsComboBox.getSelectedItem();
        if (methodWrapper == null || methodWrapper.getBaseMethod() == null) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.empty_rest_method"));
            return;
        }

        finalState = true;
        setVisible(false);
    }

    /**
     * Runs doOk, so the dialog closes only when the input validates.
     */
    protected final class OKAction extends AbstractAction {
        public OKAction() {
            super(messages.get("RestMockResponseStepChooseResourceDialog.action.ok"));
            putValue("buttonActionName", ButtonAction.TYPE.OK);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doOk();
        }
    }

    /**
     * Hides the dialog without touching finalState, so isOk stays false after Cancel.
     */
    protected final class CancelAction extends AbstractAction {
        public CancelAction() {
            super(RestMockResponseStepChooseResourceDialog.messages.get("RestMockResponseStepChooseResourceDialog.action.cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    }

    /**
     * Three rows from top to bottom: service, resource and method, each with its own icon and
     * label.
     */
    private JPanel generateDestinationPanel() {
        JPanel helperPanel = new SBPanel();
        helperPanel.setLayout(new BoxLayout(helperPanel, BoxLayout.Y_AXIS));

        addComboBoxRow(helperPanel, initComboRow(SERVICE_ICON, messages.get
                ("RestMockResponseStepChooseResourceDialog.field.name.service"), servicesComboBox));
        addComboBoxRow(helperPanel, initComboRow(RESOURCE_ICON, messages.get
                ("RestMockResponseStepChooseResourceDialog.field.name.resource"), resourcesComboBox));
        addComboBoxRow(helperPanel, initComboRow(METHOD_ICON, messages.get
                ("RestMockResponseStepChooseResourceDialog.field.name.method"), methodsComboBox));

        return helperPanel;
    }

    /**
     * Besides laying out the label and field, this installs an Enter handler that runs doOk and
     * consumes the event, so Enter in either the name or the port field submits. The 80 by 20
     * label matches the left column of the combo rows, so all inputs start at the same x.
     */
    private JPanel initEditRow(String text, SBTextField textArea) {
        textArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))) {
                    doOk();
                    e.consume();
                }
            }
        });

        SBLabel label = SBLabelFactory.createDefaultLabelNoUppercase(text).build();
        label.setPreferredSize(new Dimension(80, 20));

        JPanel rowPanel = new SBPanel(new BorderLayout());
        rowPanel.add(label, BorderLayout.WEST);
        rowPanel.add(textArea);
        rowPanel.setBorder(new EmptyBorder(VERTICAL_GAP, 0, 0, 0));

        return rowPanel;
    }

    private JPanel initComboRow(Icon imageIcon, String text, SBComboBox combo) {
        JPanel leftTextPanel = new SBPanel(new BorderLayout());
        leftTextPanel.setPreferredSize(new Dimension(80, 20));
        leftTextPanel.add(SBLabelFactory.createLabelWithIcon(imageIcon).build(), BorderLayout.WEST);
        SBLabel label = SBLabelFactory.createDefaultLabelNoUppercase(text).build();
        label.setBorder(new EmptyBorder(0, 10, 0, 0));
        leftTextPanel.add(label);

        JPanel comboRowPanel = new SBPanel(new BorderLayout());
        comboRowPanel.add(leftTextPanel, BorderLayout.WEST);
        comboRowPanel.add(combo);

        return comboRowPanel;
    }

    /**
     * Gives each combo row the same top gap as the edit rows.
     */
    private void addComboBoxRow(JPanel basePanel, JPanel comboBoxPanel) {
        comboBoxPanel.setBorder(BorderFactory.createEmptyBorder(VERTICAL_GAP, 0, 0, 0));
        basePanel.add(comboBoxPanel);
    }

    /**
     * Rebuilds servicesList from scratch. With a null project it stays empty, and createComboBoxes
     * then selects nothing, so the resource and method lists stay empty too.
     */
    private void loadServiceList(WsdlProject project) {
        servicesList.clear();
        if (project != null) {
            // both plain and extended REST interfaces are offered as services
            List<AbstractInterface<?, ? extends Operation>> serviceList = project.getInterfaces("rest");
            serviceList.addAll(project.getInterfaces("rest_ex"));
            for (AbstractInterface<?, ? extends Operation> service : serviceList) {
                servicesList.add(new ServiceWrapper((AbstractRestService) service));
            }
        }
    }

    /**
     * Depth-first, parent before children: /a with children /a/b and /a/c, where /a/b has child
     * /a/b/d, yields /a, /a/b, /a/b/d, /a/c. A child whose id is in sourceResourcesIdList is
     * skipped together with its descendants.
     */
    private void loadCurrentResourceWithChildren(RestResource resource) {
        resourcesList.add(new ResourceWrapper(resource));
        for (RestResource childResource : resource.getChildResourceList()) {
            if (!sourceResourcesIdList.contains(childResource.getId())) {
                loadCurrentResourceWithChildren(childResource);
            }
        }
    }

    /**
     * Refills resourcesList for the given service and selects its first entry, which runs the
     * resource listener and so refills the methods in turn.
     */
    private void loadResourceList(AbstractRestService service) {
        resourcesList.clear();
        if (service != null) {
            for (RestResource resource : service.getResourceList()) {
                if (!sourceResourcesIdList.contains(resource.getId())) {
                    loadCurrentResourceWithChildren(resource);
                }
            }
        }
        // getItemCount reads resourcesList through the model, so a single null-wrapping
        // placeholder is added only when the service yielded no resources; this also keeps index 0
        // valid for the selection below.
        if (resourcesComboBox.getItemCount() == 0) {
            resourcesList.add(new ResourceWrapper(null));
        }
        resourcesComboBox.setSelectedIndex(0);
        // The models fire no list-change events when their backing lists change, so the repaint
        // refreshes the shown entries.
        resourcesComboBox.repaint();
    }

    /**
     * Same pattern as loadResourceList: the resource's methods in their listed order, or the
     * placeholder when the resource is null or has no methods, then the first entry is selected.
     */
    private void loadMethodList(RestResource resource) {
        methodsList.clear();
        if (resource != null) {
            for (RestMethod method : resource.getRestMethodList()) {
                methodsList.add(new MethodWrapper(method));
            }
        }
        if (methodsComboBox.getItemCount() == 0) {
            methodsList.add(new MethodWrapper(null));
        }
        methodsComboBox.setSelectedIndex(0);
        methodsComboBox.repaint();
    }

    /**
     * Creation order matters: the service listener reaches resourcesComboBox and the resource
     * listener reaches methodsComboBox, so both must exist before a service is selected at the
     * end, which starts the chain service, then resource, then method.
     */
    private void createComboBoxes() {
        servicesComboBox = SBComboBoxFactory.medium()
                .model(new ServiceComboBoxModel())
                .accessibleName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.service"))
                .actionListener(e -> {
                    // Clearing both lists first drops the previous service's entries before the
                    // new ones are loaded.
                    resourcesList.clear();
                    methodsList.clear();
                    ServiceWrapper selectedService = (ServiceWrapper) ((SBComboBox) e.getSource()).getSelectedItem();
                    loadResourceList(selectedService.getBaseService());
                })
                .build();

        resourcesComboBox = SBComboBoxFactory.small()
                .model(new ResourcesComboBoxModel())
                .accessibleName("Resource")
                .actionListener(e -> {
                    // Drops the previous resource's methods before loadMethodList refills the
                    // list.
                    methodsList.clear();
                    ResourceWrapper selectedResource = (ResourceWrapper) ((SBComboBox) e.getSource()).getSelectedItem();
                    loadMethodList(selectedResource.getBaseResource());
                })
                .build();
        resourcesComboBox.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.resource"));

        methodsComboBox = SBComboBoxFactory.small()
                .model(new MethodsComboBoxModel())
                .accessibleName("Method")
                .build();
        methodsComboBox.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.method"));

        // Skipped when there are no services, since index 0 would be out of range; then nothing is
        // selected in any combo box.
        if (servicesComboBox.getItemCount() > 0) {
            servicesComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Common access to the wrapped model item, which is null for placeholder entries.
     */
    protected interface Wrapper {
        ModelItem getBaseItem();
    }

    private class ServiceWrapper implements Wrapper {
        private AbstractRestService baseService;

        ServiceWrapper(AbstractRestService baseService) {
            this.baseService = baseService;
        }

        public AbstractRestService getBaseService() {
            return baseService;
        }

        /**
         * The service's name is the entry's label.
         */
        public String toString() {
            return baseService.getName();
        }

        @Override
        public ModelItem getBaseItem() {
            return getBaseService();
        }
    }

    /**
     * The selection lives in the model itself, while elements come straight from servicesList; the
     * resource and method models follow the same pattern with their own lists.
     */
    private class ServiceComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private ServiceWrapper selectService = null;

        public void setSelectedItem(Object anItem) {
            selectService = (ServiceWrapper) anItem;
        }

        public Object getSelectedItem() {
            return selectService;
        }

        public int getSize() {
            return servicesList.size();
        }

        public Object getElementAt(int index) {
            return servicesList.get(index);
        }
    }

    private class ResourceWrapper implements Wrapper {
        private RestResource baseResource;

        public ResourceWrapper(RestResource baseResource) {
            initialize(baseResource);
        }

        public void initialize(RestResource baseResource) {
            this.baseResource = baseResource;
        }

        public RestResource getBaseResource() {
            return baseResource;
        }

        /**
         * The full path labels a real resource; the placeholder gets the empty-resource message.
         */
        public String toString() {
            if (baseResource != null) {
                return baseResource.getFullPath();
            }
            return messages.get("RestMockResponseStepChooseResourceDialog.field.empty_resource");
        }

        @Override
        public ModelItem getBaseItem() {
            return getBaseResource();
        }

    }

    private class ResourcesComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private ResourceWrapper selectResource = null;

        public void setSelectedItem(Object anItem) {
            selectResource = (ResourceWrapper) anItem;
        }

        public Object getSelectedItem() {
            return selectResource;
        }

        public int getSize() {
            return resourcesList.size();
        }

        public Object getElementAt(int index) {
            return resourcesList.get(index);
        }
    }

    private class MethodWrapper implements Wrapper {
        private RestMethod baseMethod;

        MethodWrapper(RestMethod baseMethod) {
            this.baseMethod = baseMethod;
        }

        public RestMethod getBaseMethod() {
            return baseMethod;
        }

        /**
         * A blank method name shows only the enum constant name from getMethod(), e.g. GET.
         * Otherwise the mask is filled with that name first and the method's own name second, e.g.
         * GET and getUser in that order.
         */
        public String toString() {
            if (baseMethod == null) {
                return messages.get("RestMockResponseStepChooseResourceDialog.field.empty_method");
            }
            String name = baseMethod.getName();
            String type = baseMethod.getMethod().name();
            return StringUtils.isBlank(name) ? type : String.format(
                    messages.get("RestMockResponseStepChooseResourceDialog.field.full_method_name_mask"), type, name);
        }

        @Override
        public ModelItem getBaseItem() {
            return getBaseMethod();
        }
    }

    /**
     * Elements come straight from methodsList, so the list shown follows whatever loadMethodList
     * last put there.
     */
    private class MethodsComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private MethodWrapper selectMethod = null;

        public void setSelectedItem(Object anItem) {
            selectMethod = (MethodWrapper) anItem;
        }

        public Object getSelectedItem() {
            return selectMethod;
        }

        public int getSize() {
            return methodsList.size();
        }

        public Object getElementAt(int index) {
            return methodsList.get(index);
        }
    }
}
