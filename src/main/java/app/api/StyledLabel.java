package app.api;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import solvazo.ColorPalette;
import solvazo.ScaleSettings;

/**
 * A class to represent a JLabel element automatically set with a 
 * defined local stylisation.
 * 
 *
 */
public final class StyledLabel extends JLabel{


	/**
	 * The constructor
	 */
	public StyledLabel(String text){
		super(text);

		Font font = getFont();

		ScaleSettings u = ScaleSettings.getInstance();
		// Bold at the UI scale's smaller size, so the label follows the size ScaleSettings provides.
		Font tempFont = font.deriveFont(Font.BOLD, u.getSmallerSize());
		
		
		this.setForeground(new Color(50, 50, 50));
		this.setFont(tempFont);
		this.setBorder(BorderFactory.createLineBorder(new Color(70, 70, 70), 1));
		// A JLabel is transparent by default; without this the background colour is not painted.
		this.setOpaque(true);
		this.setBackground(ColorPalette.DARK_ROSE);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		
	}
	
}
