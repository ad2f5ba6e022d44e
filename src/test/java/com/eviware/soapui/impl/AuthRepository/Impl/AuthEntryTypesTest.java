/*
 * Loads a project file containing two authorization profiles and checks that each is read as its
 * typed implementation with its settings. The AWS signature profile's changes must fire property
 * events, and its secret must refer to a project property. The Azure OAuth profile's unset prompt
 * and response mode must read as "Not defined". loadProject writes the file anew on each call, so
 * every test starts from the same content.
 */
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.beans.PropertyChangeEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class AuthEntryTypesTest {
    /**
     * JUnit supplies a fresh temporary directory per test.
     */
    @TempDir
    Path dir;

    private WsdlProjectPro loadProject() throws Exception {
        Path file = dir.resolve("auth-project.xml");
        // The secret access key is written as an expansion of the project property "secret", not
        // as its value. That is what the expansion check below relies on.
        Files.writeString(file, """
                <con:soapui-project xmlns:con="http://eviware.com/soapui/config" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" name="Auth" id="auth-project">
                  <con:property name="secret" value="s3cr3t"/>
                  <con:authEntry xsi:type="con:AwsSignatureAuthEntry" name="aws" type="AWS Signature" accessKey="AKID"
                      secretAccessKey="${#Project#secret}" region="eu-west-1" serviceName="execute-api">
                    <con:headersToSign>host</con:headersToSign>
                  </con:authEntry>
                  <con:authEntry xsi:type="con:OAuth20AzureAuthEntry" name="azure" type="OAuth 2.0 (Azure)" resource="https://graph.example"/>
                </con:soapui-project>
                """);
        return new WsdlProjectPro(file.toString());
    }

    @Test
    void awsSignatureProfileKeepsItsSettingsAndStoresAChangeOfCaseOnly() throws Exception {
        WsdlProjectPro project = loadProject();
        // assertInstanceOf returns the entry already cast to the asserted type.
        AwsSignatureAuthEntryImpl aws = assertInstanceOf(AwsSignatureAuthEntryImpl.class, project.getAuthRepository().getEntry("aws"));
        List<String> changes = new ArrayList<>();
        aws.addPropertyChangeListener((PropertyChangeEvent event) -> changes.add(event.getPropertyName() + "=" + event.getNewValue()));

        assertEquals("eu-west-1", aws.getRegion());
        // A change of case alone counts as a change: it is stored and fires an event.
        aws.setAccessKey("akid");
        assertEquals("akid", aws.getAccessKey());
        aws.setAccessKey("AKID2");
        // Setting the same single header again fires no event. Only the two-header list appears
        // among the recorded changes.
        aws.setHeadersToSign(List.of("host"));
        aws.setHeadersToSign(List.of("host", "x-amz-date"));
        assertEquals(List.of("host", "x-amz-date"), aws.getHeadersToSign());
        assertEquals(List.of("accessKey=akid", "accessKey=AKID2", "headersToSign=[host, x-amz-date]"), changes);
        // The secret refers to a project property.
        assertEquals(1, aws.getPropertyExpansions().length);
        assertEquals("secret", aws.getPropertyExpansions()[0].getProperty().getName());
    }

    @Test
    void azureProfileShowsUnsetPromptAndResponseModeAsNotDefined() throws Exception {
        AuthEntries.OAuth20AzureAuthEntry azure = assertInstanceOf(OAuth20AzureAuthEntryImpl.class,
                loadProject().getAuthRepository().getEntry("azure"));
        assertEquals("https://graph.example", azure.getResource());
        // Values absent from the file read as "Not defined".
        assertEquals("Not defined", azure.getPrompt());
        assertEquals("Not defined", azure.getResponseMode());
        azure.setPrompt("login");
        // A blank value is read back as "Not defined" as well, while a real value such as "login"
        // is kept.
        azure.setResponseMode(" ");
        assertEquals("login", azure.getPrompt());
        assertEquals("Not defined", azure.getResponseMode());
    }
}
