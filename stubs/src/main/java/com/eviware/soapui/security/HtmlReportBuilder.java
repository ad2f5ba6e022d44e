// Stand-in for the host platform's writer of a security test's issues as an XHTML page: the test, when it ran, and a
// row for each issue (test step, scan, what was found).
package com.eviware.soapui.security;

import com.eviware.soapui.support.DateUtil;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;

public class HtmlReportBuilder {
    private final ProSecurityTest securityTest;
    private final List<SecurityIssue> issues;
    private final PrintWriter out;

    public HtmlReportBuilder(ProSecurityTest securityTest, List<SecurityIssue> issues, Writer writer) {
        this.securityTest = securityTest;
        this.issues = issues;
        this.out = new PrintWriter(writer);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public void buildReport() {
        out.println("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Security Report</title>"
                + "<style>table{border-collapse:collapse;width:100%}td,th{border:1px solid #999;padding:4px;text-align:left}"
                + "</style></head><body>");
        out.println("<h1>Security Report for " + escape(securityTest.getName()) + "</h1>");
        out.println("<p>Run at " + escape(DateUtil.formatFull(new Date(securityTest.getStartTime()))) + ": "
                + issues.size() + (issues.size() == 1 ? " issue" : " issues") + "</p>");
        if (!issues.isEmpty()) {
            out.println("<table><tr><th>Test Step</th><th>Security Scan</th><th>Issue</th></tr>");
            for (SecurityIssue issue : issues) {
                out.println("<tr><td>" + escape(issue.testStepName()) + "</td><td>" + escape(issue.securityScanName())
                        + "</td><td>" + escape(issue.description()) + "</td></tr>");
            }
            out.println("</table>");
        }
        out.println("</body></html>");
        out.flush();
    }
}
