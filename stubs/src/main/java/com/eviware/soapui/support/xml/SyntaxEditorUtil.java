// Stand-in for the host platform's syntax editor helpers: the editor takes the colours of the light or dark theme.
package com.eviware.soapui.support.xml;

import com.formdev.flatlaf.FlatLaf;

import java.io.IOException;

import javax.swing.UIManager;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Theme;

public class SyntaxEditorUtil {
    public static void applyDefaultThemeColors(RSyntaxTextArea area) {
        String theme = FlatLaf.isLafDark() ? "dark.xml" : "default.xml";
        try {
            Theme.load(RSyntaxTextArea.class.getResourceAsStream("/org/fife/ui/rsyntaxtextarea/themes/" + theme)).apply(area);
        } catch (IOException | RuntimeException e) {
            area.setBackground(UIManager.getColor("TextArea.background"));
        }
    }
}
