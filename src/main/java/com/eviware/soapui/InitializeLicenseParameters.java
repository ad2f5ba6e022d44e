/*
 * Works out which license flow parameters to use at startup and which license source goes with
 * them. The constructor runs extractParameters once. That method reads the saved source and
 * floating server URL from user preferences, host, port and flag values from JVM system
 * properties, and, in command-line mode, options from the parsed CommandLine. It then settles on a
 * source and builds the matching parameter object. A trial download key, when one is present,
 * takes priority over everything else, and both results are read afterwards through the
 * package-private getters.
 */
package com.eviware.soapui;

import com.eviware.soapui.support.preferences.UserPreferencesPro;
import com.welvitro.ready.license.CommandLineLicenseFlowParameters;
import com.welvitro.ready.license.LicenseFlowParameters;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.slm.SlmConsts;
import com.welvitro.ready.license.slm.onprem.SlmOnPremOidcLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.SlmSaasCommandLineAccessKeyLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.SlmSaasOidcLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.trial.TrialLicenseFlowParameters;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;

import java.util.Optional;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.lang3.StringUtils;

class InitializeLicenseParameters
{
    /**
     * Assigned once in the constructor; every branch of extractParameters either assigns a value
     * or throws.
     */
    private LicenseFlowParameters licenseFlowParameters;
    /**
     * Starts as the saved preference and may be overridden during extraction, so the getter can
     * return a different source than the one stored in preferences.
     */
    private LicenseSource licenseSource;

    InitializeLicenseParameters( CommandLine cmd, UserPreferencesPro userPreferences, LicenseUserInterface licenseUserInterface )
    {
        licenseFlowParameters = extractParameters( cmd, userPreferences, licenseUserInterface );
    }

    private LicenseFlowParameters extractParameters( CommandLine cmd, UserPreferencesPro userPreferences, LicenseUserInterface licenseUserInterface )
    {
        LicenseFlowParameters parameters;
        // Enum.valueOf throws IllegalArgumentException when the stored string is not the name of a
        // constant.
        licenseSource = LicenseSource.valueOf( userPreferences.getLicenseSource() );
        String floatingLicenseServerUrl = userPreferences.getFloatingLicenseServerUrl();
        String licenseServerHost = System.getProperty( "licenseApiHost" );
        // Integer.getInteger falls back to NO_PORT_VALUE when the property is absent or is not a
        // valid integer.
        int licenseServerPort = Integer.getInteger( "licenseApiPort", SlmConsts.NO_PORT_VALUE );
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        boolean accessForEveryoneEnabled = Boolean.getBoolean( "licenseApiAccessForEveryone" );
        String licensePortalHost = System.getProperty( "licensePortalHost", "https://login.licensing.example" );
        int licensePortalPort = Integer.getInteger( "licensePortalPort", Integer.valueOf( "443" ) );

        // A trial download key is checked first, so a trial setup ignores the interface type and
        // all command-line options.
        Optional<String> downloadKey = TrialLicenseFlowParameters.extractDownloadKey();
        if( downloadKey.isPresent() )
        {
            parameters = new TrialLicenseFlowParameters( downloadKey.get() );
            licenseSource = LicenseSource.ONLINE;
        }
        else
        {
            if( licenseUserInterface == LicenseUserInterface.COMMAND_LINE )
            {
                String accessKey = cmd.getOptionValue( "accessKey" );
                String clientId = cmd.getOptionValue( "clientId" );
                String clientSecret = cmd.getOptionValue( "clientSecret" );
                // A licenseApiHost system property takes precedence over the command-line option
                // of the same name.
                String licenseApiHostOption = licenseServerHost == null ? cmd.getOptionValue( "licenseApiHost" ) : licenseServerHost;

                // The host decides the source: a host gives SERVER; with no host, an access key
                // gives ONLINE; otherwise the saved preference stands. For example, no host and
                // accessKey "k1" leads to ONLINE and the SaaS access-key parameters.
                if( StringUtils.isBlank( licenseApiHostOption ) )
                {
                    if( !StringUtils.isBlank( accessKey ) )
                    {
                        licenseSource = LicenseSource.ONLINE;
                    }
                    else
                    {
                        licenseSource = LicenseSource.valueOf( userPreferences.getLicenseSource() );
                    }
                }
                else
                {
                    licenseSource = LicenseSource.SERVER;
                }

                // This property forces ONLINE even when a server host was given.
                if( Boolean.getBoolean( "overrideOnlineLicenseServer" ) )
                {
                    licenseSource = LicenseSource.ONLINE;
                }

                if( licenseSource == LicenseSource.SERVER )
                {
                    // The URL is the licenseApiHost property when it is non-blank, otherwise the
                    // floating server URL from preferences. A host supplied only as a command-line
                    // option selects SERVER but is not passed here.
                    parameters = new CommandLineLicenseFlowParameters( StringUtils.isBlank( licenseServerHost ) ? floatingLicenseServerUrl : licenseServerHost,
                            licenseServerPort, accessKey, clientId, clientSecret, accessForEveryoneEnabled );
                }
                else if( licenseSource == LicenseSource.ONLINE )
                {
                    parameters = new SlmSaasCommandLineAccessKeyLicenseFlowParameters( accessKey, licenseServerHost, licenseServerPort, licensePortalHost, licensePortalPort );
                }
                else if( LicenseSource.FILE.equals( licenseSource ) )
                {
                    parameters = new SlmSaasOidcLicenseFlowParameters();
                }
                else
                {
                    // Any other source on the command line, such as NO_LICENSE from preferences,
                    // fails here.
                    throw new IllegalStateException( "Unsupported license source: " + licenseSource + ", for: " + licenseUserInterface );
                }
            }
            else if( licenseUserInterface == LicenseUserInterface.UI )
            {
                // In the UI, ONLINE, NO_LICENSE and a trial installation all end up as ONLINE with
                // the OIDC SaaS flow.
                if( LicenseSource.ONLINE.equals( licenseSource ) || LicenseSource.NO_LICENSE.equals( licenseSource ) || isTrialInstallation( userPreferences ) )
                {
                    licenseSource = LicenseSource.ONLINE;
                    parameters = new SlmSaasOidcLicenseFlowParameters();
                }
                else if( LicenseSource.FILE.equals( licenseSource ) )
                {
                    parameters = new SlmSaasOidcLicenseFlowParameters();
                }
                else
                {
                    // Any remaining source, such as SERVER, uses the on-premises flow with the
                    // preferences URL and the port from the system property.
                    parameters = new SlmOnPremOidcLicenseFlowParameters( floatingLicenseServerUrl, licenseServerPort, accessForEveryoneEnabled );
                }
            }
            else
            {
                // Interfaces other than COMMAND_LINE and UI are rejected.
                throw new IllegalStateException( "Unsupported license source: " + licenseSource + ", for: " + licenseUserInterface );
            }
        }
        return parameters;
    }

    private static boolean isTrialInstallation( UserPreferencesPro userPreferences )
    {
        // Compares the stored integer with the ordinal of TRIAL, so reordering the LicenseType
        // constants changes the result.
        if( userPreferences.getInstallationType( "SoapUIPro" ) == LicenseType.TRIAL.ordinal() )
        {
            return true;
        }
        return false;
    }

    LicenseFlowParameters getLicenseFlowParameters()
    {
        return licenseFlowParameters;
    }

    LicenseSource getLicenseSource()
    {
        return licenseSource;
    }

}
