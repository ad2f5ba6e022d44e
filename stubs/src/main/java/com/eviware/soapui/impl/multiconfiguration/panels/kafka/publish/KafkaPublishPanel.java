// Stand-in for the host platform's body of an API Connection step's Kafka publish view: the message header bar
// (key and message types) above the message with its parameters.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.panels.PublishMessagePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.content.header.ContentHeaderPanel;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

public class KafkaPublishPanel extends SBPanel implements Releasable {
    private final ContentHeaderPanel headerPanel;
    private final PublishMessagePanel messagePanel;

    public KafkaPublishPanel(KafkaPublisherStep testStep) {
        super(new BorderLayout());
        headerPanel = new ContentHeaderPanel(true);
        headerPanel.setPropertyChangeListener(event -> {
            for (PropertyChangeListener listener : getPropertyChangeListeners()) {
                listener.propertyChange(event);
            }
        });
        Vector<String> types = messageTypes();
        headerPanel.initialize(types, new Vector<>(List.of(MessageType.JSON.getDisplayValue())), messageTypes());
        headerPanel.setTitle("Message");
        headerPanel.setSelectedMessageType(MessageType.get(testStep.getKafkaStepConfig().getMessageType(),
                MessageType.JSON).getDisplayValue());
        headerPanel.setSelectedKeyType(MessageType.get(testStep.getKafkaStepConfig().getKeyType(),
                MessageType.JSON).getDisplayValue());
        messagePanel = new PublishMessagePanel(testStep);
        add(headerPanel, BorderLayout.NORTH);
        add(messagePanel, BorderLayout.CENTER);
    }

    private static Vector<String> messageTypes() {
        Vector<String> types = new Vector<>();
        for (MessageType type : MessageType.values()) {
            types.add(type.getDisplayValue());
        }
        return types;
    }

    public String getMessage() {
        return messagePanel.getMessage();
    }

    public List<KafkaMetadataParameter> getParameters() {
        return messagePanel.getParameters();
    }

    public String getMessageType() {
        return headerPanel.getMessageType();
    }

    public Optional<String> getKeyType() {
        return headerPanel.getKeyType();
    }

    @Override
    public void release() {
        messagePanel.release();
    }
}
