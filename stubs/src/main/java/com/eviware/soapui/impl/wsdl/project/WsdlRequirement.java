// Stand-in for the host platform's requirement of a project: id, name, status, description, details, links and
// the test cases that cover it; each change is told to its listeners.
package com.eviware.soapui.impl.wsdl.project;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds each link as a two-element {label, url} array and the covering test cases without
 * duplicates. Each setter reports through a change named after its field. Link edits all report as
 * "links", and a removal gives the removed index as the old value. Test case edits report as
 * "testCases", and syncTestCases fires once with null values when it drops any.
 */
public class WsdlRequirement {
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final List<String[]> links = new ArrayList<>();
    private final List<WsdlTestCase> testCases = new ArrayList<>();
    private String id;
    private String name;
    private String status;
    private String description;
    private String details;

    public WsdlRequirement(String id) {
        this.id = id;
    }

    private void set(String property, String old, String value) {
        changes.firePropertyChange(property, old, value);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        String old = this.id;
        this.id = id;
        set("id", old, id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        set("name", old, name);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        String old = this.status;
        this.status = status;
        set("status", old, status);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        set("description", old, description);
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        String old = this.details;
        this.details = details;
        set("details", old, details);
    }

    public int getLinkCount() {
        return links.size();
    }

    public String getLinkAt(int index) {
        return links.get(index)[1];
    }

    public String getLinkLabelAt(int index) {
        return links.get(index)[0];
    }

    public void addLink(String label, String url) {
        links.add(new String[]{label, url});
        changes.firePropertyChange("links", null, url);
    }

    public void setLinkAt(String url, int index) {
        links.get(index)[1] = url;
        changes.firePropertyChange("links", null, url);
    }

    public void setLinkLabelAt(String label, int index) {
        links.get(index)[0] = label;
        changes.firePropertyChange("links", null, label);
    }

    public void removeLinkAt(int index) {
        links.remove(index);
        changes.firePropertyChange("links", index, null);
    }

    public List<WsdlTestCase> getTestCaseList() {
        return new ArrayList<>(testCases);
    }

    public javax.swing.ImageIcon getIcon() {
        return com.eviware.soapui.support.UISupport.createImageIcon("/requirement.png");
    }

    public int getTestCaseCount() {
        return testCases.size();
    }

    public WsdlTestCase getTestCaseAt(int index) {
        return testCases.get(index);
    }

    public boolean hasTestCase(WsdlTestCase testCase) {
        return testCases.contains(testCase);
    }

    public void addTestCase(WsdlTestCase testCase) {
        if (!hasTestCase(testCase)) {
            testCases.add(testCase);
            changes.firePropertyChange("testCases", null, testCase);
        }
    }

    public void removeTestCase(WsdlTestCase testCase) {
        if (testCases.remove(testCase)) {
            changes.firePropertyChange("testCases", testCase, null);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    public WsdlTestCase removeTestCaseAt(int index) {
        WsdlTestCase testCase = testCases.remove(index);
        changes.firePropertyChange("testCases", testCase, null);
        return testCase;
    }

    /**
     * Drops the linked test cases that are no longer in their test suite.
     */
    public void syncTestCases() {
        if (testCases.removeIf(testCase -> !testCase.getTestSuite().getTestCaseList().contains(testCase))) {
            changes.firePropertyChange("testCases", null, null);
        }
    }
}
