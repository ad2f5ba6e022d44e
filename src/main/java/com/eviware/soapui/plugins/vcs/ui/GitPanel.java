/*
 * Shows one shared, non-modal Git side dialog for the selected project. It shows either a screen
 * that offers to create a local repository or connect a remote one, or an active view with a
 * Changes tab and a History tab. The Changes tab is built from registered parts, and the History
 * tab lists recent commits. The static instance is created by the first showPanel call and reused
 * until dispose clears it. Messages from the event bus (selection, save, rebuild and commit)
 * retarget or refresh it. Parts live in a concurrent map keyed by id, and updateParts pushes the
 * selected project to each of them on a new thread, both on demand and every ten seconds from a
 * scheduled executor.
 */
package com.eviware.soapui.plugins.vcs.ui;

import com.eviware.soapui.events.project.ProjectSavedMessage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.plugins.vcs.HistoryEntry;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.CreateLocalRepositoryAction;
import com.eviware.soapui.plugins.vcs.actions.CreateRemoteRepositoryAction;
import com.eviware.soapui.plugins.vcs.events.CreateCommitMessage;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.eviware.soapui.plugins.vcs.ui.history.GitPanelHistoryTable;
import com.eviware.soapui.plugins.vcs.ui.history.GitPanelHistoryTableModel;
import com.eviware.soapui.plugins.vcs.ui.options.GitOptionPopupMenu;
import com.eviware.soapui.plugins.vcs.ui.parts.BranchStatusPart;
import com.eviware.soapui.plugins.vcs.ui.parts.CommitPushPart;
import com.eviware.soapui.plugins.vcs.ui.parts.GitBranchPart;
import com.eviware.soapui.plugins.vcs.ui.parts.GitMessagePart;
import com.eviware.soapui.plugins.vcs.ui.parts.GitStatePart;
import com.eviware.soapui.plugins.vcs.ui.parts.PullRequestCreationPart;
import com.eviware.soapui.plugins.vcs.ui.parts.UncommittedChangesListPart;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.LaunchGitPanelEvent;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.DialogTabbedPaneUIStyle;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableModel;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitPanel extends ReadyApiBaseDialog {
    private final Logger log = LoggerFactory.getLogger( GitPanel.class );

    private static final MessageSupport MESSAGES = MessageSupport.getMessages(GitPanel.class);
    private static final ImagePath DEFAULT_BARS_ICON = ImagePath.themed("/bars.svg");
    private static final String CHANGES_CAPTION = MESSAGES.get("tab.changes");
    private static final String HISTORY_CAPTION = MESSAGES.get("tab.history");
    /**
     * Seconds used as both the initial delay and the interval of the refresh timer, so the first
     * automatic refresh comes ten seconds after construction.
     */
    private static final long UPDATE_PERIOD = 10L;
    public static final Dimension PREFERRED_SIZE = new Dimension( 400, 600 );
    /**
     * Set lazily in showPanel and reset to null in dispose, so the next showPanel after a close
     * builds a fresh dialog.
     */
    private static GitPanel panelInstance;

    /**
     * The history query asks for one more entry than this. A 21st entry only signals that the
     * view-all button is needed, because the table shows at most 20.
     */
    private static final int MAX_NUMBER_OF_COMMITS = 20;
    private static final int CHANGES_BUTTON_INDEX = 0; //Don't change! Needed for correct GUI buttons order;
    private static final int HISTORY_BUTTON_INDEX = 1;


    /**
     * Holds the pro subtype because setSelectedProject casts to it; passing a project of another
     * type fails there with a ClassCastException.
     */
    private WsdlProjectPro selectedProject;

    /**
     * A concurrent map because updateParts iterates it on a worker thread while the Swing thread
     * may clear or refill it. Two parts with the same id keep only the later one in the map,
     * though both add content to the changes pane.
     */
    private final ConcurrentHashMap<String, GitPanelPart> parts;

    private JPanel tabs;
    private JPanel changesPane;
    private JPanel historyPane;
    /**
     * List position is the value stored in activeTabButtonIndex, so the order of createTabButton
     * calls must match the index constants.
     */
    private LinkedList<JComponent> tabButtons =  new LinkedList<>();
    private CardLayout tabsLayout;
    private LocalProjectListener projectListener = new LocalProjectListener();
    private ScheduledFuture timer;
    private ScheduledExecutorService scheduledExecutorService;
    private JPanel contentPanel;
    private GitOptionPopupMenu optionsPopup;
    /**
     * clearContent does not reset this, so a rebuilt panel reopens the tab the user last chose.
     */
    private int activeTabButtonIndex = CHANGES_BUTTON_INDEX;

    protected GitPanel() {
        super( null, PREFERRED_SIZE );

        setMinimumSize( PREFERRED_SIZE );
        parts = new ConcurrentHashMap<>();
        setModal(false);
        setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );

        // Pairs with the unregister in dispose; the @Handler methods receive messages only between
        // the two calls.
        EventBus.getEventBus().register(this);
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Each tick only starts a new thread through updateParts, so a slow part never holds up
        // the executor's single thread.
        timer = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                updateParts();
            }
        }, UPDATE_PERIOD, UPDATE_PERIOD, TimeUnit.SECONDS);
    }

    /**
     * Reuses or creates the dialog, points it at the project and shows it. It then refreshes at
     * once instead of waiting ten seconds for the first timer tick.
     */
    public static void showPanel( WsdlProject project ) {
        if( panelInstance == null ) {
            panelInstance = new GitPanel();
        }
        panelInstance.setSelectedProject(project);
        panelInstance.show();
        panelInstance.updateParts();

        Analytics.getAnalyticsManager().trackEvent(new LaunchGitPanelEvent(ParameterType.ProductArea.TOOLBAR));
    }

    /**
     * Each part's content is appended to changesPane, so registration order is top-to-bottom
     * order. For a local-only repository the state, branch status and pull request parts are
     * skipped, leaving branch, uncommitted changes, message and commit/push below the connect
     * button. That is five rows, matching the shorter row spec set in createActiveGitPanel.
     */
    private void buildParts(boolean isConnectedToRemote) {
        if (isConnectedToRemote) {
            registerGitPart(new GitStatePart(this));
        }
        registerGitPart( new GitBranchPart( this, isConnectedToRemote ) );
        if (isConnectedToRemote) {
            registerGitPart( new BranchStatusPart() );
        }
        registerGitPart( new UncommittedChangesListPart( this ) );
        registerGitPart( new GitMessagePart() );
        registerGitPart( new CommitPushPart( this, isConnectedToRemote ) );
        if (isConnectedToRemote) {
            registerGitPart( new PullRequestCreationPart() );
        }
    }

    /**
     * Stops the timer and executor first so no new refresh starts, then detaches the project
     * listeners and unregisters from the bus. It then releases the parts and clears the static
     * reference so showPanel will build a new dialog. cancel(true) may interrupt a running tick,
     * but threads already started by updateParts run on.
     */
    @Override
    public void dispose()
    {
        if ( timer != null )
        {
            timer.cancel( true );
        }
        timer = null;
        if ( scheduledExecutorService != null )
        {
            scheduledExecutorService.shutdownNow();
        }

        if( selectedProject != null ) {
            selectedProject.removePropertyChangeListener( projectListener );
            selectedProject.removeProjectListener( projectListener );
        }

        EventBus.getEventBus().unregister(this);

        GitPanel.this.clearContent();

        panelInstance = null;

        super.dispose();
    }

    /**
     * Releases parts, empties the content panel and releases the options popup. Clearing
     * tabButtons lets the next createTabButton calls start again at index 0.
     */
    private void clearContent() {
        releaseParts();
        if (contentPanel != null) {
            contentPanel.removeAll();
        }
        if (optionsPopup != null) {
            optionsPopup.release();
        }
        tabButtons.clear();
    }

    /**
     * Returns early for the same project, and also while VcsLoadSaveSupport reports a project
     * update in progress; in that case the old listeners stay attached. A null or closed project
     * disposes the whole dialog instead of showing an empty one.
     */
    public void setSelectedProject(WsdlProject selectedProject ) {
        if( selectedProject == this.selectedProject ) {
            return;
        }

        if( VcsLoadSaveSupport.isUpdateProjectInProgress() ) {
            return;
        }

        if( this.selectedProject != null ) {
            this.selectedProject.removePropertyChangeListener( projectListener );
            this.selectedProject.removeProjectListener( projectListener );
        }

        // The cast comes before the null check; casting null is allowed and yields null.
        this.selectedProject = (WsdlProjectPro) selectedProject;
        if (this.selectedProject == null || !this.selectedProject.isOpen()) {
            dispose();
            return;
        }

        updateProjectName();

        // rebuildContent returns without change until buildContent has created contentPanel, so an
        // early call only updates the project field and title.
        rebuildContent();

        // Listeners are attached only after the rebuild, so their updates target parts built for
        // this project.
        if( this.selectedProject != null ) {
            this.selectedProject.addPropertyChangeListener( projectListener );
            this.selectedProject.addProjectListener( projectListener );
        }
    }

    /**
     * The message's project is not checked, so saving any project triggers a refresh of the
     * selected one.
     */
    @Handler
    public void onProjectSaved( ProjectSavedMessage projectSavedMessage ) {
        updateParts();
    }

    /**
     * Follows global selection: picking an item in another project retargets the panel. A null
     * message or an empty selection ends in setSelectedProject(null), which disposes the dialog.
     */
    @Handler
    public void updateSelectedModelItem( ModelItemSelectionMessage modelItemSelectionMessage ) {
        if( modelItemSelectionMessage != null && modelItemSelectionMessage.getItemSelected() != null ) {
            setSelectedProject( (WsdlProject) ModelSupport.getModelItemProject( modelItemSelectionMessage.getItemSelected() ) );
        }
        else {
            setSelectedProject( null );
        }
    }

    @Handler
    public void onRebuildGitPanelMessage( RebuildGitPanelMessage rebuildGitPanelMessage ) {
        // Compares by identity, so only a rebuild request for the exact project instance shown is
        // honoured.
        if (selectedProject == rebuildGitPanelMessage.getProject()) {
            rebuildContent();
        }
    }

    @Handler
    public void onCreateCommit(CreateCommitMessage createCommitMessage) {
        // Replaces only the history card with a freshly queried list; parts on the Changes tab are
        // not refreshed here.
        if (selectedProject == createCommitMessage.getProject()) {
            if (historyPane != null) {
                historyPane.removeAll();
                historyPane.add(createHistoryTabContent());
            }
        }
    }

    /**
     * Runs on a new thread each call, so passes started by the timer, handlers, listener and
     * rebuild may overlap.
     */
    public void updateParts() {
        new Thread(()-> {
            // Snapshot so that every part in this pass sees the same project even if the selection
            // changes mid-loop.
            WsdlProjectPro selected = selectedProject;
            for ( GitPanelPart gitPanelPart : parts.values() ) {
                try {
                    gitPanelPart.updatePanelContent(selected);
                } catch ( Exception e ) {
                    // Logs a failing part and moves on, so one broken part does not stop the
                    // others from updating.
                    log.error( e.getMessage(), e);
                }
            }
        }).start();
    }

    private void updateProjectName() {
        setTitle( getProjectTitle() );
    }

    /**
     * Only on the first layout (initLayout true), docks the dialog to the right edge of the main
     * frame, below the main toolbar. Example: a frame at x=0, y=0, 1400x900 and a dialog 400 wide,
     * with the toolbar bottom at y=120, gives x=1000, y=120, height 780, width 400.
     */
    protected void doBeforeShow() {
        if( initLayout() ) {
            setResizable( true );
            Rectangle bounds = UISupport.getMainFrame().getBounds();
            bounds.x += ( bounds.width - getWidth() );

            JToolBar mainToolbar = UISupport.getMainToolBar();
            if( mainToolbar != null ) {
                int toolbarBottomY = UISupport.convertToGlobalCoordinates(mainToolbar, 0, 0).y + mainToolbar.getBounds().height;
                bounds.height -= ( toolbarBottomY - bounds.y );
                bounds.y = toolbarBottomY;
            }

            bounds.width = getWidth();
            setBounds(bounds);

        }
    }

    @Override
    protected JComponent createFrameAndContent()
    {
        JComponent result = super.createFrameAndContent();
        // Two columns: the content fills and grows, and the second is forced to zero width.
        result.setLayout( new MigLayout( "", "0[grow,fill]0[0!]0", "0[grow,fill]0" ) );
        return result;
    }

    /**
     * Creates the host panel that rebuildContent later refills; it must run before rebuildContent
     * has any effect.
     */
    public JComponent buildContent() {
        contentPanel = new SBPanel(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));

        createContentBasedOnProjectState();

        return contentPanel;
    }

    private void createContentBasedOnProjectState() {
        // Active view when the Git integration is activated for the project, otherwise the setup
        // screen.
        if (GitIntegration.INSTANCE.isActivatedFor(selectedProject)) {
            contentPanel.add(createActiveGitPanel());
        } else {
            contentPanel.add(createInitGitPanel());
        }
    }

    /**
     * Tears down and rebuilds the content, then revalidates and repaints so Swing lays out the new
     * components. It finishes with updateParts so the new parts receive data without waiting for
     * the timer.
     */
    private void rebuildContent() {
        if (contentPanel == null) {
            return;
        }
        clearContent();
        createContentBasedOnProjectState();
        contentPanel.revalidate();
        contentPanel.repaint();
        updateParts();
    }

    /**
     * Builds a centred column at most 237 wide. It holds a title, a hint, a primary
     * connect-to-remote button, an "or" divider and a smaller create-local button.
     */
    private JComponent createInitGitPanel() {
        JPanel root = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]0"));

        JPanel content = new SBPanel(new MigLayout("align 50%"));
        content.setOpaque(false);

        JPanel midPanel = new SBPanel(new MigLayout("wrap",
                "[:237,center,grow,fill]",
                "48[]0[]16[:28,grow,fill]8[]8[:28,grow,fill]0"));
        midPanel.setOpaque(false);

        JLabel titleLabel = new JLabel(MESSAGES.get("connect.to.github"));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFont(GlobalStyles.Fonts.createRegular(20));
        titleLabel.setFocusable(true);
        midPanel.add(titleLabel);

        titleLabel = new JLabel(MESSAGES.get("create.local.lable"));
        titleLabel.setFont(GlobalStyles.Fonts.createRegular(14));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFocusable(true);
        midPanel.add(titleLabel);

        midPanel.add(SBButtonBuilder.createPrimaryButton().setAction(new ConnectToRemoteRepoAction()).build());

        JLabel orLabel = new JLabel(MESSAGES.get("or"));
        orLabel.setHorizontalAlignment(SwingConstants.CENTER);
        orLabel.setFont(GlobalStyles.Fonts.createRegular(12));
        orLabel.setForeground(GlobalStyles.Text.HEADER_COLOR);

        // Paints lines left and right of the centred "or", leaving a 16 px gap on each side of the
        // text. Example: with width 200 and text width 20, the left line ends at 100-10-16=74 and
        // the right one starts at 110+16=126.
        JPanel dividerPanel = new SBPanel(new MigLayout("", "0[:100,grow,fill]0", "0[center]0")){
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                g.setFont(orLabel.getFont());
                g.setColor(GitDialogStyle.SEPARATOR_COLOR);
                String phrase = MESSAGES.get("or");
                Rectangle2D bounds = g.getFontMetrics().getStringBounds(phrase, g);
                int middleH = getHeight()/2;
                g.drawLine(0,middleH,(int)(getWidth()/2 - bounds.getWidth()/2) - 16, middleH );
                g.drawLine((int)( getWidth()/2 + bounds.getWidth()/2) + 16, middleH, getWidth(), middleH);
            }
        };

        dividerPanel.setOpaque(false);
        dividerPanel.add(orLabel);
        midPanel.add(dividerPanel);

        midPanel.add(SBButtonBuilder.createSecondaryButton().setAction(new CreateLocalRepoAction()).setSize(ButtonSize.EXTRA_SMALL).build());

        content.add(midPanel);

        root.add(content);

        return root;
    }

    private JComponent createActiveGitPanel() {
        // Row one is the tab strip; row two, the card area, grows to fill the rest.
        JPanel root = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "8[]8[grow,fill]0"));

        // The strip is a leading line segment, two tab labels, then a growing line segment that
        // carries the options button.
        JPanel tabsPane = new SBPanel(new MigLayout("", "0[]0[]0[]0[grow,fill]0", "0[bottom]0"));
        tabsPane.add(buildBottomLine());

        tabsPane.add(createTabButton(CHANGES_CAPTION));
        tabsPane.add(createTabButton(HISTORY_CAPTION));
        tabsPane.add(buildBottomLineWithButton());

        root.add(tabsPane);

        // Cards are keyed by the tab captions, which openTab passes to show.
        tabsLayout = new CardLayout();

        tabs = new SBPanel(tabsLayout);
        changesPane = new SBPanel();
        tabs.add(changesPane, CHANGES_CAPTION);
        historyPane = new SBPanel(new MigLayout("wrap", "20[grow,fill]20", "12[]12"));
        tabs.add(historyPane, HISTORY_CAPTION);

        root.add(tabs);

        // Must follow both createTabButton calls, because setActiveButton indexes tabButtons; it
        // needs no card content yet.
        openTab(getActiveTabName());

        // Decides both the row layout of the changes pane and which parts buildParts registers.
        boolean isConnectedToRemote = GitIntegration.INSTANCE.hasRemoteRepository(selectedProject);

        if (isConnectedToRemote) {
            changesPane.setLayout( new MigLayout( "wrap", "0[grow,fill]0", "0[]20[]0[]20[grow,fill]20[push]28[]16[]20") );
        }else {
            changesPane.setLayout( new MigLayout( "wrap", "0[grow,fill]0", "0[]20[]20[grow,fill]25[push]24[]20") );
            changesPane.add(createConnectToRemoteButton());
        }

        buildParts(isConnectedToRemote);

        historyPane.add(createHistoryTabContent());

        return root;
    }

    /**
     * Compact connect button with a bottom separator, added as the first row of the changes pane
     * when no remote exists.
     */
    private JPanel createConnectToRemoteButton() {
        JPanel content = new SBPanel(new MigLayout("", "20[grow, fill]20", "0[]8"));
        content.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GitDialogStyle.SEPARATOR_COLOR));

        JButton connectToRemoteButton = SBButtonBuilder.createPrimaryButton()
                .setAction(new ConnectToRemoteRepoAction(MESSAGES.get("connect.to.remote.short.button")))
                .setSize(ButtonSize.EXTRA_SMALL)
                .build();
        content.add(connectToRemoteButton);

        return content;
    }

    /**
     * A label styled as a tab. A left click records its list position as the active index before
     * opening its card by caption.
     */
    private JComponent createTabButton(String capton) {
        JComponent button = new JLabel(capton);
        button.setFont(GlobalStyles.Fonts.createRegular(12));

        com.welvitro.ready.util.RoundedCornerBorder border = new com.welvitro.ready.util.RoundedCornerBorder(GlobalStyles.Common.SPLIT_PANE_BORDER_COLOR);
        border.setShouldHideBottomSide(true);
        button.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(4,8, 4, 8)));

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent e) {
                if( e.getButton() == MouseEvent.BUTTON1 ) {
                    activeTabButtonIndex = tabButtons.indexOf(button);
                    openTab(capton);
                }
            }
        });
        tabButtons.add(button);
        return button;
    }

    /**
     * The active tab gets the active border and background with no bottom side. Tabs to its left
     * drop their right side and tabs to its right drop their left side. Inactive tabs get a 1 px
     * underline in the active border colour, and their bottom padding of 3 instead of 4 keeps all
     * tab heights equal.
     */
    private void setActiveButton(int activeButtonIndex) {
        JComponent button = tabButtons.get(activeButtonIndex);
        button.setOpaque(false);

        Border emptyBorder = BorderFactory.createEmptyBorder(4,8, 4, 8);
        RoundedCornerBorder border = new RoundedCornerBorder(DialogTabbedPaneUIStyle.ACTIVE_TAB_BORDER_COLOR);
        border.setShouldHideBottomSide(true);
        button.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        button.setBackground(DialogTabbedPaneUIStyle.ACTIVE_TAB_BACKGROUND);

        border = new RoundedCornerBorder(DialogTabbedPaneUIStyle.TAB_BORDER_COLOR);
        border.setShouldHideBottomSide(true);
        border.setShouldHideRightSide(true);
        emptyBorder = BorderFactory.createEmptyBorder( 4,8, 3, 8);
        CompoundBorder compositeBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0,0,1,0, DialogTabbedPaneUIStyle.ACTIVE_TAB_BORDER_COLOR),
                BorderFactory.createCompoundBorder(border, emptyBorder));

        for (int i = 0; i < activeButtonIndex; i++) {
            JComponent activeButton = tabButtons.get(i);
            activeButton.setOpaque(true);
            activeButton.setBorder(compositeBorder);
            activeButton.setBackground(DialogTabbedPaneUIStyle.TAB_BACKGROUND);
        }

        border = new RoundedCornerBorder(DialogTabbedPaneUIStyle.TAB_BORDER_COLOR);
        border.setShouldHideBottomSide(true);
        border.setShouldHideLeftSide(true);
        compositeBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, DialogTabbedPaneUIStyle.ACTIVE_TAB_BORDER_COLOR),
                BorderFactory.createCompoundBorder(border, emptyBorder));
        for (int i = activeButtonIndex + 1; i < tabButtons.size(); i++) {
            JComponent activeButton = tabButtons.get(i);
            activeButton.setOpaque(true);
            activeButton.setBorder(compositeBorder);
            activeButton.setBackground(DialogTabbedPaneUIStyle.TAB_BACKGROUND);
        }
    }

    /**
     * A null name (an unknown index) is ignored. Analytics are sent only for the history tab, and
     * the caller must set activeTabButtonIndex first because both the check and the styling read
     * it.
     */
    private void openTab(String name) {
        if( name == null ) {
            return;
        }
        if (activeTabButtonIndex == HISTORY_BUTTON_INDEX) {
            VcsUtils.sendAnalyticsActionGitDialog("Show History");
        }

        setActiveButton(activeTabButtonIndex);
        tabsLayout.show( tabs, name );
    }

    /**
     * Any index other than the two constants gives null.
     */
    private String getActiveTabName() {
        switch (activeTabButtonIndex) {
            case CHANGES_BUTTON_INDEX :
                return CHANGES_CAPTION;
            case HISTORY_BUTTON_INDEX :
                return HISTORY_CAPTION;
        }
        return null;
    }

    private JPanel buildBottomLine() {
        final JPanel linePanel = new SBPanel();
        linePanel.setBorder(BorderFactory.createMatteBorder(0,0, 1, 0, GlobalStyles.Common.SPLIT_PANE_BORDER_COLOR));

        return linePanel;
    }

    /**
     * Builds a fresh options popup for the current project; clearContent releases the previous
     * one.
     */
    private JPanel buildBottomLineWithButton() {
        final JButton button = SBButtonBuilder.createIconButton(DEFAULT_BARS_ICON, "Git Settings").build();

        optionsPopup = new GitOptionPopupMenu(selectedProject);
        button.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseReleased( final MouseEvent e) {
                // Deferred to the event queue and anchored 5 px in from the button's right edge
                // and 7 px down. The popup is also set as the component popup menu so the
                // platform's popup trigger opens it.
                SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        Component component = e.getComponent();
                        optionsPopup.show( component, component.getWidth() - 5, 7 );
                    }
                } );
            }
        } );
        button.setComponentPopupMenu( optionsPopup );

        JPanel panel = buildBottomLine();
        panel.setLayout(new MigLayout("", "push[]14", "0[bottom]0"));
        panel.add( button );
        return panel;
    }

    /**
     * A null part is ignored. The map entry lets getPartData and updatePanelContent find the part
     * by id, and its content goes below any already added.
     */
    private void registerGitPart( GitPanelPart gitPanelPart ) {
        if( gitPanelPart == null ) {
            return;
        }
        parts.put( gitPanelPart.getId(), gitPanelPart );
        changesPane.add( gitPanelPart.createContent() );
    }

    /**
     * Attached to the selected project both as a project listener and as a property listener, and
     * moved in setSelectedProject.
     */
    private class LocalProjectListener extends ProjectListenerAdapter implements PropertyChangeListener {
        public void afterLoad( Project project ) {
            updateParts();
        }

        @Override
        public void beforeSave(com.eviware.soapui.model.project.Project project ) {
            super.beforeSave( project );
        }

        @Override
        public void propertyChange( PropertyChangeEvent evt )
        {
            // Only name changes matter: they refresh the title and push the renamed project to the
            // parts.
            if( evt != null ) {
                if( ModelItem.NAME_PROPERTY.equals( evt.getPropertyName() ) ) {
                    updateProjectName();
                    updateParts();
                }
            }
        }
    }

    /**
     * Falls back to a localised placeholder when no project is selected.
     */
    private String getProjectTitle() {
        if( selectedProject == null ) {
            return MESSAGES.get( "no.selected.project" );
        }
        return selectedProject.getName();
    }

    /**
     * Removes components, releases every part, then empties the map so getPartData returns null
     * until parts are registered again. changesPane is null until an active view has been built.
     */
    private void releaseParts() {
        if( changesPane != null ) {
            changesPane.removeAll();
        }

        for( GitPanelPart gitPart : parts.values() ) {
            gitPart.release();
        }

        parts.clear();
    }

    /**
     * Asks for up to 21 commits. An empty list shows a label; otherwise a heading, a table of at
     * most 20 and, only when a 21st exists, a view-all button in an extra row. Example: 21 entries
     * give 20 rows plus the button, and 20 entries give 20 rows with no button.
     */
    private JComponent createHistoryTabContent() {
        List<HistoryEntry> latestCommitHistory = GitIntegration.INSTANCE.getProjectHistory( selectedProject,MAX_NUMBER_OF_COMMITS + 1 );
        if ( latestCommitHistory.size() == 0 ) {
            JLabel noCommitsLabel = new JLabel( MESSAGES.get("tab.history.no.commits.label") );
            noCommitsLabel.setFont(GlobalStyles.Fonts.createRegular(14));
            noCommitsLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
            return noCommitsLabel;
        } else {
            boolean showViewAllCommitsButton = latestCommitHistory.size() > MAX_NUMBER_OF_COMMITS;
            JPanel content = new SBPanel(new MigLayout( "wrap", "0[grow,fill]0", showViewAllCommitsButton ? "0[]16[]20[]0" : "0[]16[]0" ));
            JLabel yourLastCommitsLabel = new JLabel( MESSAGES.get("tab.history.your.last.20.commits.label") );
            yourLastCommitsLabel.setFont(GlobalStyles.Fonts.createRegular(16));
            yourLastCommitsLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
            content.add( yourLastCommitsLabel );
            JTable historyTable = createHistoryTable(latestCommitHistory);
            CommonJScrollPane scrollPane = new CommonJScrollPane(historyTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
            );
            scrollPane.setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR));
            // Fills the corner above the vertical scrollbar with a panel that draws a bottom
            // separator line.
            JPanel upperRightCorner = new SBPanel();
            upperRightCorner.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GitDialogStyle.SEPARATOR_COLOR));
            scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, upperRightCorner);
            content.add( scrollPane );
            if (showViewAllCommitsButton) {
                content.add(SBButtonBuilder.createSecondaryButton().setAction(new ViewAllCommitsAction()).build());
            }
            return content;
        }
    }

    private JTable createHistoryTable( final List<HistoryEntry> commitList ) {
       // A subList view over the fetched list, capped at MAX_NUMBER_OF_COMMITS; fewer entries are
       // shown as they are.
       List<HistoryEntry> commitsToShow = commitList.subList( 0, Math.min( commitList.size(), MAX_NUMBER_OF_COMMITS ) );
        TableModel model =  new GitPanelHistoryTableModel( commitsToShow );
        return new GitPanelHistoryTable( model );
    }

    /**
     * Returns null when no part has this id, for example a remote-only part in a local-only
     * repository.
     */
    public Object getPartData( String gitStatePartId ) {
        GitPanelPart part = parts.get( gitStatePartId );

        if( part == null ) {
            return null;
        }

        return part.getData();
    }

    /**
     * Unlike updateParts, this runs on the caller's thread and updates only one part.
     */
    public void updatePanelContent( String gitStatePartId ) {
        GitPanelPart part = parts.get( gitStatePartId );

        if( part == null ) {
            return;
        }

        part.updatePanelContent( getSelectedProject() );
    }

    public WsdlProjectPro getSelectedProject() {
        return selectedProject;
    }

    public void setDefaultValueForCommitMessage() {
        // The id string must match what the message part returns from getId, and the part stored
        // under it must be a GitMessagePart or the cast fails.
        GitMessagePart part = (GitMessagePart) parts.get("GIT_MESSAGE_PART");

        if (part == null) {
            return;
        }

        part.setDefaultValueForMessageEditor();
    }

    /**
     * The default caption is used on the setup screen and the short one on the compact button.
     * Both read selectedProject at click time.
     */
    private class ConnectToRemoteRepoAction extends AbstractAction {
        public ConnectToRemoteRepoAction() {
            this(MESSAGES.get("connect.to.remote.button"));
        }

        public ConnectToRemoteRepoAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            CreateRemoteRepositoryAction.initRemoteRepository( selectedProject );
        }
    }

    private class CreateLocalRepoAction extends AbstractAction {
        public CreateLocalRepoAction() {
            super(MESSAGES.get("create.local.button"));
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            CreateLocalRepositoryAction.initLocalRepository( selectedProject );
        }
    }

    private class ViewAllCommitsAction extends AbstractAction {
        public ViewAllCommitsAction() {
            super(MESSAGES.get("tab.history.view.all.commits.button"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            VcsUtils.showFullCommitHistory(selectedProject);
        }
    }
}
