/*
 * Stores environment services in five separate lists, one per service type, and picks the list
 * from the integer value of the type. Adding, removing, counting, index lookup and name lookup all
 * go through that type-to-list mapping. A type whose value lies outside 1 to 5 gets a shared
 * immutable empty list, so lookups find nothing and counts are zero. Iteration walks the five
 * lists in a fixed order, draining each list before moving to the next.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;

public class EnvironmentServiceList implements Iterable<ServiceImpl>
{

    private final List<ServiceImpl> soapServices = new ArrayList<>();
    private final List<ServiceImpl> restServices = new ArrayList<>();
    private final List<ServiceImpl> graphQLServices = new ArrayList<>();
    private final List<ServiceImpl> messageDrivenService = new ArrayList<>();
    private final List<ServiceImpl> grpcServices = new ArrayList<>();

    public EnvironmentServiceList()
    {
    }

    public void addService( ServiceImpl service )
    {
        // If the type maps to no list, the shared empty list is returned, and its add throws
        // UnsupportedOperationException.
        List<ServiceImpl> services = getServices( service.getType() );
        services.add( service );
    }

    public void removeService( Service service )
    {
        List<ServiceImpl> services = getServices( service.getType() );
        // indexOf matches by equals; a service that is absent gives -1, and remove(-1) then throws
        // IndexOutOfBoundsException.
        int index = services.indexOf( service );
        services.remove( index );
    }

    public int getServiceCount( ServiceConfig.Type.Enum type )
    {
        return getServices( type ).size();
    }

    public Service getServiceAt( ServiceConfig.Type.Enum type, int index )
    {
        // The index counts within that type's list only: with two SOAP services and one REST
        // service, index 0 for the REST type returns the REST service.
        return getServices( type ).get( index );
    }

    public ServiceImpl getServiceByName( String name )
    {
        ServiceImpl service = null;
        // Types are tried in the order returned by EnvironmentUtils.getServiceTypes, so when two
        // types hold a service with the same name, the type that comes first in that order wins.
        for( ServiceConfig.Type.Enum serviceType: EnvironmentUtils.getServiceTypes() )
        {
            service = getServiceByName( serviceType, name );
            if( service != null )
            {
                break;
            }
        }
        return service;
    }

    public ServiceImpl getServiceByName( ServiceConfig.Type.Enum type, String name )
    {
        List<ServiceImpl> services = getServices( type );
        for( ServiceImpl service: services )
        {
            String serviceName = service.getName();
            // StringUtils.equals is null-safe, so a null name matches a service whose name is
            // null.
            if( StringUtils.equals( serviceName, name ) )
            {
                return service;
            }
        }
        return null;
    }

    private List<ServiceImpl> getServices( ServiceConfig.Type.Enum type )
    {
        // For example, a type with intValue 2 selects restServices and one with 5 selects
        // grpcServices; any value with no case, such as 0, falls through to the empty list.
        switch( type.intValue() )
        {
            case 1:
                return soapServices;
            case 2:
                return restServices;
            case 3:
                return graphQLServices;
            case 4:
                return messageDrivenService;
            case 5:
                return grpcServices;
            default:
                return Collections.EMPTY_LIST;
        }
    }

    @Override
    public Iterator<ServiceImpl> iterator()
    {
        return new ServiceListIterator();
    }

    /**
     * Creates one iterator per list when it is constructed; remove is not overridden, so it keeps
     * the Iterator interface default.
     */
    private class ServiceListIterator implements Iterator<ServiceImpl>
    {
        private final Iterator<ServiceImpl> soapIterator;
        private final Iterator<ServiceImpl> restIterator;
        private final Iterator<ServiceImpl> graphQLIterator;
        private final Iterator<ServiceImpl> messageDrivenIterator;
        private final Iterator<ServiceImpl> grpcIterator;

        private ServiceListIterator()
        {
            this.soapIterator = soapServices.iterator();
            this.restIterator = restServices.iterator();
            this.graphQLIterator = graphQLServices.iterator();
            this.messageDrivenIterator = messageDrivenService.iterator();
            this.grpcIterator = grpcServices.iterator();
        }


        @Override
        public boolean hasNext()
        {
            if( soapIterator.hasNext() || restIterator.hasNext() || graphQLIterator.hasNext() || messageDrivenIterator.hasNext() || grpcIterator.hasNext() )
            {
                return true;
            }

            return false;
        }

        @Override
        public ServiceImpl next()
        {
            // Lists are checked in the same order as in hasNext: with two SOAP services and one
            // REST service, successive calls return SOAP, SOAP and REST, and a fourth call throws
            // NoSuchElementException.
            if( soapIterator.hasNext() )
            {
                return soapIterator.next();
            }
            else if( restIterator.hasNext() )
            {
                return restIterator.next();
            }
            else if( graphQLIterator.hasNext() )
            {
                return graphQLIterator.next();
            }
            else if( messageDrivenIterator.hasNext() )
            {
                return messageDrivenIterator.next();
            }
            else if( grpcIterator.hasNext() )
            {
                return grpcIterator.next();
            }
            else
            {
                throw new NoSuchElementException();
            }
        }
    }
}
