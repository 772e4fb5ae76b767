/*
 * Writes the spinner's rating into property 0 of each selected table row, and resets property 0
 * across the whole sequence after a yes or no question. Both handlers do nothing while
 * KeyframeSequence.isFrozen is true, and refresh greys out both controls in that state. Selected
 * table rows are used directly as indices into window.sequence, so the table has to list the
 * sequence in its own order.
 */
package app.keyframes;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import app.api.Dialogs;
import solvazo.MainWindow;
import solvazo.Messages;

/**
 * Sets keyframes by hand: the star rating given to the selected rows of the table, and a button
 * that clears every rating of the sequence.
 */
public final class KeyframeEditor extends BasePanel {

	private final MainWindow window;
	/**
	 * Starts at 4 and allows 0 to 5; the model holds Integer values, which the cast in
	 * onEditorChange relies on.
	 */
	private final JSpinner ratingSpinner = new JSpinner(new SpinnerNumberModel(4, 0, 5, 1));
	private final JButton clearButton = new JButton(Messages.get("KEYFRAMES.CLEAR"));

	public KeyframeEditor(MainWindow window) {
		this.window = window;
		add(new JLabel(Messages.get("KEYFRAME.RATING")));
		add(ratingSpinner);
		add(clearButton);
		// the keyframe list is made again after the rating is set
		ratingSpinner.addChangeListener(new SequenceRefreshListener());
		ratingSpinner.addChangeListener(new EditorChangeListener(this));
		clearButton.addActionListener(new EditorActionListener(this));
	}

	// gives the selected rows the rating shown
	static void onEditorChange(KeyframeEditor editor, ChangeEvent e) {
		if (editor.window.keyframeSequence.isFrozen())
			return;
		Integer rating = (Integer) editor.ratingSpinner.getValue();
		for (int row : editor.window.getTable().getSelectedRows()) {
			editor.window.sequence.get(row).setProperty(0, rating);
			// Only the changed rows are refreshed, and this method does not rebuild the keyframe
			// list.
			editor.window.getTableModel().refresh(row);
		}
	}

	// clears every rating, after asking
	static void onEditorAction(KeyframeEditor editor, ActionEvent e) {
		if (editor.window.keyframeSequence.isFrozen())
			return;
		// Only a result of 0, the first option given, goes on to clear; NO, closing the dialog or
		// any other result returns.
		if (Dialogs.showOptions(editor.window, Messages.get("KEYFRAMES.CLEAR.DESC"), Messages.get("KEYFRAMES.CLEAR"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				new String[] { Messages.get("YES"), Messages.get("NO") }, Messages.get("NO")) != 0)
			return;
		for (int row = 0; row < editor.window.sequence.size(); row++)
			if (editor.window.sequence.get(row).getProperty(0) != null)
				editor.window.sequence.get(row).setProperty(0, Integer.valueOf(0));
		editor.window.getTableModel().fireTableDataChanged();
		editor.window.keyframeSequence.updateState();
	}

	@Override
	public void refresh() {
		boolean enabled = !window.keyframeSequence.isFrozen();
		ratingSpinner.setEnabled(enabled);
		clearButton.setEnabled(enabled);
	}

	@Override
	public void activate() {
		ratingSpinner.requestFocusInWindow();
	}
}
