package solvazo;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import app.api.LicenseSource;
import interpolation.Dimensions;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;
import table.ColumnHeaderRenderer;
import util.Duration;

import org.apache.log4j.Logger;

import toxi.geom.Spline2D;
import toxi.geom.Vec2D;

/**
 * Application-wide state lives in static fields; every method reaches photos and the table through
 * mainWindow, so it must be set before any of them runs.
 */
public class SolvaZoMain implements LicenseSource
{
	public static Logger			log;

	public static Color				highlightColor;

	public static int				frameCount;
	public static int				fixedCount;
	public static int				previewPosX2;
	public static int				orphanFileCount;
	public static boolean			setDefaultCrop;

	public static MainWindow		mainWindow;

	public static double			appVersionNumber;

	// sets format dependent defaults and fills missing properties from the
	// nearest photo that has them
	public static void fixMetadata()
	{
		PhotoList photos = mainWindow.photos;
		int count = 0;

		// RAW photos keep temperature and tint, all others keep process and
		// profile
		for (int i = 0; i < photos.size(); i++)
		{
			// Photos with no format get neither branch, so their properties are left as they are.
			if (photos.get(i).getFormat() != null)
				if (photos.get(i).getFormat().equals("RAW"))
				{
					photos.get(i).setProperty(Photo.KEY_PROCESS, null);
					photos.get(i).setProperty(Photo.KEY_PROFILE, null);
					if (photos.get(i).getProperty(Photo.KEY_TEMPERATURE) == null)
						photos.get(i).setProperty(Photo.KEY_TEMPERATURE, 5850);
					if (photos.get(i).getProperty(Photo.KEY_TINT) == null)
						photos.get(i).setProperty(Photo.KEY_TINT, 8);
				}
				else
				{
					photos.get(i).setProperty(Photo.KEY_TEMPERATURE, null);
					photos.get(i).setProperty(Photo.KEY_TINT, null);
					if (photos.get(i).getProperty(Photo.KEY_PROCESS) == null)
						photos.get(i).setProperty(Photo.KEY_PROCESS, 0);
					if (photos.get(i).getProperty(Photo.KEY_PROFILE) == null)
						photos.get(i).setProperty(Photo.KEY_PROFILE, 0);
				}
		}

		// Reads the property count from photos.get(0), so the list must not be empty. Each
		// property gets a forward pass and then a backward pass: [null, 3, null, 5] becomes [null,
		// 3, 3, 5] and then [3, 3, 3, 5].
		for (int i = PhotoTableModel.FIRST_PROPERTY; i < photos.get(0).getPropertyCount(); i++)
		{
			MainWindow.setProgress("FIXMETA", Messages.get("CHECK.FIX.MD"), i - PhotoTableModel.FIRST_PROPERTY, photos.get(0).getPropertyCount() - PhotoTableModel.FIRST_PROPERTY);
			Object last = null;
			Object current = null;
			for (int j = 0; j < photos.size(); j++)
			{
				current = photos.get(j).getProperty(i);
				if (current == null && last != null)
				{
					count++;
					photos.get(j).setProperty(i, last);
				}
				else
					if (current != null)
						last = current;
			}

			last = null;
			current = null;
			// The backward pass only reaches the leading nulls, because the forward pass has
			// already filled every null after the first value.
			for (int j = photos.size() - 1; j >= 0; j--)
			{
				current = photos.get(j).getProperty(i);
				if (current == null && last != null)
				{
					count++;
					photos.get(j).setProperty(i, last);
				}
				else
					if (current != null)
						last = current;
			}

			mainWindow.getTableModel().fireColumnChanged(i);
		}
		MainWindow.setProgress("FIXMETA", Messages.get("CHECK.FIX.MD"), 0, 0);

		if (count > 0)
			log.info("Fixed " + count + " metadata properties automatically.");

		if (!mainWindow.photos.isConsistent())
			mainWindow.showWarning(Messages.get("WB.TREATMENT.NOT.CONSISTENT"));
	}

	public static Vector getColumnNames()
	{
		Vector ret = new Vector();
		for (int i = 0; i < XmpSidecarWriter.ColumnDefinitions.count(); i++)
			ret.add(XmpSidecarWriter.ColumnDefinitions.getRows()[i][0]);
		return ret;
	}

	public static Vector getColumnDescriptions()
	{
		Vector ret = new Vector();
		for (int i = 0; i < XmpSidecarWriter.ColumnDefinitions.count(); i++)
			ret.add(XmpSidecarWriter.ColumnDefinitions.getRows()[i][2]);
		return ret;
	}

