// Stand-in for the host platform's coverage of an XML message of an operation: each line that opens an element is
// an element of the coverage, its attributes segments of the line; they are covered when a test step sent or
// received the message, that is, called the operation.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlDocumentCoverage implements Coverage {
    private static final Pattern ELEMENT_START = Pattern.compile("^\\s*<[A-Za-z_]");
    private static final Pattern ATTRIBUTE = Pattern.compile("[A-Za-z_][\\w:.-]*=\"[^\"]*\"");
    private final Operation operation;
    private final ProjectCoverage projectCoverage;
    private final String defaultMessage;
    private final CoverageElementType type;

    public XmlDocumentCoverage(Operation operation, ProjectCoverage projectCoverage, String defaultMessage,
            CoverageElementType type) {
        this.operation = operation;
        this.projectCoverage = projectCoverage;
        this.defaultMessage = defaultMessage;
        this.type = type;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    @Override
    public LineCoverage[] getLineCoverage() {
        if (defaultMessage == null) {
            return null;
        }
        boolean covered = projectCoverage.isCovered(operation);
        boolean asserted = projectCoverage.isAssertionCovered(operation);
        String[] lines = defaultMessage.split("\r?\n", -1);
        LineCoverage[] result = new LineCoverage[lines.length];
        for (int i = 0; i < lines.length; i++) {
            if (ELEMENT_START.matcher(lines[i]).find()) {
                List<LineSegmentCoverage> segments = new ArrayList<>();
                Matcher attribute = ATTRIBUTE.matcher(lines[i]);
                while (attribute.find()) {
                    segments.add(new LineSegmentCoverage(attribute.start(), attribute.end() - 1, covered, asserted));
                }
                result[i] = new LineCoverage(covered, asserted, segments);
            }
        }
        return result;
    }

    private int countLines(boolean onlyCovered, boolean onlyAsserted) {
        LineCoverage[] lines = getLineCoverage();
        int count = 0;
        for (LineCoverage line : lines == null ? new LineCoverage[0] : lines) {
            if (line != null && (!onlyCovered || line.isCovered()) && (!onlyAsserted || line.isAssertionCovered())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getElementCount() {
        return countLines(false, false);
    }

    @Override
    public int getCoverageCount() {
        return countLines(true, false);
    }

    @Override
    public int getAssertionCoverageCount() {
        return countLines(false, true);
    }

    @Override
    public Operation getModelItem() {
        return operation;
    }

    @Override
    public CoverageElementType getType() {
        return type;
    }
}
