// Stand-in for the host platform's combo box style: the colours and font a ComboBox paints with, as the
// project's base ComboBoxStyle keeps them.
package com.welvitro.soapui.ui.components.combobox;

public class ComboBoxStyle extends com.welvitro.ready.ui.style.ComboBoxStyle {
}
