/*
 * Renames a channel. It prompts for a name, trims it, and keeps prompting until the name is
 * non-blank and not already used, then sets the name and posts a ChannelUpdatedMessage on the
 * event bus so listeners can react.
 */
package com.eviware.soapui.impl.messagedrivenservice.actions.channel;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.support.ChannelUpdatedMessage;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.EventBus;

import org.apache.commons.lang3.StringUtils;

@ActionConfiguration(targetType = MessageDrivenChannel.class)
public class RenameKafkaChannelAction extends AbstractSoapUIAction<MessageDrivenChannel> {
    private static final String NAME = "Rename";
    private static final String DESCRIPTION = "Rename Kafka Channel";

    private static final String RENAME_FORM_ACTION_TITLE = "Rename Channel";
    private static final String RENAME_FORM_ACTION_DESCRIPTION = "Specify a new name for the channel.";
    private static final String RENAME_FORM_ACTION_UNIQUE_DESCRIPTION = "Specify a unique name for the channel.";

    public RenameKafkaChannelAction() {
        super(NAME, DESCRIPTION);
    }

    @Override
    public void perform(MessageDrivenChannel channel, Object param) {
        String oldChannelName = channel.getName();
        // defaultString turns a null prompt result into an empty string, which the loop then
        // treats as blank.
        String name = StringUtils.defaultString(UISupport.prompt(RENAME_FORM_ACTION_DESCRIPTION, RENAME_FORM_ACTION_TITLE, oldChannelName)).trim();
        // Blank input, or a name equal to the old one, ends the action with no change; a name
        // taken by another channel prompts again. For example, old "orders" and input "orders "
        // trims to "orders", which is found and equals the old name, so the action returns.
        while (StringUtils.isBlank(name) || channel.getInterface().containsChannel(name)) {
            if (StringUtils.isBlank(name) || StringUtils.equals(oldChannelName, name)) {
                return;
            }
            name = StringUtils.defaultString(UISupport.prompt(RENAME_FORM_ACTION_UNIQUE_DESCRIPTION, RENAME_FORM_ACTION_TITLE, oldChannelName)).trim();
        }
        channel.setName(name);
        EventBus.getEventBus().post(new ChannelUpdatedMessage(channel));
    }
}
