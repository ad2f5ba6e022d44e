// Stand-in for the host platform's log appenders' masking: a log4j rewrite policy that passes every log message
// through LoggingSupport before it is written.
package com.eviware.soapui.support.log;

import com.welvitro.ready.core.ApplicationEnvironment;

import org.apache.logging.log4j.core.Core;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.rewrite.RewritePolicy;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;

@Plugin(name = "MaskSensitiveInformation", category = Core.CATEGORY_NAME, elementType = "rewritePolicy")
public class MaskSensitiveInformationPolicy implements RewritePolicy {

    @PluginFactory
    public static MaskSensitiveInformationPolicy createPolicy() {
        return new MaskSensitiveInformationPolicy();
    }

    /**
     * Messages logged before the core exists have no projects to mask and pass unchanged.
     */
    @Override
    public LogEvent rewrite(LogEvent source) {
        if (ApplicationEnvironment.getTestMonitor() == null) {
            return source;
        }
        String text = source.getMessage().getFormattedMessage();
        String masked = LoggingSupport.maskSensitiveInformation(text);
        if (masked == null || masked.equals(text)) {
            return source;
        }
        return new Log4jLogEvent.Builder(source).setMessage(new SimpleMessage(masked)).build();
    }
}
