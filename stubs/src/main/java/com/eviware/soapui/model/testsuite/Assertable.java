// Stand-in for the host platform's holder of assertions: a request, a test step or a property whose content the
// assertions check.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.JsonUtil;

import java.util.List;

public interface Assertable {
    /**
     * The content the assertions check: the current response, message or property value; null when there is none.
     */
    String getAssertableContent();

    /**
     * The content as XML; JSON content in its XML form.
     */
    default String getAssertableContentAsXml() {
        return JsonUtil.toXml(getAssertableContent());
    }

    /**
     * Content to select paths from when there is no current content, e.g. a response built from the schema.
     */
    default String getDefaultAssertableContent() {
        return null;
    }

    /**
     * The message's headers as "name: value" lines; null when there are none.
     */
    default String getAssertableMetadata() {
        return null;
    }

    ModelItem getModelItem();

    /**
     * The API whose operation sends the content the assertions check; null when the content comes from none.
     */
    default Interface getInterface() {
        return null;
    }

    TestStep getTestStep();

    List<? extends TestAssertion> getAssertionList();

    TestAssertion addAssertion(String assertionLabel);

    void removeAssertion(TestAssertion assertion);

    /**
     * Moves the assertion at the index by the offset (-1 up, 1 down); returns it.
     */
    TestAssertion moveAssertion(int index, int offset);
}
