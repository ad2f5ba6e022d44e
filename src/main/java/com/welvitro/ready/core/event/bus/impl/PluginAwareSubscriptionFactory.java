/*
 * Extends MBassador's subscription factory so that handlers on listeners loaded by a
 * PluginClassLoader run with that loader as the thread's context class loader. Each base handler
 * invocation is wrapped in a delegate that swaps the loader in around the call and restores it
 * afterwards. Listeners loaded by any other loader are invoked directly, with no swap.
 */
package com.welvitro.ready.core.event.bus.impl;

import com.eviware.soapui.plugins.PluginClassLoader;

import net.engio.mbassy.bus.MessagePublication;
import net.engio.mbassy.bus.error.MessageBusException;
import net.engio.mbassy.dispatch.IHandlerInvocation;
import net.engio.mbassy.subscription.AbstractSubscriptionContextAware;
import net.engio.mbassy.subscription.SubscriptionContext;
import net.engio.mbassy.subscription.SubscriptionFactory;

class PluginAwareSubscriptionFactory extends SubscriptionFactory {
    @Override
    protected IHandlerInvocation createBaseHandlerInvocation(SubscriptionContext context) throws MessageBusException {
        // Wraps whatever invocation the superclass builds, so the normal handler call still does
        // the actual work.
        return new PluginContextClassLoaderInvocation(context, super.createBaseHandlerInvocation(context));
    }

    private static class PluginContextClassLoaderInvocation extends AbstractSubscriptionContextAware implements IHandlerInvocation {
        private final IHandlerInvocation delegate;

        PluginContextClassLoaderInvocation(SubscriptionContext context, IHandlerInvocation delegate) {
            super(context);

            this.delegate = delegate;
        }

        @Override
        public void invoke(final Object listener, final Object message, final MessagePublication publication) {
            // The loader is looked up on every call from the listener instance's class, not once
            // for the subscription.
            ClassLoader listenerClassLoader = listener.getClass().getClassLoader();
            if (!(listenerClassLoader instanceof PluginClassLoader)) {
                delegate.invoke(listener, message, publication);
                return;
            }

            Thread thread = Thread.currentThread();
            ClassLoader originalClassLoader = thread.getContextClassLoader();
            thread.setContextClassLoader(listenerClassLoader);
            try {
                delegate.invoke(listener, message, publication);
            } finally {
                // Runs in finally, so the previous context loader is restored even when the
                // handler throws, and the publishing or pool thread is not left holding a plugin
                // loader.
                thread.setContextClassLoader(originalClassLoader);
            }
        }
    }
}
