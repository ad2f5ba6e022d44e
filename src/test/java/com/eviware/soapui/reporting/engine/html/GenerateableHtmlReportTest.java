/*
 * Tests that GenerateableHtmlReport writes a security test's recorded issues as a PDF. The test
 * names the security test, marks a run as started, adds one issue whose text contains markup and
 * quote characters, and asks for PDF in a temporary folder. It then checks that exactly one path
 * comes back, that the file lies directly in that folder with a name starting "Security Report for
 * Login ", and that its content starts with the PDF header.
 */
package com.eviware.soapui.reporting.engine.html;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityIssue;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateableHtmlReportTest {
    @TempDir
    Path folder;

    @Test
    void writesTheSecurityTestsIssuesAsAPdfInTheChosenFolder() throws Exception {
        ReadyApiTestApp.app();
        ProSecurityTest securityTest = new ProSecurityTest(ModelItemConfig.Factory.newInstance(), null);
        securityTest.setName("Login");
        securityTest.runStarted(System.currentTimeMillis());
        securityTest.addSecurityIssue(new SecurityIssue("POST /login", "SQL Injection", "500 on ' OR 1=1 -- <b>"));

        String[] paths = new GenerateableHtmlReport(securityTest).generate(ApplicationEnvironment.getSettings(),
                new String[]{"PDF"}, folder.toString());

        assertEquals(1, paths.length);
        Path pdf = Path.of(paths[0]);
        assertEquals(folder, pdf.getParent());
        assertTrue(pdf.getFileName().toString().startsWith("Security Report for Login "), paths[0]);
        // ISO-8859-1 maps each byte to one character, so a binary PDF can be read as a string
        // without decoding errors.
        assertTrue(Files.readString(pdf, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }
}
