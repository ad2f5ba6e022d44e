/*
 * Checks that the bus runs a handler of a plugin-loaded class with the plugin's class loader as
 * the thread's context loader. An application handler runs with the caller's context loader, and
 * the caller's loader is put back afterwards even though both handlers throw. The test copies the
 * Listener class file into a temp directory and loads it through a PluginClassLoader whose parent
 * hides that class. That yields a second, distinct Listener class.
 */
package com.welvitro.ready.core.event.bus.impl;

import com.eviware.soapui.plugins.PluginClassLoader;
import com.welvitro.ready.core.event.ToolbarVisibilityChangeMessage;

import java.io.InputStream;
import java.lang.ref.Reference;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.engio.mbassy.listener.Handler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class PluginAwareSubscriptionFactoryTest {

    public static class Listener {
        /**
         * Receives the context loader seen at handling time; the handler then throws, so restoring
         * the loader on failure is covered.
         */
        private final Consumer<ClassLoader> contextLoaders;

        public Listener(Consumer<ClassLoader> contextLoaders) {
            this.contextLoaders = contextLoaders;
        }

        @Handler
        public void handle(ToolbarVisibilityChangeMessage message) {
            contextLoaders.accept(Thread.currentThread().getContextClassLoader());
            throw new IllegalStateException("handler fails");
        }
    }

    @Test
    void pluginListenerRunsWithItsLoaderAndTheCallerLoaderIsRestored(@TempDir Path pluginDir) throws Exception {
        String name = Listener.class.getName();
        Path classFile = pluginDir.resolve(name.replace('.', '/') + ".class");
        Files.createDirectories(classFile.getParent());
        try (InputStream in = Listener.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
            Files.write(classFile, in.readAllBytes());
        }
        ClassLoader appLoader = getClass().getClassLoader();
        // Without hiding, parent-first delegation would find Listener on the test class path and
        // the plugin loader would not define its own copy; the assertSame below confirms it did.
        ClassLoader hidingListener = new ClassLoader(appLoader) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                if (className.equals(name)) {
                    throw new ClassNotFoundException(className);
                }
                return super.loadClass(className, resolve);
            }
        };
        PluginClassLoader pluginLoader = new PluginClassLoader(new URL[] { pluginDir.toUri().toURL() }, hidingListener);
        Class<?> pluginListenerClass = pluginLoader.loadClass(name);
        assertSame(pluginLoader, pluginListenerClass.getClassLoader());

        List<ClassLoader> pluginSaw = new CopyOnWriteArrayList<>();
        List<ClassLoader> appSaw = new CopyOnWriteArrayList<>();
        MBassadorEventBus bus = new MBassadorEventBus();
        // the bus holds its listeners weakly: the test keeps them reachable until the post is done
        Object pluginListener = pluginListenerClass.getConstructor(Consumer.class).newInstance((Consumer<ClassLoader>) pluginSaw::add);
        Listener appListener = new Listener(appSaw::add);
        bus.register(pluginListener);
        bus.register(appListener);

        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // A fresh loader unlike any other in the test, so finding it in appSaw and back on the
        // thread can only come from the caller.
        ClassLoader callerLoader = new URLClassLoader(new URL[0], appLoader);
        thread.setContextClassLoader(callerLoader);
        try {
            // Both handlers throw, yet post must return normally for the test to continue.
            bus.post(new ToolbarVisibilityChangeMessage(true));
            assertSame(callerLoader, thread.getContextClassLoader());
        } finally {
            thread.setContextClassLoader(original);
            Reference.reachabilityFence(pluginListener);
            Reference.reachabilityFence(appListener);
        }
        // One entry in each list shows each handler ran once, the plugin one with the plugin
        // loader and the application one with the caller's.
        assertEquals(List.of(pluginLoader), pluginSaw);
        assertEquals(List.of(callerLoader), appSaw);
    }
}
