/*
 * Builds the simple deflicker controls and ties them to the main window: the smoothing slider with
 * its step buttons and label, the constant checkbox, the apply button and two toggles. When the
 * slider settles, onSmoothingSliderChange stores its value as the main window's smoothingFactor
 * and queues a SmoothingUpdateTask, but only while no render task is running. onIncrease,
 * onDecrease and onSmoothLabelClick only move the slider, so their effect goes out through the
 * slider's change events. showMode measures the photos before enabling the preview toggle and
 * refreshing, and the preview toggle redraws the current frame through showCorrection. Main-window
 * state is reached both through the instance passed to the constructor and through the static
 * SolvaZoMain.mainWindow.
 */
package app.keyframes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import solvazo.SolvaZoMain;
import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.ScaleSettings;

/**
 * Simple deflicker options: smoothing strength, the constant option, and
 * the up/down adjustment buttons.
 */
public final class DeflickerPanel extends BasePanel
{
    /**
     * Main window passed in at construction; showCorrection, showMode, updateEnabledState and
     * initComponents read through it.
     */
    private MainWindow appState;

    /**
     * Rigid 0 by 10 pixel filler that the layout places in parallel with the increment button and
     * constant checkbox, both across and down.
     */
    private Box.Filler spacer;

    private JButton applyButton;
    /**
     * Step buttons either side of the slider, fixed at 32 pixels wide by the horizontal layout
     * group and disabled together with the slider while the constant option is selected.
     */
    private JButton decrementButton;
    private JButton incrementButton;

    /** When selected, the smoothing controls are disabled. */
    JCheckBox constCheckBox;

    /**
     * Label before the slider, disabled along with it while the constant option is selected; it
     * carries an AvgLabelMouseListener.
     */
    private JLabel smoothLabel;
    private JLabel titleLabel;

    /** Smoothing strength; stored on the main window as value / 80. */
    JSlider smoothingSlider;

    /** The deflicker mode: the brightness of the photos is measured and the controls work. */
    public final ToggleOption deflickerToggle = new ToggleOption( Messages.get( "DEFLICKER" ) );
    /** Shows the selected photo's preview with the deflicker's correction. */
    public final ToggleOption previewToggle = new ToggleOption( Messages.get( "DEFLICKER.PREVIEW" ) );

    public DeflickerPanel( MainWindow mainWindow )
    {
        // appState must be set before initComponents, which reads the icons from the main window
        // and hands it to DeflickerItemListener.
        appState = mainWindow;
        initComponents();
    }

    /**
     * Reads the constant option and returns false if the checkbox does not exist.
     */
    public final boolean isConstSelected()
    {
        return this.constCheckBox != null && this.constCheckBox.isSelected();
    }

    public final JCheckBox getConstCheckBox()
    {
        return this.constCheckBox;
    }

    public final JSlider getSmoothingSlider()
    {
        return this.smoothingSlider;
    }

    @Override
    public final void refresh()
    {
        // The model is updated first, so the enabled state and the optional redraw below run
        // against the updated model.
        SolvaZoMain.mainWindow.deflickerModel.update(
                this.constCheckBox.isSelected(), true );
        // With the preview toggle on, the current frame is then redrawn with its new correction.
        this.updateEnabledState();
        if ( this.previewToggle.isSelected() )
        {
            this.showCorrection();
        }
    }

    @Override
    public final void activate()
    {
        // Only redraws: it refreshes the image panel view, then the main window display, and
        // leaves the deflicker model as it is.
        SolvaZoMain.mainWindow.imagePanel.refreshView();
        SolvaZoMain.mainWindow.refreshDisplay();
    }

    /** Switches a mode on: "DEFLICKER" measures the photos and shows the corrections. */
    final void showMode( String mode )
    {
        // Any other mode string is ignored. measureDeflicker runs before refresh, so refresh
        // updates the model after the measurement.
        if ( "DEFLICKER".equals( mode ) )
        {
            this.appState.measureDeflicker();
            this.previewToggle.setEnabled( true );
            this.refresh();
        }
    }

    final void hideMode( String mode )
    {
        if ( "DEFLICKER".equals( mode ) )
        {
            // Deselecting before disabling leaves the toggle off, so it cannot stay selected while
            // greyed out; other mode strings are ignored.
            this.previewToggle.setSelected( false );
            this.previewToggle.setEnabled( false );
        }
    }

