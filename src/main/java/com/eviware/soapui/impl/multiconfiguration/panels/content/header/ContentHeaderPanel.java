/*
 * Builds a message header bar with a title on the left and, on the right, combo boxes for message
 * type, an optional key type and a "View as" choice. Construction is two-step: the constructor
 * only stores the request flag, and initialize must run before any setter or update method touches
 * the components. Selections in the message-type and key-type combos, made by the user or through
 * setProperty and the update methods, reach the single listener set with setPropertyChangeListener
 * as property change events. The update methods can swap in new item lists and remap a locally
 * stored type to the type that matches a schema.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.content.header;

import com.eviware.soapui.config.SchemaTypeConfig;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.common.GridBagConstraintsHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Optional;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ContentHeaderPanel extends SBPanel {
    private static final String MESSAGE_VIEW_AS_LABEL_TEXT = "View as:";
    private static final String MESSAGE_TYPE_LABEL_TEXT = "Message Type:";
    private static final String KEY_TYPE_LABEL_TEXT = "Key Type:";

    public static final String KEY_TYPE_SELECTED_PROPERTY_NAME = "selected_key_type";
    public static final String MESSAGE_TYPE_SELECTED_PROPERTY_NAME = "selected_message_type";
    public static final String MESSAGE_TYPE_ENABLE_PROPERTY_NAME = "enable_message_type";


    private SBLabel titleLabel;

    private JComboBox keyTypeCombobox;
    private JComboBox messageTypeCombobox;
    private SBLabel viewAslabel;
    private JComboBox messageViewCombobox;

    private PropertyChangeListener propertyChangeListener;

    private boolean request;

    /**
     * Nothing is built here, so every component field stays null until initialize is called.
     */
    public ContentHeaderPanel(boolean isRequest) {
        request = isRequest;
    }

    protected JPanel buildLeftToolbar() {
        // Left-aligned flow with zero gaps keeps the title flush with the left edge.
        JPanel result = new SBPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));


        // The title is empty until setTitle supplies the text.
        titleLabel = SBLabelFactory.createSemiboldLabel("").labelSize(LabelSize.H6).build();
        titleLabel.setForeground(GlobalStyles.KafkaMessagePanel.HEADER_TITLE_COLOR);
        result.add(titleLabel);
        return result;
    }

    /**
     * A default GridLayout has one cell, so the combo fills its container.
     */
    protected JPanel buildComboboxPanel(JComboBox comboBox) {
        JPanel container = new SBPanel(new GridLayout());
        container.add(comboBox);
        return container;
    }

    /**
     * Preselects the first item and enables the combo only when there are at least two choices, so
     * an empty or one-item list leaves it disabled. For the type models this call goes through the
     * overriding setSelectedItem, so a listener that is already set gets an event even when that
     * item was already selected.
     */
    private JComboBox<String> buildEmptyCombobox(String name, DefaultComboBoxModel<String> defaultComboBoxModel, int preferredWidth) {
        JComboBox<String> comboBox = SBComboBoxFactory.small().model(defaultComboBoxModel).accessibleName(name).build();

        int itemsAmount = defaultComboBoxModel.getSize();
        if (itemsAmount > 0) {
            defaultComboBoxModel.setSelectedItem(defaultComboBoxModel.getElementAt(0));
        }
        comboBox.setEnabled(itemsAmount > 1);

        return comboBox;
    }

    /**
     * The single listener receives the event directly; with no listener set the event is dropped.
     */
    protected void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (propertyChangeListener != null) {
            propertyChangeListener.propertyChange(propertyChangeEvent);
        }
    }

    /**
     * Two-combo layout with no label before the message type: 12-pixel struts separate groups and
     * 8-pixel struts separate a label from its combo. The key-type combo is not built here, so the
     * key-type methods need the three-list variant.
     */
    protected JPanel buildRightToolbar(Vector<String> messageTypesVector, Vector<String> messageViewList) {
        viewAslabel = buildLabel(MESSAGE_VIEW_AS_LABEL_TEXT);
        messageTypeCombobox = buildMessageTypeComboBox(messageTypesVector);
        messageViewCombobox = buildMessageViewComboBox(messageViewList);
        JPanel result = new SBPanel();
        result.setLayout(new BoxLayout( result, BoxLayout.LINE_AXIS));

        result.add(buildComboboxPanel(messageTypeCombobox));
        result.add(Box.createHorizontalStrut(12 ));
        result.add(viewAslabel);
        result.add(Box.createHorizontalStrut( 8));
        result.add(buildComboboxPanel(messageViewCombobox));
        return result;
    }

    /**
     * Three-combo layout in the order key type, message type, view, each with its own label.
     */
    protected JPanel buildRightToolbar(Vector<String> messageTypesVector, Vector<String> messageViewList, Vector<String> keyTypes) {
        viewAslabel = buildLabel(MESSAGE_VIEW_AS_LABEL_TEXT);
        SBLabel keyTypeLabel = buildLabel(KEY_TYPE_LABEL_TEXT);
        SBLabel valueTypeLabel = buildLabel(MESSAGE_TYPE_LABEL_TEXT);
        messageTypeCombobox = buildMessageTypeComboBox(messageTypesVector);
        messageViewCombobox = buildMessageViewComboBox(messageViewList);
        keyTypeCombobox = buildKeyTypeComboBox(keyTypes);
        JPanel result = new SBPanel();
        result.setLayout(new BoxLayout( result, BoxLayout.LINE_AXIS));

        result.add(keyTypeLabel);
        result.add(Box.createHorizontalStrut( 8));
        result.add(buildComboboxPanel(keyTypeCombobox));
        result.add(Box.createHorizontalStrut( 12));
        result.add(valueTypeLabel);
        result.add(Box.createHorizontalStrut( 8));
        result.add(buildComboboxPanel(messageTypeCombobox));
        result.add(Box.createHorizontalStrut( 12));
        result.add(viewAslabel);
        result.add(Box.createHorizontalStrut( 8));
        result.add(buildComboboxPanel(messageViewCombobox));
        return result;
    }

    /**
     * A new model starts on its first item without calling the overriding setSelectedItem, so
     * swapping the list sends no selection event by itself.
     */
    public void updateMessageTypes(Vector<String> messageTypesVector) {
        DefaultComboBoxModel<String> messageTypeComboBoxModel = createMessageTypeComboBoxModel(messageTypesVector, MESSAGE_TYPE_SELECTED_PROPERTY_NAME);
        messageTypeCombobox.setModel(messageTypeComboBoxModel);
    }

    /**
     * Needs the key-type combo from the three-list initialize; after the two-list variant the
     * field is still null.
     */
    public void updateKeyTypes(Vector<String> keyTypesVector) {
        DefaultComboBoxModel<String> keyTypeComboBoxModel = createMessageTypeComboBoxModel(keyTypesVector, KEY_TYPE_SELECTED_PROPERTY_NAME);
        keyTypeCombobox.setModel(keyTypeComboBoxModel);
    }

    public void updateMessageTypes(Vector<String> messageTypesVector,
                                   String currentSelectedMessageConfigType,
                                   SchemaTypeConfig.Enum schemaType) {
        // The list is replaced first so that the remapped selection is made in the new model.
        updateMessageTypes(messageTypesVector);
        updateSelectedMessageType(currentSelectedMessageConfigType, schemaType);
    }

    public void updateKeyTypes(Vector<String> keyTypesVector,
                               String selectedMessageType,
                               SchemaTypeConfig.Enum schemaType
    ) {
        updateKeyTypes(keyTypesVector);
        updateSelectedKeyType(selectedMessageType, schemaType);
    }

    public void setSelectedMessageType(Object selectedMessageType) {
        // Null means no mapping was found and the current selection is kept; the setProperty route
        // also moves the change onto the event thread.
        if (selectedMessageType != null) {
            setProperty(MESSAGE_TYPE_SELECTED_PROPERTY_NAME, selectedMessageType);
        }
    }

    public void setSelectedKeyType(Object selectedKeyType) {
        if (selectedKeyType != null) {
            setProperty(KEY_TYPE_SELECTED_PROPERTY_NAME, selectedKeyType);
        }
    }

    /**
     * Works out which entry to select after the list changes, keeping the stored type unless the
     * schema calls for a replacement.
     */
    private void updateSelectedMessageType(String currentSelectedMessageConfigType, SchemaTypeConfig.Enum schemaType) {
        String newSelectedMessageType = getNewMessageType(currentSelectedMessageConfigType, schemaType);
        setSelectedMessageType(newSelectedMessageType);
    }

    /**
     * Key types are remapped by the same rules as message types.
     */
    private void updateSelectedKeyType(String selectedMessageConfigType, SchemaTypeConfig.Enum schemaType) {
        String newSelectedKeyType = getNewMessageType(selectedMessageConfigType, schemaType);
        setSelectedKeyType(newSelectedKeyType);
    }

    // Locally stored types are replaced by the type matching the given schema, if any
    private String getNewMessageType(String currentSelectedMessageConfigType, SchemaTypeConfig.Enum schemaType) {
        // A null stored type gives null here, and a null result leaves the current selection in
        // place.
        MessageType currentMessageType = currentSelectedMessageConfigType != null
                ? MessageType.get(currentSelectedMessageConfigType, null)
                : null;
        if (currentMessageType == null) {
            return null;
        }
        // Only a locally stored type is swapped for the schema's type: CUSTOM with an AVRO schema
        // becomes JSON_VIA_AVRO, and JSON_VIA_AVRO with a PROTOBUF schema becomes
        // JSON_VIA_PROTOBUF. Any other schema gives null, and with no schema the stored type is
        // kept.
        if (isLocallyStoredMessageType(currentMessageType) && schemaType != null) {
            return toMessageType(schemaType)
                    .map(MessageType::getDisplayValue)
                    .orElse(null);
        }
        return currentMessageType.getDisplayValue();
    }

    /**
     * CUSTOM and the two JSON-via types are the only types that a schema may replace.
     */
    private boolean isLocallyStoredMessageType(MessageType messageType) {
        return (messageType == MessageType.CUSTOM
                || messageType == MessageType.JSON_VIA_AVRO
                || messageType == MessageType.JSON_VIA_PROTOBUF) ? true : false;
    }

    /**
     * Only PROTOBUF and AVRO schemas map to a type; every other schema yields an empty result.
     */
    private Optional<MessageType> toMessageType(SchemaTypeConfig.Enum schemaTypeConfig) {
        if (SchemaTypeConfig.PROTOBUF.equals(schemaTypeConfig)) {
            return Optional.of(MessageType.JSON_VIA_PROTOBUF);
        }
        if (SchemaTypeConfig.AVRO.equals(schemaTypeConfig)) {
            return Optional.of(MessageType.JSON_VIA_AVRO);
        }
        return Optional.empty();
    }

    private DefaultComboBoxModel<String> createMessageTypeComboBoxModel(Vector<String> messageTypesVector, String propertyName) {
        return new DefaultComboBoxModel<String>(messageTypesVector) {
            @Override
            public void setSelectedItem(Object object) {
                // The old selection is read before super changes it, so the event carries the
                // previous and the new value.
                Object oldValue =
                        getSelectedItem();
                super.setSelectedItem(object);
                // Every String selection is reported, even when it equals the current one; null
                // and non-String selections are not. The event's source is the model, not the
                // panel.
                if (object instanceof String) {
                    PropertyChangeEvent changeEvent = new PropertyChangeEvent(this, propertyName, oldValue, object);
                    propertyChange(changeEvent);
                }
            }
        };
    }

    protected JPanel buildRightPanel(Vector<String> messageTypesVector, Vector<String> messageViewList) {
        JPanel toolbarPanel = buildRightToolbar( messageTypesVector, messageViewList);
        return buildRightPanel(toolbarPanel);
    }

    protected JPanel buildRightPanel(Vector<String> messageTypesVector, Vector<String> messageViewList, Vector<String> keyTypes) {
        JPanel toolbarPanel = buildRightToolbar( messageTypesVector, messageViewList, keyTypes);
        return buildRightPanel(toolbarPanel);
    }

    /**
     * The toolbar sits in a GridBag cell anchored at the line end and filled horizontally, so it
     * stays on the right edge of the region.
     */
    protected JPanel buildRightPanel(JPanel toolbarPanel) {
        GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();
        constraintsHelper.setAnchor(GridBagConstraints.LINE_END);
        constraintsHelper.setWeights(1.0F, 0.0F);
        constraintsHelper.fillHorizontally();
        JPanel result = new SBPanel(new GridBagLayout());
        result.add(toolbarPanel, constraintsHelper);
        return result;
    }

    /**
     * buildLeftToolbar is overridable, which lets subclasses add to the west side before the right
     * panel goes east.
     */
    protected void buildUI(Vector<String> messageTypesVector, Vector<String> messageViewList) {
        setLayout(new BorderLayout());
        add(buildLeftToolbar(), BorderLayout.WEST);
        add(buildRightPanel(messageTypesVector, messageViewList), BorderLayout.EAST);
    }

    protected void buildUI(Vector<String> messageTypesVector, Vector<String> messageViewList, Vector<String> keyTypes) {
        setLayout(new BorderLayout());
        add(buildLeftToolbar(), BorderLayout.WEST);
        add(buildRightPanel(messageTypesVector, messageViewList, keyTypes), BorderLayout.EAST);
    }

    /**
     * Must run before any other method that touches the combos or the title, since it creates
     * them.
     */
    public void initialize(Vector<String> messageTypesVector, Vector<String> messageViewList) {
        buildUI(messageTypesVector,messageViewList);
    }

    public void initialize(Vector<String> messageTypesVector, Vector<String> messageViewList, Vector<String> keyTypes) {
        buildUI(messageTypesVector,messageViewList, keyTypes);
    }

    public boolean isRequest() {
        return request;
    }

    /**
     * Selection names are applied at once on the event thread or queued with invokeLater from
     * other threads, so an off-thread caller may read the old selection right after this returns.
     * The enable name runs on the calling thread, and unknown names are ignored here.
     */
    public void setProperty(String name, Object value) {
        if (MESSAGE_TYPE_SELECTED_PROPERTY_NAME.equals(name)) {
            if (SwingUtilities.isEventDispatchThread()) {
                setMessageType((String) value);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setMessageType((String)value);
                    }
                });
            }
        }
        else if (MESSAGE_TYPE_ENABLE_PROPERTY_NAME.equals(name)) {
            // The value must be a non-null Boolean, because it is unboxed for setEnabled.
            Boolean isEnable = (Boolean)value;
            messageTypeCombobox.setEnabled(isEnable);
        }
        else if(KEY_TYPE_SELECTED_PROPERTY_NAME.equals(name)) {
            if (SwingUtilities.isEventDispatchThread()) {
                setKeyType((String) value);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setKeyType((String)value);
                    }
                });
            }
        }
    }

    public void setTitle( String title ) {
        // The accessible name is kept equal to the visible title for screen readers.
        titleLabel.setText(title);
        titleLabel.getAccessibleContext().setAccessibleName(title);
    }

    public String getMessageType() {
        // Returns null when the list is empty and nothing is selected.
        return (String)messageTypeCombobox.getSelectedItem();
    }

    public Optional<String> getKeyType() {
        // No key-type combo exists after the two-list initialize, so this returns empty instead of
        // throwing.
        if (keyTypeCombobox == null) {
            return Optional.empty();
        }
        return Optional.ofNullable((String) keyTypeCombobox.getSelectedItem());
    }

    private void setMessageType( String value )
    {
        // Selecting here runs the overriding model method, so the listener is notified as if the
        // user had chosen the item.
        messageTypeCombobox.setSelectedItem(value);
        messageTypeCombobox.repaint();
    }

    private void setKeyType( String value )
    {
        keyTypeCombobox.setSelectedItem(value);
        keyTypeCombobox.repaint();
    }

    public void updateViewAs(Vector<String> value) {
        // The view model is a plain DefaultComboBoxModel, so a new view list starts on its first
        // item without notifying the listener.
        messageViewCombobox.setModel(new DefaultComboBoxModel<>(value));
        messageTypeCombobox.repaint();
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null turns notifications
     * off.
     */
    public void setPropertyChangeListener (PropertyChangeListener propertyChangeListener ) {
        this.propertyChangeListener = propertyChangeListener;
    }

    /**
     * Builds the muted, vertically centred captions shown before each combo.
     */
    private SBLabel buildLabel(String title) {
        SBLabel label = SBLabelFactory.createSemiboldLabel(title).build();
        label.setOpaque(true);
        label.setForeground(GlobalStyles.Fonts.DISABLE_TEXT_COLOR);
        label.setVerticalAlignment(SwingConstants.CENTER);
        return label;
    }

    private JComboBox buildMessageTypeComboBox(Vector<String> messageTypesVector) {
        DefaultComboBoxModel<String> messageTypeComboBoxModel = createMessageTypeComboBoxModel(messageTypesVector, MESSAGE_TYPE_SELECTED_PROPERTY_NAME);

        JComboBox result = buildEmptyCombobox("message type", messageTypeComboBoxModel, ScreenHelper.getScaledValue(225));
        // Whenever the custom type becomes selected, the popup is closed.
        result.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED && MessageType.CUSTOM.getDisplayValue().equals(e.getItem())) {
                messageTypeCombobox.hidePopup();
            }
        });
        return result;
    }

    private JComboBox buildMessageViewComboBox(Vector<String> messageViewList) {
        // A plain model is used, so view choices never reach the property change listener.
        DefaultComboBoxModel<String> messageViewComboBoxModel = new DefaultComboBoxModel<>(messageViewList);
        return buildEmptyCombobox("message view", messageViewComboBoxModel, ScreenHelper.getScaledValue(97));
    }

    private JComboBox buildKeyTypeComboBox(Vector<String> keyTypes) {
        // Key-type selections are reported under the key-type property name, separate from
        // message-type selections.
        DefaultComboBoxModel<String> keyTypeComboBoxModel = createMessageTypeComboBoxModel(keyTypes, KEY_TYPE_SELECTED_PROPERTY_NAME);
        return buildEmptyCombobox("key type", keyTypeComboBoxModel, ScreenHelper.getScaledValue(225));
    }
}
