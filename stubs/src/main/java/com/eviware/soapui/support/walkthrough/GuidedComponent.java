// Stand-in for the host platform's component that the guided walkthrough can point into: it shows the slide of a
// feature beside its own part for it.
package com.eviware.soapui.support.walkthrough;

public interface GuidedComponent {
    void showFeatureSlide(WalkthroughFeature walkthroughFeature);
}
