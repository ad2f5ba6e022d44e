// Stand-in for the host platform's REST parameter property, kept in its holder's config.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.config.RestParameterConfig;

public class RestParamProperty implements RestParameter {
    private final RestParameterConfig config;

    RestParamProperty(RestParameterConfig config) {
        this.config = config;
    }

    RestParameterConfig getConfig() {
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
    public String getValue() {
        return config.getValue();
    }

    /**
     * Null leaves the parameter without a value.
     */
    public void setValue(String value) {
        if (value == null) {
            if (config.isSetValue()) {
                config.unsetValue();
            }
        } else {
            config.setValue(value);
        }
    }

    public String getDefaultValue() {
        return config.getDefault();
    }

    /**
     * Null leaves the parameter without a default value.
     */
    public void setDefaultValue(String defaultValue) {
        if (defaultValue == null) {
            if (config.isSetDefault()) {
                config.unsetDefault();
            }
        } else {
            config.setDefault(defaultValue);
        }
    }

    @Override
    public String getDescription() {
        return config.getDescription();
    }

    public void setDescription(String description) {
        config.setDescription(description);
    }

    @Override
    public boolean getRequired() {
        return config.getRequired();
    }

    public void setRequired(boolean required) {
        config.setRequired(required);
    }

    /**
     * QUERY when the config names no style.
     */
    @Override
    public RestParamsPropertyHolder.ParameterStyle getStyle() {
        return config.getStyle() == null ? RestParamsPropertyHolder.ParameterStyle.QUERY
                : RestParamsPropertyHolder.ParameterStyle.valueOf(config.getStyle());
    }

    public void setStyle(RestParamsPropertyHolder.ParameterStyle style) {
        config.setStyle(style.name());
    }
}
