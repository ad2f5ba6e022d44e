/*
 * Holds a two-way pairing between the operations of an existing WsdlInterface (sources) and the
 * BindingOperations of a new Binding (destinations). storeOperations seeds the pairing by matching
 * names. connect and disconnect then edit it one pair at a time and update both maps together.
 * transferOperations writes the pairing back to the interface: it updates paired operations, adds
 * unpaired bindings and removes unpaired old operations. Unpaired entries keep their key with a
 * null value, and LinkedHashMaps keep iteration in insertion order.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.refactoring.panels.PairAdapter;
import com.welvitro.ready.core.Logging;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OperationPairs implements PairAdapter<WsdlOperation, BindingOperation> {

    private static Logger log = LogManager.getLogger(OperationPairs.class);

    /**
     * Source operation to its paired binding operation, or null when it has none.
     */
    private LinkedHashMap<WsdlOperation, BindingOperation> operationToBinding = new LinkedHashMap<WsdlOperation, BindingOperation>();
    /**
     * Inverse of operationToBinding: binding operation to its paired source operation, or null
     * when it has none.
     */
    private LinkedHashMap<BindingOperation, WsdlOperation> bindingToOperation = new LinkedHashMap<BindingOperation, WsdlOperation>();

    public void storeOperations(WsdlInterface iface, Binding binding) {
        // Both maps are cleared so that calling this again replaces the earlier pairing instead of
        // merging with it.
        operationToBinding.clear();
        bindingToOperation.clear();

        // Index of existing operations by binding-operation name. If two operations share a name,
        // the later put overwrites the earlier one.
        HashMap<String, WsdlOperation> oldBindings = new HashMap<String, WsdlOperation>();

        for (int c = 0; c < iface.getOperationCount(); c++) {
            WsdlOperation wsdlOperation = iface.getOperationAt(c);
            oldBindings.put(wsdlOperation.getBindingOperationName(), wsdlOperation);

            // Each source is entered first with null, so it keeps its interface order and stays
            // listed even if no binding matches it.
            operationToBinding.put(wsdlOperation, null);
        }

        for (Object obj : binding.getBindingOperations()) {
            BindingOperation newOperation = (BindingOperation) obj;
            String bindingOperationName = newOperation.getName();
            // Pairing is by name only. An old operation whose binding name is "GetQuote" pairs
            // with the new binding operation named "GetQuote". A name with no match maps to null.
            WsdlOperation wsdlOperation = oldBindings.get(bindingOperationName);
            bindingToOperation.put(newOperation, wsdlOperation);

            if (wsdlOperation != null) {
                operationToBinding.put(wsdlOperation, newOperation);
            }
        }

        log.info("storeOperations: " + this);
    }

    @Override
    public String toString() {
        // Lists both directions, one line per entry, and prints "null" for a missing partner.
        StringBuffer buf = new StringBuffer("OperationPairs:");
        for (WsdlOperation op : operationToBinding.keySet()) {
            BindingOperation b = operationToBinding.get(op);
            buf.append("\n  operation -> binding: ").append(op.getName()).append(" -> ").append(b != null ? b.getName() : "null");
        }
        for (BindingOperation b : bindingToOperation.keySet()) {
            WsdlOperation op = bindingToOperation.get(b);
            buf.append("\n  operation <- binding: ").append(op != null ? op.getName() : "null").append(" <- ").append(b.getName());
        }
        return buf.toString();
    }

    /**
     * Returns the map's live key view rather than a copy, in insertion order.
     */
    public Collection<WsdlOperation> getSourceOperations() {
        return operationToBinding.keySet();
    }

    public Collection<BindingOperation> getDestinationOperations() {
        return bindingToOperation.keySet();
    }

    @Override
    public BindingOperation getDestination(WsdlOperation source) {
        return operationToBinding.get(source);
    }

    @Override
    public WsdlOperation getSource(BindingOperation destination) {
        return bindingToOperation.get(destination);
    }

    /**
     * Any other object gives null, including the OperationPairs held by the tree root. Selecting
     * the root therefore counts as no selection.
     */
    @Override
    public BindingOperation adaptDestination(Object object) {
        if (object instanceof BindingOperation) {
            return (BindingOperation) object;
        }
        return null;
    }

    @Override
    public WsdlOperation adaptSource(Object object) {
        if (object instanceof WsdlOperation) {
            return (WsdlOperation) object;
        }
        return null;
    }

    /**
     * Operations have no child nodes in this pairing.
     */
    @Override
    public List<?> getChildren(Object object) {
        return Collections.EMPTY_LIST;
    }


    /**
     * Before linking, any existing partner of either side is unlinked, so no operation ends up
     * paired twice. Example: with A-X and B-Y, connect(A, Y) frees X, frees B, and then links A-Y.
     * X and B are left unpaired.
     */
    public void connect(WsdlOperation wsdlOperation, BindingOperation bindingOperation) {
        BindingOperation wsdlOperationDestination = getDestination(wsdlOperation);
        if (wsdlOperationDestination != null) {
            WsdlOperation wsdlOperationDestinationSource = getSource(wsdlOperationDestination);
            if (wsdlOperationDestinationSource != null) {
                operationToBinding.put(wsdlOperationDestinationSource, null);
            }
            bindingToOperation.put(wsdlOperationDestination, null);
        }

        WsdlOperation bindingOperationSource = getSource(bindingOperation);
        if (bindingOperationSource != null) {
            BindingOperation bindingOperationSourceDest = getDestination(bindingOperationSource);
            if (bindingOperationSourceDest != null) {
                bindingToOperation.put(bindingOperationSourceDest, null);
            }
            operationToBinding.put(bindingOperationSource, null);
        }


        // Written last, after both old links have been cleared, so this pair cannot be overwritten
        // by the clearing steps.
        operationToBinding.put(wsdlOperation, bindingOperation);
        bindingToOperation.put(bindingOperation, wsdlOperation);

        log.info("connect: " + this);
    }

    public void disconnect(WsdlOperation wsdlOperation, BindingOperation bindingOperation) {
        // References are compared with != rather than equals. If either check fails, an
        // IllegalStateException is thrown before any map changes.
        if (getDestination(wsdlOperation) != bindingOperation) {
            throw new IllegalStateException("Operation " + wsdlOperation.getName() + " is not connected to " + bindingOperation.getName());
        }
        if (getSource(bindingOperation) != wsdlOperation) {
            throw new IllegalStateException("Binding operation " + bindingOperation.getName() + " is already connected to " + wsdlOperation.getName());
        }

        // Unpairing stores null instead of removing the key, so both operations still appear in
        // their trees.
        operationToBinding.put(wsdlOperation, null);
        bindingToOperation.put(bindingOperation, null);
    }

    public void transferOperations(WsdlInterface iface, boolean createRequests) {
        log.info("transferOperations: " + this);

        // Starts from all sources. Each source that gets paired is removed below, and whatever
        // remains is deleted from the interface at the end.
        LinkedHashSet<WsdlOperation> leftOverOperations = new LinkedHashSet<WsdlOperation>(operationToBinding.keySet());

        for (BindingOperation newOperation : bindingToOperation.keySet()) {
            WsdlOperation oldOperation = bindingToOperation.get(newOperation);
            if (oldOperation != null) {
                // The name comparison only picks the log message; both branches then do the same
                // update.
                if (oldOperation.getName().equals(newOperation.getName())) {
                    log.info("Synchronizing existing operation [" + oldOperation.getName() + "]");
                } else {
                    log.info("Connecting operation [" + oldOperation.getName() + "] to [" + newOperation.getName() + "]");
                }
                // Reinitialises the existing operation from its new binding operation, then
                // notifies the interface's listeners of the change.
                oldOperation.initFromBindingOperation(newOperation);
                iface.fireOperationUpdated(oldOperation);
                leftOverOperations.remove(oldOperation);
            } else {
                log.info("Adding new operation [" + newOperation.getName() + "]");
                // A binding operation with no source becomes a new operation. With createRequests,
                // it also gets one request filled with generated content. A failure while
                // generating the content is logged, and the request is kept.
                oldOperation = iface.addNewOperation(newOperation);
                if (createRequests) {
                    WsdlRequest request = oldOperation.addNewRequest("Request 1");
                    try {
                        request.setRequestContent(oldOperation.createRequest(true));
                    } catch (Exception e) {
                        Logging.logError(e);
                    }
                }
            }
        }

        // Deletion happens only after the loop, so the set is not modified while the binding
        // operations are processed.
        for (WsdlOperation oldOperation : leftOverOperations) {
            log.info("Deleting operation [" + oldOperation.getName() + "]");
            iface.removeOperation(oldOperation);
        }
    }
}
