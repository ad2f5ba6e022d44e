package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.panels.teststeps.DebuggableProGroovyScriptStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlRunTestCaseStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.util.function.Function;

/**
 * Hands the editors of test cases, suites and steps to the host's panel-builder registry.
 */
public class TestEditorsWiring {
    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        panelBuilders.register(DebuggableWsdlGroovyScriptTestStep.class,
                builder(DebuggableProGroovyScriptStepDesktopPanel::new));
        panelBuilders.register(WsdlRunTestCaseTestStep.class, builder(ProWsdlRunTestCaseStepDesktopPanel::new));
    }

    private static <T extends com.eviware.soapui.model.ModelItem> PanelBuilder<T> builder(
            Function<T, DesktopPanel> create) {
        return new PanelBuilder<>() {
            @Override
            public boolean hasDesktopPanel() {
                return true;
            }

            @Override
            public DesktopPanel buildDesktopPanel(T modelItem) {
                return create.apply(modelItem);
            }
        };
    }
}
