/*
 * Takes one memory sample each time it runs and updates the status display and the sequence
 * controls of the window held by its MemoryWatchThread. The used megabytes are appended to
 * memorySamples, which MemoryGraphPanel draws. The labels, the one-time low-memory warning, the
 * build button and the PhotoList mode are then brought in line with the current state.
 */
package solvazo;

import java.awt.Color;

import javax.swing.JOptionPane;

import solvazo.photo.PhotoList;

/**
 * Memory watchdog runnable.
 */
final class MemoryUpdateTask implements Runnable
{
	private MemoryWatchThread owner;

	MemoryUpdateTask(MemoryWatchThread wnd)
	{
		this.owner = wnd;
	}

	@Override
	public final void run()
	{
		long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		// Free memory counts the heap not yet taken from the system plus the unused part of the
		// taken heap. With max 1024, total 512 and free 100, freeMemory is 512 + 100 = 612 and
		// usedRAM is 412.
		long totalFree = maxMemory - (Runtime.getRuntime().totalMemory() / 1024 / 1024);
		long freeMemory = totalFree + (Runtime.getRuntime().freeMemory() / 1024 / 1024);
		long usedRAM = (Runtime.getRuntime().maxMemory() / 1024 / 1024) - freeMemory;

		owner.window.memorySamples.add(usedRAM);

		// The oldest sample is dropped once the list exceeds memoryHistorySize − 1 entries. One
		// entry is removed per call.
		if (owner.window.memorySamples.size() > MainWindow.memoryHistorySize - 1)
		{
			owner.window.memorySamples.remove(0);
		}

		String freeMemoryLabel = Messages.get("MEM.FREE.ABBREV") + freeMemory;
		String totalMemoryLabel = "(" + maxMemory + ")";
		// Below 20 MB free, the label turns red, the total is hidden and the warning dialog
		// appears. The static flag limits the dialog to once per process.
		if (freeMemory < 20)
		{
			owner.window.memoryFreeLabel.setForeground(Color.RED);
			freeMemoryLabel += " (" + Messages.get("SEE.FAQ") + "!)";
			totalMemoryLabel = "";
			if (!MainWindow.memoryWarningShown)
			{
				owner.window.showMessage("Memory Warning!",
					Messages.get("MEMORY.WARNING"), JOptionPane.WARNING_MESSAGE);
				MainWindow.memoryWarningShown = true;
			}
		} else
		{
			// The normal color is restored by copying the total label's color.
			owner.window.memoryFreeLabel.setForeground(owner.window.memoryTotalLabel.getForeground());
		}

		owner.window.memoryFreeLabel.setText(freeMemoryLabel);
		owner.window.memoryTotalLabel.setText(totalMemoryLabel);
		owner.window.memoryGraph.repaint();
		MainWindow.statusPanel.revalidate();
		MainWindow.statusPanel.repaint();
		MainWindow.photoPanel.revalidate();
		MainWindow.photoPanel.repaint();

		boolean valid_w = owner.window.sequence != null &&
			owner.window.sequence.isReady() &&
			owner.window.sequence.isComplete();
		if (valid_w)
		{
			owner.window.sequencePanel.buildButton.setEnabled(true);
		} else
		{
			// While the list is missing, not ready or incomplete, build is disabled and the selection-only
			// option is unchecked.
			if (owner.window.selectionOnlyBox.isSelected())
			{
				owner.window.selectionOnlyBox.setSelected(false);
			}
			owner.window.sequencePanel.buildButton.setEnabled(false);
		}

		if (owner.window.sequence != null && owner.window.sequence.size() > 0)
		{
			// Mode 1 stands for an unfrozen keyframe sequence and 0 for a frozen one. refreshMode
			// runs only when the two disagree, and only while the sequence is non-empty.
			if (!owner.window.keyframeSequence.isFrozen() != (PhotoList.getState()
					.getMode() == 1))
			{
				PhotoList.getState().setMode(!owner.window.keyframeSequence.isFrozen()
					 ? 1 : 0);
				owner.window.refreshMode();
			}
		}
	}
}
