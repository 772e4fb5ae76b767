/*
 * Builds a panel that sets the keyframe count with a slider running from 0 to 20, with minus and
 * plus buttons beside it and, on the right, either a four/five star choice or a force button. The
 * allowForce flag picks which of the two is visible. Slider changes reach onKeyframeSliderChange,
 * which sends the value, the chosen star rating and the negated allowForce flag to the main
 * window's applyKeyframeCount. The button and slider handlers are static and take the panel as an
 * argument; the listener objects created in initComponents receive this panel.
 */
package app.keyframes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import app.api.Dialogs;
import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.ScaleSettings;

/**
 * Panel with a slider for the number of keyframes.
 */
public final class KeyframePanel extends BasePanel
{

	// ui components
	MainWindow mainFrame;
	/**
	 * Puts the two star radios in one group so that exactly one rating is selected; four stars is
	 * selected at startup.
	 */
	private ButtonGroup radioGroup;
	private JLabel countLabel;
	private JButton forceButton;
	JRadioButton fiveStarRadio;
	private JRadioButton fourStarRadio;
	/**
	 * Package-private so the handlers below can read and step it; outside code reads it through
	 * getKeyframeSlider.
	 */
	JSlider keyframeSlider;
  private JButton decreaseButton;
  private JButton increaseButton;
  // other vars
	boolean allowForce = false;

	// ctor
	/**
	 * Creates a keyframe sequence panel
	 * 
	 * @param inParent
	 *            reference to the main application frame
	 * @param inForce
	 *            flag to denote whether the star rating choice is shown
	 *            instead of the force button
	 */
	public KeyframePanel(MainWindow inParent, boolean inForce)
	{
		// Must be set before initComponents, which reads mainFrame.icons for the button icons.
		mainFrame = inParent;
		allowForce = inForce;
		this.initComponents();
		// defaults
		fiveStarRadio.setVisible(allowForce);
		fourStarRadio.setVisible(allowForce);
		// The force button shows only when the star choice is hidden and the keyframe sequence is
		// not frozen.
		forceButton.setVisible(!allowForce && !mainFrame.keyframeSequence.isFrozen());
	}

	/**
	 * Has nothing to do on activation.
	 */
	@Override
	public final void activate()
	{

	}

	@Override
	public final void refresh()
	{
		// Recomputes the force button's visibility, since the sequence's frozen state can change
		// after construction.
		forceButton.setVisible(!allowForce && !mainFrame.keyframeSequence.isFrozen());
	}

	public final JSlider getKeyframeSlider()
	{
		return keyframeSlider;
	}

	// passes the slider value and the chosen star rating to the main window
	static void onKeyframeSliderChange(KeyframePanel panel, ChangeEvent e)
	{
		// Reads the value from the event source, so it is the slider that fired the event.
		int value = ((JSlider) e.getSource()).getValue();
		// Uses four stars unless the five star radio is selected; when allowForce is false the
		// radios are hidden, so the four star default stays unless it was changed elsewhere.
		int stars = 4;
		if (panel.fiveStarRadio.isSelected())
		{
			stars = 5;
		}
		// The third argument is true exactly when the star choice is hidden, i.e. when the force
		// button variant is in use.
		panel.mainFrame.applyKeyframeCount(value, stars, !panel.allowForce);
	}

