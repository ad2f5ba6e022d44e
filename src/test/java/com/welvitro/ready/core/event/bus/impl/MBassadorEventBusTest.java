/*
 * Tests the event bus on its own: synchronous delivery on the posting thread, asynchronous
 * delivery on a bus thread, unregistering, clearing, and the idle flag. Recorder queues each
 * message together with the thread that handled it, so the test can check both.
 */
package com.welvitro.ready.core.event.bus.impl;

import com.welvitro.ready.core.event.IgnoreInIdleCheck;
import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.ready.core.event.ToolbarVisibilityChangeMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.engio.mbassy.listener.Handler;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MBassadorEventBusTest {

    /**
     * Carries the idle-check marker, so posting it must not mark the bus busy.
     */
    @IgnoreInIdleCheck
    static class QuietMessage implements ReadyApiMessage {
    }

    public static class Recorder {
        /**
         * A blocking queue lets the async check wait with a timeout instead of sleeping.
         */
        final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();

        @Handler
        public void handle(ToolbarVisibilityChangeMessage message) {
            received.add(new Object[] { message, Thread.currentThread() });
        }
    }

    @Test
    void deliversToHandlersOnTheCallerOrOnABusThread() throws Exception {
        MBassadorEventBus bus = new MBassadorEventBus();
        Recorder recorder = new Recorder();
        bus.register(recorder);

        ToolbarVisibilityChangeMessage sync = new ToolbarVisibilityChangeMessage(true);
        bus.post(sync);
        // A poll without waiting is enough because post delivers before it returns.
        Object[] delivered = recorder.received.poll();
        assertSame(sync, delivered[0]);
        assertSame(Thread.currentThread(), delivered[1]);

        ToolbarVisibilityChangeMessage async = new ToolbarVisibilityChangeMessage(false);
        bus.postAsync(async);
        delivered = recorder.received.poll(5, TimeUnit.SECONDS);
        assertSame(async, delivered[0]);
        assertNotSame(Thread.currentThread(), delivered[1]);

        bus.unregister(recorder);
        bus.post(new ToolbarVisibilityChangeMessage(true));
        assertNull(recorder.received.poll());

        bus.register(recorder);
        // Clearing drops the registration made just before, so the next post reaches no handler.
        bus.clearEventBus();
        bus.post(new ToolbarVisibilityChangeMessage(true));
        assertNull(recorder.received.poll());
    }

    @Test
    void ignoreInIdleCheckMessagesLeaveTheBusIdle() {
        MBassadorEventBus bus = new MBassadorEventBus();
        assertTrue(bus.isIdle());
        bus.register(new Recorder());
        // Registering a listener alone makes the bus non-idle.
        assertFalse(bus.isIdle());

        // Reset to idle so that only the posts below decide the flag; quiet messages, sync or
        // async, and clearing keep it idle.
        bus.setIdle(true);
        bus.post(new QuietMessage());
        bus.postAsync(new QuietMessage());
        bus.clearEventBus();
        assertTrue(bus.isIdle());

        bus.post(new ToolbarVisibilityChangeMessage(true));
        assertFalse(bus.isIdle());
        bus.setIdle(true);
        // The assertion follows at once, so an ordinary async post must clear the idle flag
        // without waiting for delivery.
        bus.postAsync(new ToolbarVisibilityChangeMessage(true));
        assertFalse(bus.isIdle());
    }
}
