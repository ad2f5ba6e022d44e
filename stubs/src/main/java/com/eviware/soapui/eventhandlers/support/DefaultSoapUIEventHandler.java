// Stand-in for the host platform's event handler kept in the project file, with its Groovy script.
package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.config.EventHandlerConfig;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DefaultSoapUIEventHandler implements SoapUIEventHandler {
    private final EventHandlerConfig config;
    private final Script script = new Script();

    public DefaultSoapUIEventHandler(EventHandlerConfig config) {
        this.config = config;
    }

    public EventHandlerConfig getConfig() {
        return config;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    @Override
    public String getType() {
        return config.getType();
    }

    @Override
    public String getTarget() {
        return config.getTarget();
    }

    public void setTarget(String target) {
        config.setTarget(target);
    }

    @Override
    public boolean isDisabled() {
        return config.getDisabled();
    }

    public void setDisabled(boolean disabled) {
        config.setDisabled(disabled);
    }

    public Script getScript() {
        return script;
    }

    /**
     * Whether the handler takes this event of the item of that name: enabled, of the type, and a blank target or
     * one whose regular expression matches the whole name.
     */
    public boolean handles(String type, String targetName) {
        return !isDisabled() && type.equals(getType())
                && (StringUtils.isBlank(getTarget()) || Pattern.matches(getTarget(), String.valueOf(targetName)));
    }

    public class Script {
        public String getScriptText() {
            return config.getScript() == null ? "" : config.getScript();
        }

        public void setScriptText(String text) {
            config.setScript(text);
        }
    }
}
