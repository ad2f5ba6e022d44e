/*
 * Holds one environment endpoint as a pairing of a config object, whose string value is the
 * endpoint address, and the Service it belongs to. The endpoint string is read and written
 * straight through the config, so both of those accessors need a non-null config.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

import javax.annotation.CheckForNull;

import org.apache.commons.lang3.StringUtils;

public class EndpointImpl implements Endpoint {

    @CheckForNull
    private EnvironmentEndpointConfig config;

    @CheckForNull
    private Service service;

    public EndpointImpl(EnvironmentEndpointConfig config, Service service){
        setConfig(config);
        this.service = service;
    }

    @Override
    public Service getService(){
        return this.service;
    }

    public void setService(Service service){
        this.service = service;
    }

    public void setConfig(EnvironmentEndpointConfig config){
        this.config = config;
    }

    @Override
    public EnvironmentEndpointConfig getConfig(){
        return this.config;
    }

    @Override
    public String getEndpointString(){
        // With no config set, getConfig returns null and this call throws NullPointerException;
        // the setter below behaves the same way.
        return getConfig().getStringValue();
    }

    @Override
    public void setEndpointString( String newEndpointString ){
        getConfig().setStringValue( newEndpointString );
    }

    public boolean equals( Endpoint endpoint )
    {
        // Services are compared by reference, so two endpoints under equal but distinct Service
        // objects are never equal.
        if( getService() != endpoint.getService() ){
            return false;
        }
        if( getConfig() == null && endpoint.getConfig() == null ) {
            return true;
        }
        // StringUtils.equals is null-safe, so two configs with null string values still count as
        // equal.
        if( getConfig() != null && endpoint.getConfig() != null && StringUtils.equals( getConfig().getStringValue(), endpoint.getConfig().getStringValue()) ){
            return true;
        }

        return false;
    }
}
