/*
 * Forces a fresh layout of the main panel and of the split pane's left component when run.
 */
package solvazo;

final class LayoutRefreshTask implements Runnable
{
	private MainWindow frame;

	LayoutRefreshTask(MainWindow main_window)
	{
		this.frame = main_window;
	}

	@Override
	public final void run()
	{
		frame.mainPanel.revalidate();
		frame.mainPanel.doLayout();
		frame.splitPane.getLeftComponent().validate();
		frame.splitPane.getLeftComponent().doLayout();
	}
}
