// Stand-in for the host platform's requirements of a project, kept while the project is open; import and export
// as CSV (id, name, status, description).
package com.eviware.soapui.impl.wsdl.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

/**
 * Keeps requirements in an in-memory list that the getters copy or index, and fires
 * REQUIREMENTS_PROPERTY on each add (old value null) and each actual removal (new value null).
 * cloneRequirement fires that event before it copies the fields. The CSV import skips any row
 * whose id is already present, including an id repeated earlier in the same file.
 */
public class WsdlProjectRequirements {
    public static final String REQUIREMENTS_PROPERTY = WsdlProjectRequirements.class.getName() + "@requirements";
    private static final String[] COLUMNS = {"id", "name", "status", "description"};

    private final WsdlProjectPro project;
    private final List<WsdlRequirement> requirements = new ArrayList<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public WsdlProjectRequirements(WsdlProjectPro project) {
        this.project = project;
    }

    public WsdlProjectPro getProject() {
        return project;
    }

    public List<WsdlRequirement> getRequirementsList() {
        return new ArrayList<>(requirements);
    }

    public int getRequirementCount() {
        return requirements.size();
    }

    public WsdlRequirement getRequirementAt(int index) {
        return requirements.get(index);
    }

    public int getIndexOfRequirement(WsdlRequirement requirement) {
        return requirements.indexOf(requirement);
    }

    public WsdlRequirement getRequirementById(String id) {
        return requirements.stream().filter(requirement -> id.equals(requirement.getId())).findFirst().orElse(null);
    }

    /**
     * A new requirement with the id, linked to the test case when one is given.
     */
    public WsdlRequirement addRequirement(String id, WsdlTestCase testCase) {
        WsdlRequirement requirement = new WsdlRequirement(id);
        if (testCase != null) {
            requirement.addTestCase(testCase);
        }
        requirements.add(requirement);
        changes.firePropertyChange(REQUIREMENTS_PROPERTY, null, requirement);
        return requirement;
    }

    public WsdlRequirement cloneRequirement(WsdlRequirement original, String id) {
        WsdlRequirement clone = addRequirement(id, null);
        clone.setName(original.getName());
        clone.setStatus(original.getStatus());
        clone.setDescription(original.getDescription());
        clone.setDetails(original.getDetails());
        for (int i = 0; i < original.getLinkCount(); i++) {
            clone.addLink(original.getLinkLabelAt(i), original.getLinkAt(i));
        }
        for (int i = 0; i < original.getTestCaseCount(); i++) {
            clone.addTestCase(original.getTestCaseAt(i));
        }
        return clone;
    }

    public void removeRequirement(WsdlRequirement requirement) {
        if (requirements.remove(requirement)) {
            changes.firePropertyChange(REQUIREMENTS_PROPERTY, requirement, null);
        }
    }

    /**
     * Adds the rows whose id is not taken yet; the number added.
     */
    public int importRequirements(File file) throws IOException {
        int count = 0;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (CSVRecord record : CSVFormat.DEFAULT.builder().setHeader(COLUMNS).setSkipHeaderRecord(true).get()
                    .parse(reader)) {
                if (getRequirementById(record.get("id")) == null) {
                    WsdlRequirement requirement = addRequirement(record.get("id"), null);
                    requirement.setName(record.get("name"));
                    requirement.setStatus(record.get("status"));
                    requirement.setDescription(record.get("description"));
                    count++;
                }
            }
        }
        return count;
    }

    public int exportRequirements(File file) throws IOException {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
                CSVPrinter printer = new CSVPrinter(writer, CSVFormat.DEFAULT.builder().setHeader(COLUMNS).get())) {
            for (WsdlRequirement requirement : requirements) {
                printer.printRecord(requirement.getId(), requirement.getName(), requirement.getStatus(),
                        requirement.getDescription());
            }
        }
        return requirements.size();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }
}
