/*
 * Removes the step's attachment through the AttachmentController after the user confirms, then
 * tells the panel through fileRemoved.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveFileAction extends AbstractAction {
    private static final String ACTION_DESCRIPTION = "Removes the attached file";
    private static final String REMOVE_CONFIRMATION_DIALOG_QUESTION = "Remove the attachment?";
    private static final String REMOVE_CONFIRMATION_DIALOG_NAME = "Remove Attachment";

    private AttachmentController attachmentController;
    private FilePanelUpdateListener panelUpdater;

    public RemoveFileAction(AttachmentController attachmentController, FilePanelUpdateListener panelUpdater) {
        this.attachmentController = attachmentController;
        this.panelUpdater = panelUpdater;
        putValue(SMALL_ICON, ImagePath.themed("/remove.svg"));
        putValue(SHORT_DESCRIPTION, ACTION_DESCRIPTION);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With nothing attached the action does nothing and shows no dialog.
        if (!attachmentController.isRequestContainsAttachments()) {
            return;
        }

        // Declining leaves the attachment and the panel as they are; the panel is updated only
        // after removeFile returns.
        if (UISupport.confirm(REMOVE_CONFIRMATION_DIALOG_QUESTION, REMOVE_CONFIRMATION_DIALOG_NAME)) {
            attachmentController.removeFile();
            panelUpdater.fileRemoved();
        }
    }
}
