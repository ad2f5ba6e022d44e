// Stand-in for the host platform's settings of one licence flow (which server, which credentials).
package com.welvitro.ready.license;

public interface LicenseFlowParameters {
}
