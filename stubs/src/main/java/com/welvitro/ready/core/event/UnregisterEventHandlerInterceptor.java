// Stand-in for the host platform's interceptor that unregisters the called object from the event bus.
package com.welvitro.ready.core.event;

import com.google.inject.Inject;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class UnregisterEventHandlerInterceptor implements MethodInterceptor {
    @Inject
    private ReadyApiEventBus eventBus;

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        try {
            return invocation.proceed();
        } finally {
            eventBus.unregister(invocation.getThis());
        }
    }
}
