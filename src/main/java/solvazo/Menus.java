/*
 * Builds the main window's menu bar from four top menus and six items. Every label is looked up in
 * Messages once, when the bar is constructed. The items are public final fields, so other classes
 * can attach listeners to them and enable or disable them. The constructor only places the menus
 * and items; it adds no behaviour.
 */
package solvazo;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main window's menu bar. The items that need a loaded sequence are kept here, so that
 * loading can switch them off and on.
 */
public final class Menus extends JMenuBar {

	public final JMenu fileMenu = new JMenu(Messages.get("MENU.FILE"));
	public final JMenu folderMenu = new JMenu(Messages.get("MENU.FOLDER"));
	public final JMenu renderMenu = new JMenu(Messages.get("MENU.RENDER"));
	public final JMenu helpMenu = new JMenu(Messages.get("MENU.HELP"));

	/** Renders a preview video of the sequence. */
	public final JMenuItem exportItem = new JMenuItem(Messages.get("MENU.PREVIEW.VIDEO"));
	/** Imports a video as frames. */
	public final JMenuItem importOption = new JMenuItem(Messages.get("MENU.IMPORT.VIDEO"));
	/** Renders the sequence to a video. */
	public final JMenuItem sequenceItem = new JMenuItem(Messages.get("MENU.RENDER.VIDEO"));
	/** Plays the sequence in the pop-out preview window as well. */
	public final JCheckBoxMenuItem syncItem = new JCheckBoxMenuItem(Messages.get("MENU.SYNC"));
	/** Initializes the folder in the batch queue. */
	public final JMenuItem queueItem = new JMenuItem(Messages.get("MENU.INITIALIZE"));
	/** Shows hidden folders in the folder tree. */
	public final JCheckBoxMenuItem showHiddenItem = new JCheckBoxMenuItem(Messages.get("MENU.SHOW.HIDDEN"));

	/**
	 * Items appear in each menu in the order of the add calls. This constructor adds nothing to
	 * the file and help menus, so they stay empty here.
	 */
	Menus() {
		add(fileMenu);
		add(folderMenu);
		add(renderMenu);
		add(helpMenu);
		folderMenu.add(queueItem);
		folderMenu.add(showHiddenItem);
		renderMenu.add(sequenceItem);
		renderMenu.add(exportItem);
		renderMenu.add(importOption);
		renderMenu.add(syncItem);
	}
}
