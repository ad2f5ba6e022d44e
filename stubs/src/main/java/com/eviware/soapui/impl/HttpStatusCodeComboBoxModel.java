// Stand-in for the host platform's list of HTTP status codes to choose from: each code from 100 to 599 that has a
// reason phrase.
package com.eviware.soapui.impl;

import java.util.Locale;

import javax.swing.DefaultComboBoxModel;

import org.apache.http.impl.EnglishReasonPhraseCatalog;

public class HttpStatusCodeComboBoxModel extends DefaultComboBoxModel<CompleteHttpStatus> {
    public HttpStatusCodeComboBoxModel() {
        for (int code = 100; code < 600; code++) {
            if (EnglishReasonPhraseCatalog.INSTANCE.getReason(code, Locale.ENGLISH) != null) {
                addElement(CompleteHttpStatus.from(code));
            }
        }
    }
}
