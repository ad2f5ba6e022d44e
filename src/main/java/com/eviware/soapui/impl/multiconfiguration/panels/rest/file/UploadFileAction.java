/*
 * Lets the user pick a file from disk and attach it to the step's request through the
 * AttachmentController, refusing while an attachment already exists. After a successful attach it
 * passes the stored attachment's name to the panel through fileUploaded, so the panel can show it
 * and flip its actions.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.x.impl.swing.SwingFileDialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UploadFileAction extends AbstractAction {

    private static final String FILE_NOT_EXIST_ERROR = "The selected file [%s] does not exist";
    private static final String CANCELLED_OPERATION_INFO = "The Open command was cancelled by the user.";
    public static final String REQUEST_CONTAINS_ATTACHMENT_WARN = "The test step already contains an attachment.";
    private static final String ACTION_DESCRIPTION = "Uploads a file";
    private static final Logger logger = LogManager.getLogger(UploadFileAction.class);

    private AttachmentController attachmentController;
    private FilePanelUpdateListener panelUpdater;

    public UploadFileAction(AttachmentController attachmentController, FilePanelUpdateListener panelUpdater) {
        this.attachmentController = attachmentController;
        this.panelUpdater = panelUpdater;
        putValue(SMALL_ICON, ImagePath.themed("/upload.svg"));
        putValue(SHORT_DESCRIPTION, ACTION_DESCRIPTION);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Guard for callers whose enabled state is not kept in step, such as the empty card's
            // Choose File button; it only logs a warning and attaches nothing.
            if (attachmentController.isRequestContainsAttachments()) {
                logger.warn(REQUEST_CONTAINS_ATTACHMENT_WARN);
                return;
            }

            File file = UISupport.getFileDialogs()
                    .openFile(this, null, null, SwingFileDialogs.getDefaultDirectory(), null);

            // A null file means the dialog was cancelled, which is only logged.
            if (file != null) {
                if (file.exists()) {
                    attachmentController.addFile(file);
                    // The name passed on comes from the stored attachment, not from the chosen
                    // file.
                    panelUpdater.fileUploaded(attachmentController.getFileAttachment().getName());
                } else {
                    // A chosen path that does not exist is reported with its file name, and
                    // nothing is attached.
                    UISupport.showErrorMessage(String.format(FILE_NOT_EXIST_ERROR, file.getName()));
                }
            } else {
                logger.info(CANCELLED_OPERATION_INFO);
            }
        } catch (IOException ex) {
            // An IOException while attaching is shown to the user instead of propagating, and the
            // panel is not told of an upload.
            UISupport.showErrorMessage(ex);
        }
    }
}
