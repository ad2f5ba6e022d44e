// Stand-in for the host platform's licence flow with sign-in against the online licence service.
package com.welvitro.ready.license.slm.saas;

import com.welvitro.ready.license.LicenseFlowParameters;

public class SlmSaasOidcLicenseFlowParameters implements LicenseFlowParameters {
}
