/*
 * Shows determinate progress while conditional matches are generated. The caller gives the total
 * request count and then calls nextRequestProcessed once for each finished request.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.support.components.ProgressDialog;

import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicInteger;

public class ConditionalMatchGenerateProgressDialog extends ProgressDialog {

    private final static String TITLE = "Generate Conditional Matches";

    private AtomicInteger currentProgress = new AtomicInteger(0);
    private final int totalRequests;

    public ConditionalMatchGenerateProgressDialog(int totalRequestsForProcessing) {
        super(TITLE, "", totalRequestsForProcessing, "", false);
        this.totalRequests = totalRequestsForProcessing;
        setDeterminate();
        this.progressBar.setPreferredSize(new Dimension(400, 20));
    }

    public void nextRequestProcessed() {
        // The atomic counter lets several worker threads report progress without losing counts;
        // for example, the third call with a total of 10 shows "Requests processed: 3 / 10".
        int progress = currentProgress.incrementAndGet();
        setProgress(progress, "Requests processed: " + progress + " / " + totalRequests);
    }
}
