// Stand-in for the host platform's extended Groovy SwingBuilder used by module panels; it builds the
// standard Swing nodes.
package com.welvitro.ready.ui.scrollpane;

import groovy.swing.SwingBuilder;

public class SwingBuilderExtended extends SwingBuilder {
}
