// Stand-in for the host platform's listener that shows and hides the API catalogue's loading animation.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.animation;

public interface LoadingListener {
    void showLoadingAnimation();

    void hideLoadingAnimation();
}
