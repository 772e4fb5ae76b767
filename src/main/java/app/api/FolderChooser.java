/*
 * Wraps a JFileChooser that accepts only directories, possibly several at once, in a JDialog. The
 * anonymous chooser records approval in the dialog's result before its normal approve handling
 * fires the action that hides the dialog. Callers show the dialog, then read getResult and the
 * selected folders.
 */
package app.api;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Modal chooser of one or several folders (image sequences). Every action of the chooser goes
 * through {@link ActionForwarder} to {@link #handleAction(FolderChooser)}, which closes it;
 * the result tells whether folders were chosen.
 */
@SuppressWarnings("serial")
public final class FolderChooser extends JDialog {

	private final JFileChooser chooser;
	/** 0 when folders were chosen, -1 when the chooser was cancelled or closed. */
	private int result = -1;

	public FolderChooser(String title, Dialog owner, File dir) {
		super(owner, title);
		final FolderChooser dialog = this;
		// The chooser opens in the parent of dir, so dir itself can be shown selected there. A
		// null dir leaves the chooser's default directory.
		chooser = new JFileChooser(dir != null ? dir.getParentFile() : null) {
			@Override
			public void approveSelection() {
				// The result must be set before super.approveSelection, which fires the action
				// event that hides the dialog.
				dialog.result = 0;
				super.approveSelection();
			}
		};
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		// A path that is not an existing directory is not preselected.
		if (dir != null && dir.isDirectory())
			chooser.setSelectedFile(dir);
		chooser.addActionListener(new ActionForwarder(this));
		getContentPane().add(chooser, BorderLayout.CENTER);
		pack();
	}

	@Override
	public void setVisible(boolean visible) {
		// Resetting on each show keeps an earlier approval from being reported after a later
		// cancel.
		if (visible)
			result = -1;
		super.setVisible(visible);
	}

	/** Approve and cancel both close the chooser; approveSelection has set the result. */
	static void handleAction(FolderChooser dialog) {
		dialog.setVisible(false);
	}

	public int getResult() {
		return result;
	}

	public File getSelectedFile() {
		return chooser.getSelectedFile();
	}

	public File[] getSelectedFiles() {
		return chooser.getSelectedFiles();
	}
}
