// Stand-in for the host platform's listener of a change of the media types offered for a request's body.
package com.eviware.soapui.ui.support;

public interface MediaTypesChangeListener {
    void onMediaTypeListChanged();
}
