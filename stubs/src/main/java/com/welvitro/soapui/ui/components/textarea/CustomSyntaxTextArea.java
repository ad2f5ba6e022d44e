// Stand-in for the host platform's syntax editor that grows with its text: at least its minimum height, plus an
// extra margin below the text.
package com.welvitro.soapui.ui.components.textarea;

import java.awt.Dimension;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class CustomSyntaxTextArea extends RSyntaxTextArea {
    private int minimumHeight;
    private int additionalHeight;

    public void setMinimumHeight(int minimumHeight) {
        this.minimumHeight = minimumHeight;
        revalidate();
    }

    public void setAdditionalHeight(int additionalHeight) {
        this.additionalHeight = additionalHeight;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.height = Math.max(minimumHeight, size.height + additionalHeight);
        return size;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        size.height = Math.max(size.height, minimumHeight);
        return size;
    }
}
