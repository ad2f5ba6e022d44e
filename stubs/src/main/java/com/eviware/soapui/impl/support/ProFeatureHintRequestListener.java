// Stand-in for the host platform's submit listener that shows trial users the test-case hints of a request editor:
// after the third send of the request, or after it was sent with other content than the time before.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

import java.util.Objects;

import javax.swing.SwingUtilities;

public class ProFeatureHintRequestListener implements SubmitListener {
    private static final int SERIES_LENGTH = 3;
    private final AbstractHttpRequest<?> request;
    private final HintComponent hint;
    private int submits;
    private String lastSent;

    public ProFeatureHintRequestListener(AbstractHttpRequest<?> request, HintComponent hint) {
        this.request = request;
        this.hint = hint;
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        return true;
    }

    @Override
    public void afterSubmit(Submit submit, SubmitContext context) {
        if (submit.getStatus() != Submit.Status.FINISHED) {
            return;
        }
        String sent = request.getSubmitUri(context) + "\n"
                + PropertyExpander.expandProperties(context, request.getRequestContent());
        boolean differentParameters = lastSent != null && !Objects.equals(lastSent, sent);
        lastSent = sent;
        submits++;
        ProFeatureHint shown = differentParameters && ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled()
                ? ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS
                : submits >= SERIES_LENGTH && ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled()
                ? ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS : null;
        if (shown != null) {
            SwingUtilities.invokeLater(() -> hint.showHint(shown, request));
        }
    }

    public void release() {
        lastSent = null;
    }
}
