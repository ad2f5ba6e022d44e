// Stand-in for the host platform's form field of one parameter of a REST request.
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;

import java.util.List;

public class RestParamContentParticle extends AbstractRestParamContentParticle {
    public RestParamContentParticle(RestParameter param, RootXmlFormEditorParticle parent) {
        super(param, null, parent);
    }

    @Override
    public Type getType() {
        return Type.SINGLE_CONTENT;
    }

    @Override
    public boolean validate(List<ParticleValidationError> errorList) {
        return true;
    }
}
