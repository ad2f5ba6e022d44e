// Stand-in for the host platform's drag and drop of an old schema node onto a new one, which maps the first onto
// the second.
package com.eviware.soapui.impl.wsdl.refactoring.dnd;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;

public class MetaModelDragAndDropHandler extends PairDragAndDropHandler<MetaModel, MetaModel> {
    private MetaModelListener listener;

    public MetaModelDragAndDropHandler(MetaModelDragAndDropable source, MetaModelDragAndDropable destination, int action) {
        super(source, destination, action);
    }

    public void setListener(MetaModelListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean canDrop(MetaModel source, MetaModel destination) {
        return destination.canSetSource(source);
    }

    @Override
    protected void drop(MetaModel source, MetaModel destination) {
        source.setDestinationTree(destination);
    }

    @Override
    protected void dropped() {
        if (listener != null) {
            listener.update();
        }
    }
}