	public static PhotoList getSelectedPhotos()
	{
		PhotoList photos = new PhotoList();
		int[] indices = mainWindow.getTable().getSelectedRows();
		for (int i = 0; i < indices.length; i++)
			photos.add(mainWindow.photos.get(indices[i]));

		return photos;
	}

	public static void applyTransitions(PhotoList photos, Dimensions dim, int columnIndex)
	{
		if (photos.size() < 2)
			return;

		Photo first = photos.get(0);
		Photo last = photos.get(photos.size() - 1);

		for (int i = PhotoTableModel.FIRST_PROPERTY; i < first.propertyNames().length; i++)
		{
			if (Thread.currentThread().isInterrupted())
			{
				MainWindow.setProgress("TRANSITIONS", "", 0, 0);
				return;
			}

			if (columnIndex != -1 && i != columnIndex)
				continue;

			// These exposure columns never get transitions; their names carry a "2012" suffix only
			// when appVersionNumber is 6.6 or higher.
			if (Photo.propertyName(i).equals("GradientBasedCorrections[5]/crs:LocalExposure" + (appVersionNumber >= 6.6 ? "2012" : "")) ||
					Photo.propertyName(i).equals("GradientBasedCorrections[6]/crs:LocalExposure" + (appVersionNumber >= 6.6 ? "2012" : ""))
					|| Photo.propertyName(i).equals("GradientBasedCorrections[7]/crs:LocalExposure" + (appVersionNumber >= 6.6 ? "2012" : "")) ||
					Photo.propertyName(i).equals("lrt:ExternalExposureDefault"))
				continue;

			// A transition needs a value at both ends of the range.
			if (first.getProperty(i) == null || last.getProperty(i) == null)
			{
				continue;
			}

			// Table columns sit COLUMN_OFFSET places after the property index.
			boolean transitionable = ((ColumnHeaderRenderer)mainWindow.getTable().getTableHeader().getColumnModel().getColumn(i + PhotoTableModel.COLUMN_OFFSET).getHeaderRenderer()).isTransitionable();

			if (!transitionable)
				continue;

			if (photos.isExcluded(i) || photos.isPinned(i))
				continue;

			// find keyframes automatically:
			int column = 4;
			// Counts type 5 photos over the whole list, not just the passed range.
			int countBWphotos = mainWindow.photos.countOfType(5);
			if (Photo.propertyName(i).startsWith("Crop") && countBWphotos > 0)
				column = 5;
			else
				if (Photo.propertyName(i).equals("GradientBasedCorrections[5]/crs:LocalExposure" + (appVersionNumber >= 6.6 ? "2012" : "")))
					column = 0;

			int singleKeyframeIndex = -1;
			int keyframeCount = 0;
			for (int j = 0; j < photos.size(); j++)
				if (photos.get(j).isKeyframe(column))
				{
					keyframeCount++;
					singleKeyframeIndex = j;
				}

			// A single keyframe copies its value to all photos, but only when the whole list was
			// passed; otherwise the value is interpolated.
			if (keyframeCount == 1 && photos.size() == mainWindow.photos.size())
			{
				for (int j = 0; j < photos.size(); j++)
					photos.get(j).setProperty(i, photos.get(singleKeyframeIndex).getProperty(i));
			}
			else
				applyTransition(photos, dim, i);
		}
		// Crops are fixed only when all columns were processed (columnIndex -1).
		if (columnIndex == -1)
		{
			log.debug("Fixing crops");
			fixCrops(dim, photos);
		}
		mainWindow.getPreviewPanel().repaint();
		MainWindow.setProgress("TRANSITIONS", "", 0, 0);
	}

