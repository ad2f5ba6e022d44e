/*
 * Lists each project with its remote repository URL as a bordered row inside a vertically
 * scrolling dialog body, each row carrying a button that runs the inherited connection test for
 * that row's URL. The constructor passes the credentials id and the project-to-URL tuples to the
 * superclass, and ContentPanel reads that inherited list back when the body is built. The
 * superclass obtains the title, content and height through the three overridden hooks.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.types.TupleList;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class GitTestProjectsConnectionPanel extends GitTestConnectionPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(GitTestProjectsConnectionPanel.class);

    // Dialog layout constants
    private static final int HEIGHT = 518;

    public GitTestProjectsConnectionPanel(UUID credentialsId,
                                          TupleList<WsdlProjectPro, String> projectToRemoteRepositoryTupleList) {
        super(credentialsId, projectToRemoteRepositoryTupleList);
    }

    @Override
    protected Component getContentPanel() {
        // Horizontal scrolling is turned off, so when the rows are taller than the fixed dialog
        // height only a vertical bar appears.
        CommonJScrollPane scrollPane = new CommonJScrollPane(new ContentPanel(),
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        // An 8-pixel matte strip on the right edge only, painted in the dialog background color,
        // keeps the rows from touching the vertical scrollbar.
        scrollPane.setViewportBorder(BorderFactory.createMatteBorder(0, 0, 0, 8,
                GlobalStyles.Dialog.DARK_BACKGROUND_COLOR));

        return scrollPane;
    }

    @Override
    public int getCustomHeight() {
        // Fixed height handed to the superclass; rows beyond it are reached by scrolling rather
        // than by growing the dialog.
        return HEIGHT;
    }

    @Override
    protected Component getTitlePanel() {
        return new TitlePanel();
    }

    private static class TitlePanel extends SBPanel {
        public TitlePanel() {
            // One column with zero side insets that grows to the full width, and a single row with
            // a 16-pixel gap above the title.
            setLayout(new MigLayout("", "0[grow, fill]0", "16[]0"));

            JLabel titleLabel = new JLabel(messages.get("GitTestProjectsConnectionPanel.Title"));
            titleLabel.setFont(FontFactory.createSemibold(16));
            add(titleLabel);
        }
    }

    private class ContentPanel extends SBPanel {
        public ContentPanel() {
            // The "wrap" constraint with a single column puts each row on its own line, and the
            // row constraint leaves 8 pixels below each one.
            setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[]8"));

            // The inherited list is iterated raw, so each element is cast back to a tuple whose
            // first value is the project and whose second value is its URL. One row is added per
            // tuple in list order, and an empty list leaves the body empty.
            for (Object element : projectToRemoteRepositoryTupleList) {
                TupleList.Tuple item = (TupleList.Tuple) element;
                add(new ProjectToRemoteRepositoryItemPanel((WsdlProjectPro) item.getValue1(), (String) item.getValue2()));
            }
        }
    }

    private class ProjectToRemoteRepositoryItemPanel extends SBPanel {
        public ProjectToRemoteRepositoryItemPanel(WsdlProjectPro projectPro, String remoteRepositoryUrl) {
            // The 17-pixel left inset comes before the growing info column, "push" moves the
            // button column to the right edge, and 20 pixels sit after it; each row has 12 pixels
            // of padding above and below its vertically centered content.
            setLayout(new MigLayout("", "17[grow, fill]push[]20", "12[center]12"));
            setBorder(BorderFactory.createLineBorder(BORDER_COLOR, 1));

            JPanel projectInfoPanel = new SBPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]8[]0"));
            JLabel projectNameLabel = new JLabel(projectPro.getName());
            projectNameLabel.setFont(FontFactory.createSemibold(13));
            projectInfoPanel.add(projectNameLabel);

            JLabel projectRemoteRepositoryUrlLabel = new JLabel(remoteRepositoryUrl);
            projectRemoteRepositoryUrlLabel.setFont(FontFactory.createRegular(13));
            projectInfoPanel.add(projectRemoteRepositoryUrlLabel);

            add(projectInfoPanel);

            JPanel buttonsPanel = new SBPanel(new MigLayout("", "0[]0", "0[center]0"));
            // The action captures this row's URL, so each button tests only its own repository
            // even though all the rows share the one inherited testConnection method.
            AbstractAction testConnectionAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    testConnection(remoteRepositoryUrl);
                }
            };
            JButton testConnectionButton = SBButtonBuilder.createPrimaryButton().setAction(testConnectionAction)
                    .setText(messages.get("GitTestConnectionPanel.TestConnectionButton.Text")).build();
            buttonsPanel.add(testConnectionButton);

            add(buttonsPanel);
        }
    }
}
