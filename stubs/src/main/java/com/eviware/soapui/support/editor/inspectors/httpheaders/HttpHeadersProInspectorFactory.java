// Stand-in for the host platform's factory of the headers inspector of a GraphQL request editor: the headers the
// request is sent with.
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.beans.PropertyChangeListener;

public class HttpHeadersProInspectorFactory {
    public HttpHeadersProInspector createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        GraphQLRequest<?> request = (GraphQLRequest<?>) modelItem;
        return new HttpHeadersProInspector(new HttpHeadersInspectorModel() {
            @Override
            public StringToStringsMap getHeaders() {
                return request.getRequestHeaders();
            }

            @Override
            public void setHeaders(StringToStringsMap headers) {
                request.setRequestHeaders(headers);
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {
                request.addPropertyChangeListener(GraphQLRequest.HEADERS_PROPERTY, listener);
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {
                request.removePropertyChangeListener(GraphQLRequest.HEADERS_PROPERTY, listener);
            }
        });
    }
}
