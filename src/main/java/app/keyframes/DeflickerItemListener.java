package app.keyframes;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

import app.api.Dialogs;
import solvazo.MainWindow;
import solvazo.Messages;

/**
 * An item listener for the deflicker toggle that shows or hides the
 * deflicker mode.
 */
final class DeflickerItemListener implements ItemListener
{

  private MainWindow mainFrame;
  private DeflickerPanel deflickerPanel;

  // ctor
  /**
   * Creates a listener for the corresponding/owned deflicker panel
   * 
   * @param inPanel
   *            the panel to be controlled
   * @param inParent
   *            main window reference
   */
  DeflickerItemListener(DeflickerPanel inPanel, MainWindow inParent)
  {
    deflickerPanel = inPanel;
    mainFrame = inParent;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    // The event item is cast to ToggleOption, so this listener only fits sources whose items are
    // ToggleOption instances.
    if (((ToggleOption) e.getItem()).isSelected())
    {
      // disable splines
      if (mainFrame.isSplineActive())
      {
        // Splines are switched off before the length check, so they remain off even when deflicker
        // is refused.
        mainFrame.setSplineActive(false);
      }
      // check for sequence that is too short
      if (mainFrame.sequence.size() < 10)
      {
        Dialogs.showMessage(mainFrame, Messages.get("SEQUENCE.TOO.SHORT.FOR.DEFLICKER"), Messages.get("ERROR"), JOptionPane.INFORMATION_MESSAGE);
        // the refused mode does not stay on
        ((ToggleOption) e.getItem()).setSelected(false);
        return;
      }
      deflickerPanel.showMode("DEFLICKER");
    }
    else
    {
      deflickerPanel.hideMode("DEFLICKER");
    }
  }

}
// end class
