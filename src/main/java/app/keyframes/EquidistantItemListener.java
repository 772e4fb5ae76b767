package app.keyframes;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import solvazo.MainWindow;
import solvazo.Messages;

/**
 * A listener for the equidistant keyframes toggle.
 */
final class EquidistantItemListener implements ItemListener
{

  private MainWindow mainFrame;
  private EquidistantPanel equidistantPanel;

  // ctor
  /**
   * Creates a listener for the corresponding/owned equidistant panel
   * 
   * @param inPanel
   *            the panel to be controlled
   * @param inParent
   *            main window reference
   */
  EquidistantItemListener(EquidistantPanel inPanel, MainWindow inParent)
  {
    equidistantPanel = inPanel;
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
    // This reads the toggle's current state rather than the event, so the handler always acts on
    // what the toggle shows now.
    if (equidistantPanel.enableToggle.isSelected())
    {
      // The panel is reset, and the auto and spline toggles are cleared, before the mode is
      // shown.
      equidistantPanel.reset();
      equidistantPanel.autoToggle.setSelected(false);
      equidistantPanel.splineToggle.setSelected(false);
      equidistantPanel.showMode("EQUIDISTANT.KF");
      // if we enable equidistant, see if we could switch the workflow mode, too
      if (mainFrame.keyframeSequence.isHolyGrailSequence() && mainFrame.getMode() != 2)
      {
        mainFrame.showNotice(Messages.get("HOLY.GRAIL.SEQUENCE.DETECTED"), Messages.get("HOLY.GRAIL.SEQUENCE.DETECTED.EXPL"));
        mainFrame.setMode(2);
        mainFrame.modeSelector.getEquidistantRadio().setSelected(true);
        mainFrame.spacingSelector.getAutoRadio().setSelected(true);
        mainFrame.manualWorkflowSelection.getManualRadio().setSelected(true);
      }
    }
    else
    {
      equidistantPanel.hideMode("EQUIDISTANT.KF");
    }
  }

}
// end class
