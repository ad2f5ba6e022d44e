// Stand-in for the host platform's form model of a REST request: a form field for each of its parameters.
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorModel;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import javax.xml.namespace.QName;

public class RestFormEditorModel extends XmlFormEditorModel {
    private final RootXmlFormEditorParticle parametersParticle;

    public RestFormEditorModel(RestRequest request) {
        super(request, new DefaultXmlDocument());
        parametersParticle = new RootXmlFormEditorParticle(this, new QName("parameters"), null, null) {
            @Override
            public FormEditorParticle[] getParticles() {
                return request.getParams().getPropertyList().stream()
                        .map(param -> new RestParamContentParticle(param, this)).toArray(FormEditorParticle[]::new);
            }
        };
    }

    @Override
    public FormEditorParticle getRootParticle() {
        return parametersParticle;
    }
}
