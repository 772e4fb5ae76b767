/*
 * Replaces a JFileChooser's view with a JTree whose hidden root holds the user's home folder and
 * then every file-system root. Folders load lazily: each new node gets a "..." placeholder child
 * so it shows an expand handle, and treeWillExpand replaces the placeholder with the real
 * subfolders. A tree selection flows to the chooser through setSelectedFiles. A change to the
 * chooser's selected file flows back through ensureFileIsVisible. The selecting flag marks the
 * selections the tree makes itself, so these are not handed back to the chooser.
 */
package solvazo.tools.dirChooser.swing.plaf.windows;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.FileChooserUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import solvazo.SolvaZoMain;

/**
 * Shows a file chooser as a tree of folders. Choosing a folder in the tree selects it in the
 * chooser (the selected-files property); selecting a file in the chooser shows it in the tree.
 */
public final class WindowsDirectoryChooserUI extends FileChooserUI
		implements TreeSelectionListener, TreeWillExpandListener, PropertyChangeListener {

	/**
	 * Set by the constructor and again by installUI, with the component being installed.
	 */
	private JFileChooser chooser;
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model) {
		// a folder shows, and is found by typing, by its name
		@Override
		public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// A root such as "/" has an empty name, so its full path is shown instead.
			Object file = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
			if (!(file instanceof File))
				return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
			return ((File) file).getName().isEmpty() ? ((File) file).getPath() : ((File) file).getName();
		}
	};
	/**
	 * True only while this class sets the tree selection itself.
	 */
	private boolean selecting = false;

	public WindowsDirectoryChooserUI(JFileChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void installUI(JComponent c) {
		chooser = (JFileChooser) c;
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setLayout(new BorderLayout());
		// The scroll pane is the chooser's only child and fills its center.
		chooser.add(new JScrollPane(tree), BorderLayout.CENTER);
		tree.setRootVisible(false);
		// The root is hidden, so the handles are the only way to expand the top-level folders.
		tree.setShowsRootHandles(true);
		File home = new File(System.getProperty("user.home"));
		root.add(node(home));
		// Home comes first, so ensureFileIsVisible tries it before the drive roots.
		for (File drive : File.listRoots())
			root.add(node(drive));
		// Needed because nodes were added to root directly, not through the model.
		model.reload();
		tree.addTreeWillExpandListener(this);
		tree.addTreeSelectionListener(this);
		// Listens only to the selected-file property, not to the other chooser properties.
		chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
	}

	private static DefaultMutableTreeNode node(File dir) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(dir);
		// A String, so isLoaded can tell it from real folder nodes, which hold Files.
		node.add(new DefaultMutableTreeNode("..."));
		return node;
	}

	/** Lists a folder's sub folders into its node; hidden ones only when the settings show them. */
	private void load(DefaultMutableTreeNode node) {
		node.removeAllChildren();
		// listFiles returns null for a folder it cannot read; the node then keeps no children,
		// because the placeholder is already removed.
		File[] dirs = ((File) node.getUserObject()).listFiles(f -> f.isDirectory()
				&& (SolvaZoMain.showHiddenFolders || !f.isHidden()));
		if (dirs != null) {
			// Sorted by File's natural order, the abstract path names.
			Arrays.sort(dirs);
			for (File dir : dirs)
				node.add(node(dir));
		}
		// Children were changed on the node directly, so the model must be told to redraw that
		// subtree.
		model.nodeStructureChanged(node);
	}

	/** The node lists its folders already, not the placeholder it gets first. */
	private static boolean isLoaded(DefaultMutableTreeNode node) {
		// Example: a single child holding a File counts as loaded, and a single "..." child does
		// not; a node with no children, such as an empty folder, counts as loaded and is not read
		// again.
		return node.getChildCount() != 1 || ((DefaultMutableTreeNode) node.getFirstChild()).getUserObject() instanceof File;
	}

	@Override
	public void treeWillExpand(TreeExpansionEvent event) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
		// The hidden root holds no File and is never loaded this way.
		if (node.getUserObject() instanceof File && !isLoaded(node))
			load(node);
	}

	@Override
	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		File dir = getSelectedDirectory();
		// A placeholder selection gives null and is ignored; so is a selection made while
		// selecting is true.
		if (dir != null && !selecting)
			chooser.setSelectedFiles(new File[] { dir });
	}

	/** Follows the chooser's selection in the tree. */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// When the new file already is the tree's selection, nothing happens; this keeps a change
		// made from the tree from coming back.
		if (evt.getNewValue() != null && !evt.getNewValue().equals(getSelectedDirectory()))
			ensureFileIsVisible(chooser, (File) evt.getNewValue());
	}

	/** The folder chosen in the tree, null when none is. */
	public File getSelectedDirectory() {
		TreePath path = tree.getSelectionPath();
		// A selected placeholder holds a String, so the method returns null for it.
		Object file = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return file instanceof File ? (File) file : null;
	}

	/** Reads the chosen folder's sub folders again. */
	public void refresh() {
		TreePath path = tree.getSelectionPath();
		// Only an expanded selected folder is read again; a collapsed or missing selection is left
		// alone.
		if (path != null && tree.isExpanded(path))
			load((DefaultMutableTreeNode) path.getLastPathComponent());
	}

	/** The menu the tree's folders offer. */
	public void setPopupMenu(JPopupMenu menu) {
		tree.setComponentPopupMenu(menu);
		// the menu works on the folder under the mouse, which it picks without opening it
		menu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
			public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
				// Null when the mouse is not over the tree, and then the selection is kept.
				java.awt.Point at = tree.getMousePosition();
				TreePath path = at == null ? null : tree.getPathForLocation(at.x, at.y);
				if (path != null) {
					// Setting the selection with selecting on leaves the chooser's selected file
					// unchanged.
					selecting = true;
					tree.setSelectionPath(path);
					selecting = false;
				}
			}

			public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
			}

			public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
			}
		});
	}

	/** Opens the tree down to the folder and selects it, without choosing it again. */
	@Override
	public void ensureFileIsVisible(JFileChooser fc, File f) {
		// Made absolute so it can be compared with the paths of the top-level nodes.
		File target = f.getAbsoluteFile();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			File base = (File) node.getUserObject();
			// A prefix test on the path strings; the first top-level node that matches is used.
			// Example: home /home/u and target /home/u/a/b leave the remainder /a/b.
			if (!target.getPath().startsWith(base.getPath()))
				continue;
			TreePath path = new TreePath(model.getPathToRoot(node));
			// Splits on either separator; the empty part from the leading separator is skipped, so
			// /a/b walks a, then b.
			for (String part : target.getPath().substring(base.getPath().length()).split("[/\\\\]")) {
				if (part.isEmpty())
					continue;
				// Loads children even under collapsed nodes, so the path can be built before it is
				// shown.
				if (!isLoaded(node))
					load(node);
				DefaultMutableTreeNode next = null;
				// Names must match exactly, with case; when several match, the last one wins.
				for (int j = 0; j < node.getChildCount(); j++) {
					Object child = ((DefaultMutableTreeNode) node.getChildAt(j)).getUserObject();
					if (child instanceof File && ((File) child).getName().equals(part))
						next = (DefaultMutableTreeNode) node.getChildAt(j);
				}
				// A part with no matching folder ends the method without changing the selection.
				if (next == null)
					return;
				node = next;
				path = path.pathByAddingChild(node);
			}
			selecting = true;
			tree.setSelectionPath(path);
			selecting = false;
			// Scrolling to the path also expands its parents, so the selected folder becomes
			// visible.
			tree.scrollPathToVisible(path);
			return;
		}
	}

	@Override
	public FileFilter getAcceptAllFileFilter(JFileChooser fc) {
		return null;
	}

	@Override
	public FileView getFileView(JFileChooser fc) {
		return null;
	}

	@Override
	public String getApproveButtonText(JFileChooser fc) {
		return null;
	}

	@Override
	public String getDialogTitle(JFileChooser fc) {
		return null;
	}

	@Override
	public void rescanCurrentDirectory(JFileChooser fc) {
		// Mapped to refresh, so only an expanded selected folder is read again.
		refresh();
	}
}
