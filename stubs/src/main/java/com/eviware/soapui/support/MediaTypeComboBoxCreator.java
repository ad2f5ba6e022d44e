// Stand-in for the host platform's media type chooser of a REST message: the common types, editable, showing the
// message's current type.
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;

public class MediaTypeComboBoxCreator {
    private static final String[] MEDIA_TYPES = {"application/json", "application/xml", "text/xml", "text/plain",
            "text/html", "application/x-www-form-urlencoded", "multipart/form-data"};

    public static SBComboBox<String> createComboBox(RestMockResponseTestStep testStep) {
        SBComboBox<String> comboBox = SBComboBoxFactory.small().items(MEDIA_TYPES)
                .accessibleName("Media type").build();
        comboBox.setEditable(true);
        comboBox.setSelectedItem(testStep.getMediaType());
        return comboBox;
    }
}
