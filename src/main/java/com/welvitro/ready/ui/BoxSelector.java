/*
 * A fixed-size selectable tile made of a title, an HTML description and a bottom panel that acts
 * as a push button. Clicking the panel, or pressing Enter or Space on it, toggles the selected
 * state, restyles the tile and fires a "selected" property change. For a pro feature whose license
 * manager reports an invalid license, the panel instead offers a trial or a license, and clicking
 * it starts that flow and then either closes the parent dialog or fires a "license" change. The
 * tile registers on the event bus at construction, so license updates for its module refresh the
 * button.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.util.LicenseUtil;

import jakarta.annotation.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

@ReadyApiEventHandler
public class BoxSelector<T> extends SBPanel {
    /**
     * Joined between the button text and the title to form the accessible name, e.g. "Select" +
     * BUTTON + "Quick Start" gives "Select button,Quick Start".
     */
    private final static String BUTTON = " button,";
    private final LicenseManagerService licenseManagerService;
    private BoxSelectorStyle style;
    private final static int SELECTOR_WIDTH = 220;
    private final static int SELECTOR_WIDE_WIDTH = 320;
    private final static int SELECTOR_HEIGHT = 190;
    /**
     * Both sizes share the 190px height, and the button strip takes a third of it.
     */
    private final static Dimension FIXED_SIZE = new Dimension(SELECTOR_WIDTH, SELECTOR_HEIGHT);
    private final static Dimension FIXED_WIDE_SIZE = new Dimension(SELECTOR_WIDE_WIDTH, SELECTOR_HEIGHT);
    public static final float STANDARD_FONT = 16f;
    public static final float SMALL_FONT = 14f;
    public static final String DEFAULT_BUTTON_TEXT = "Select";
    public static final String SELECTED_BUTTON_TEXT = "Selected";
    /**
     * Fired with old false and new true after a trial flow is started from an unlicensed tile.
     */
    public static final String LICENSE_CHAGE_PROPERTY = "license";
    private final static String SELECTED_PROPERTY = "selected";

    /**
     * A 1px line in the given color outside 8px of padding on every side. The plain and hovered
     * variants differ only in color.
     */
    private static Border makeSelectButtonBorder(Color color) {
        var paddings = new EmptyBorder(8, 8, 8, 8);
        return new CompoundBorder(new MatteBorder(1, 1, 1, 1, color), paddings);
    }

    private Border selectButtonBorder;
    private Border hoveredSelectButtonBorder;
    private Border selectedTileBorder;
    private Border unselectedTileBorder;
    private JPanel tile;


    /**
     * Shown as the title through toString, and also the source of the button's component name.
     */
    final T value;
    boolean selected;
    private JLabel label;
    private JLabel descriptionLabel;
    private JPanel button;
    /**
     * Gate for buttonClicked. It is set by a mouse press or by Enter or Space, and cleared when
     * the pointer leaves the button, so a press dragged out and released elsewhere does nothing.
     */
    private boolean mousePressed;
    private boolean isProFeature;
    /**
     * Stays null when no license manager service is given, which turns off the trial and license
     * flows and license-update handling.
     */
    private LicensedModule module;
    private String buttonText;
    private JDialog parentDialog;
    private boolean isWideSize = false;

    public BoxSelector(T value, String description, BoxSelectorStyle style) {
        this(value, description, false, null, null, style);
    }

    public BoxSelector(T value, String description, String buttonText, BoxSelectorStyle style) {
        this(value, description, buttonText, false, null, null, style);
    }

    public BoxSelector(T value, String description, boolean proFeature, @Nullable LicenseManagerService licenseManagerService, JDialog parentDialog, BoxSelectorStyle style) {
        this(value, description, DEFAULT_BUTTON_TEXT, proFeature, licenseManagerService, parentDialog, style);
    }

    /**
     * Strips spaces and exclamation marks, e.g. "Quick Start!" becomes "QuickStart", which is used
     * as the button's name.
     */
    private String getComponentName(T value) {
        return value.toString().replace(" ", "").replace("!", "");
    }

    public BoxSelector(T value, String description, String buttonText, boolean proFeature, @Nullable LicenseManagerService licenseManagerService, JDialog parentDialog, BoxSelectorStyle style) {
        this(value, description, buttonText, proFeature, licenseManagerService, parentDialog, false, style);
    }

    /**
     * Every other constructor delegates here. Styles and borders are built first because
     * makeSelectButton and makeSelectorButton read them. The button is built before the tile
     * because it is passed in, and registration on the event bus comes last, once module is set
     * for handleLicenseUpdated.
     */
    public BoxSelector(T value, String description, String buttonText, boolean proFeature, @Nullable LicenseManagerService licenseManagerService, JDialog parentDialog, boolean isWideSize, BoxSelectorStyle style) {
        super(new BorderLayout());
        this.style = style;
        this.selectButtonBorder = makeSelectButtonBorder(style.getSelectButtonBorderColor());
        this.hoveredSelectButtonBorder = makeSelectButtonBorder(style.getSelectButtonHoveredBorderColor());

        this.selectedTileBorder = BorderFactory.createLineBorder(style.getSelectedTileBorderColor(), 1);
        // Uses the background color at the same 1px width as the selected border, so selecting
        // changes only the color and does not shift the layout.
        this.unselectedTileBorder = BorderFactory.createLineBorder(style.getBackgroundColor(), 1);

        this.parentDialog = parentDialog;
        this.buttonText = buttonText;
        this.licenseManagerService = licenseManagerService;
        if (this.licenseManagerService != null) {
            this.module = this.licenseManagerService.getLicensedModule();
        }
        this.isProFeature = proFeature;
        this.value = value;
        this.isWideSize = isWideSize;
        this.add(makeSelectorButton(this,
                value.toString(),
                description,
                makeSelectButton(value)));
        EventBus.getEventBus().register(this);
    }

    /**
     * Stacks title, description and button in a BorderLayout tile. The title and description
     * panels draw the outer left and right edges, the title also draws the top, and the button's
     * own border closes the bottom.
     */
    private JPanel makeSelectorButton(Component parent,
                                      String title,
                                      String description,
                                      Component button) {
        tile = new SBPanel();
        tile.setLayout(new BorderLayout());
        tile.setBorder(unselectedTileBorder);

        var titlePanel = new SBPanel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        titlePanel.setBorder(new CompoundBorder(
                new MatteBorder(1, 1, 0, 1, style.getSelectorBorderColor()),
                new EmptyBorder(8, 0, 0, 0)));


        var headerLabel = new JLabel(title.toString());
        headerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        headerLabel.setBackground(style.getSelectorBackground());
        headerLabel.setForeground(style.getHeaderColor());
        // Derived from the parent's font, so only the size changes.
        headerLabel.setFont(parent.getFont().deriveFont(STANDARD_FONT));

        titlePanel.add(headerLabel);
        tile.add(titlePanel, BorderLayout.NORTH);

        var descriptionPanel = new JLabel(makeHtml(description));
        descriptionPanel.setBackground(style.getSelectorBackground());
        descriptionPanel.setFont(parent.getFont().deriveFont(13f));
        descriptionPanel.setBorder(new CompoundBorder(new MatteBorder(0, 1, 0, 1, style.getSelectorBorderColor()), new EmptyBorder(0, 8, 0, 8)));
        descriptionPanel.setForeground(style.getHeaderColor());
        descriptionPanel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        tile.add(descriptionPanel, BorderLayout.CENTER);

        // Sets the accessible name explicitly, so the button's "Start Test from" fallback name is
        // not used.
        var buttonLabel = buttonText + BUTTON + title;
        button.getAccessibleContext().setAccessibleName(buttonLabel);
        tile.add(button, BorderLayout.SOUTH);
        button.setFocusable(true);
        return tile;
    }

    /**
     * The description is inserted as given, so it may itself contain HTML. The two breaks leave
     * space above the button.
     */
    private String makeHtml(String description) {
        return "<html><center><div>" + description + "</div><br/><br/></center></html>";
    }

    /**
     * label exists once construction finishes, because makeSelectButton always creates it.
     */
    public void setLabelText(String text) {
        label.setText(text);
    }

    public T getValue() {
        return value;
    }

    /**
     * Ignored entirely when a required license is missing. Setting the current value again is a
     * no-op with no event. Otherwise the visuals update before listeners receive the old and new
     * values.
     */
    public void setSelected(boolean selected) {
        if (hasOrDoesntNeedLicense()) {
            if (this.selected == selected) {
                return;
            }
            var oldValue = this.selected;
            this.selected = selected;
            updateButtonText();
            firePropertyChange(SELECTED_PROPERTY, oldValue, this.selected);
        }
    }

    public boolean isSelected() {
        return selected;
    }


    JLabel getLabel() {
        return label;
    }

    JLabel getDescriptionLabel() {
        return descriptionLabel;
    }

    private Component makeSelectButton(T value) {

        // A panel that reports itself to accessibility tools as a push button.
        button = new SBPanel(new MigLayout("wrap", "0[grow, center]0", "0[grow, center]0")){
            @Override
            public AccessibleContext getAccessibleContext() {
                if( accessibleContext == null){
                    accessibleContext = new AccessibleJPanel() {
                        @Override
                        public AccessibleRole getAccessibleRole() {
                            return AccessibleRole.PUSH_BUTTON;
                        }

                        @Override
                        public String getAccessibleName() {
                            // The name is set by makeSelectorButton. The fallback turns the
                            // component name back into words, e.g. "QuickStart" gives "Start Test
                            // from Quick Start".
                            if (accessibleName != null) {
                                return accessibleName;
                            }
                            return "Start Test from " + formatCamelCase(getName());
                        }

                        private String formatCamelCase(String input) {
                            // Inserts a space wherever a letter is followed by an uppercase letter
                            // and then a lowercase one, so "APIQuickStart" becomes "API Quick
                            // Start".
                            return input.replaceAll("(?<=[A-Za-z])(?=[A-Z][a-z])", " ");
                        }
                    };
                }
                return accessibleContext;
            }
        };
        button.setName(getComponentName(value));
        // Licensed or non-pro tiles show the configured text. Otherwise the label offers a trial
        // when the module still allows one, and a license if not.
        if (hasOrDoesntNeedLicense()) {
            label = new JLabel(buttonText);
        } else {
            label = new JLabel(module != null && LicenseUtil.isTrialActivationAvailable(module) ?
                    "Start Pro Trial" : "Acquire License");
        }
        label.setForeground(style.getButtonForegroundColor());
        button.setBorder(selectButtonBorder);
        label.setFont(button.getFont().deriveFont(STANDARD_FONT));
        label.setOpaque(false);
        button.add(label);
        button.setFocusable(true);

        button.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                buttonHoverPaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                var source = e.getSource();
                if (!(source instanceof Component)) {
                    return;
                }
                // A selected tile keeps its highlighted look when focus moves away.
                if (selected) {
                    return;
                }
                button.setBorder(selectButtonBorder);
                label.setForeground(style.getButtonForegroundColor());
                if (descriptionLabel != null) {
                    descriptionLabel.setForeground(style.getHeaderColor());
                }
                button.repaint();
            }
        });
        button.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter or Space counts as a full press and release, so the gate is set before the
                // click is handled.
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    mousePressed = true;
                    buttonClicked();
                }
            }
        });
        // The second line under the label is added only while unlicensed, and updateButtonText
        // later removes it by keeping just the label.
        if (!hasOrDoesntNeedLicense()) {
            label.setFont(button.getFont().deriveFont(STANDARD_FONT));
            descriptionLabel = new JLabel(module != null && LicenseUtil.isTrialActivationAvailable(module) ?
                    "14 Days Trial Period" : "Upgrade to access PRO features");
            descriptionLabel.setFont(button.getFont().deriveFont(SMALL_FONT));
            descriptionLabel.setForeground(style.getHeaderColor());
            button.add(descriptionLabel);
        }
        // Width follows the tile (220 or 320), and height is 190 / 3, truncated to 63.
        button.setPreferredSize(new Dimension((int) (isWideSize ? FIXED_WIDE_SIZE : FIXED_SIZE).getWidth(), (int) (FIXED_SIZE.getHeight() / 3)));
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                buttonHoverPaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                var source = e.getSource();
                if (!(source instanceof Component)) {
                    return;
                }
                var component = (Component) source;
                // The exit point is in the button's own coordinates, so restyling happens only
                // when it really lies outside.
                if (!component.contains(e.getPoint())) {
                    mousePressed = false;
                    if (selected) {
                        return;
                    }
                    button.setBorder(selectButtonBorder);
                    label.setForeground(style.getButtonForegroundColor());
                    if (descriptionLabel != null) {
                        descriptionLabel.setForeground(style.getHeaderColor());
                    }
                    button.repaint();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                mousePressed = true;
            }


            @Override
            public void mouseReleased(MouseEvent e) {
                // Counts as a click only if the gate was set by a press that did not leave the
                // button.
                buttonClicked();
            }

        });
        return button;
    }

    private void buttonClicked() {
        if (mousePressed) {
            if (hasOrDoesntNeedLicense()) {
                setSelected(!isSelected());
                updateButtonText();
            } else {
                // Without a module, an unlicensed click does nothing.
                if (module != null) {
                    // Trial availability is read before tryToGetLicense runs, so the choice
                    // reflects the state at click time. With no trial on offer, the parent dialog,
                    // if there is one, is closed. Otherwise listeners get a license change to
                    // react to.
                    boolean shouldCloseDialog = !LicenseUtil.isTrialActivationAvailable(module);
                    LicenseUtil.tryToGetLicense(module, BoxSelector.class.getName());
                    if (shouldCloseDialog) {
                        if (parentDialog != null) {
                            parentDialog.dispose();
                        }
                    } else {
                        firePropertyChange(LICENSE_CHAGE_PROPERTY, false, true);
                    }
                }
            }
        }
    }

    /**
     * Hover and focus share this look, and the description line, if present, switches to the
     * background color.
     */
    private void buttonHoverPaint() {

        button.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        button.setBorder(hoveredSelectButtonBorder);
        if (descriptionLabel != null) {
            descriptionLabel.setForeground(style.getBackgroundColor());
        }
        button.repaint();
    }

    /**
     * Invoked through the event bus. Only messages naming this tile's module refresh the button,
     * and tiles without a module ignore them all.
     */
    @Handler
    public void handleLicenseUpdated(LicenseUpdatedMessage message) {
        if (module == null) {
            return;
        }
        if (LicenseUtil.nameMatchesModule(message.getLicensedModuleName(), module)) {
            updateButtonText();
        }
    }

    /**
     * False only for a pro feature whose license manager reports an invalid license. With no
     * manager, pro features count as available.
     */
    private Boolean hasOrDoesntNeedLicense() {
        if (isProFeature && licenseManagerService != null) {
            if (!licenseManagerService.isLicenseValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Preferred, minimum and maximum sizes are all the same, so layouts cannot stretch or shrink
     * the tile.
     */
    @Override
    public Dimension getPreferredSize() {
        return isWideSize ? FIXED_WIDE_SIZE : FIXED_SIZE;
    }

    @Override
    public Dimension getMinimumSize() {
        return isWideSize ? FIXED_WIDE_SIZE : FIXED_SIZE;
    }

    @Override
    public Dimension getMaximumSize() {
        return isWideSize ? FIXED_WIDE_SIZE : FIXED_SIZE;
    }

    /**
     * More than one child means the trial or upgrade line is still present, so it is dropped and
     * only the label remains. Text, borders and colors then all follow selected, e.g. a selected
     * tile shows "Selected" with the hovered button border and the highlighted tile border.
     */
    private void updateButtonText() {
        if (button.getComponentCount() > 1) {
            button.removeAll();
            button.add(label);
            button.revalidate();
        }
        label.setText(selected ? SELECTED_BUTTON_TEXT : buttonText);
        button.setBorder(selected ? hoveredSelectButtonBorder : selectButtonBorder);
        label.setForeground(selected ? style.getButtonHoveredForegroundColor() : style.getButtonForegroundColor());
        tile.setBorder(selected ? selectedTileBorder : unselectedTileBorder);
        repaint();
    }

}
