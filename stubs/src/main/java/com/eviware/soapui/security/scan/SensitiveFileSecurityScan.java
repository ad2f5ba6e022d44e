// Stand-in for the host platform's "Sensitive Files" security scan: the file paths it tries, each with a description.
package com.eviware.soapui.security.scan;

import java.util.ArrayList;
import java.util.List;

public class SensitiveFileSecurityScan {
    private List<SensitiveFile> sensitiveFiles = new ArrayList<>();

    public record SensitiveFile(String file, String description) {
    }

    public List<SensitiveFile> getSensitiveFiles() {
        return sensitiveFiles;
    }

    public void setSensitiveFiles(List<SensitiveFile> sensitiveFiles) {
        this.sensitiveFiles = sensitiveFiles;
    }
}
