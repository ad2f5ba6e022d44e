// Stand-in for the host platform's contract of a hint panel shown to trial users.
package com.eviware.soapui.impl.support;

public interface HintComponent {
    void showHint(ProFeatureHint hint, AbstractHttpRequest... requests);

    void closeHint();
}
