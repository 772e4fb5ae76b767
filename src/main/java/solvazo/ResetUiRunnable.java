/*
 * Returns the loader's main window to its start state: frame 0 on slider and table, a fresh
 * preview, selection-only mode off, and progress and loading indicators hidden.
 */
package solvazo;

final class ResetUiRunnable implements Runnable
{

	private DirectoryLoader holder;

	/**
	 * A runnable meant for resetting the UI.
	 * 
	 * @param fl
	 *            the parent
	 */
	ResetUiRunnable(final DirectoryLoader fl)
	{
		holder = fl;
	}

	public void run()
	{
		holder.frame.state.reset();
		holder.frame.frameSlider.setValue(0);
		holder.frame.table.getSelectionModel().setSelectionInterval(0, 0);

		holder.frame.updatePreview();

		holder.frame.selectionOnlyBox.setSelected(false);

		holder.frame.progressPanel.setVisible(false);
		holder.frame.progressPanel.repaint();

		MainWindow.hideLoading();
	}
}
