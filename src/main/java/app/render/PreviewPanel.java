/*
 * Panel whose paint hands all drawing to RenderDialog.paintPreview, passing the Graphics cast to
 * Graphics2D.
 */
package app.render;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class PreviewPanel extends JPanel
{
  private RenderDialog rd;
  
  PreviewPanel(RenderDialog r){
    super();
    rd = r;
  }

  @Override
  public final void paint(Graphics graphics)
  {
    Graphics2D g2d = (Graphics2D)graphics;
    rd.paintPreview(g2d);
  }
}
