// Stand-in for the host platform's editor of one parameter dispatch rule: the response it returns, its
// conditions (a query parameter that equals a value or is there) and a button that deletes the rule, which
// tells its listeners "ruleDeleted" with the rule's former index.
package com.welvitro.servicev.view.virt.dispatch;

import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterCondition;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherRule;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRule;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterType;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ParameterDispatchRulesCreatorPopupView extends JDialog {
    private final DefaultListModel<String> conditions = new DefaultListModel<>();

    public ParameterDispatchRulesCreatorPopupView(ParameterRuleEngine ruleEngine, ParameterRule rule,
                                                  boolean newlyCreatedRule, List<String> responseNames) {
        super(UISupport.getMainFrame(), newlyCreatedRule ? "New Rule" : "Edit Rule " + rule.getRuleName());
        rule.getConditionList().forEach(this::listCondition);

        JComboBox<String> response = new JComboBox<>(responseNames.toArray(new String[0]));
        response.setSelectedItem(rule.getReturnResponseName());
        response.addActionListener(e -> rule.setReturnResponseName((String) response.getSelectedItem()));

        JTextField name = new JTextField(10);
        JComboBox<ParameterOperation> operation = new JComboBox<>(ParameterOperation.values());
        JTextField value = new JTextField(10);
        JButton addCondition = new JButton("Add Condition");
        addCondition.addActionListener(e -> {
            if (!name.getText().isBlank()) {
                listCondition(((ParameterDispatcherRule) rule).addCondition(ParameterType.QUERY, name.getText().trim(),
                        value.getText(), (ParameterOperation) operation.getSelectedItem()));
            }
        });
        JPanel conditionRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        conditionRow.add(name);
        conditionRow.add(operation);
        conditionRow.add(value);
        conditionRow.add(addCondition);

        JButton delete = new JButton("Delete Rule");
        delete.addActionListener(e -> {
            int index = ruleEngine.getRuleList().indexOf(rule);
            ruleEngine.removeRule(rule);
            firePropertyChange("ruleDeleted", index, null);
            dispose();
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(delete);
        buttons.add(ok);

        JPanel top = new JPanel(new BorderLayout());
        top.add(response, BorderLayout.NORTH);
        top.add(conditionRow, BorderLayout.SOUTH);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JList<>(conditions)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void listCondition(ParameterCondition condition) {
        conditions.addElement(condition.getParameterName() + " " + condition.getOperation()
                + (condition.getOperation() == ParameterOperation.EQUALS ? " " + condition.getParameterValue() : ""));
    }
}