    /**
     * With the preview toggle on, the image panel shows the selected photo's preview brightened or
     * darkened by its correction; off, the plain preview.
     */
    final void showCorrection()
    {
        // The frame slider's value is used as an index into the photo sequence; an index outside
        // the sequence returns early and leaves the image panel unchanged.
        int row = ( (javax.swing.JSlider) this.appState.frameSlider ).getValue();
        if ( row < 0 || row >= this.appState.sequence.size() )
        {
            return;
        }
        java.awt.image.BufferedImage preview = this.appState.sequence.get( row ).loadPreview();
        // The correction is applied only with a loaded preview, the toggle on and a correction
        // entry for this row. Otherwise the plain preview, or null, goes to the image panel.
        if ( preview != null && this.previewToggle.isSelected() && row < this.appState.deflickerModel.size() )
        {
            // The correction works in stops: the gain is 2 raised to it, so 1 doubles each colour
            // value, -1 halves it and 0 leaves it as is. RescaleOp with offset 0 multiplies the
            // samples and clips them at the channel maximum. Because the destination is null it
            // writes a new image, so the loaded preview itself is not altered.
            float gain = (float) Math.pow( 2, this.appState.deflickerModel.getCorrection( row ) );
            preview = new java.awt.image.RescaleOp( gain, 0, null ).filter( preview, null );
        }
        this.appState.imagePanel.setImage( preview );
    }

    final void updateEnabledState()
    {
        // The smoothing controls follow only the constant option, while the toolbar's action
        // button follows only whether the image panel has a picture loaded.
        boolean pictureLoaded = SolvaZoMain.mainWindow.imagePanel.isPictureLoaded();
        this.incrementButton.setEnabled( !this.constCheckBox.isSelected() );
        this.decrementButton.setEnabled( !this.constCheckBox.isSelected() );
        this.smoothingSlider.setEnabled( !this.constCheckBox.isSelected() );
        this.smoothLabel.setEnabled( !this.constCheckBox.isSelected() );
        this.appState.toolbar.actionButton.setEnabled( pictureLoaded );
    }

