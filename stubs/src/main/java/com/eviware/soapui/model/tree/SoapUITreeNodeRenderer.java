// Stand-in for the host platform's renderer of model-item tree nodes: the badge of a run state.
package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ExecutionState;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;

import javax.swing.Icon;

public class SoapUITreeNodeRenderer {
    /**
     * The badge of a passed, failed or canceled item; null for an unknown state, which has none.
     */
    public static Icon getExecutionStateIcon(ExecutionState state) {
        return switch (state) {
            case PASSED -> ImageLoaderSingleton.INSTANCE.load("/badge_success.svg");
            case FAILED -> ImageLoaderSingleton.INSTANCE.load("/badge_failure.svg");
            case CANCELED -> ImageLoaderSingleton.INSTANCE.load("/badge_canceled.svg");
            case UNKNOWN -> null;
        };
    }
}