	private static void applyTransition(PhotoList photos, Dimensions dim, int columnIndex)
	{
		Vector vec = null;
		Vector values = new Vector();
		for (int j = 0; j < photos.size(); j++)
			values.add(photos.get(j).getProperty(columnIndex));

		String columnClassname = (String) XmpSidecarWriter.ColumnDefinitions.getRows()[columnIndex][1];
		mainWindow.getTableModel().getColumnClass(columnIndex);

		if (dim != null && (columnClassname.equals("java.lang.Double") || columnClassname.equals("java.lang.Integer")))
			vec = dim.interpolate(values, columnClassname);
		else
			if (columnClassname.equals("solvazo.misc.LRSequence.Double"))
			{
				applySequenceTransition(photos, columnIndex, dim);
			}
			else
				if (columnClassname.equals("java.lang.String"))
				{
					// A text value is not interpolated: the first non-empty value is copied to
					// every photo. If all are empty, nothing changes.
					String firstNonempty = null;
					for (int j = 0; j < photos.size(); j++)
					{
						String temp = (String) photos.get(j).getProperty(columnIndex);
						if (temp != null && !temp.equals(""))
						{
							firstNonempty = temp;
							break;
						}
					}
					if (firstNonempty != null)
					{
						vec = new Vector();
						for (int j = 0; j < photos.size(); j++)
							vec.add(firstNonempty);
					}
				}
				else
				{
					log.error("Error making transition, column: " + Photo.propertyName(columnIndex) + " is " + columnClassname);
				}

		// Results are written by position: element j goes to photo j.
		if (vec != null && !vec.isEmpty())
			for (int j = 0; j < vec.size(); j++)
				photos.get(j).setProperty(columnIndex, vec.elementAt(j));
	}

	private static void applySequenceTransition(PhotoList photos, int columnIndex, Dimensions dim)
	{
		try
		{
			// A value is a list of numbers separated by whitespace, e.g. "0.5 1.25", which gives
			// two series. The first photo sets how many; a photo with fewer parts, or a null or
			// non-numeric part, throws and is only logged below.
			String[] item = ((String) photos.get(0).getProperty(columnIndex)).split("\\s+");
			int dataPairs = item.length;
			Vector[] values = new Vector[dataPairs];
			Vector[] ret = new Vector[dataPairs];
			for (int i = 0; i < photos.size(); i++)
			{
				String[] stringSubValues = ((String) photos.get(i).getProperty(columnIndex)).split("\\s+");
				for (int j = 0; j < dataPairs; j++)
				{
					if (values[j] == null)
						values[j] = new Vector();
					values[j].add(Double.parseDouble(stringSubValues[j]));
				}
			}
			for (int i = 0; i < dataPairs; i++)
				if (dim != null)
				{
					ret[i] = dim.interpolate(values[i], "java.lang.Double");
				}
				else
				{
					// With no dim, each series is smoothed in place within 0..1, using keyframe
					// column 4, and ret shares those vectors.
					smoothWithSpline(photos, values[i], Double.class, 0., 1., 4);
					ret = values;
				}

			for (int i = 0; i < photos.size(); i++)
			{
				String result = "";
				for (int j = 0; j < dataPairs; j++)
				{
					result += (Duration.format((Double) ret[j].get(i), 6));
					if (j < dataPairs - 1)
						result += (" ");
				}
				photos.get(i).setProperty(columnIndex, result);
			}
		}
		catch (Exception e)
		{
			log.error("Error making sequence transition, column: " + Photo.propertyName(columnIndex));
		}
	}

	public static void fillFromNeighbors(PhotoList photos, int neighborCount, int id)
	{
		// A single photo has no neighbours, so nothing changes.
		if (photos.size() <= 1)
			return;

		Vector vec = new Vector();
		for (int i = 0; i < photos.size(); i++)
		{
			vec.add(photos.get(i).getProperty(id));
		}

		Class columnClass = mainWindow.getTableModel().getColumnClass(id + PhotoTableModel.COLUMN_OFFSET);
		if (!columnClass.equals(String.class))
		{
			if (columnClass.getName().equals("solvazo.misc.LRSequence.Double"))
				applySequenceTransition(photos, id, null);
			else
			{
				Double min = (Double) XmpSidecarWriter.ColumnDefinitions.getRows()[id][XmpSidecarWriter.ColumnDefinitions.MIN_COLUMN];
				Double max = (Double) XmpSidecarWriter.ColumnDefinitions.getRows()[id][XmpSidecarWriter.ColumnDefinitions.MAX_COLUMN];
				// neighborCount is also the keyframe column; 0 selects zero tightness. The spline
				// output is clamped to the column's min and max.
				smoothWithSpline(photos, vec, columnClass, min, max, neighborCount);
				for (int i = 0; i < photos.size(); i++)
					photos.get(i).setProperty(id, vec.get(i));
			}

			mainWindow.getTableModel().fireColumnChanged(id);
			mainWindow.getPreviewPanel().repaint();
		}
		else
		{
			String firstNonempty = null;
			for (int j = 0; j < photos.size(); j++)
			{
				String temp = (String) photos.get(j).getProperty(id);
				if (temp != null && !temp.equals(""))
				{
					firstNonempty = temp;
					break;
				}
			}

			if (firstNonempty != null)
				for (int j = 0; j < photos.size(); j++)
					photos.get(j).setProperty(id, firstNonempty);
		}
	}

