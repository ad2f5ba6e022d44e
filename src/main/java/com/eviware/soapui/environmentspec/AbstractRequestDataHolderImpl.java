/*
 * Stores per-environment request credentials (username, password, domain, preemptive flag and SSL
 * keystore) through a config adapter, always keyed by the active environment id. Each setter reads
 * the current value, returns early when it is unchanged, writes through the adapter when one
 * exists, and then fires a property change on the owning HTTP request. The keystore getter
 * resolves the stored string against the project's WSS container, first as an id and then as a
 * name. If neither matches, it falls back to a pseudo crypto kept in a field, so repeated reads of
 * the same unresolved keystore return the same object.
 */
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wss.WssContainer;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.impl.wsdl.support.wss.crypto.EmptyWssCrypto;
import com.eviware.soapui.impl.wsdl.support.wss.crypto.PseudoWssCrypto;
import com.eviware.soapui.support.StringUtils;

/**
 * Request-level data holder that adds credential and keystore properties on top of the auth
 * profile handling it inherits; T1 is the adapter that stores the values per environment.
 */
public class AbstractRequestDataHolderImpl<
        T extends AbstractRequestConfig,
        T1 extends AbstractRequestConfigAdapter>
        extends DefaultAuthProfileHolder<T1>
        implements AbstractRequestDataHolder {
    /**
     * Last pseudo crypto built by getSslKeystore. It is reused while its label still equals the
     * stored keystore string and is replaced when the string changes.
     */
    WssCrypto cachedCrypto = null;

    public AbstractRequestDataHolderImpl(AbstractHttpRequest<T> request, T1 configAdapter) {
        super(request, configAdapter);
    }

    /**
     * The model item passed to the constructor is the request, so this cast matches what the
     * constructor received.
     */
    protected AbstractHttpRequest<T> getRequest() {
        return (AbstractHttpRequest<T>) getModelItem();
    }

    @Override
    protected void notifyPropertyChanged(String name, Object oldValue, Object newValue) {
        // Change events go to the request rather than the holder, so listeners registered on the
        // request see credential changes.
        getRequest().notifyPropertyChanged(name, oldValue, newValue);
    }

    @Override
    public String getUsername() {
        final T1 configAdapter = getConfigAdapter();
        // Without an adapter there is no storage, so reads yield null and setters only fire the
        // change event.
        if (configAdapter == null) {
            return null;
        }
        return configAdapter.getUsername(getActiveEnvironmentId());
    }

    @Override
    public void setUsername(String userName) {
        final String oldValue = getUsername();
        // The old value comes from the getter, so it is the active environment's value and is null
        // when there is no adapter.
        if (StringUtils.sameText(userName, oldValue)) {
            return;
        }
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter != null) {
            configAdapter.setUsername(userName, getActiveEnvironmentId());
        }
        // This fires whether or not an adapter stored the value.
        notifyPropertyChanged("username", oldValue, userName);
    }

    @Override
    public String getPassword() {
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter == null) {
            return null;
        }
        return configAdapter.getPassword(getActiveEnvironmentId());
    }

    @Override
    public void setPassword(String password) {
        final String oldValue = getPassword();
        if (StringUtils.sameText(password, oldValue)) {
            return;
        }
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter != null) {
            configAdapter.setPassword(password, getActiveEnvironmentId());
        }
        notifyPropertyChanged("password", oldValue, password);
    }

    @Override
    public String getDomain() {
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter == null) {
            return null;
        }
        return configAdapter.getDomain(getActiveEnvironmentId());
    }

    @Override
    public void setDomain(String domain) {
        final String oldValue = getDomain();
        if (StringUtils.sameText(domain, oldValue)) {
            return;
        }
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter != null) {
            configAdapter.setDomain(domain, getActiveEnvironmentId());
        }
        notifyPropertyChanged("domain", oldValue, domain);
    }

    @Override
    public boolean getPreemptive() {
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter == null) {
            // With no adapter, preemptive reads as false, which makes setPreemptive(false) a no-op
            // in that case.
            return false;
        }
        return configAdapter.getPreemptive(getActiveEnvironmentId());
    }

    @Override
    public void setPreemptive(boolean preemptive) {
        final boolean oldValue = getPreemptive();
        if (preemptive == oldValue) {
            return;
        }
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter != null) {
            configAdapter.setPreemptive(preemptive, getActiveEnvironmentId());
        }
        notifyPropertyChanged("preemptive", oldValue, preemptive);
    }

    @Override
    public WssCrypto getSslKeystore() {
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter == null) {
            return null;
        }
        // The stored string may be a crypto id, a crypto name or a free label; the lookups below
        // try them in that order.
        final String keyStore = configAdapter.getSslKeystore(getActiveEnvironmentId());
        WssContainer wss = null;
        if (getProject() != null) {
            wss = ((WsdlProject) getProject()).getWssContainer();
        }

        // A blank stored value, or a project without a WSS container, yields a fresh
        // EmptyWssCrypto on every call rather than null.
        if (wss != null && org.apache.commons.lang3.StringUtils.isNotBlank(keyStore)) {
            WssCrypto crypto = wss.getCryptoById(keyStore);
            if (!WssCrypto.isWssDefined(crypto)) {
                crypto = wss.getCryptoByName(keyStore);
            }
            if (!WssCrypto.isWssDefined(crypto)) {
                // A new PseudoWssCrypto is built when the cache is undefined or its label differs
                // from the stored string. Otherwise the cached instance is returned, so repeated
                // reads of an unknown keystore give the identical object.
                if (!WssCrypto.isWssDefined(cachedCrypto) || !cachedCrypto.getLabel().equals(keyStore)) {
                    cachedCrypto = new PseudoWssCrypto(keyStore);
                }
                crypto = cachedCrypto;
            }
            return crypto;
        } else {
            return new EmptyWssCrypto();
        }
    }

    @Override
    public void setSslKeystore(WssCrypto sslKeyStore) {
        // Null is replaced by an EmptyWssCrypto so the getId calls below never see a null
        // argument.
        if (sslKeyStore == null) {
            sslKeyStore = new EmptyWssCrypto();
        }
        final WssCrypto oldValue = getSslKeystore();
        // Equal ids normally mean no change. The pseudo id is exempt because every pseudo crypto
        // carries that same id, and only its label, stored below, tells them apart.
        if (oldValue != null &&
                StringUtils.sameText(sslKeyStore.getId(), oldValue.getId()) &&
                !sslKeyStore.getId().equals("0-PSEUDO-0000-0000-0000-000000000000")) {
            return;
        }
        final T1 configAdapter = getConfigAdapter();
        if (configAdapter != null) {
            // One fixed id clears the stored keystore to null, and the pseudo id stores the label
            // instead of the id. Any other crypto is stored by id, which getSslKeystore later
            // resolves with getCryptoById.
            if (sslKeyStore.getId().equals("00000000-0000-0000-0000-000000000000")) {
                configAdapter.setSslKeystore(null, getActiveEnvironmentId());
            } else if (sslKeyStore.getId().equals("0-PSEUDO-0000-0000-0000-000000000000")) {
                configAdapter.setSslKeystore(sslKeyStore.getLabel(), getActiveEnvironmentId());
            } else {
                configAdapter.setSslKeystore(sslKeyStore.getId(), getActiveEnvironmentId());
            }
        }
        notifyPropertyChanged("sslKeystore", oldValue, sslKeyStore);
    }
}
