// Stand-in for the host platform's editor that a walkthrough checklist guides through its features.
package com.eviware.soapui.support.walkthrough;

import java.util.List;

public interface GuidedEditor extends GuidedComponent {
    List<WalkthroughFeature> getSlidesList();

    void setNeedShowGuide(boolean needShowGuide);
}
