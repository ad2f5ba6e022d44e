// Stand-in for the host platform's analytics event "ClickConfigureGit".
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class ClickConfigureGitEvent extends ActionEvent {
    public ClickConfigureGitEvent() {
        super("ClickConfigureGit");
    }
}
