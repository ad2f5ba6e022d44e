// Stand-in for the host platform's interceptor that moves @SwingInvoke calls onto the Swing event thread.
package com.welvitro.ready.ui.swinginvoke;

import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwingInvokeInterceptor implements MethodInterceptor {
    private static final Logger logger = LoggerFactory.getLogger(SwingInvokeInterceptor.class);

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        if (SwingUtilities.isEventDispatchThread()) {
            return invocation.proceed();
        }
        SwingUtilities.invokeLater(() -> {
            try {
                invocation.proceed();
            } catch (Throwable e) {
                logger.error("Error in " + invocation.getMethod(), e);
            }
        });
        return null;
    }
}
