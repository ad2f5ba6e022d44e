/*
 * Extends the mock-as-WAR export with script handling. It can create and fill WEB-INF/scripts from
 * a chosen directory. It copies the project file and, if the project names a script library,
 * bundles that library beside the copy. When scripts are excluded, it removes the scripts entry
 * from the generated content.
 */
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;

public class MockAsWarPro extends MockAsWar {
	private boolean includeScripts;
	private File scriptsDir;
	private String fromScripsDir;
	private File projectScriptsDir;

	public MockAsWarPro(String projectPath, String settingsPath, String warDir, String warFile, boolean includeExt,
                        boolean actions, boolean listeners, String localEndpoint, boolean script,
                        String fromScriptsDir, boolean enableWebUI, WsdlProject project) {
		super(projectPath, settingsPath, warDir, warFile, includeExt, actions, listeners, localEndpoint, enableWebUI, project);
		includeScripts = script;
		this.fromScripsDir = fromScriptsDir;
	}

	@Override
	protected boolean prepareWarFile()
	{
		// Copies scripts only after the base preparation succeeds; the target scriptsDir is
		// assigned in createWarFileSystem.
		if (super.prepareWarFile()) {
			if (includeScripts) {
				File fromDir = new File(fromScripsDir);
				JarPackager.copyAllFromTo(fromDir, scriptsDir, null);
			}
			return true;
		}
		return false;
	}

	protected void copyProjectFile() {
		try {
			File projectCopy = JarPackager.copyFileToDir(projectFile, soapuiDir);
			// The copy is opened and edited, not the source project, so the original file keeps
			// its own script library path.
			WsdlProjectPro project = new WsdlProjectPro(projectCopy.getAbsolutePath());
			String projectScriptLibrary = project.getScriptLibrary();
			if(projectScriptLibrary != null) {
				projectScriptsDir = new File(soapuiDir, "projectScripts");
				// mkdirs returns false when the directory already exists, so exists() separates
				// that case from a real failure.
				if (!projectScriptsDir.mkdirs()) {
					if (!projectScriptsDir.exists())
						UISupport.showErrorMessage("Could not create directory "+ projectScriptsDir.getAbsolutePath());
				}
				clearDir(projectScriptsDir);
				JarPackager.copyAllFromTo(new File (projectScriptLibrary)	, projectScriptsDir, null);
				// Points the copied project at the bundled folder relative to its own location,
				// then saves the copy.
				project.setScriptLibrary("${projectDir}/" + projectScriptsDir.getName());
				project.save();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean createWarFileSystem()
	{
		if (super.createWarFileSystem()) {
			if (includeScripts) {
				scriptsDir = new File(webInf, "scripts");
				// Same mkdirs check as above; here a real failure makes the whole file-system step
				// fail.
				if (!scriptsDir.mkdirs()){
					if (!scriptsDir.exists()) {
						UISupport.showErrorMessage("Could not create directory " + scriptsDir.getAbsolutePath());
						return false;
					}
				}
				// Clears out anything left in the folder so only the freshly copied scripts end up
				// in the WAR.
				clearDir(scriptsDir);
			}
			return true;
		}
		UISupport.showErrorMessage(warDir.getName() + " need to be directory!");
		return false;
	}

	@Override
	protected void createContent(StringBuilder content) {
		super.createContent(content);
		// Without scripts, deletes the first occurrence of the WEB-INF/scripts text from the
		// content the base class built.
		if (!includeScripts)
			content.replace( content.indexOf("WEB-INF/scripts"), content.indexOf("WEB-INF/scripts")
				+ "WEB-INF/scripts".length(), "");
	}
}
