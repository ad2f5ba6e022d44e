// Stand-in for the host platform's request config adapter: the default environment's credentials and keystore are
// the request's own attributes, every other environment's are attributes of its entry in the environment spec.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.config.AbstractRequestEnvironmentSpecEntryConfig;
import com.eviware.soapui.config.BaseEnvironmentSpecConfig;

import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractRequestConfigAdapterImpl<T extends AbstractRequestConfig,
        T1 extends BaseEnvironmentSpecConfig,
        T2 extends AbstractRequestEnvironmentSpecEntryConfig>
        extends AuthProfileHolderConfigAdapterImpl<T, T1, T2>
        implements AbstractRequestConfigAdapter {

    protected AbstractRequestConfigAdapterImpl(T config) {
        super(config);
    }

    private String get(String environmentId, Function<AbstractRequestConfig, String> ofRequest,
                       Function<T2, String> ofEntry) {
        if (isDefaultEnvironment(environmentId)) {
            return ofRequest.apply(getConfig());
        }
        T2 entry = getEnvironmentSpecEntryConfig(environmentId, false);
        return entry == null ? null : ofEntry.apply(entry);
    }

    private void set(String environmentId, String value, BiConsumer<AbstractRequestConfig, String> ofRequest,
                     BiConsumer<T2, String> ofEntry) {
        if (isDefaultEnvironment(environmentId)) {
            ofRequest.accept(getConfig(), value);
        } else {
            ofEntry.accept(getEnvironmentSpecEntryConfig(environmentId, true), value);
        }
    }

    @Override
    public String getUsername(String environmentId) {
        return get(environmentId, AbstractRequestConfig::getUsername, T2::getUsername);
    }

    @Override
    public void setUsername(String username, String environmentId) {
        set(environmentId, username, AbstractRequestConfig::setUsername, T2::setUsername);
    }

    @Override
    public String getPassword(String environmentId) {
        return get(environmentId, AbstractRequestConfig::getPassword, T2::getPassword);
    }

    @Override
    public void setPassword(String password, String environmentId) {
        set(environmentId, password, AbstractRequestConfig::setPassword, T2::setPassword);
    }

    @Override
    public String getDomain(String environmentId) {
        return get(environmentId, AbstractRequestConfig::getDomain, T2::getDomain);
    }

    @Override
    public void setDomain(String domain, String environmentId) {
        set(environmentId, domain, AbstractRequestConfig::setDomain, T2::setDomain);
    }

    @Override
    public boolean getPreemptive(String environmentId) {
        return Boolean.parseBoolean(get(environmentId, request -> String.valueOf(request.getPreemptive()),
                entry -> String.valueOf(entry.getPreemptive())));
    }

    @Override
    public void setPreemptive(boolean preemptive, String environmentId) {
        set(environmentId, String.valueOf(preemptive),
                (request, value) -> request.setPreemptive(Boolean.parseBoolean(value)),
                (entry, value) -> entry.setPreemptive(Boolean.parseBoolean(value)));
    }

    @Override
    public String getSslKeystore(String environmentId) {
        return get(environmentId, AbstractRequestConfig::getSslKeystore, T2::getSslKeystore);
    }

    @Override
    public void setSslKeystore(String sslKeystore, String environmentId) {
        set(environmentId, sslKeystore, AbstractRequestConfig::setSslKeystore, T2::setSslKeystore);
    }

    /**
     * Copies the auth profile and each credential that the source environment has.
     */
    @Override
    public void clone(String fromEnvironmentId, String toEnvironmentId) {
        super.clone(fromEnvironmentId, toEnvironmentId);
        copyIfSet(getUsername(fromEnvironmentId), value -> setUsername(value, toEnvironmentId));
        copyIfSet(getPassword(fromEnvironmentId), value -> setPassword(value, toEnvironmentId));
        copyIfSet(getDomain(fromEnvironmentId), value -> setDomain(value, toEnvironmentId));
        copyIfSet(getSslKeystore(fromEnvironmentId), value -> setSslKeystore(value, toEnvironmentId));
        setPreemptive(getPreemptive(fromEnvironmentId), toEnvironmentId);
    }

    private static void copyIfSet(String value, java.util.function.Consumer<String> setter) {
        if (StringUtils.isNotBlank(value)) {
            setter.accept(value);
        }
    }
}
