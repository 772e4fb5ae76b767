/*
 * Routes each ChangeEvent it receives to the CompositeFrame's handleSliderEvent, so slider
 * handling stays in the frame.
 */
package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeHandler implements ChangeListener
{
  private CompositeFrame controller;
  
  SliderChangeHandler(CompositeFrame parent){
    controller = parent;
  }
  
  @Override
  public final void stateChanged(ChangeEvent event)
  {
    controller.handleSliderEvent(event);
  }
}
