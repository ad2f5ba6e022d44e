// Stand-in for the host platform's analytics event "SaveZephyrConfiguration", with the number of mapped test cases.
package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

public class SaveZephyrConfiguration extends ActionEvent {
    public SaveZephyrConfiguration(int mappedTestCaseCount) {
        super("SaveZephyrConfiguration");
        addParameter("MappedTestCases", mappedTestCaseCount);
    }
}
