// Stand-in for the host platform's tab header strip: the titles of collapsed tabs in a row; a click is reported to
// its listener.
package com.welvitro.soapui.ui.components.tabbedpane.header;

import com.welvitro.soapui.ui.components.tabbedpane.TabbedPaneEventsListener;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class TabbedPanelHeader extends JPanel {
    private final List<TabbedPanelHeaderItem> items = new ArrayList<>();
    private TabbedPaneEventsListener listener;

    public TabbedPanelHeader(TabbedPanelHeaderType type) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

    public TabbedPanelHeaderItem addItem(String title) {
        TabbedPanelHeaderItem item = new TabbedPanelHeaderItem(title);
        items.add(item);
        item.getComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (listener != null) {
                    listener.onTabItemClick(TabbedPanelHeader.this, items.indexOf(item));
                }
            }
        });
        add(item.getComponent());
        revalidate();
        return item;
    }

    public void removeItem(int index) {
        remove(items.remove(index).getComponent());
        revalidate();
    }

    public String getItemTitle(int index) {
        return index >= 0 && index < items.size() ? items.get(index).getTitle() : null;
    }

    public void setTabbedPaneEventsListener(TabbedPaneEventsListener listener) {
        this.listener = listener;
    }
}
