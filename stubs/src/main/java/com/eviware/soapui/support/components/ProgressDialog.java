// Stand-in for the host platform's modal progress dialog: runs a worker off the event thread and waits for it.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ProgressDialog extends JDialog implements XProgressDialog, XProgressMonitor {
    protected final JProgressBar progressBar;
    private final JLabel progressLabel;
    private SwingWorker<?, ?> swingWorker;

    /**
     * The allowCancel argument is ignored in this stub, which never shows a Cancel button; the
     * host platform's progress dialog shows one when allowCancel is true.
     */
    public ProgressDialog(String title, String description, int length, String initialValue, boolean allowCancel) {
        super(UISupport.getMainFrame(), title, Dialog.ModalityType.APPLICATION_MODAL);
        progressBar = new JProgressBar(0, length);
        progressLabel = new JLabel(initialValue);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(description), BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(progressLabel, BorderLayout.SOUTH);
        getContentPane().add(panel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public void setDeterminate() {
        progressBar.setIndeterminate(false);
    }

    public void setIndeterminate() {
        progressBar.setIndeterminate(true);
    }

    @Override
    public void setProgress(int value, String message) {
        SwingUtilities.invokeLater(() -> {
            progressBar.setValue(value);
            progressLabel.setText(message);
        });
    }

    /**
     * Shows the dialog until the worker is done and returns then; off the event thread it waits for the worker.
     */
    public void run(SwingWorker<?, ?> worker) {
        swingWorker = worker;
        worker.addPropertyChangeListener(event -> {
            if (event.getNewValue() == SwingWorker.StateValue.DONE) {
                SwingUtilities.invokeLater(this::dispose);
            }
        });
        worker.execute();
        if (SwingUtilities.isEventDispatchThread()) {
            showUnlessDone(worker);
            return;
        }
        SwingUtilities.invokeLater(() -> showUnlessDone(worker));
        try {
            worker.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // the worker's own done() reports its failure
        }
    }

    private void showUnlessDone(SwingWorker<?, ?> worker) {
        if (!worker.isDone()) {
            setVisible(true);
        }
    }

    /**
     * Runs the worker's construct off the event thread, then its finished(), and closes the dialog.
     */
    @Override
    public void run(Worker worker) {
        run(new SwingWorker<Object, Void>() {
            @Override
            protected Object doInBackground() {
                return worker.construct(ProgressDialog.this);
            }

            @Override
            protected void done() {
                worker.finished();
                dispose();
            }
        });
    }

    public void releaseWorkers() {
        swingWorker = null;
    }
}
