// Stand-in for the host platform's registry of panel builders by model item type.
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Singleton
public class ReadyApiPanelBuilderRegistry {
    private final Map<Class<?>, PanelBuilder<? extends ModelItem>> builders = new ConcurrentHashMap<>();

    public <T extends ModelItem> void register(Class<T> modelItemClass, PanelBuilder<T> panelBuilder) {
        builders.put(modelItemClass, panelBuilder);
    }

    /**
     * The builder registered for the item's class, else for its nearest superclass, else for one of
     * its interfaces; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends ModelItem> PanelBuilder<T> getPanelBuilder(T modelItem) {
        if (modelItem == null) {
            return null;
        }
        for (Class<?> type = modelItem.getClass(); type != null; type = type.getSuperclass()) {
            PanelBuilder<? extends ModelItem> builder = builders.get(type);
            if (builder != null) {
                return (PanelBuilder<T>) builder;
            }
        }
        for (Class<?> type = modelItem.getClass(); type != null; type = type.getSuperclass()) {
            for (Class<?> iface : type.getInterfaces()) {
                PanelBuilder<? extends ModelItem> builder = builders.get(iface);
                if (builder != null) {
                    return (PanelBuilder<T>) builder;
                }
            }
        }
        return null;
    }
}
