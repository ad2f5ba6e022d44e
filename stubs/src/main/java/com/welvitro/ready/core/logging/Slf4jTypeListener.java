// Stand-in for the host platform's Guice listener that gives injected objects an SLF4J logger in their unset Logger fields.
package com.welvitro.ready.core.logging;

import com.google.inject.TypeLiteral;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Slf4jTypeListener implements TypeListener {
    @Override
    public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
        for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == Logger.class && !Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    encounter.register((com.google.inject.MembersInjector<I>) instance -> {
                        try {
                            field.setAccessible(true);
                            if (field.get(instance) == null) {
                                field.set(instance, LoggerFactory.getLogger(field.getDeclaringClass()));
                            }
                        } catch (IllegalAccessException | RuntimeException e) {
                            // a field that cannot be opened keeps its value
                        }
                    });
                }
            }
        }
    }
}
