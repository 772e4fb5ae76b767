package app.keyframes;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import solvazo.SolvaZoMain;
import solvazo.MainWindow;

/**
 * A listener that regulates the auto-spacing of a keyframe sequence.
 */
final class AutoSpacingItemListener implements ItemListener
{

  private MainWindow mainFrame;
  private AutoSpacingPanel autoSpacingPanel;

  // ctor
  /**
   * Creates a listener for the corresponding/owned auto spacing panel
   * 
   * @param inPanel
   *            the panel to be controlled
   * @param inParent
   *            main window reference
   */
  AutoSpacingItemListener(AutoSpacingPanel inPanel, MainWindow inParent)
  {
    autoSpacingPanel = inPanel;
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
    if (autoSpacingPanel.toggle.isSelected())
    {
      // Equidistant is deselected and splines are turned off before the reset, so auto spacing is
      // applied from a cleared state.
      autoSpacingPanel.equidistantToggle.setSelected(false);
      mainFrame.setSplineActive(false);
      autoSpacingPanel.reset();
      autoSpacingPanel.showMode("EQUIDISTANT.KF");
      // Auto spacing is applied through SolvaZoMain.mainWindow, not through the stored
      // mainFrame.
      SolvaZoMain.mainWindow.applyAutoSpacing();
    }
    else
    {
      autoSpacingPanel.hideMode("EQUIDISTANT.KF");
    }
  }

}
// end class
