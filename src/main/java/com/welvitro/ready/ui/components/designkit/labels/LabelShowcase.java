/*
 * Runs a standalone window that displays the design kit's labels, links and status labels under
 * the custom look and feel. main first configures the look and feel and loads three shared SVG
 * icons into static fields, then builds the frame on the event dispatch thread. Each section is a
 * titled, bordered panel from createSectionPanel whose center holds sample components, and the
 * status section stacks one row per emphasis level. Icons must be loaded before the sections are
 * built, because the link and status code reads the static icon fields.
 */
package com.welvitro.ready.ui.components.designkit.labels;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.welvitro.looknfeel.ModernLight;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.link.LinkSize;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.components.designkit.link.SBLinkFactory;
import com.welvitro.ready.ui.components.designkit.status.SBStatusLabel;
import com.welvitro.ready.ui.components.designkit.status.StatusEmphasis;
import com.welvitro.ready.ui.components.designkit.status.StatusState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Showcase application demonstrating SBLabel and SBLink component styles and sizes.
 */
public class LabelShowcase
{
    public static final String WWW_SMARTBEAR_COM = "https://www.vendor.example";

    public static void main( String[] args )
    {
        // Set before any look and feel or component is created so the macOS Java runtime can pick
        // it up.
        System.setProperty( "apple.laf.useScreenMenuBar", "true" );
        // Registered before setLookAndFeel so that FlatLaf loads the extra defaults from this
        // package when the look and feel is installed.
        FlatLaf.registerCustomDefaultsSource( "com.welvitro.looknfeel" );

        try
        {
            // If installing the look and feel or the UI mapping throws, the exception is discarded
            // and the showcase runs with whatever look and feel is active.
            UIManager.setLookAndFeel(new ModernLight());
            // Every JComboBox created after this point gets SBComboBox's styled UI delegate
            // instead of the look and feel's own.
            UIManager.getDefaults().put( "ComboBoxUI", SBComboBox.FlatStyledComboBoxUI.class.getName() );
        }
      catch( Exception ignored ){}


        // Runs before invokeLater, so the static icon fields are already set when the sections are
        // built on the event dispatch thread.
        loadIcons();

        // All frame construction happens on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater( () -> {
            JFrame frame = new JFrame( "SBLabel & SBLink Showcase" );
            frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
            frame.setSize( 900, 600 );
            frame.setLocationRelativeTo( null );

            JPanel mainPanel = new JPanel( new BorderLayout() );
            mainPanel.setBackground( UIManager.getColor( "global.styles.background" ) );
            mainPanel.setBorder( BorderFactory.createEmptyBorder( 20, 20, 20, 20 ) );

            // Title
            JLabel titleLabel = new JLabel( "SB Design Kit - Label & Link Showcase" );
            titleLabel.setFont( new Font( "SansSerif", Font.BOLD, 24 ) );
            titleLabel.setHorizontalAlignment( SwingConstants.CENTER );
            titleLabel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 20, 0 ) );
            mainPanel.add( titleLabel, BorderLayout.NORTH );

            // Content panel with all component showcases
            JPanel contentPanel = new JPanel();
            contentPanel.setLayout( new BoxLayout( contentPanel, BoxLayout.Y_AXIS ) );
            contentPanel.setBackground( UIManager.getColor( "global.styles.background" ) );

            contentPanel.add( createLabelSection() );
            contentPanel.add( Box.createVerticalStrut( 20 ) );
            // Sections stack vertically with a 20-pixel strut between each pair.
            contentPanel.add( createLinkSection() );
            contentPanel.add( Box.createVerticalStrut( 20 ) );
            contentPanel.add( createStatusSection() );

            JScrollPane scrollPane = new JScrollPane( contentPanel );
            scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
            // Only vertical scrolling is allowed, so content wider than the viewport is clipped
            // rather than scrolled.
            scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
            scrollPane.setBorder( null );
            // Scrolls 16 pixels per arrow click or wheel unit.
            scrollPane.getVerticalScrollBar().setUnitIncrement( 16 );

            mainPanel.add( scrollPane, BorderLayout.CENTER );

            frame.add( mainPanel );
            frame.setVisible( true );
        } );
    }

    /**
     * Shared by the link and status sections; these fields stay null until loadIcons runs.
     */
    private static FlatSVGIcon arrowUpIcon;
    private static FlatSVGIcon playIcon;
    private static FlatSVGIcon dotIcon;

    private static void loadIcons()
    {
        // Each result is cast to FlatSVGIcon, so a loader returning any other icon type fails here
        // with a ClassCastException.
        arrowUpIcon = ( FlatSVGIcon )ImageLoaderSingleton.INSTANCE.load( "/arrow-up-right.svg" );
        playIcon = ( FlatSVGIcon )ImageLoaderSingleton.INSTANCE.load( "/rest_callback.svg" );
        dotIcon = ( FlatSVGIcon )ImageLoaderSingleton.INSTANCE.load( "/dot_status.svg" );
    }

    /**
     * Builds the frame of a section: a 1-pixel light gray line around 15 pixels of padding, with
     * the title placed in NORTH. Callers add their content in CENTER.
     */
    private static JPanel createSectionPanel( String title )
    {
        JPanel section = new JPanel( new BorderLayout() );
        section.setBackground( UIManager.getColor( "global.styles.background" ) );
        section.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( Color.LIGHT_GRAY, 1 ),
                BorderFactory.createEmptyBorder( 15, 15, 15, 15 ) ) );

        JLabel sectionTitle = new JLabel(title);
        sectionTitle.setFont( new Font( "SansSerif", Font.BOLD, 16 ) );
        sectionTitle.setBorder( BorderFactory.createEmptyBorder( 0, 0, 10, 0 ) );
        section.add( sectionTitle, BorderLayout.NORTH );

        return section;
    }

    private static JPanel createLabelSection()
    {
        JPanel section = createSectionPanel( "SBLabel" );

        JPanel flowPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
        flowPanel.setBackground( UIManager.getColor( "global.styles.background" ) );

        // Each sample is built through the factory's builder; only the size and the enabled flag
        // vary between the four labels.
        SBLabel smallLabel = SBLabelFactory.createDefaultLabel("Small Label")
                .labelStyle(LabelStyle.SIMPLE)
                .labelSize(LabelSize.SMALL)
                .build();
        flowPanel.add(smallLabel );

        SBLabel untitledButton = SBLabelFactory.createDefaultLabel("Medium Label")
                .labelStyle(LabelStyle.SIMPLE)
                .labelSize(LabelSize.MEDIUM)
                .build();
        flowPanel.add(untitledButton );

        SBLabel updateButton = SBLabelFactory.createDefaultLabel("Large Label")
                .labelStyle(LabelStyle.SIMPLE)
                .labelSize(LabelSize.LARGE)
                .build();
        flowPanel.add(updateButton );

        SBLabel disabledLabel = SBLabelFactory.createDefaultLabel("Disabled Large Label")
                .labelStyle(LabelStyle.SIMPLE)
                .labelSize(LabelSize.LARGE)
                .enabled(false)
                .build();
        flowPanel.add(disabledLabel);

        section.add( flowPanel, BorderLayout.CENTER );
        return section;
    }

    private static JPanel createLinkSection()
    {
        JPanel section = createSectionPanel( "SBLink" );

        JPanel flowPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
        flowPanel.setBackground( UIManager.getColor( "global.styles.background" ) );

        // The first link comes from UISupport rather than SBLinkFactory, so the default external
        // link is shown next to the builder-made variants.
        flowPanel.add(UISupport.createExternalSBLink(WWW_SMARTBEAR_COM, "Default SBLink"));

        SBLink iconLink = SBLinkFactory.createRegularLinkWithIcon("Link with custom icon", WWW_SMARTBEAR_COM, playIcon)
                .build();
        flowPanel.add(iconLink);

        // The arrow icon is reused for the disabled and small links; only the enabled state or the
        // LinkSize differs.
        SBLink disabledLink = SBLinkFactory.createRegularLinkWithIcon("Disabled Link", WWW_SMARTBEAR_COM, arrowUpIcon)
                .enabled(false)
                .build();
        flowPanel.add(disabledLink );

        SBLink directProperties = SBLinkFactory.createRegularLink("Link without icon", WWW_SMARTBEAR_COM).build();
        flowPanel.add(directProperties );

        SBLink sizeLink = SBLinkFactory.createRegularLinkWithIcon("Small Link", WWW_SMARTBEAR_COM, arrowUpIcon)
                .labelSize(LinkSize.SMALL)
                .build();
        flowPanel.add(sizeLink );

        section.add( flowPanel, BorderLayout.CENTER );
        return section;
    }

    private static JPanel createStatusSection()
    {
        JPanel section = createSectionPanel( "SBStatusLabel" );

        // This stack has no background set, unlike the other panels, so it keeps the look and
        // feel's panel color.
        JPanel stack = new JPanel();
        stack.setLayout( new BoxLayout( stack, BoxLayout.Y_AXIS ) );

        // Adds one row per emphasis level in the order HIGH, MEDIUM, LOW, giving three rows of
        // five labels each.
        Arrays.asList(StatusEmphasis.HIGH, StatusEmphasis.MEDIUM, StatusEmphasis.LOW).forEach( style -> {
            JPanel flowPanel = createStatusLabels(style);
            stack.add(flowPanel);
        } );

        section.add( stack, BorderLayout.CENTER );
        return section;
    }

    /**
     * Builds one row of five status labels, one for each StatusState used here, all with the
     * shared dot icon and the given emphasis.
     */
    private static JPanel createStatusLabels(StatusEmphasis statusEmphasis)
    {
        JPanel flowPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
        flowPanel.setBackground( UIManager.getColor( "global.styles.background" ) );

        SBStatusLabel labelHigh = new SBStatusLabel("Active", dotIcon, StatusState.ACTIVE, statusEmphasis);
        flowPanel.add(labelHigh);

        SBStatusLabel labelMedium = new SBStatusLabel("Pending", dotIcon, StatusState.PENDING, statusEmphasis);
        flowPanel.add(labelMedium);

        SBStatusLabel labelLow = new SBStatusLabel("Error", dotIcon, StatusState.ERROR, statusEmphasis);
        flowPanel.add(labelLow);

        SBStatusLabel labelHigh2 = new SBStatusLabel("Waiting", dotIcon, StatusState.WAITING, statusEmphasis);
        flowPanel.add(labelHigh2);

        SBStatusLabel labelMedium2 = new SBStatusLabel("Offline", dotIcon, StatusState.OFFLINE, statusEmphasis);
        flowPanel.add(labelMedium2);

        return flowPanel;
    }
}
