/*
 * Checks how InitializeLicenseParameters picks a license source and flow parameters from
 * command-line options, the stored "license.source" preference and the kind of user interface. The
 * tests share the real user preferences node, so the AfterEach hook removes the stored source
 * after each test. commandLine builds parameters for the command-line interface from parsed
 * arguments.
 */
package com.eviware.soapui;

import com.eviware.soapui.support.preferences.UserPreferences;
import com.eviware.soapui.support.preferences.UserPreferencesPro;
import com.welvitro.ready.license.CommandLineLicenseFlowParameters;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.slm.onprem.SlmOnPremOidcLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.SlmSaasCommandLineAccessKeyLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.SlmSaasOidcLicenseFlowParameters;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.prefs.Preferences;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class InitializeLicenseParametersTest {
    /**
     * This is the persistent user preferences node, so values put here outlive the test unless
     * removed.
     */
    private final Preferences preferences = Preferences.userNodeForPackage(UserPreferences.class);

    @AfterEach
    void forgetLicenseSource() {
        preferences.remove("license.source");
    }

    @Test
    void desktopStartChoosesTheOnlineSignInFlow() {
        // Starting the test application runs the desktop start, after which the core holds the
        // chosen source and flow.
        ReadyApiTestApp.app();

        assertEquals(LicenseSource.ONLINE, SoapUIProCore.getInstance().getLicenseSource());
        assertInstanceOf(SlmSaasOidcLicenseFlowParameters.class, SoapUIProCore.getInstance().getLicenseFlowParameters());
    }

    @Test
    void commandLineFlowFollowsHostThenAccessKeyThenPreference() throws ParseException {
        // A license API host with a key selects the server source. A key alone selects the online
        // access-key flow. With no options and no stored source, construction throws
        // IllegalStateException.
        InitializeLicenseParameters server = commandLine("-licenseApiHost", "licensing.local", "-accessKey", "key");
        assertEquals(LicenseSource.SERVER, server.getLicenseSource());
        assertInstanceOf(CommandLineLicenseFlowParameters.class, server.getLicenseFlowParameters());

        InitializeLicenseParameters online = commandLine("-accessKey", "key");
        assertEquals(LicenseSource.ONLINE, online.getLicenseSource());
        assertInstanceOf(SlmSaasCommandLineAccessKeyLicenseFlowParameters.class, online.getLicenseFlowParameters());

        assertThrows(IllegalStateException.class, () -> commandLine());
    }

    @Test
    void desktopWithAFloatingServerPreferenceUsesTheOnPremisesFlow() {
        // A stored server source with an empty command line under the desktop interface leads to
        // the on-premises sign-in flow.
        preferences.put("license.source", LicenseSource.SERVER.name());

        InitializeLicenseParameters parameters = new InitializeLicenseParameters(new CommandLine.Builder().build(),
                new UserPreferencesPro(), LicenseUserInterface.UI);

        assertInstanceOf(SlmOnPremOidcLicenseFlowParameters.class, parameters.getLicenseFlowParameters());
    }

    /**
     * Each of the four options is declared as taking one value, so the parser accepts them. An
     * undeclared option would make parse throw ParseException.
     */
    private static InitializeLicenseParameters commandLine(String... args) throws ParseException {
        Options options = new Options();
        for (String name : new String[]{"accessKey", "clientId", "clientSecret", "licenseApiHost"}) {
            options.addOption(Option.builder(name).hasArg().build());
        }
        return new InitializeLicenseParameters(new DefaultParser().parse(options, args), new UserPreferencesPro(),
                LicenseUserInterface.COMMAND_LINE);
    }
}
