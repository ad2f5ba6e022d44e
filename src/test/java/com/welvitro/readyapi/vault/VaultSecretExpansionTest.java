/*
 * Follows a ${vault:path} expansion on an imported project from unconfigured to resolving a secret
 * from a VaultStandIn. The vault is reached with the token in the VaultSessionStore.TOKEN_PROPERTY
 * system property. The expansion stays empty while no provider is set or the namespace does not
 * match, and a path with no secret gives an empty string. A resolved value is kept until
 * VaultPropertyResolver.release drops it for the project. The token property and the project are
 * both process-wide state, so both are removed in finally.
 */
package com.welvitro.readyapi.vault;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.readyapi.vault.standin.VaultStandIn;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VaultSecretExpansionTest {
    @TempDir
    Path dir;

    @Test
    void vaultExpansionReadsTheSecretFromTheProjectsVault() throws Exception {
        WsdlProjectPro project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("vault.xml"));
        System.setProperty(VaultSessionStore.TOKEN_PROPERTY, "t0ken");
        // The token must equal the system property's value, and "team" is the namespace that later
        // resolves the secret.
        try (VaultStandIn vault = new VaultStandIn(0, "t0ken", "team")) {
            vault.putSecret("secret/db", "s3cr3t");
            // Not configured yet: nothing is asked and the expansion stays empty.
            assertEquals("pw=", PropertyExpander.expandProperties(project, "pw=${vault:secret/db}"));

            VaultProjectConfig headless = new VaultProjectConfig(project, true);
            headless.setProviderType("HashiCorp");
            headless.setAuthMethod("token");
            headless.setAddress(vault.getAddress());
            // The UI settings fall back to the headless ones.
            headless.setNamespace("other");
            // With namespace "other" the secret at secret/db is not found, so the result is still
            // empty.
            assertEquals("pw=", PropertyExpander.expandProperties(project, "pw=${vault:secret/db}"));
            headless.setNamespace("team");
            assertEquals("pw=s3cr3t", PropertyExpander.expandProperties(project, "pw=${vault:secret/db}"));
            // A path with no secret expands to "" rather than failing or leaving the expression in
            // place.
            assertEquals("", PropertyExpander.expandProperties(project, "${vault:secret/none}"));

            // The secret is kept for the session until the project's secrets are released.
            vault.putSecret("secret/db", "n3w");
            assertEquals("s3cr3t", PropertyExpander.expandProperties(project, "${vault:secret/db}"));
            // release takes the project id, so this project's kept secrets are dropped and the
            // next expansion asks the vault again, returning "n3w".
            new VaultPropertyResolver().release(project.getId());
            assertEquals("n3w", PropertyExpander.expandProperties(project, "${vault:secret/db}"));
        } finally {
            System.clearProperty(VaultSessionStore.TOKEN_PROPERTY);
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
