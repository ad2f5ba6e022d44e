/*
 * Turns a service's channels, or a single channel, into table rows with one channel-message pair
 * each. Rows of the same channel stay consecutive, and only the first row shows the channel's
 * name, address and description. Rows are built at construction and rebuilt when a service-scoped
 * model sees its child-channel property change. Listening on the service and on each channel
 * starts when the first table-model listener is added and stops when the last one is removed, so a
 * model with no views holds no listeners on the model items. A channel's own property change only
 * refires the table, which re-reads the channel fields without rebuilding the rows.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.model.ModelItem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;

/**
 * Table model for the channel overview panel. Each row represents one (channel × message)
 * pair. Channel, address, and description cells are populated only on the first row for each
 * channel ({@code isFirst} flag); the renderer visually merges continuation rows.
 */
class ChannelOverviewTableModel extends AbstractMessageOverviewTableModel {

    /**
     * Indices match the order of COLUMNS; the message name and message ref columns are the base
     * class's MESSAGES_COLUMN and MESSAGE_REF_COLUMN.
     */
    static final int CHANNEL_COLUMN = 0;
    static final int ADDRESS_COLUMN = 1;
    static final int DESCRIPTION_COLUMN = 2;

    /**
     * isFirst is true for a channel's first message row, and also for the single placeholder row
     * of a channel that has no messages.
     */
    private record ChannelRow(MessageDrivenChannel channel, boolean isFirst, String messageName, String messageRef) {}

    private static final String[] COLUMNS = {
        "Channel", "Address", "Description", "Messages", "Message Ref"
    };

    private final List<ChannelRow> rows = new ArrayList<>();
    private final List<MessageDrivenChannel> uniqueChannels = new ArrayList<>();
    /**
     * In a channel-scoped model this is null. The listener methods check it, and a rebuild only
     * runs through serviceChangeListener, which is registered only when a service is present.
     */
    private final MessageDrivenService service; // non-null for service-scoped model
    private final PropertyChangeListener serviceChangeListener = evt -> {
        // Only this property name triggers a rebuild; the listener ignores every other service
        // event.
        if ("childMessageDrivenChannel".equals(evt.getPropertyName())) {
            onServiceChannelsChanged();
        }
    };
    private final PropertyChangeListener channelChangeListener = evt -> fireTableDataChanged();

    ChannelOverviewTableModel(MessageDrivenService service) {
        this.service = service;
        buildRows(service.getOperationList());
    }

    ChannelOverviewTableModel(MessageDrivenChannel channel) {
        this.service = null;
        buildRows(List.of(channel));
    }

    /**
     * Both lists are cleared first so the method can rebuild from scratch. Example: channel A with
     * messages m1 and m2, plus channel B with none, gives the rows (A, first, m1), (A,
     * continuation, m2) and (B, first, dash, dash). Element 0 of each message array is read as the
     * name and element 1 as the ref.
     */
    private void buildRows(List<MessageDrivenChannel> channels) {
        rows.clear();
        uniqueChannels.clear();
        for (MessageDrivenChannel ch : channels) {
            List<String[]> msgs = collectMessages(ch);
            if (!msgs.isEmpty()) {
                for (int i = 0; i < msgs.size(); i++) {
                    rows.add(new ChannelRow(ch, i == 0, msgs.get(i)[0], msgs.get(i)[1]));
                }
            } else {
                rows.add(new ChannelRow(ch, true, "—", "—"));
            }
            // The contains check keeps a channel that appears twice in the input from being
            // listened to twice.
            if (!uniqueChannels.contains(ch)) {
                uniqueChannels.add(ch);
            }
        }
    }

    private void onServiceChannelsChanged() {
        // The model detaches from the old channel set before rebuilding, so channels removed from
        // the service stop notifying it, then attaches to the new set. This path runs only while a
        // table listener exists.
        uniqueChannels.forEach(ch -> ch.removePropertyChangeListener(channelChangeListener));
        buildRows(service.getOperationList());
        uniqueChannels.forEach(ch -> ch.addPropertyChangeListener(channelChangeListener));
        fireTableDataChanged();
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        // Model-item listeners are registered only when the count goes from 0 to 1, so a second
        // view does not register them again.
        if (listenerList.getListenerCount(TableModelListener.class) == 0) {
            uniqueChannels.forEach(ch -> ch.addPropertyChangeListener(channelChangeListener));
            if (service != null) {
                service.addPropertyChangeListener(serviceChangeListener);
            }
        }
        super.addTableModelListener(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        // The base listener is removed before the count is checked, so removing the last listener
        // brings the count to zero and detaches the model.
        super.removeTableModelListener(l);
        if (listenerList.getListenerCount(TableModelListener.class) == 0) {
            uniqueChannels.forEach(ch -> ch.removePropertyChangeListener(channelChangeListener));
            if (service != null) {
                service.removePropertyChangeListener(serviceChangeListener);
            }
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

    /**
     * True for the first row of a channel group. The renderer drops the bottom line of a row
     * whose following row is not a first row, so the group stays visually open.
     */
    boolean isFirstRowForChannel(int row) {
        // This uses rows.get directly, so an out-of-range row throws IndexOutOfBoundsException,
        // whereas getValueAt returns null.
        return rows.get(row).isFirst();
    }

    @Override
    ModelItem getItemAt(int row) {
        return rows.get(row).channel();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex >= rows.size()) {
            return null;
        }
        ChannelRow row = rows.get(rowIndex);
        try {
            return switch (columnIndex) {
                // Continuation rows return an empty string for the three channel columns; first
                // rows pass the channel value through blankToDash.
                case CHANNEL_COLUMN     -> row.isFirst() ? blankToDash(row.channel().getName()) : "";
                case ADDRESS_COLUMN     -> row.isFirst() ? blankToDash(row.channel().getChannelAddress()) : "";
                case DESCRIPTION_COLUMN -> row.isFirst() ? blankToDash(row.channel().getDescription()) : "";
                case MESSAGES_COLUMN    -> row.messageName();
                case MESSAGE_REF_COLUMN -> row.messageRef();
                default                 -> null;
            };
        } catch (Exception e) {
            // An exception thrown while reading the channel shows a dash in that cell instead of
            // propagating to the table.
            return "—";
        }
    }

    private static List<String[]> collectMessages(MessageDrivenChannel channel) {
        return collectMessagesFromRefs(channel.getMessageRefs());
    }

}
