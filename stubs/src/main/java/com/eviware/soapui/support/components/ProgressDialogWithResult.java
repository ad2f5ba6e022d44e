// Stand-in for the host platform's modal progress dialog that runs a worker in the background and keeps its result.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class ProgressDialogWithResult implements XProgressMonitor {
    private final JDialog dialog;
    private final JLabel label;
    private final JProgressBar progressBar;
    private Object result;

    public ProgressDialogWithResult(String title, String text, int steps, String initialValue) {
        dialog = new JDialog(UISupport.getMainFrame(), title, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        label = new JLabel(text);
        progressBar = new JProgressBar(0, Math.max(steps, 1));
        progressBar.setIndeterminate(steps == 0);
        progressBar.setString(initialValue);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        panel.add(label, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        dialog.getContentPane().add(panel);
        dialog.setSize(400, 120);
        dialog.setLocationRelativeTo(UISupport.getMainFrame());
    }

    /**
     * Returns when the worker has finished; the dialog shows meanwhile.
     */
    public void run(Worker worker) {
        SwingWorker<Object, Void> swingWorker = new SwingWorker<>() {
            @Override
            protected Object doInBackground() {
                return worker.construct(ProgressDialogWithResult.this);
            }

            @Override
            protected void done() {
                try {
                    result = get();
                } catch (Exception e) {
                    result = null;
                } finally {
                    dialog.dispose();
                }
            }
        };
        swingWorker.execute();
        if (!swingWorker.isDone()) {
            dialog.setVisible(true);
        }
    }

    public Object getResult() {
        return result;
    }

    @Override
    public void setProgress(int value, String text) {
        SwingUtilities.invokeLater(() -> {
            progressBar.setValue(value);
            label.setText(text);
        });
    }
}