	private static void smoothWithSpline(PhotoList photos, Vector values, Class clazz, Double min, Double max, int smoothness)
	{
		// Two or fewer photos are left unchanged.
		if (photos.size() <= 2)
			return;

		double maximum = Double.NEGATIVE_INFINITY;
		double minimum = Double.POSITIVE_INFINITY;

		Vector originalValues;
		List vec = new Vector();
		// Control points are the keyframes plus the first and last photo, with x as the photo
		// index. Columns other than Double or Integer add no points.
		for (int i = 0; i < photos.size(); i++)
			if (photos.get(i).isKeyframe(smoothness) || i == 0 || i == photos.size() - 1)
			{
				Object val = values.get(i);
				Double valueAsDouble = null;
				if (clazz.equals(Double.class))
					valueAsDouble = (Double) val;
				if (clazz.equals(Integer.class))
					valueAsDouble = ((Integer) val).doubleValue();
				if (valueAsDouble != null)
				{
					maximum = maximum < valueAsDouble ? valueAsDouble : maximum;
					minimum = minimum > valueAsDouble ? valueAsDouble : minimum;
					vec.add(new Vec2D(i, valueAsDouble.floatValue()));
				}
			}

		Spline2D spline = new Spline2D(vec);

		if (smoothness == 0)
			spline.setTightness(0);
		else
			spline.setTightness((100 - mainWindow.getRenderEncoder().getSettings().getSmoothnessSlider().getValue()) / 500f);

		vec = new Vector();
		originalValues = values;

		// Asks for twice as many vertices as photos, so most photo indices get at least one.
		vec = spline.computeVertices(photos.size() << 1);

		// clear non-keyframes and both ends so the spline fills them in
		for (int i = 0; i < originalValues.size(); i++)
			if (!photos.get(i).isKeyframe(smoothness) || i == 0 || i == originalValues.size() - 1)
				values.set(i, null);

		for (int i = 0; i < vec.size(); i++)
		{
			double val = ((Vec2D) vec.get(i)).y;
			if (val < min)
				val = min;
			if (val > max)
				val = max;
			// x is truncated to a photo index. Only the first vertex that lands on a cleared slot
			// fills it; later ones find it non-null.
			int index = (int) ((Vec2D) vec.get(i)).x;
			if (index < 0)
				index = 0;
			if (index >= photos.size())
				index = photos.size() - 1;

			if (index >= 0 && index < photos.size())
				if (values.get(index) == null)
				{
					if (clazz.equals(Double.class))
						values.set(index, new Double(val));

					if (clazz.equals(Integer.class))
						values.set(index, (int) Duration.format(val, 0));
				}
			// When two adjacent photos are both keyframes, i jumps ahead to a vertex at index + 1.
			if (index < photos.size() - 1)
				if (photos.get(index).isKeyframe(smoothness) && photos.get(index + 1).isKeyframe(smoothness))
					for (int j = i; j < vec.size(); j++)
						if ((int) (((Vec2D) vec.get(j)).x) == index + 1)
						{
							i = j;
							continue;
						}
		}

		// Int and Double: keyframes fewer than 15 frames apart are joined
		// linearly instead of by the spline
		if (clazz.equals(Double.class) || clazz.equals(Integer.class))
		{
			// last is -1 until the first anchor has been seen.
			int last = -1;
			for (int i = 0; i < values.size(); i++)
				if (photos.get(i).isKeyframe(smoothness) || i == 0 || i == values.size() - 1)
				{
					if (last != -1)
						if (i - last < 15)
						{
							for (int j = last; j <= i; j++)
							{
								double y2 = 0;
								double y1 = 0;
								if (clazz.equals(Double.class))
								{
									y1 = (Double) values.get(last);
									y2 = (Double) values.get(i);
								}
								if (clazz.equals(Integer.class))
								{
									y1 = ((Integer) values.get(last)).intValue();
									y2 = ((Integer) values.get(i)).intValue();
								}
								// Keyframes at 10 (0.0) and 20 (1.0) are 10 apart, which is under
								// 15, so photo 13 gets 0.0 + 1.0 * 3 / 10 = 0.3.
								double val = y1 + ((y2 - y1) * (j - last)) / (i - last);
								if (clazz.equals(Double.class))
									values.set(j, new Double(val));
								if (clazz.equals(Integer.class))
									values.set(j, (int) Duration.format(val, 0));
							}
						}
					last = i;
				}
		}
	}
}