    /**
     * Creates every component, styles them, wires their listeners and lays them out with
     * GroupLayout. All components must exist before the layout calls reference them.
     */
    private void initComponents()
    {
        this.titleLabel = new JLabel();
        this.smoothLabel = new JLabel();
        this.smoothingSlider = new JSlider();
        this.constCheckBox = new JCheckBox();
        this.spacer = new Box.Filler( new Dimension( 0, 10 ), new Dimension(
                0, 10 ), new Dimension( 0, 10 ) );
        this.applyButton = new JButton();
        this.decrementButton = new JButton();
        this.incrementButton = new JButton();

        this.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
        this.setAlignmentX( 0.2F );

        // Title in bold, two points smaller than the default label font, in grey.
        this.titleLabel.setFont( this.titleLabel.getFont().deriveFont(
                this.titleLabel.getFont().getStyle() | java.awt.Font.BOLD,
                this.titleLabel.getFont().getSize() - 2.0F ) );
        this.titleLabel.setForeground( new java.awt.Color( 120, 120, 120 ) );
        this.titleLabel.setHorizontalAlignment( SwingConstants.LEFT );
        this.titleLabel.setText( Messages.get( "DEFLICKER.SIMPLE" ) );

        this.smoothLabel.setFont( this.smoothLabel.getFont().deriveFont(
                this.smoothLabel.getFont().getSize() - 2.0F ) );
        this.smoothLabel.setText( Messages.get( "AVG.SMOOTH" ) );
        this.smoothLabel.addMouseListener( new AvgLabelMouseListener( this ) );

        this.smoothingSlider.setFont( this.titleLabel.getFont().deriveFont(
                ScaleSettings.getInstance().getSmallerSize() ) );
        // Slider runs from JSlider's default minimum 0 to 50, with labelled ticks every 10. At 50
        // the stored factor is 50 / 80 = 0.625, and at 0 it is 0.
        this.smoothingSlider.setMajorTickSpacing( 10 );
        this.smoothingSlider.setMaximum( 50 );
        this.smoothingSlider.setPaintLabels( true );
        this.smoothingSlider.setPaintTicks( true );
        // The start value 10 is set before the change listener is added, so it does not write
        // smoothingFactor itself.
        this.smoothingSlider.setValue( 10 );
        this.smoothingSlider.setMaximumSize( new Dimension( 450, 41 ) );
        this.smoothingSlider.setMinimumSize( new Dimension( 300, 41 ) );
        this.smoothingSlider.setPreferredSize( new Dimension( 450, 41 ) );
        this.smoothingSlider.setRequestFocusEnabled( false );
        this.smoothingSlider.addChangeListener( new SmoothingSliderListener( this ) );

        this.constCheckBox.setFont( this.constCheckBox.getFont().deriveFont(
                this.constCheckBox.getFont().getSize() - 2.0F ) );
        this.constCheckBox.setText( Messages.get( "DEFLICKER.CONST" ) );
        this.constCheckBox.addActionListener( new ConstCheckListener( this ) );

        this.applyButton.setText( Messages.get( "DEFLICKER.APPLY" ) );
        this.applyButton.addActionListener( new ApplyListener( this ) );
        // Apply ends the deflicker mode.
        this.applyButton.addActionListener( new ModeResetListener( this ) );
        this.deflickerToggle.addItemListener( new DeflickerItemListener( this, this.appState ) );
        // Any item event on the preview toggle, on or off, redraws the current frame, which then
        // shows the corrected or the plain preview to match.
        this.previewToggle.addItemListener( e -> this.showCorrection() );
        // Preview stays disabled until showMode("DEFLICKER") enables it after the photos are
        // measured.
        this.previewToggle.setEnabled( false );

        // The minus button is drawn by its icon alone, with no border, fill or margin, and
        // switches to the disabled icon when updateEnabledState turns it off.
        this.decrementButton.setIcon( this.appState.icons.minusIcon );
        this.decrementButton.setBorder( null );
        this.decrementButton.setBorderPainted( false );
        this.decrementButton.setContentAreaFilled( false );
        this.decrementButton.setDefaultCapable( false );
        this.decrementButton.setDisabledIcon( this.appState.icons.minusDisabledIcon );
        this.decrementButton.setHorizontalTextPosition( SwingConstants.CENTER );
        this.decrementButton.setIconTextGap( 0 );
        this.decrementButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        // The preferred size is scaled by ScaleSettings. The layout groups below still fix the
        // width at 32 and tie the height to the slider.
        this.decrementButton.setPreferredSize( new Dimension(
                ScaleSettings.getInstance().scaleInt( 16 ),
                ScaleSettings.getInstance().scaleInt( 16 ) ) );
        this.decrementButton
                .addActionListener( new DecrementListener( this ) );

        // Styled the same way as the decrement button, with the plus icons.
        this.incrementButton.setIcon( this.appState.icons.plusIcon );
        this.incrementButton.setBorder( null );
        this.incrementButton.setBorderPainted( false );
        this.incrementButton.setContentAreaFilled( false );
        this.incrementButton.setDefaultCapable( false );
        this.incrementButton.setDisabledIcon( this.appState.icons.plusDisabledIcon );
        this.incrementButton.setHorizontalTextPosition( SwingConstants.CENTER );
        this.incrementButton.setIconTextGap( 0 );
        this.incrementButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        this.incrementButton.setPreferredSize( new Dimension(
                ScaleSettings.getInstance().scaleInt( 16 ),
                ScaleSettings.getInstance().scaleInt( 16 ) ) );
        this.incrementButton
                .addActionListener( new IncrementListener( this ) );

        // Across, the title sits above one row: label, minus button, slider, then plus button and
        // constant checkbox beside the spacer. A stretchable gap pushes Apply to the right edge.
        // Down, the order is title, the control row, Apply, and a fixed 12 pixel bottom gap.
        GroupLayout layout = new GroupLayout( this );
        this.setLayout( layout );
        // The step buttons are fixed at 32 pixels and the slider at 284 pixels wide, since minimum
        // and maximum both equal the given preferred size.
        layout.setHorizontalGroup( layout.createParallelGroup(
                GroupLayout.Alignment.LEADING ).addGroup(
                layout.createSequentialGroup()
                        .addGroup( layout.createParallelGroup(
                                GroupLayout.Alignment.LEADING ).addComponent(
                                this.titleLabel ).addGroup(
                                layout.createSequentialGroup().addComponent(
                                        this.smoothLabel ).addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED ).addComponent(
                                        this.decrementButton,
                                        GroupLayout.PREFERRED_SIZE,
                                        32,
                                        GroupLayout.PREFERRED_SIZE ).addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED ).addComponent(
                                        this.smoothingSlider,
                                        GroupLayout.PREFERRED_SIZE,
                                        284,
                                        GroupLayout.PREFERRED_SIZE ).addGroup(
                                        layout.createParallelGroup(
                                                GroupLayout.Alignment.LEADING ).addComponent(
                                                this.spacer,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ).addGroup(
                                                layout.createSequentialGroup().addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED ).addComponent(
                                                        this.incrementButton,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        32,
                                                        GroupLayout.PREFERRED_SIZE ).addGap(
                                                        18,
                                                        18,
                                                        18 ).addComponent(
                                                        this.constCheckBox ) ) ) ) ).addContainerGap(
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ).addGroup(
                        GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addGap( 0, 0,
                                Short.MAX_VALUE ).addComponent( this.applyButton ).addContainerGap(
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ) );
        // Label, step buttons and checkbox share one leading-aligned group, with the slider in a
        // trailing parallel group beside them and the spacer beside both.
        layout.setVerticalGroup( layout.createParallelGroup(
                GroupLayout.Alignment.LEADING ).addGroup(
                layout.createSequentialGroup().addComponent( this.titleLabel ).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED ).addGroup(
                        layout.createParallelGroup(
                                GroupLayout.Alignment.TRAILING ).addComponent(
                                this.spacer, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE ).addGroup(
                                layout.createParallelGroup(
                                        GroupLayout.Alignment.TRAILING ).addGroup(
                                        layout.createParallelGroup(
                                                GroupLayout.Alignment.LEADING ).addComponent(
                                                this.smoothLabel ).addComponent(
                                                this.decrementButton,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ).addComponent(
                                                this.incrementButton,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ).addComponent(
                                                this.constCheckBox ) ).addComponent(
                                        this.smoothingSlider,
                                        GroupLayout.Alignment.LEADING,
                                        GroupLayout.PREFERRED_SIZE,
                                        67,
                                        GroupLayout.PREFERRED_SIZE ) ) ).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED ).addComponent(
                        this.applyButton ).addGap( 12, 12, 12 ) ) );

        // The step buttons get the slider's height, which the vertical group fixes at 67.
        layout.linkSize( SwingConstants.VERTICAL, new Component[] { this.decrementButton,
                this.incrementButton, this.smoothingSlider } );
    }

    static void onSmoothLabelClick( DeflickerPanel panel, MouseEvent event )
    {
        // A double click resets the slider to its default value.
        if ( event.getClickCount() > 1 )
        {
            panel.smoothingSlider.setValue( 10 );
        }
    }

    static void onSmoothingSliderChange( DeflickerPanel panel, ChangeEvent event )
    {
        JSlider source = (JSlider) event.getSource();
        // Events fired while the user is still dragging are ignored, so only the settled value is
        // stored and queued.
        if ( !source.getValueIsAdjusting() )
        {
            // For example, slider value 20 gives 20 / 80.0 = 0.25. Dividing by a double keeps the
            // fraction that integer division would drop.
            SolvaZoMain.mainWindow.smoothingFactor = source.getValue() / 80.0;
            // While a render task is running, the factor is still stored, but no update task is
            // queued from here.
            if ( SolvaZoMain.mainWindow.renderTask == null
                    || SolvaZoMain.mainWindow.renderTask.isDone() )
            {
                // invokeLater defers the update until the current event has been handled on the
                // event dispatch thread.
                SwingUtilities.invokeLater( new SmoothingUpdateTask( panel ) );
            }
        }
    }

    static void onApply( DeflickerPanel panel )
    {
        // Runs the main window's deflicker apply step, then re-evaluates enabled states, which
        // also picks up whether a picture is now loaded.
        SolvaZoMain.mainWindow.applyDeflicker();
        panel.updateEnabledState();
    }

    static void onDecrease( DeflickerPanel panel, ActionEvent event )
    {
        JSlider slider = panel.smoothingSlider;
        // Menu shortcut key steps by 5, Shift by 10, otherwise by 1.
        int step = 1;
        // The menu shortcut key (Ctrl, or Command on macOS) is checked first, so holding it
        // together with Shift steps by 5, not 10.
        if ( ( event.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) != 0 )
        {
            step = 5;
        }
        else if ( ( event.getModifiers() & ActionEvent.SHIFT_MASK ) != 0 )
        {
            step = 10;
        }
        // JSlider clamps the result to its range, so 3 minus a Shift step of 10 ends at 0. A
        // changed value fires the slider's change event as a settled, non-adjusting value.
        slider.setValue( slider.getValue() - step );
    }

    /**
     * Works like onDecrease in the other direction; 48 plus a Shift step of 10 is clamped to the
     * maximum 50.
     */
    static void onIncrease( DeflickerPanel panel, ActionEvent event )
    {
        JSlider slider = panel.smoothingSlider;
        // Menu shortcut key steps by 5, Shift by 10, otherwise by 1.
        int step = 1;
        if ( ( event.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) != 0 )
        {
            step = 5;
        }
        else if ( ( event.getModifiers() & ActionEvent.SHIFT_MASK ) != 0 )
        {
            step = 10;
        }
        slider.setValue( slider.getValue() + step );
    }
}
