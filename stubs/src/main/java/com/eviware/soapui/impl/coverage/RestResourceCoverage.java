// Stand-in for the host platform's coverage of a REST resource: the methods of it and of the resources below it
// that test steps called.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;

import java.util.stream.Stream;

public class RestResourceCoverage extends OperationCoverage {
    public RestResourceCoverage(RestResource resource, ProjectCoverage projectCoverage) {
        super(resource, projectCoverage);
    }

    @Override
    public RestResource getModelItem() {
        return (RestResource) super.getModelItem();
    }

    private static Stream<RestMethod> methods(RestResource resource) {
        return Stream.concat(resource.getRestMethodList().stream(),
                resource.getChildResourceList().stream().flatMap(RestResourceCoverage::methods));
    }

    @Override
    public int getElementCount() {
        return (int) methods(getModelItem()).count();
    }

    @Override
    public int getCoverageCount() {
        return (int) methods(getModelItem()).filter(projectCoverage::isCovered).count();
    }

    @Override
    public int getAssertionCoverageCount() {
        return (int) methods(getModelItem()).filter(projectCoverage::isAssertionCovered).count();
    }

    @Override
    public CoverageElementType getType() {
        return CoverageElementType.RESOURCE;
    }
}
