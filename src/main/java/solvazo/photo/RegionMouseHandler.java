/*
 * Turns a press and release on an ImagePanel into a stored region on the active photo slot. A
 * press records the clamped start point in the panel's fraction fields and sets the shared
 * dragging flag; RegionDragHandler then moves the end point while drawing. On release, the end
 * point is taken from the cursor and the screen region is mapped into the slot's frame according
 * to layoutMode. Small regions are dropped, and the rest have their corners ordered and written
 * into the slot's bounds, marking the main window dirty. A double click resets every slot's
 * bounds.
 */
package solvazo.photo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import app.api.Dialogs;
import solvazo.SolvaZoMain;
import solvazo.Messages;

/**
 * Handles clicking and dragging on window.
 */
final class RegionMouseHandler extends MouseAdapter {
    
    /** The panel. */
    private ImagePanel panel;
    
    /**
     * Instantiates a new region mouse handler.
     * 
     * @param panel the panel
     */
    RegionMouseHandler(ImagePanel panel) {
        super();
        this.panel = panel;
    }
    
    /**
     * On mouse down sets the start point used to determine bounds.
     * 
     * @param e
     *            the event
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        // Nothing starts unless a slot is active, the panel is editable and the window is idle; in
        // that case the dragging flag is left as it is.
        if (panel.slots == null || panel.slots.size() == 0 || SolvaZoMain.mainWindow.isBusy() || !panel.editable ||
                        this.panel.activeSlot == null || this.panel.activeIndex < 0) {
            return;
        }
        
        ImagePanel.dragging = true;
        
        if (SolvaZoMain.mainWindow.getTable().getSelectedRowCount() <= 0) {
            SolvaZoMain.mainWindow.getTable().getSelectionModel().setSelectionInterval(0, 0);
        }
        
        // A double click resets the bounds of every slot, not only the active one, and then still
        // records a new start point below.
        if (e.getClickCount() == 2) {
            for (int i = 0; i < panel.slots.size(); i++) {
                panel.slots.get(i).getBounds().reset();
                panel.repaint();
            }
            SolvaZoMain.mainWindow.setDirty(true);
        }
        
        // Layout modes above 4 use the panel's own offset and scale; the others use the static
        // ImagePanel origin and scale. Both give fractions of the image, which are clamped to 0..1
        // below.
        if (panel.layoutMode > 4) {
            this.panel.startX = (e.getX() - this.panel.getOffsetX()) / panel.getScaleX();
            this.panel.startY = (e.getY() - this.panel.getOffsetY()) / panel.getScaleY();
        } else {
            this.panel.startX = (float) (e.getX() - ImagePanel.originX) / ImagePanel.scaleX;
            this.panel.startY = (float) (e.getY() - ImagePanel.originY) / ImagePanel.scaleY;
        }
        
        if (panel.startX > 1)
            panel.startX = 1;
        if (panel.startY > 1)
            panel.startY = 1;
        if (panel.startX < 0)
            panel.startX = 0;
        if (panel.startY < 0)
            panel.startY = 0;
        // End is set equal to start so the first erase in RegionDragHandler covers a zero-size box
        // rather than one left from an earlier drag, and a release without movement reads as a
        // plain click.
        panel.endX = panel.startX;
        panel.endY = panel.startY;
    }
    
    /**
     * Computes and sets bounds.
     * 
     * @param e
     *            the event
     */
    @Override
    public final void mouseReleased(MouseEvent e) {
        
        // The flag is cleared before the guard so it never stays set when the release is otherwise
        // ignored.
        ImagePanel.dragging = false;
        
        if (this.panel.slots == null || this.panel.slots.size() == 0 || SolvaZoMain.mainWindow.isBusy() || !this.panel.editable ||
                        this.panel.activeSlot == null || this.panel.activeIndex < 0) {
            return;
        }
        
        // The slot is looked up by activeIndex, which the guard has checked is not negative.
        Photo slot = this.panel.slots.get(this.panel.activeIndex);
        
        if (this.panel.layoutMode > 4) {
            this.panel.endX = (e.getX() - this.panel.getOffsetX()) / this.panel.getScaleX();
            this.panel.endY = (e.getY() - this.panel.getOffsetY()) / this.panel.getScaleY();
        } else {
            this.panel.endX = (float) (e.getX() - ImagePanel.originX) / ImagePanel.scaleX;
            this.panel.endY = (float) (e.getY() - ImagePanel.originY) / ImagePanel.scaleY;
        }
        
        if (this.panel.endX > 1)
            this.panel.endX = 1;
        if (this.panel.endY > 1)
            this.panel.endY = 1;
        if (this.panel.endX < 0)
            this.panel.endX = 0;
        if (this.panel.endY < 0)
            this.panel.endY = 0;
        
        // figure bounds
        double startX = this.panel.startX;
        double startY = this.panel.startY;
        double endX = this.panel.endX;
        double endY = this.panel.endY;
        
        // The screen region is mapped into the slot's own frame. Mode 2 mirrors x, so a screen
        // start of 0.2 becomes 0.8; mode 3 mirrors both axes, and mode 4 mirrors y.
        if (this.panel.layoutMode == 2) {
            startX = 1 - startX;
            endX = 1 - endX;
        }
        
        if (this.panel.layoutMode == 3) {
            startX = 1 - startX;
            endX = 1 - endX;
            startY = 1 - startY;
            endY = 1 - endY;
        }
        
        if (this.panel.layoutMode == 4) {
            startY = 1 - startY;
            endY = 1 - endY;
        }
        
        // Modes 5 to 8 swap the axes and read from the panel fields rather than the copies. Mode 5
        // only transposes; modes 6 to 8 also mirror one or both values. For example, mode 6 turns
        // a screen point (0.3, 0.1) into (0.1, 0.7).
        if (this.panel.layoutMode == 5) {
            startX = this.panel.startY;
            startY = this.panel.startX;
            endX = this.panel.endY;
            endY = this.panel.endX;
        }
        
        if (this.panel.layoutMode == 6) {
            startX = this.panel.startY;
            startY = 1 - this.panel.startX;
            endX = this.panel.endY;
            endY = 1 - this.panel.endX;
        }
        
        if (this.panel.layoutMode == 7) {
            startX = 1 - this.panel.startY;
            startY = 1 - this.panel.startX;
            endX = 1 - this.panel.endY;
            endY = 1 - this.panel.endX;
        }
        
        if (this.panel.layoutMode == 8) {
            startX = 1 - this.panel.startY;
            startY = this.panel.startX;
            endX = 1 - this.panel.endY;
            endY = this.panel.endX;
        }
        
        if (startX > 1)
            startX = 1;
        if (startY > 1)
            startY = 1;
        if (startX < 0)
            startX = 0;
        if (startY < 0)
            startY = 0;
        if (endX > 1)
            endX = 1;
        if (endY > 1)
            endY = 1;
        if (endX < 0)
            endX = 0;
        if (endY < 0)
            endY = 0;
        
        // Regions under 20 screen pixels in either direction are not stored. For example, 0.04 at
        // a scale of 400 is 16 pixels. The size is taken on screen, before the mapping above, at
        // the scale the region was drawn with.
        float scaleX = this.panel.layoutMode > 4 ? this.panel.getScaleX() : ImagePanel.scaleX;
        float scaleY = this.panel.layoutMode > 4 ? this.panel.getScaleY() : ImagePanel.scaleY;
        // A release without custom bounds and without movement returns before the size test, so
        // nothing is repainted. With custom bounds, the same click falls into the size test, since
        // its size is zero.
        if (!slot.getBounds().isCustom() && endX == startX && endY == startY) {
            // a plain click without custom bounds changes nothing
            return;
        } else if ((Math.abs(this.panel.startX - this.panel.endX) * scaleX < 20) || (Math.abs(this.panel.startY - this.panel.endY) * scaleY < 20)) {
            // region too small: ctrl or shift clears the custom bounds
            this.panel.repaint();
            // Clearing custom bounds calls refreshRegion and marks the window dirty; without a
            // modifier key, the small region is simply discarded.
            if ((e.isControlDown() || e.isShiftDown()) && slot.getBounds().isCustom()) {
                slot.getBounds().setCustom(false);
                this.panel.refreshRegion();
                SolvaZoMain.mainWindow.setDirty(true);
                return;
            } else {
                return;
            }
        }
        
        // Corners are ordered so that x1 <= x2 and y1 <= y2 whatever the drag direction or
        // mapping. For example, in mode 2 a drag from 0.2 to 0.6 maps to 0.8 and 0.4 and is stored
        // as 0.4 to 0.8.
        if (startX > endX) {
            double tmp = startX;
            startX = endX;
            endX = tmp;
        }
        if (startY > endY) {
            double tmp = startY;
            startY = endY;
            endY = tmp;
        }
        
        SlotBounds bounds = slot.getBounds();
        // maybe ask for static vs animated region
        if (PhotoList.getState().getMode() == 1) {
            if (!slot.getBounds().isCustom()) {
                // This is asked only when the state mode is 1 and the slot has no custom bounds
                // yet. The first option writes the region into the default bounds from slots and
                // leaves the slot's own bounds untouched; the second keeps the slot's bounds. Any
                // other answer, such as closing the dialog, repaints and stores nothing.
                int response = Dialogs.showOptions(SolvaZoMain.mainWindow, "<html>" + Messages.get("STATIC.VS.ANIMATED.RA.DESC") + "</html>", Messages.get("STATIC.VS.ANIMATED.RA"),
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                new String[] {Messages.get("STATIC.REFERENCE.AREA"), Messages.get("ANIMATED.REFERENCE.AREA")}, Messages.get("STATIC.REFERENCE.AREA"));
                if (response == 0) {
                    bounds = this.panel.slots.getDefaultBounds();
                } else if (response != 1) {
                    this.panel.repaint();
                    return;
                }
            }
        }
        // The values are narrowed to float here. Setting custom marks these bounds so that the
        // isCustom checks above see them on later releases.
        bounds.setX1((float) startX);
        bounds.setY1((float) startY);
        bounds.setX2((float) endX);
        bounds.setY2((float) endY);
        bounds.setCustom(true);
        SolvaZoMain.mainWindow.setDirty(true);
    }
}
