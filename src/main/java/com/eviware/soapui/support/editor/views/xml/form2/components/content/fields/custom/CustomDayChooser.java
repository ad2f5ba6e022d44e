package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.toedter.calendar.JDayChooser;

/**
 * Day chooser whose day buttons use the application palette, like the custom month and year choosers beside it.
 */
public class CustomDayChooser extends JDayChooser {

    public CustomDayChooser() {
        super();
        setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
    }
}
