// Stand-in for the host platform's Guice listener that registers @ReadyApiEventHandler instances on the event bus.
package com.welvitro.ready.core.event;

import com.google.inject.TypeLiteral;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.welvitro.ready.core.EventBus;

public class ReadyApiEventHandlerTypeListener implements TypeListener {
    @Override
    public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
        if (type.getRawType().isAnnotationPresent(ReadyApiEventHandler.class)) {
            encounter.register((com.google.inject.spi.InjectionListener<I>) injectee -> EventBus.getEventBus().register(injectee));
        }
    }
}
