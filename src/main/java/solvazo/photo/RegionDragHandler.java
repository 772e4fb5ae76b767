/*
 * Draws a dashed rubber-band rectangle in XOR mode while the mouse is dragged over an ImagePanel,
 * and tracks the region as fractions of 0..1. It reads and writes the panel's startX, startY, endX
 * and endY fields. RegionMouseHandler sets these on press and turns them into slot bounds on
 * release, so a press must reach that handler before drags arrive here. On each event the previous
 * box is redrawn with the same XOR paint to erase it, the end point moves to the cursor, and the
 * new box is drawn. When layoutMode is above 4, the panel's own scale and offset are used;
 * otherwise the static ImagePanel origin and scale are used.
 */
package solvazo.photo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import solvazo.SolvaZoMain;
import solvazo.ScaleSettings;

/**
 * Simple mouse drag motion listener that shows drawing a box on the screen while
 * the region is dragged.
 */
final class RegionDragHandler extends MouseMotionAdapter {
    
    /** The panel. */
    private ImagePanel panel;
    
    /**
     * Instantiates a new region drag handler.
     * 
     * @param panel the panel
     */
    RegionDragHandler(ImagePanel panel) {
        super();
        this.panel = panel;
    }
    
    /**
     * Simply draws a box as the region is dragged.
     * 
     * @param e
     *            the mouse event
     */
    @Override
    public final void mouseDragged(MouseEvent e) {
        
        // Drags are ignored when there is nothing to edit or the main window is busy, and the
        // start and end fields are left unchanged.
        if (panel.slots == null || panel.slots.size() == 0 || !panel.editable || SolvaZoMain.mainWindow.isBusy()) {
            return;
        }
        
        if (SolvaZoMain.mainWindow.getTable().getSelectedRowCount() <= 0) {
            SolvaZoMain.mainWindow.getTable().getSelectionModel().setSelectionInterval(0, 0);
        }
        
        // When start and end hold exactly these values, the start point is taken from this event.
        // A screen pixel becomes a fraction by subtracting the origin and dividing by the scale: x
        // 250 with origin 50 and scale 400 gives 0.5.
        if (panel.startX == 0.0 && panel.endX == 0.0 && panel.startY == 1.0 && panel.endY == 1.0) {
            if (panel.layoutMode > 4) {
                this.panel.startX = (e.getX() - this.panel.getOffsetX()) / panel.getScaleX();
                this.panel.startY = (e.getY() - this.panel.getOffsetY()) / panel.getScaleY();
            } else {
                this.panel.startX = (float) (e.getX() - ImagePanel.originX) / ImagePanel.scaleX;
                this.panel.startY = (float) (e.getY() - ImagePanel.originY) / ImagePanel.scaleY;
            }
        }
        
        // The start is clamped into 0..1, so a drag that begins outside the image maps to its
        // edge.
        if (panel.startX > 1)
            panel.startX = 1;
        if (panel.startY > 1)
            panel.startY = 1;
        if (panel.startX < 0)
            panel.startX = 0;
        if (panel.startY < 0)
            panel.startY = 0;
        
        // In XOR mode, drawing the same rectangle twice restores the pixels beneath it, which is
        // how the previous box is erased without a repaint.
        Graphics2D g = (Graphics2D) panel.getGraphics();
        g.setXORMode(Color.LIGHT_GRAY);
        Stroke oldStroke = g.getStroke();
        // The dashed stroke's width, miter limit, dash lengths and phase are all scaled through
        // ScaleSettings, so the pattern keeps its look at any display scale.
        g.setStroke(new BasicStroke(ScaleSettings.getInstance().scaleFloatHalf(2f), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
                        ScaleSettings.getInstance().scaleFloat(2f), new float[] {ScaleSettings.getInstance().scaleFloat(3f),
                                        ScaleSettings.getInstance().scaleFloat(6f)}, ScaleSettings.getInstance().scaleFloat(2f)));
        // This first rectangle is built from the end point stored by the previous event, so it
        // draws over the box drawn then and erases it.
        double x1 = panel.endX - panel.startX;
        double y1 = panel.endY - panel.startY;
        int startX = (int) (ImagePanel.scaleX * panel.startX);
        int startY = (int) (ImagePanel.scaleY * panel.startY);
        int width = (int) (ImagePanel.scaleX * x1);
        int height = (int) (ImagePanel.scaleY * y1);
        if (panel.layoutMode > 4) {
            startX = (int) (panel.getScaleX() * panel.startX);
            startY = (int) (panel.getScaleY() * panel.startY);
            width = (int) (panel.getScaleX() * x1);
            height = (int) (panel.getScaleY() * y1);
        }
        // A drag left or up gives a negative size, so the corner is moved and the size is flipped.
        // For example, start 0.6 and end 0.4 at scale 400 give x 240 and width -80, which become x
        // 160 and width 80.
        if (width < 0) {
            startX += width;
            width = -width;
        }
        if (height < 0) {
            startY += height;
            height = -height;
        }
        // Drawing failures are swallowed, so a failing graphics context does not stop the end
        // point from being updated below.
        try {
            if (panel.layoutMode > 4) {
                g.drawRect(startX + (int) this.panel.getOffsetX(), startY + (int) this.panel.getOffsetY(), width, height);
            } else {
                g.drawRect(startX + ImagePanel.originX, startY + ImagePanel.originY, width, height);
            }
        } catch (Throwable e1) {
            // drawing errors are ignored
        }
        // The end point follows the cursor and is clamped like the start, so the stored region
        // never leaves 0..1.
        if (panel.layoutMode > 4) {
            panel.endX = (e.getX() - this.panel.getOffsetX()) / panel.getScaleX();
            panel.endY = (e.getY() - this.panel.getOffsetY()) / panel.getScaleY();
        } else {
            panel.endX = (float) (e.getX() - ImagePanel.originX) / ImagePanel.scaleX;
            panel.endY = (float) (e.getY() - ImagePanel.originY) / ImagePanel.scaleY;
        }
        if (panel.endX > 1)
            panel.endX = 1;
        if (panel.endY > 1)
            panel.endY = 1;
        if (panel.endX < 0)
            panel.endX = 0;
        if (panel.endY < 0)
            panel.endY = 0;
        // The box is recomputed from the new end point; it stays on screen until the next event
        // erases it.
        x1 = panel.endX - panel.startX;
        y1 = panel.endY - panel.startY;
        if (panel.layoutMode > 4) {
            startX = (int) (panel.getScaleX() * panel.startX);
            startY = (int) (panel.getScaleY() * panel.startY);
            width = (int) (panel.getScaleX() * x1);
            height = (int) (panel.getScaleY() * y1);
        } else {
            startX = (int) (ImagePanel.scaleX * panel.startX);
            startY = (int) (ImagePanel.scaleY * panel.startY);
            width = (int) (ImagePanel.scaleX * x1);
            height = (int) (ImagePanel.scaleY * y1);
        }
        if (width < 0) {
            startX += width;
            width = -width;
        }
        if (height < 0) {
            startY += height;
            height = -height;
        }
        try {
            if (panel.layoutMode > 4) {
                g.drawRect(startX + (int) this.panel.getOffsetX(), startY + (int) this.panel.getOffsetY(), width, height);
            } else {
                g.drawRect(startX + ImagePanel.originX, startY + ImagePanel.originY, width, height);
            }
        } catch (Throwable e1) {
            // drawing errors are ignored
        }
        // The Graphics from getGraphics is a new context on every event, so its stroke is restored
        // and it is disposed here each time.
        g.setStroke(oldStroke);
        g.dispose();
    }
}
