/*
 * Adapts an MBassador bus to ReadyApiEventBus, with synchronous and asynchronous publication plus
 * listener registration. Every handler call goes through PluginAwareSubscriptionFactory, and
 * publication failures are logged at ERROR with as much detail as the error carries. The idle flag
 * is cleared by every register and unregister, and by posting any message whose class lacks
 * IgnoreInIdleCheck; only setIdle turns it back on. Callers can therefore reset it and later poll
 * isIdle to see whether any bus activity happened in between.
 */
package com.welvitro.ready.core.event.bus.impl;

import com.welvitro.ready.core.event.IgnoreInIdleCheck;
import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.config.BusConfiguration;
import net.engio.mbassy.bus.config.Feature;
import net.engio.mbassy.bus.error.PublicationError;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MBassadorEventBus implements ReadyApiEventBus {

    private MBassador<ReadyApiMessage> eventBus;
    private final Logger logger = LogManager.getLogger(MBassadorEventBus.class);
    private boolean idle = true;

    public MBassadorEventBus() {
        createEventBus();
    }

    private void createEventBus() {
        // The async dispatch and handler invocation features use MBassador's default settings; the
        // error handler below receives failures raised while handlers run.
        BusConfiguration configuration = new BusConfiguration()
                .addFeature(syncPubSubFeature())
                .addFeature(Feature.AsynchronousMessageDispatch.Default())
                .addFeature(Feature.AsynchronousHandlerInvocation.Default())
                .addPublicationErrorHandler(publicationError -> {
                    Pair<Level, String> errorLevelAndMessagePair = buildPublicationErrorMessage(publicationError);
                    // The error's cause is passed as the throwable, so its stack trace is logged
                    // next to the built message.
                    logger.log(errorLevelAndMessagePair.getKey(), errorLevelAndMessagePair.getValue(), publicationError.getCause());
                });
        eventBus = new MBassador<>(configuration);
    }

    private Feature.SyncPubSub syncPubSubFeature() {
        return Feature.SyncPubSub.Default().setSubscriptionFactory(new PluginAwareSubscriptionFactory());
    }

    @Override
    public void postAsync(ReadyApiMessage message) {
        // Checks the message's runtime class for the annotation; a message class marked
        // IgnoreInIdleCheck is published without clearing idle.
        if (message.getClass().getAnnotation(IgnoreInIdleCheck.class) == null) {
            idle = false;
        }
        eventBus.publishAsync(message);
    }

    @Override
    public void post(ReadyApiMessage message) {
        if (message.getClass().getAnnotation(IgnoreInIdleCheck.class) == null) {
            idle = false;
        }
        eventBus.publish(message);
    }

    @Override
    public void register(Object listener) {
        idle = false;
        eventBus.subscribe(listener);
    }

    @Override
    public void unregister(Object listener) {
        idle = false;
        eventBus.unsubscribe(listener);
    }

    @Override
    public void clearEventBus() {
        // Replaces the bus with a new one built the same way; listeners on the previous bus are
        // not carried over and must register again.
        createEventBus();
    }

    private Pair<Level, String> buildPublicationErrorMessage(PublicationError publicationError) {
        // Picks the most specific text. When listener, handler and message are all known, it names
        // the listener class and handler method. With the message known but the listener null, it
        // reports an unknown listener even if the handler is also null. Otherwise a missing
        // handler is reported, and with no message the generic text is used; every branch uses
        // ERROR.
        if (publicationError.getListener() != null && publicationError.getHandler() != null && publicationError.getPublishedMessage() != null) {
            return Pair.of(Level.ERROR, "Failed to publish message "
                    + publicationError.getPublishedMessage() + " to listener method "
                    + publicationError.getListener().getClass().getName() + "."
                    + publicationError.getHandler().getName());
        } else if (publicationError.getPublishedMessage() != null && publicationError.getListener() == null) {
            return Pair.of(Level.ERROR, "Failed to publish message " +
                    publicationError.getPublishedMessage() + " to unknown listener method");
        } else if (publicationError.getPublishedMessage() != null && publicationError.getHandler() == null) {
            return Pair.of(Level.ERROR, "Failed to publish message " +
                    publicationError.getPublishedMessage() + " with unknown handler");
        }
        return Pair.of(Level.ERROR, "Failed to publish message.");
    }

    public boolean isIdle() {
        return idle;
    }

    public void setIdle(boolean isIdle) {
        this.idle = isIdle;
    }
}
