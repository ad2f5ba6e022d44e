// Stand-in for the host platform's tree table of the older Message Content assertion: the message's nodes with a
// check box, operator, expected value and error message per leaf.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import org.apache.xmlbeans.XmlBeans;

public class MessageContentTree extends XmlObjectTree {
    public MessageContentTree(MessageContent messageContent) {
        super(TableCellSize.SMALL, createModel(messageContent), true);
        MessageContentTreeNodeTableCellRenderer renderer = new MessageContentTreeNodeTableCellRenderer(messageContent);
        for (int column = 1; column < getColumnCount(); column++) {
            getColumnModel().getColumn(column).setCellRenderer(renderer);
        }
        getColumnModel().getColumn(3).setCellEditor(new SelectedCellEditor());
    }

    private static MessageContentTreeModel createModel(MessageContent messageContent) {
        MessageContentTreeModel model = new MessageContentTreeModel(XmlBeans.getBuiltinTypeSystem());
        model.setMessageContent(messageContent);
        return model;
    }
}
