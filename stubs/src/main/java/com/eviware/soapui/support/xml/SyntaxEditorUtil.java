// Stand-in for the host platform's syntax editor helpers: the editor takes the colours of the light or dark theme.
package com.eviware.soapui.support.xml;

import com.formdev.flatlaf.FlatLaf;
import com.welvitro.soapui.ui.components.textarea.CustomSyntaxTextArea;

import java.io.IOException;

import javax.swing.UIManager;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.fife.ui.rtextarea.RTextScrollPane;

public class SyntaxEditorUtil {
    /**
     * An XML editor with the theme's colours.
     */
    public static RSyntaxTextArea createDefaultXmlSyntaxTextArea() {
        RSyntaxTextArea area = new RSyntaxTextArea();
        area.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_XML);
        applyDefaultThemeColors(area);
        return area;
    }

    /**
     * A JSON editor with the theme's colours; a read-only one for messages that are only shown.
     */
    public static RSyntaxTextArea createDefaultJsonSyntaxTextArea(boolean readOnly) {
        RSyntaxTextArea area = new CustomSyntaxTextArea();
        area.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JSON);
        area.setEditable(!readOnly);
        applyDefaultThemeColors(area);
        return area;
    }

    /**
     * An SQL editor with the theme's colours.
     */
    public static RSyntaxTextArea createDefaultSQLSyntaxTextArea() {
        RSyntaxTextArea area = new RSyntaxTextArea();
        area.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_SQL);
        applyDefaultThemeColors(area);
        return area;
    }

    /**
     * Shows line numbers in the scroll pane when asked; the editor keeps RSyntaxTextArea's own edit actions.
     */
    public static RSyntaxTextArea addDefaultActions(RSyntaxTextArea area, RTextScrollPane scrollPane, boolean lineNumbers) {
        scrollPane.setLineNumbersEnabled(lineNumbers);
        return area;
    }

    public static void applyDefaultThemeColors(RSyntaxTextArea area) {
        String theme = FlatLaf.isLafDark() ? "dark.xml" : "default.xml";
        try {
            Theme.load(RSyntaxTextArea.class.getResourceAsStream("/org/fife/ui/rsyntaxtextarea/themes/" + theme)).apply(area);
        } catch (IOException | RuntimeException e) {
            area.setBackground(UIManager.getColor("TextArea.background"));
        }
    }
}
