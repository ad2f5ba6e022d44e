// Stand-in for the host platform's option card: a bordered, clickable tile with an icon, a title and a
// subtitle that highlights under the mouse and runs its click action.
package com.welvitro.ready.ui.components.designkit.optioncard;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class SBOptionCard extends SBPanel {
    private Runnable onClickAction;
    private SBLabel titleLabel;
    private SBLabel subtitleLabel;
    private boolean hovered;
    private boolean selected;

    public SBOptionCard(Icon icon, String title, String subtitle, Runnable onClickAction) {
        super(new MigLayout("ins 12, fill", "[grow, fill]", "[grow, fill]"));
        this.onClickAction = onClickAction;
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        MouseAdapter mouseListener = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setHovered(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setHovered(contains(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), SBOptionCard.this)));
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (isEnabled() && SBOptionCard.this.onClickAction != null) {
                    SBOptionCard.this.onClickAction.run();
                }
            }
        };
        addMouseListener(mouseListener);
        for (JComponent component : buildContent(icon, title, subtitle)) {
            component.addMouseListener(mouseListener);
        }
        updateBorder();
    }

    /**
     * Adds the card's content and returns the components that should react to the mouse like the card.
     */
    protected List<? extends JComponent> buildContent(Icon icon, String title, String subtitle) {
        SBLabel titleLbl = SBLabelFactory.createLabelWithIcon(icon).text(title).labelSize(LabelSize.B1).build();
        SBLabel subtitleLbl = SBLabelFactory.createDefaultLabelNoUppercase(subtitle).labelSize(LabelSize.B2_REGULAR).build();
        setTitleLabel(titleLbl);
        setSubtitleLabel(subtitleLbl);
        add(titleLbl, "wrap");
        add(subtitleLbl);
        return List.of(titleLbl, subtitleLbl);
    }

    protected void setTitleLabel(SBLabel titleLabel) {
        this.titleLabel = titleLabel;
    }

    protected void setSubtitleLabel(SBLabel subtitleLabel) {
        this.subtitleLabel = subtitleLabel;
    }

    public void setOnClickAction(Runnable onClickAction) {
        this.onClickAction = onClickAction;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A selected card of a card group keeps the highlighted border.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        updateBorder();
    }

    private void setHovered(boolean hovered) {
        if (this.hovered != hovered) {
            this.hovered = hovered;
            updateBorder();
        }
    }

    private void updateBorder() {
        Color color = UIManager.getColor(hovered || selected ? "OptionCard.hoverBorderColor" : "OptionCard.borderColor");
        setBorder(BorderFactory.createCompoundBorder(new RoundedCornerBorder(color != null ? color : getForeground()),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        repaint();
    }
}
