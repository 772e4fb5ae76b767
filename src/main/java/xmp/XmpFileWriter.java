/*
 * Reads and writes the XMP for an image file. read tries the sidecar next to the image first, then
 * scans a JPEG for an APP1 segment that starts with the XMP header. write goes to the sidecar for
 * any file that is not a JPEG, and for a JPEG that already has a sidecar. Otherwise it rebuilds
 * the whole JPEG with its XMP segment replaced or inserted. scan walks the segments once and
 * returns offsets in the form {start, end, insert}, which both read and write use. Failures are
 * logged and turned into null or false.
 */
package xmp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.log4j.Logger;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.SerializeOptions;

/**
 * Reads and writes a photo's XMP: the sidecar "name.xmp" next to the image, or for a JPEG the
 * XMP segment (APP1) inside the file.
 */
public final class XmpFileWriter {

	private static final Logger log = Logger.getLogger("SolvaZo");

	/** Begins the data of a JPEG's XMP APP1 segment. */
	private static final byte[] XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.ISO_8859_1);

	private XmpFileWriter() {
	}

	/**
	 * Returns the XMP of the sidecar next to the image, else the XMP inside a JPEG, else null.
	 */
	public static XMPMeta read(File imageFile) {
		try {
			File sidecar = sidecarOf(imageFile);
			if (sidecar.isFile()) {
				// The finally closes the stream even when parsing fails.
				InputStream in = new FileInputStream(sidecar);
				try {
					return XMPMetaFactory.parse(in);
				} finally {
					in.close();
				}
			}
			if (isJpeg(imageFile) && imageFile.isFile()) {
				byte[] data = Files.readAllBytes(imageFile.toPath());
				int[] seg = scan(data);
				if (seg != null && seg[0] != -1) {
					// The packet starts after the marker, the length field and the header, and it
					// ends at the segment end. For a segment at 20 to 1020, that is bytes 53 to
					// 1020.
					return XMPMetaFactory.parseFromBuffer(
							Arrays.copyOfRange(data, seg[0] + 4 + XMP_HEADER.length, seg[1]));
				}
			}
		} catch (IOException e) {
			log.error("Could not read XMP of " + imageFile.getPath() + ": " + e.getMessage());
		} catch (XMPException e) {
			log.error("Could not parse XMP of " + imageFile.getPath() + ": " + e.getMessage());
		}
		return null;
	}

	/**
	 * Stores the XMP in the JPEG itself unless it has a sidecar, or else in the sidecar of the file (the file itself when
	 * it is a .xmp); false on failure.
	 */
	public static boolean write(File file, XMPMeta meta) {
		try {
			// a JPEG that has a sidecar keeps its XMP there, where read() looks first
			if (!isJpeg(file) || sidecarOf(file).isFile()) {
				// For a .xmp file the sidecar is the file itself, since "a.xmp" maps back to
				// "a.xmp". The sidecar is written without the packet wrapper.
				writeFile(sidecarOf(file), XMPMetaFactory.serializeToBuffer(meta,
						new SerializeOptions().setOmitPacketWrapper(true)));
				return true;
			}
			byte[] data = Files.readAllBytes(file.toPath());
			int[] seg = scan(data);
			// The packet embedded in a JPEG keeps its wrapper.
			byte[] packet = XMPMetaFactory.serializeToBuffer(meta, new SerializeOptions());
			// The length field counts its own 2 bytes, the header and the packet, but not the
			// marker. A 1000-byte packet gives 1031, written as 0x04 0x07.
			int length = 2 + XMP_HEADER.length + packet.length;
			// The file is left unchanged when it does not start like a JPEG, or when the data
			// cannot fit one 16-bit segment.
			if (seg == null || length > 0xFFFF) {
				log.error("Could not store XMP in " + file.getPath());
				return false;
			}
			// replace the XMP segment, or insert one after the leading APP0/APP1 segments
			int from = seg[0] != -1 ? seg[0] : seg[2];
			// With an existing segment at 20 to 1020, those bytes are replaced; without one and
			// APP0 ending at 20, from and to are both 20, so nothing is removed.
			int to = seg[0] != -1 ? seg[1] : seg[2];
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + length);
			out.write(data, 0, from);
			out.write(0xFF);
			out.write(0xE1);
			// The length is written big-endian, high byte first.
			out.write(length >> 8);
			out.write(length & 0xFF);
			out.write(XMP_HEADER);
			out.write(packet);
			out.write(data, to, data.length - to);
			// Overwrites the original file in place with the rebuilt bytes.
			writeFile(file, out.toByteArray());
			return true;
		} catch (IOException e) {
			log.error("Could not write XMP to " + file.getPath() + ": " + e.getMessage());
		} catch (XMPException e) {
			log.error("Could not serialize XMP for " + file.getPath() + ": " + e.getMessage());
		}
		return false;
	}

	private static boolean isJpeg(File file) {
		String name = file.getName().toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg");
	}

	private static File sidecarOf(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Only a dot after the first character cuts the name: "a.b.jpg" gives "a.b.xmp", and
		// ".hidden" gives ".hidden.xmp".
		return new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".xmp");
	}

	/**
	 * Walks the JPEG segments before the image data: returns {start, end} of the XMP segment
	 * ({-1, -1} when there is none) and the end of the leading APP0/APP1 segments; null when the
	 * data is not a JPEG.
	 */
	private static int[] scan(byte[] d) {
		// A JPEG must begin with the start-of-image marker FF D8.
		if (d.length < 4 || (d[0] & 0xFF) != 0xFF || (d[1] & 0xFF) != 0xD8) {
			return null;
		}
		int pos = 2;
		int insert = 2;
		boolean leading = true;
		// Stops when fewer than four bytes remain, or when the next byte does not begin a marker.
		while (pos + 4 <= d.length && (d[pos] & 0xFF) == 0xFF) {
			int marker = d[pos + 1] & 0xFF;
			// Start of scan or end of image: segments after this point are not examined.
			if (marker == 0xDA || marker == 0xD9) {
				break;
			}
			// The big-endian length includes its own two bytes; FF E0 00 10 at position 2 gives an
			// end of 20.
			int end = pos + 2 + (((d[pos + 2] & 0xFF) << 8) | (d[pos + 3] & 0xFF));
			if (end > d.length) {
				// A segment that runs past the data ends the walk, with the offsets found so far.
				break;
			}
			// An Exif APP1 has the same marker but a different header, so it is not taken as XMP.
			if (marker == 0xE1 && end - pos - 4 >= XMP_HEADER.length
					&& Arrays.equals(Arrays.copyOfRange(d, pos + 4, pos + 4 + XMP_HEADER.length), XMP_HEADER)) {
				return new int[] { pos, end, insert };
			}
			// insert moves only across the unbroken run of APP0 and APP1 segments at the start.
			// Example: APP0 ending at 20, then Exif ending at 500, then DQT gives 500.
			if (leading && (marker == 0xE0 || marker == 0xE1)) {
				insert = end;
			} else {
				leading = false;
			}
			pos = end;
		}
		return new int[] { -1, -1, insert };
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		// FileOutputStream truncates an existing file; the finally closes the stream even when the
		// write fails.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
