// Stand-in for the host platform's message keys shared by the branch part.
package com.eviware.soapui.plugins.vcs.ui.parts;

public interface GitBranchPartMessages {
}
