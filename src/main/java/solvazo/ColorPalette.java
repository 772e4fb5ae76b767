package solvazo;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Contains application colors
 */
public final class ColorPalette {

	/**
	 * Green color
	 */
	public static Color GREEN = new Color( 50, 200, 50 );

	/**
	 * Grey-green color
	 */
	public static Color GREY_GREEN = new Color( 100, 120, 100 );


	/**
	 * Teal color
	 */
	public static Color TEAL = new Color( 50, 200, 200 );


	/**
	 * Red color
	 */
	public static Color RED = new Color( 200, 50, 50 );


	/**
	 * Orange color
	 */
	public static Color ORANGE = new Color( 255, 169, 20 );


	/**
	 * Pink color
	 */
	public static Color PINK = new Color( 220, 70, 140 );


	/**
	 * Blue color
	 */
	public static Color BLUE = new Color( 20, 169, 255 );


	/**
	 * Yellow color
	 */
	public static Color YELLOW = new Color( 255, 255, 100 );


	/**
	 * Brown color
	 */
	public static Color BROWN = new Color( 170, 135, 90 );


	/**
	 * Steel blue color
	 */
	public static Color STEEL_BLUE = new Color( 90, 135, 170 );


	/**
	 * Amber color
	 */
	public static Color AMBER = new Color( 255, 180, 0 );


	/**
	 * Light green color
	 */
	public static Color LIGHT_GREEN = new Color( 100, 255, 100 );


	/**
	 * Default color for labels
	 */
	public static Color LABEL_FOREGROUND = ( new JLabel() ).getForeground();


	/**
	 * Lavender color
	 */
	public static Color LAVENDER = new Color( 230, 150, 255 );


	/**
	 * White color
	 */
	public static Color WHITE = Color.WHITE;


	/**
	 * Light yellow color
	 */
	public static Color LIGHT_YELLOW = new Color( 255, 255, 150 );


	/**
	 * Light orange color
	 */
	public static Color LIGHT_ORANGE = new Color( 255, 190, 90 );


	/**
	 * Light gray color
	 */
	public static Color LIGHT_GRAY = Color.LIGHT_GRAY;


	/**
	 * Dark rose color
	 */
	public static Color DARK_ROSE = new Color( 160, 100, 100 );


	/**
	 * Light blue color
	 */
	public static Color LIGHT_BLUE = new Color( 150, 170, 255 );


	/**
	 * Light pink color
	 */
	public static Color LIGHT_PINK = new Color( 255, 130, 190 );


	/**
	 * Light red color
	 */
	public static Color LIGHT_RED = new Color( 255, 100, 100 );


	/**
	 * Indigo color
	 */
	public static Color INDIGO = new Color( 80, 110, 255 );


	/**
	 * Mauve color
	 */
	public static Color MAUVE = new Color( 170, 90, 135 );


	/**
	 * Magenta color
	 */
	public static Color MAGENTA = new Color( 255, 100, 255 );
}
