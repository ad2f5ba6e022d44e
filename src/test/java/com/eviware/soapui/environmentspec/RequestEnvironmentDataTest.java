/*
 * Checks how request data such as WS-Security settings, username, keystore and preemptive flag are
 * stored per environment. The default environment's values live in the request config itself, and
 * each other environment keeps them in an entry that must be created first.
 * WsdlRequestConfigAdapterImpl is exercised directly. RequestDataHolderWithoutOAuthImpl is
 * exercised over a minimal SoapRequest inside the project that ApiConnectionStepsProject provides.
 * The Crypto record gives WssCrypto values that the project's WSS container can hold.
 */
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.AttachmentConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.impl.wsdl.support.wss.crypto.EmptyWssCrypto;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The base class supplies the project field, which has an environment named "Test".
 */
class RequestEnvironmentDataTest extends ApiConnectionStepsProject {
    /**
     * A SOAP request of the project; the program creates none yet.
     */
    private static class SoapRequest extends AbstractHttpRequest<WsdlRequestConfig> {
        /**
         * The icon path is the only request-specific value passed to the base constructor.
         */
        SoapRequest(WsdlRequestConfig config, WsdlProjectPro project) {
            super(config, project, "/soap_request.svg");
        }

        @Override
        public String getEndpoint() {
            // The endpoint is kept only in the config.
            return getConfig().getEndpoint();
        }

        @Override
        public void setEndpoint(String endpoint) {
            getConfig().setEndpoint(endpoint);
        }

        @Override
        public Operation getOperation() {
            // The request has no operation, content or attachments, and adding an attachment is
            // refused.
            return null;
        }

        @Override
        public String getRequestContent() {
            return "";
        }

        @Override
        public void setRequestContent(String content) {
        }

        @Override
        protected List<AttachmentConfig> getAttachmentConfigs() {
            return List.of();
        }

        @Override
        protected AttachmentConfig addNewAttachmentConfig() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void removeAttachmentConfig(int index) {
        }
    }

    /**
     * The record's component names match WssCrypto's getId and getLabel, so the accessors
     * implement them.
     */
    private record Crypto(String getId, String getLabel) implements WssCrypto {
    }

    @Test
    void soapRequestDataLiveInTheRequestForTheDefaultEnvironmentAndInAnEntryForEachOther() {
        WsdlRequestConfig config = WsdlRequestConfig.Factory.newInstance();
        WsdlRequestConfigAdapterImpl adapter = new WsdlRequestConfigAdapterImpl(config);
        // A null environment writes the default values, and that fills both the default and the
        // plain outgoing field.
        adapter.setOutgoingWss("sign", null);
        assertEquals("sign", config.getDefaultOutgoingWss());
        assertEquals("sign", config.getOutgoingWss());
        config.unsetDefaultOutgoingWss();
        config.setOutgoingWss("plain");
        // With the default field unset, the "Default" environment reads the plain outgoing field.
        assertEquals("plain", adapter.getOutgoingWss("Default"));

        // Another environment keeps values only once it has its entry.
        adapter.setIncomingWss("decrypt", "env-test");
        // Without an entry for env-test, the earlier write was dropped.
        assertNull(adapter.getIncomingWss("env-test"));
        adapter.initNew("env-test");
        adapter.setIncomingWss("decrypt", "env-test");
        adapter.setUsername("tester", "env-test");
        assertEquals("decrypt", adapter.getIncomingWss("env-test"));
        // Values for env-test stay in its entry and never reach the config's own fields.
        assertNull(config.getIncomingWss());

        // Cloning copies every value of the entry, both the WS-Security setting and the username.
        adapter.clone("env-test", "env-bare");
        assertEquals("decrypt", adapter.getIncomingWss("env-bare"));
        assertEquals("tester", adapter.getUsername("env-bare"));
        adapter.erase("env-test");
        adapter.erase("env-bare");
        // Once the last entry is erased, the environment-spec element itself is removed.
        assertFalse(config.isSetEnvironmentSpec());
    }

    @Test
    void aRequestsCredentialsAndKeystoreFollowTheActiveEnvironment() {
        WsdlProjectPro pro = (WsdlProjectPro) project;
        WsdlRequestConfig config = WsdlRequestConfig.Factory.newInstance();
        SoapRequest request = new SoapRequest(config, pro);
        WsdlRequestConfigAdapterImpl adapter = new WsdlRequestConfigAdapterImpl(config);
        // The keystore steps below show that the holder reads the env-test entry once "Test" is
        // active.
        adapter.initNew("env-test");
        RequestDataHolderWithoutOAuthImpl<WsdlRequestConfig, WsdlRequestConfigAdapter> holder =
                new RequestDataHolderWithoutOAuthImpl<>(request, adapter);
        List<String> changes = new ArrayList<>();
        request.addPropertyChangeListener(event -> changes.add(event.getPropertyName() + "=" + event.getNewValue()));

        // While the default environment is active, the value lands in the config itself.
        holder.setUsername("default-user");
        pro.setActiveEnvironment(pro.getEnvironmentByName("Test"));
        // The active environment has its own value, which is still empty.
        assertNull(holder.getUsername());
        holder.setUsername("test-user");
        // Setting the same value again fires no event, so "test-user" appears only once in the
        // recorded changes.
        holder.setUsername("test-user");
        holder.setPreemptive(true);
        assertEquals("default-user", config.getUsername());
        // Each event is recorded as its property name and new value.
        assertEquals(List.of("username=default-user", "username=test-user", "preemptive=true"), changes);

        Crypto keystore = new Crypto("crypto-1", "client.jks");
        // The keystore is registered in the project's container, which is why the holder returns
        // the very same object.
        pro.getWssContainer().addCrypto(keystore);
        holder.setSslKeystore(keystore);
        assertSame(keystore, holder.getSslKeystore());
        // A keystore the project does not hold keeps its name, read back as the same placeholder.
        adapter.setSslKeystore("missing.jks", "env-test");
        WssCrypto placeholder = holder.getSslKeystore();
        assertEquals("missing.jks", placeholder.getLabel());
        // Repeated reads return the same placeholder instance.
        assertSame(placeholder, holder.getSslKeystore());
        holder.setSslKeystore(null);
        assertNull(adapter.getSslKeystore("env-test"));
        // Clearing removes the stored name, and the holder then returns an empty crypto rather
        // than null.
        assertTrue(holder.getSslKeystore() instanceof EmptyWssCrypto);

        // OAuth profiles are refused for such requests, a basic one is not.
        assertFalse(holder.isAuthProfileSupported(AuthEntryTypeConfig.O_AUTH_2_0.toString()));
        // Any profile name that is not an OAuth type is accepted.
        assertTrue(holder.isAuthProfileSupported("Shop login"));
    }
}
