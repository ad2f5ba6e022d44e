// Stand-in for the host platform's discovery session: the recording method, its state (recording, paused, stopped),
// the transactions recorded through the proxy while recording, and the time spent recording.
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.discovery.internalbrowser.InternalBrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

public abstract class AbstractDiscoveryItem {
    public enum State {
        STOPPED, RECORDING, PAUSED
    }

    /**
     * Told when the count of transactions or the recording time changes.
     */
    public interface PropertyUpdatedListener {
        void propertyUpdated(AbstractDiscoveryItem item);
    }

    private final List<DiscoveredRequest> requests = new CopyOnWriteArrayList<>();
    private final Timer clock = new Timer(1000, e -> fireUpdated());
    private RestDiscoveryController controller;
    private PropertyUpdatedListener propertyUpdatedListener;
    private volatile State state = State.STOPPED;
    private RestDiscoveryMethod recordingType;
    private String navigationUrl;
    private InternalBrowser browser;
    private long recordedMillis;
    private long recordingSince;

    public void setRestDiscoveryController(RestDiscoveryController controller) {
        this.controller = controller;
        controller.setRecorder(this::record);
    }

    public RestDiscoveryController getRestDiscoveryController() {
        return controller;
    }

    public void setPropertyUpdatedListener(PropertyUpdatedListener listener) {
        this.propertyUpdatedListener = listener;
    }

    public State getState() {
        return state;
    }

    /**
     * Starts the recording proxy and records what passes through it.
     */
    public void start() {
        controller.startProxy();
        requests.clear();
        recordedMillis = 0;
        resume();
    }

    /**
     * Pauses a recording, or goes on with a paused one; the proxy keeps forwarding while paused.
     */
    public void pause() {
        if (state == State.RECORDING) {
            recordedMillis += System.currentTimeMillis() - recordingSince;
            state = State.PAUSED;
            clock.stop();
            fireUpdated();
        } else if (state == State.PAUSED) {
            resume();
        }
    }

    private void resume() {
        recordingSince = System.currentTimeMillis();
        state = State.RECORDING;
        clock.start();
        fireUpdated();
    }

    /**
     * Stops recording and the proxy.
     */
    public void cleanUp() {
        if (state == State.RECORDING) {
            pause();
        }
        state = State.STOPPED;
        clock.stop();
        if (controller != null) {
            controller.stopProxy();
        }
    }

    protected void record(DiscoveredRequest request) {
        if (state == State.RECORDING) {
            requests.add(request);
            fireUpdated();
        }
    }

    public List<DiscoveredRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    public long getTransactions() {
        return requests.size();
    }

    /**
     * The time spent recording, as minutes and seconds.
     */
    public String getTime() {
        long millis = recordedMillis + (state == State.RECORDING ? System.currentTimeMillis() - recordingSince : 0);
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public RestDiscoveryMethod getRecordingType() {
        return recordingType;
    }

    public void setRecordingType(RestDiscoveryMethod recordingType) {
        this.recordingType = recordingType;
    }

    public void recordingTypeChanged() {
        fireUpdated();
    }

    /**
     * The proxy moved to another port: the internal browser goes through the new one.
     */
    public void portChanged() {
        fireUpdated();
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }

    public void setNavigationUrl(String navigationUrl) {
        this.navigationUrl = navigationUrl;
    }

    public InternalBrowser getBrowser() {
        return browser;
    }

    public void setBrowser(InternalBrowser browser) {
        this.browser = browser;
    }

    private void fireUpdated() {
        if (propertyUpdatedListener != null) {
            propertyUpdatedListener.propertyUpdated(this);
        }
    }
}