	// step is 5 with the menu shortcut key, 10 with shift, else 1
	static void onDecrease(KeyframePanel panel, ActionEvent e)
	{
		JSlider slider = panel.keyframeSlider;
		int step = 1;
		// The menu shortcut key is tested first, so holding it together with shift gives a step of
		// 5, not 10.
		if ((e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0)
		{
			step = 5;
		}
		else if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
		{
			step = 10;
		}
		// JSlider clamps the new value to its range; for example, 3 minus a shift step of 10 gives
		// 0, not -7.
		slider.setValue(slider.getValue() - step);
	}

	// step is 5 with the menu shortcut key, 10 with shift, else 1
	static void onIncrease(KeyframePanel panel, ActionEvent e)
	{
		JSlider slider = panel.keyframeSlider;
		int step = 1;
		if ((e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0)
		{
			step = 5;
		}
		else if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
		{
			step = 10;
		}
		// Clamped the same way at the top; 18 plus 5 gives 20.
		slider.setValue(slider.getValue() + step);
	}

	// asks for confirmation before forcing the holy grail keyframes
	static void onForceHolyGrail(KeyframePanel panel)
	{
		// Only a result of 0 proceeds; the options list YES first, so any other result or a closed
		// dialog leaves the sequence unchanged.
		if (Dialogs.showOptions(panel.mainFrame, Messages.get("KEYFRAMES.FORCE.HOLY.GRAIL.DESC"),
				Messages.get("KEYFRAMES.FORCE.HOLY.GRAIL"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				new String[] {Messages.get("YES"), Messages.get("NO")}, Messages.get("NO")) == 0)
		{
			panel.mainFrame.forceHolyGrail();
			// Re-applies the current slider value with a fixed rating of four stars and true,
			// ignoring the radios.
			panel.mainFrame.applyKeyframeCount(panel.keyframeSlider.getValue(), 4, true);
		}
	}

  private void initComponents()
  {
    // All components are created before any of them is configured, because later steps such as the
    // slider font read countLabel.
    radioGroup = new ButtonGroup();
    countLabel = new JLabel();
    keyframeSlider = new JSlider();
    fourStarRadio = new JRadioButton();
    fiveStarRadio = new JRadioButton();
    decreaseButton = new JButton();
    increaseButton = new JButton();
    forceButton = new JButton();
  
    //========== this ==========
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setAlignmentX(0.2F);
    
    //---- countLabel ----
    countLabel.setFont(countLabel.getFont().deriveFont(countLabel.getFont().getSize() - 2f));
    countLabel.setText(Messages.get("NUMBER.OF.KEYFRAMES"));
    
    //---- keyframeSlider ----
    keyframeSlider.setFont(countLabel.getFont().deriveFont(ScaleSettings.getInstance().getTinySize()));
    // Major ticks every 5 label 0, 5, 10, 15 and 20; with minor ticks every 1 and snapping on, a
    // drag settles on whole numbers.
    keyframeSlider.setMajorTickSpacing(5);
    keyframeSlider.setMaximum(20);
    keyframeSlider.setMinorTickSpacing(1);
    keyframeSlider.setPaintLabels(true);
    keyframeSlider.setPaintTicks(true);
    keyframeSlider.setSnapToTicks(true);
    // The value is set before the change listener is added, so this initial 0 does not
    // trigger applyKeyframeCount.
    keyframeSlider.setValue(0);
    keyframeSlider.setPreferredSize(new Dimension(ScaleSettings.getInstance().scaleIntBy(450, 0.5f), ScaleSettings.getInstance().scaleIntBy(43, 0.5f)));
    // Added after the initial setValue so that building the panel does not push a count to the
    // main window.
    keyframeSlider.addChangeListener(new KeyframeSliderListener(this));
    
    //---- fourStarRadio ----
    radioGroup.add(fourStarRadio);
    fourStarRadio.setFont(fourStarRadio.getFont().deriveFont(fourStarRadio.getFont().getSize() - 2f));
    // Selected here so the rating read in onKeyframeSliderChange is four until the user picks
    // five.
    fourStarRadio.setSelected(true);
    fourStarRadio.setText(Messages.get("KEYFRAME.HELPER.FOURSTAR"));
    
    //---- fiveStarRadio ----
    radioGroup.add(fiveStarRadio);
    fiveStarRadio.setFont(fiveStarRadio.getFont().deriveFont(fiveStarRadio.getFont().getSize() - 2f));
    fiveStarRadio.setText(Messages.get("KEYFRAME.HELPER.FIVESTAR"));
    
    //---- decreaseButton ----
    decreaseButton.setIcon(mainFrame.icons.minusIcon);
    decreaseButton.setBorder(null);
    decreaseButton.setBorderPainted(false);
    decreaseButton.setContentAreaFilled(false);
    decreaseButton.setDefaultCapable(false);
    decreaseButton.setDisabledIcon(mainFrame.icons.minusDisabledIcon);
    decreaseButton.setHorizontalTextPosition(SwingConstants.CENTER);
    decreaseButton.setIconTextGap(0);
    decreaseButton.setMargin(new Insets(0, 0, 0, 0));
    decreaseButton.setPreferredSize(new Dimension(ScaleSettings.getInstance().scaleInt(16), ScaleSettings.getInstance().scaleInt(16)));
    // The minus and plus buttons step the slider; the resulting value change then reaches the main
    // window through the slider's change listener.
    decreaseButton.addActionListener(new DecreaseListener(this));
    
    //---- increaseButton ----
    increaseButton.setIcon(mainFrame.icons.plusIcon);
    increaseButton.setBorder(null);
    increaseButton.setBorderPainted(false);
    increaseButton.setContentAreaFilled(false);
    increaseButton.setDefaultCapable(false);
    increaseButton.setDisabledIcon(mainFrame.icons.plusDisabledIcon);
    increaseButton.setHorizontalTextPosition(SwingConstants.CENTER);
    increaseButton.setIconTextGap(0);
    increaseButton.setMargin(new Insets(0, 0, 0, 0));
    increaseButton.setPreferredSize(new Dimension(ScaleSettings.getInstance().scaleInt(16), ScaleSettings.getInstance().scaleInt(16)));
    increaseButton.addActionListener(new IncreaseListener(this));
    
    //---- forceButton ----
    forceButton.setText(Messages.get("KEYFRAMES.FORCE.HOLY.GRAIL"));
    // Runs the confirmation handled in onForceHolyGrail.
    forceButton.addActionListener(new ForceButtonListener(this));
    
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Horizontally, the minus button and slider sit in a column above the count label, followed by
    // the plus button and the two radios in a row, with the force button aligned to the trailing
    // edge below them.
    layout.setHorizontalGroup(
      layout.createParallelGroup()
        .addGroup(layout.createSequentialGroup()
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
              .addComponent(decreaseButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(keyframeSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(countLabel))
          .addGroup(layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(increaseButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
              .addGap(18, 18, 18)
              .addComponent(fourStarRadio)
              .addGap(18, 18, 18)
              .addComponent(fiveStarRadio)
              .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
              .addGap(18, 18, Short.MAX_VALUE)
              .addComponent(forceButton)
              .addContainerGap())))
    );
    // Gives both star radios the same width so they line up.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {fiveStarRadio, fourStarRadio});
    // Vertically, the label sits above a center-aligned row of slider and buttons, while the
    // right-hand column stacks the force button above the baseline-aligned radios.
    layout.setVerticalGroup(
      layout.createParallelGroup()
        .addGroup(layout.createSequentialGroup()
          .addComponent(countLabel)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(increaseButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(keyframeSlider, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
            .addComponent(decreaseButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addGroup(layout.createSequentialGroup()
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(forceButton)
          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(fourStarRadio)
            .addComponent(fiveStarRadio))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    layout.linkSize(SwingConstants.VERTICAL, new Component[] {fiveStarRadio, fourStarRadio});
    // Gives the slider and the minus and plus buttons a common height so the row stays centered.
    layout.linkSize(SwingConstants.VERTICAL, new Component[] {keyframeSlider, decreaseButton, increaseButton});
  }


}
// end class
