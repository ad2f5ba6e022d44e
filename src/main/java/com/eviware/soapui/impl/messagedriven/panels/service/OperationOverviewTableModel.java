/*
 * Flattens message-driven operations into table rows, with one row for each message reference of
 * an operation or one placeholder row when it has none. Only an operation's first row shows its
 * name, action and summary, and its continuation rows leave those cells blank. The model covers
 * either every operation of a channel or one operation watched through its channel. Listeners on
 * the channel and the operations are attached when the first table listener registers and detached
 * when the last one is removed. A child-channel event rebuilds the rows and moves the operation
 * listeners over, while any other operation property change only refreshes the displayed values.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.config.MessageDrivenOperationTypeConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.model.ModelItem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.event.TableModelListener;

class OperationOverviewTableModel extends AbstractMessageOverviewTableModel {

    /**
     * isFirst marks the row that carries the operation columns, and messageName and messageRef are
     * the two entries that collectMessagesFromRefs returns for one message.
     */
    private
    record OperationRow(BaseMessageDrivenOperation operation,
                        boolean isFirst,
                        String messageName,
                        String messageRef) {
    }

    private static final String[] COLUMNS = {"Operation", "Action", "Summary", "Messages", "Message Ref"};
    static final int OPERATION_COLUMN = 0;
    static final int ACTION_COLUMN    = 1;
    static final int SUMMARY_COLUMN   = 2;

    /**
     * rows can hold several entries for one operation, while uniqueOperations holds each operation
     * once and is the set that gets property listeners.
     */
    private final List<OperationRow>                rows             = new ArrayList<>();
    private final List<BaseMessageDrivenOperation>  uniqueOperations = new ArrayList<>();
    private final MessageDrivenChannel              channel;
    /**
     * Null in channel mode; when set, the table only ever shows this operation, or shows nothing
     * once it has left the channel.
     */
    @Nullable
    private final BaseMessageDrivenOperation        singleOperation;

    /**
     * Only this property name triggers a rebuild of the rows from the channel's operation list.
     */
    private final PropertyChangeListener channelChangeListener = evt -> {
        if ("childMessageDrivenChannel".equals(evt.getPropertyName())) {
            onChannelOperationsChanged();
        }
    };

    /**
     * Any operation property change makes the table re-read its cells, but the row list and the
     * message rows stay as they were built.
     */
    private final PropertyChangeListener operationChangeListener = evt -> fireTableDataChanged();

    OperationOverviewTableModel(BaseMessageDrivenOperation operation) {
        this.channel          = operation.getChannel();
        this.singleOperation  = operation;
        // Rows are built here without listeners; the listeners are attached in
        // addTableModelListener.
        buildRows(List.of(operation));
    }

    OperationOverviewTableModel(MessageDrivenChannel channel) {
        this.channel          = channel;
        this.singleOperation  = null;
        buildRows(channel.getOperationList());
    }

    private void buildRows(List<BaseMessageDrivenOperation> operations) {
        rows.clear();
        uniqueOperations.clear();
        for (BaseMessageDrivenOperation operation : operations) {
            List<String[]> messages = collectMessages(operation);
            // Example: refs m1 and m2 give two rows, with only the first marked isFirst; an
            // operation with no refs still gets one row with dashes, so it always stays visible.
            if (!messages.isEmpty()) {
                for (int i = 0; i < messages.size(); i++) {
                    rows.add(new OperationRow(operation, i == 0, messages.get(i)[0], messages.get(i)[1]));
                }
            } else {
                rows.add(new OperationRow(operation, true, "—", "—"));
            }
            // Guards against an operation that appears more than once in the input list, so that
            // it gets only one listener.
            if (!uniqueOperations.contains(operation)) {
                uniqueOperations.add(operation);
            }
        }
    }

    private void onChannelOperationsChanged() {
        List<BaseMessageDrivenOperation> newOps;
        if (singleOperation != null) {
            // Checks membership against the channel's current list, so a removed operation leaves
            // an empty table rather than a stale row.
            boolean stillExists = channel.getOperationList().contains(singleOperation);
            newOps = stillExists ? List.of(singleOperation) : List.of();
        } else {
            newOps = channel.getOperationList();
        }

        // Listeners are removed before buildRows, because buildRows clears uniqueOperations and
        // the old operations would otherwise keep this listener.
        uniqueOperations.forEach(op -> op.removePropertyChangeListener(operationChangeListener));
        buildRows(newOps);
        uniqueOperations.forEach(op -> op.addPropertyChangeListener(operationChangeListener));
        fireTableDataChanged();
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        // A count of zero before the add means this is the first table listener, so the model
        // attaches its own listeners only once.
        if (listenerList.getListenerCount(TableModelListener.class) == 0) {
            uniqueOperations.forEach(op -> op.addPropertyChangeListener(operationChangeListener));
            channel.addPropertyChangeListener(channelChangeListener);
        }
        super.addTableModelListener(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        // The superclass removal runs first so that the count reflects this listener's removal and
        // reaches zero on the last one.
        super.removeTableModelListener(l);
        if (listenerList.getListenerCount(TableModelListener.class) == 0) {
            uniqueOperations.forEach(op -> op.removePropertyChangeListener(operationChangeListener));
            channel.removePropertyChangeListener(channelChangeListener);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    boolean isFirstRowForOperation(int row) {
        return rows.get(row).isFirst();
    }

    @Override
    ModelItem getItemAt(int row) {
        return rows.get(row).operation();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows past the end return null instead of throwing, for example when a render call asks
        // for a row after a rebuild has shrunk the list.
        if (rowIndex >= rows.size()) {
            return null;
        }
        OperationRow row = rows.get(rowIndex);
        // Any exception while reading the operation shows a dash in that cell instead of breaking
        // rendering.
        try {
            return switch (columnIndex) {
                // Continuation rows return empty strings for the operation columns, which together
                // with the hidden row line makes one operation look like a single block.
                case OPERATION_COLUMN -> row.isFirst() ? blankToDash(row.operation().getName()) : "";
                case ACTION_COLUMN    -> row.isFirst() ? blankToDash(operationTypeLabel(row.operation())) : "";
                case SUMMARY_COLUMN   -> row.isFirst() ? blankToDash(row.operation().getDescription()) : "";
                case MESSAGES_COLUMN  -> row.messageName();
                case MESSAGE_REF_COLUMN -> row.messageRef();
                default               -> null;
            };
        } catch (Exception e) {
            return "—";
        }
    }

    private static List<String[]> collectMessages(BaseMessageDrivenOperation operation) {
        return collectMessagesFromRefs(operation.getMessageRefs());
    }

    private static String operationTypeLabel(BaseMessageDrivenOperation operation) {
        MessageDrivenOperationTypeConfig.Enum type = operation.getOperationType();
        // A missing operation type yields null, which the ACTION_COLUMN case passes to
        // blankToDash.
        return type != null ? type.toString().toUpperCase() : null;
    }

}
