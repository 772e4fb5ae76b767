/*
 * Maps names to components in a plain HashMap: registering a name twice keeps the later component,
 * and looking up a name never registered gives null. Only classes of the solvazo package can
 * register.
 */
package solvazo;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import app.keyframes.DeflickerDialog;

/**
 * The window's panels and dialogs that other parts look up by name.
 */
public final class ComponentRegistry {

	private final Map<String, JComponent> components = new HashMap<String, JComponent>();
	private final DeflickerDialog deflickerDialog;

	ComponentRegistry(DeflickerDialog deflickerDialog) {
		this.deflickerDialog = deflickerDialog;
	}

	void register(String name, JComponent component) {
		components.put(name, component);
	}

	public JComponent lookupComponent(String name) {
		return components.get(name);
	}

	/** The multi-pass deflicker settings of the open sequence. */
	public DeflickerDialog getDeflickerDialog() {
		return deflickerDialog;
	}
}
