/*
 * Encodes a finished image sequence into one video by building a command line for an external
 * encoder process, waiting for that process and then moving its output into place. The constructor
 * only stores the render options. doInBackground runs renderVideo, which reads those fields, works
 * out the frame size, crop, filters, pixel format and quality value, and starts the process on a
 * temporary file. Both output streams of the process go to progress loggers while the worker
 * blocks on it. Only after a zero exit code is the temporary file copied over the target and the
 * project preferences updated.
 */
package app.render;

import app.api.NamedWorker;
import app.keyframes.PreferenceStore;
import util.Duration;

import com.drew.imaging.EXIF;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JOptionPane;

import solvazo.SolvaZoMain;
import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.photo.PhotoList;

/**
 * Background worker that encodes an image sequence to a video.
 */
final class VideoRenderWorker  extends NamedWorker {

	/**
	 * The frames to encode. The first one supplies the measured size and the extension for the
	 * numbered input pattern, and the array length is passed to motion blur and the progress
	 * loggers.
	 */
	private File[] files;
	private File sequenceDir;
	private String extension;
	private boolean addTimestamp;
	private String frameRate;
	private boolean suppressTimestampError;
	private String ffmpegPath;
	/**
	 * When either outputWidth or outputHeight is -1, renderVideo reads the size from the first
	 * frame instead. Any other value is rounded down to a multiple of 8.
	 */
	private int outputWidth;
	private int outputHeight;
	private String outputPath;
	private boolean force16by9;
	/**
	 * A percentage of the surplus height skipped from the top when 16:9 is forced: 0 keeps the top
	 * of the frame, 100 the bottom.
	 */
	private int cropOffset;
	/**
	 * A playback speed factor. Any value but 1 adds a setpts filter that scales timestamps by
	 * 1/speed.
	 */
	private float speed;
	private boolean sharpen;
	private String copyrightText;
	private boolean showCopyright;
	/**
	 * The value 1 selects 10-bit output with BT.2020 tags and high10 for H.264. Every other value
	 * keeps the 8-bit defaults.
	 */
	private int colorGamut;
	/**
	 * The names mjpeg, ProRes and H265 pick those codecs. Any other string, including null-free
	 * unknown names, falls to libx264.
	 */
	private String encoder;
	private String colorSampling;
	/**
	 * Levels 0 to 5 map to per-codec quality values, with 5 meaning lossless. Other values keep
	 * the parameter set before each codec's inner switch.
	 */
	private int quality;
	private boolean motionBlur;
	private int motionBlurStrength;
	private boolean motionBlurAccumulate;
	private boolean burnTimestamps;
	private boolean deleteTempSequence;
	/**
	 * The directory path of the project the render belongs to, compared with the window's
	 * directory. A null value skips recording the output path.
	 */
	private String projectId;
	private TimelapseRenderer renderer;

	VideoRenderWorker(final TimelapseRenderer renderer, final String name, final File[] files, final File sequenceDir,
			final String extension, final boolean addTimestamp, final String frameRate,
			final boolean suppressTimestampError, final String ffmpegPath, final int outputWidth, final int outputHeight,
			final String outputPath, final boolean force16by9, final int cropOffset, final float speed,
			final boolean sharpen, final String copyrightText, final boolean showCopyright, final int colorGamut,
			final String encoder, final String colorSampling, final int quality, final boolean motionBlur, final int motionBlurStrength,
			final boolean motionBlurAccumulate, final boolean burnTimestamps, final boolean deleteTempSequence, final String projectId) {
		super(name, true);
		this.renderer = renderer;
		this.files = files;
		this.sequenceDir = sequenceDir;
		this.extension = extension;
		this.addTimestamp = addTimestamp;
		this.frameRate = frameRate;
		this.suppressTimestampError = suppressTimestampError;
		this.ffmpegPath = ffmpegPath;
		this.outputWidth = outputWidth;
		this.outputHeight = outputHeight;
		this.outputPath = outputPath;
		this.force16by9 = force16by9;
		this.cropOffset = cropOffset;
		this.speed = speed;
		this.sharpen = sharpen;
		this.copyrightText = copyrightText;
		this.showCopyright = showCopyright;
		this.colorGamut = colorGamut;
		this.encoder = encoder;
		this.colorSampling = colorSampling;
		this.quality=quality;
		this.motionBlur = motionBlur;
		this.motionBlurStrength = motionBlurStrength;
		this.motionBlurAccumulate=motionBlurAccumulate;
		this.burnTimestamps = burnTimestamps;
		this.deleteTempSequence = deleteTempSequence;
		this.projectId=projectId;
	}

	/**
	 * Encode a sequence of images to video
	 *
	 * @return "done."
	 */
	private String renderVideo() {

		// switch motion blur off when it is not available
		if (!SolvaZoMain.appSettings.isMotionBlurAvailable()) {
			// These application-wide flags are cleared too, so later renders also see motion blur
			// as off, not just this worker.
			SolvaZoMain.renderMotionBlur=false;
			SolvaZoMain.motionBlur2Enabled=false;
			this.motionBlur = false;
		}
		// Sequential frames are read directly through a numbered file pattern. Otherwise a list
		// file is written and read through the concat input format.
		final boolean sequentialNames = TimelapseRenderer.hasSequentialNames(files);

		if (sequentialNames) {
			MainWindow.log.debug("Intermediary sequence has SolvaZo naming convention.");
		} else {
			MainWindow.log.debug("Intermediary has arbitrary naming");
			if (this.extension.toLowerCase().contains("tif")){
				MainWindow.log.debug("TIFF rendering will be slower. Consider using intermediary sequences with LRT_xxxxx naming.");
			}
		}

		// Create file listing for input images for ffmpeg
		final File concat = sequentialNames ? null
				: TimelapseRenderer.writeConcatFile(files);
		File timestampFile = null;

		if (this.addTimestamp) {
			MainWindow.log.debug("Creating Timestamp overlay");
			// 25 fps is the fallback when the frame rate string does not parse, such as an empty
			// or non-numeric value. It only affects the timestamp file.
			float inputFrameRate = 25f;
			try {
				inputFrameRate = Float.parseFloat(this.frameRate);
			} catch (final NumberFormatException nfe) {
			}

			// A null result means the overlay could not be built. Rendering continues without
			// burned timestamps.
			timestampFile = TimelapseRenderer.writeTimestampFile(files, inputFrameRate);
			if (timestampFile == null) {
				MainWindow.log.debug("Timestamp overlay could not be created.");
			}

			// The error dialog is shown unless suppressed, but the render is not stopped.
			if (timestampFile == null && !this.suppressTimestampError) {
				this.renderer.frame.showMessage(Messages.get("ERROR"),
						Messages.get("RENDER.ERROR.MISSING.DATETIME"), JOptionPane.ERROR_MESSAGE);
			}
		}

		// Launch ffmpeg
		int pictureHeight;
		int iWidth = 0;
		int iHeight = 0;

		MainWindow.log.debug("Launching mpeg converter: " + this.ffmpegPath);

		Dimension imageSize = null;

		String cropFilter = "";
		// read the size from the first image when it was not given
		if ((this.outputWidth == -1 || this.outputHeight == -1) && files != null && files.length > 0) {

			// Only the first frame is measured, and all frames are treated as sharing its size. A
			// read failure leaves imageSize null, so the given width and height are used.
			try {
				final File firstFile = files[0];
				
				imageSize = EXIF.getImageSize(firstFile);
			} catch (final Exception ex) {
				SolvaZoMain.log.error(ex.getMessage());
			}
		}

		// Our resize filter assumes that width is divisible by 8, so let's round the desired value
		iWidth = (int) ((imageSize != null ? imageSize.getWidth() : this.outputWidth) / 8d) * 8;
		// Rounding is toward zero. A 1925 x 1083 frame becomes 1920 x 1080, because 1925/8 = 240.6
		// becomes 240 and then 1920.
		iHeight = (int) ((imageSize != null ? imageSize.getHeight() : this.outputHeight) / 8d) * 8;
		// pictureHeight is the output picture height used for the aspect ratio. It stays the rounded
		// height unless 16:9 is forced.
		pictureHeight = iHeight;
		// This compares against the unrounded source, so the log notes only sizes that actually
		// changed.
		if (iWidth != (imageSize != null ? imageSize.getWidth() : this.outputWidth)) {
			MainWindow.log.debug("rounded the output width for the encoder");
		}
		if (iHeight != (imageSize != null ? imageSize.getHeight() : this.outputHeight)) {
			MainWindow.log.debug("rounded the output height for the encoder");
		}

		String outputFileName = this.outputPath;
		File outputFile = new File(outputFileName);

		// A leading LRT_ on the output name is stripped, so /out/LRT_clip.mp4 becomes
		// /out/clip.mp4.
		if (outputFile.getName().startsWith("LRT_")) {
			try {
				outputFileName = outputFile.getParent() + File.separator
						+ outputFile.getName().substring(4, outputFile.getName().length());
			} catch (final Exception ex) {
				MainWindow.log.debug("Error.", ex);
			}
		}

		// Declared outside the try so the IOException handler can delete it if the launch fails.
		File tempFile = null;
		try {
			// Check if the user wants to force a 16:9 aspect ratio
			if (this.force16by9) {
				// With a measured image, the 16:9 height comes from its real width in floating
				// point: 6000 wide gives 3375. Otherwise integer division on the rounded width is
				// used: 1920/16*9 = 1080.
				if (imageSize!=null) {
					pictureHeight = (int) ((imageSize.getWidth() / 16d) * 9d);
				} else {
					pictureHeight = iWidth / 16 * 9;
				}
				
				// With iHeight 4000, pictureHeight 3375 and cropOffset 50, the offset is 625 * 0.5
				// = 312. A negative offset, when the frame is already wider than 16:9, adds no
				// crop at all.
				int offset = (int) ((iHeight - pictureHeight) * (this.cropOffset / 100f));
				if (offset >= 0) {
					// ((pictureHeight / 2) << 1) rounds the crop height down to an even number, e.g.
					// 3375 becomes 3374.
					cropFilter = ",crop=" + iWidth + ":" + ((pictureHeight / 2) << 1) + ":0:" + offset;
				}				
			}

			String setptsFilter = "";
			// A speed of 2 gives setpts=0.5*PTS, which halves each frame's timestamp and doubles
			// playback speed.
			if (this.speed != 1f) {
				setptsFilter = ",setpts=" + (1.0 / this.speed) + "*PTS";
			}
			
			String unsharpMaskFilter = "";
			if(this.sharpen) {
				unsharpMaskFilter = ",unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=0.4";
			}

			// The local time at render start becomes the creation_time metadata, formatted as
			// year-month-dayThour:minute:second with two-digit fields.
			final Calendar cal = Calendar.getInstance();
			final String dateAndTime = cal.get(Calendar.YEAR) + "-" + EXIF.padWithZeros(cal.get(Calendar.MONTH) + 1, 2) + "-"
					+ EXIF.padWithZeros(cal.get(Calendar.DATE), 2) + "T" + EXIF.padWithZeros(cal.get(Calendar.HOUR_OF_DAY), 2)
					+ ":" + EXIF.padWithZeros(cal.get(Calendar.MINUTE), 2) + ":" + EXIF.padWithZeros(cal.get(Calendar.SECOND), 2);
			
			String copyrightFilter = "";

			// Spaces, quotes, colons and semicolons are swapped for no-break spaces so the text
			// cannot end the quoted drawtext value or split the filter options.
			final String escapedCopyrightText = this.copyrightText
					.replace(' ', '\u00A0').replace(';', '\u00A0').replace(':', '\u00A0')
					.replace('"', '\u00A0').replace('\'', '\u00A0')
					.replace('"', '\u00A0');

			// drawtext to show copyright
			String arial = "/Windows/Fonts/arial.ttf";
			// The font path depends only on whether the system is Windows. Any other system gets
			// the fixed second path.
			if (!SolvaZoMain.isWindows()) {
				arial = "/Library/Fonts/Arial.ttf";
			}
			
			if (this.showCopyright) {
				
				// The font size steps with the rounded output width. For example, 3840 falls in
				// the up-to-4096 band and gets 200.
				int fontSize;

				// 60 for LD
				// 90 for HD
				// 150 for QHD
				// 200 for WQXGA
				// 250 for UHD
				// 320 for 8k
				// 400 for 10k and onwards
				
				if(iWidth <= 1280) {
					// LD
					fontSize = 60;
				} else if(iWidth <= 1920) {
					// HD
					fontSize = 90;
				} else if(iWidth <= 3072) {
					// QHD
					fontSize = 150;
				} else if(iWidth <= 4096) {
					// WQXGA
					fontSize = 200;
				} else if(iWidth <= 5120) {
					// UHD
					fontSize = 250;
				} else if(iWidth <= 7680) {
					// 8k
					fontSize = 320;
				} else {
					// 10k++
					fontSize = 400;
				}
				
				// The text is centred horizontally and placed just below the middle, at h/4*2.5
				// minus the glyph height, with its shadow offset up and to the left.
				copyrightFilter = ",drawtext=" + arial + ":fontsize=" + fontSize + ":fontcolor=0xf0f0f040:shadowcolor=0x00000020:shadowx=-2:shadowy=-2:x=(w-text_w)/2:y=h/4*2.5-max_glyph_h:text='"
					+ escapedCopyrightText + "'";
			}

			// pixel format for the chosen color gamut
			String pixFmt = "yuvj420p";
			// This is the 8-bit 4:2:0 default. The codec switch below may override it, so for
			// mjpeg and ProRes colorGamut does not decide the format.
			if (this.colorGamut == 1) {
				pixFmt = "yuv420p10le";
			}

			// The parameter becomes q:v or crf depending on the codec, and for each codec here a
			// lower value means higher quality. The lossless flag switches some codecs to
			// dedicated options.
			int parameter = 20;
			boolean lossless = false;
			final File targetFile = new File(outputFileName);
			
			final String extension = EXIF.getExtension(targetFile.getName());
			// The temp file takes the target's extension because the encoder picks the container
			// from the output file name.
			tempFile = File.createTempFile("LRT_Render_", "." + extension);

			String vCodec;
			// Each case sets the codec, pixel format and parameter. A quality level outside 0 to 5
			// skips the inner switch: mjpeg keeps 4, ProRes keeps the initial 20, and the others
			// keep 20.
			switch (this.encoder) {
				case "mjpeg":
					vCodec = "mjpeg";
					pixFmt = "yuvj422p";
					if (this.colorSampling.equals("444")) {
						pixFmt = "yuvj444p";
					}
					parameter = 4;
					switch (this.quality) {
						case 0:
							parameter = 6;
							break;
						case 1:
							parameter = 5;
							break;
						case 2:
							parameter = 4;
							break;
						case 3:
							parameter = 3;
							break;
						case 4:
							parameter = 2;
							break;
						case 5:
							// For mjpeg, lossless only sets the flag. The q:v value stays 2, the
							// same as level 4.
							lossless = true;
							parameter = 2;
							break;
					}
					break;
				case "ProRes":
					vCodec = "prores_ks";
					pixFmt = "yuv422p10le";
					if (this.colorSampling.equals("444")) {
						pixFmt = "yuv444p10le";
					}
					// Above 7680 pixels wide, levels 2 to 4 use a coarser value than at smaller
					// sizes.
					final boolean is8k=iWidth > 7680;
					switch (this.quality) {
						case 0:
							parameter = 16;
							break;
						case 1:
							parameter = 10;
							break;
						case 2:
							parameter = is8k ? 7 : 6;
							break;
						case 3:
							parameter = is8k ? 6 : 4;
							break;
						case 4:
							parameter = is8k ? 5 : 3;
							break;
						case 5:
							lossless = true;
							parameter = 0;
							break;
					}
					break;
				case "H265":
					vCodec = "libx265";
					// With neither 422 nor 444 sampling, the earlier 4:2:0 choice from colorGamut
					// is kept.
					if (this.colorSampling.equals("422")) {
						pixFmt = this.colorGamut == 1 ? "yuv422p10le" : "yuv422p";
					} else if (this.colorSampling.equals("444")) {
						pixFmt = this.colorGamut == 1 ? "yuv444p10le" : "yuv444p";
					}
					parameter = 20;
					switch (this.quality) {
						case 0:
							parameter = 22;
							break;
						case 1:
							parameter = 20;
							break;
						case 2:
							parameter = 16;
							break;
						case 3:
							parameter = 10;
							break;
						case 4:
							parameter = 8;
							break;
						case 5:
							lossless = true;
							parameter = 0;
							break;
					}
					break;
				default:
					// This default branch covers any unknown encoder name as well as H.264.
					vCodec = "libx264";
					parameter = 20;
					switch (this.quality) {
						case 0:
							parameter = 22;
							break;
						case 1:
							parameter = 18;
							break;
						case 2:
							parameter = 15;
							break;
						case 3:
							parameter = 10;
							break;
						case 4:
							parameter = 8;
							break;
						case 5:
							lossless = true;
							parameter = 0;
							break;
					}
					break;
			}

			String motionBlurFilter = "";
			if (this.motionBlur) {
				// The filter is built only when motion blur survived the availability check at the
				// top.
				motionBlurFilter = TimelapseRenderer.buildMotionBlurFilter(
						this.motionBlurStrength, false, files.length);
			}

			final List<String> commands = new ArrayList<>();

			commands.add(this.ffmpegPath);
			// The -y flag lets the encoder overwrite the temp file, which createTempFile has
			// already created as an empty file.
			commands.add("-y");
			// The rate is given before the input so each frame lasts 1/frameRate seconds, and it
			// is given again before the output file.
			commands.add("-r");
			commands.add(this.frameRate + "");
			commands.add("-analyzeduration");
			commands.add("2147483647");
			commands.add("-probesize");
			commands.add("2147483647");
			
			// This branch is also taken if the list file could not be written. The pattern expects
			// frames named LRT_ plus five digits, with the first frame's extension, in
			// sequenceDir.
			if (sequentialNames || concat == null) {
				commands.add("-i");
				commands.add(
						sequenceDir.getPath() + File.separator + "LRT_%05d." + EXIF.getExtension(files[0].getName()));
			} else {
				// The -safe 0 option lets the list name absolute paths.
				commands.add("-safe");
				commands.add("0");
				commands.add("-f");
				commands.add("concat");
				commands.add("-i");
				commands.add(concat.getPath());
			}

			// The aspect uses pictureHeight, so a forced 16:9 crop reports 16:9: 1920/1080 =
			// 1.777, which becomes 177.
			float frameAspect = (float) iWidth / pictureHeight;
			if (frameAspect != 0) {
				String outputAspect = "";
				final int frameAspectPercent = (int) (100f * frameAspect);

				// The percent is truncated: 6000/4000 = 1.5 gives 150 and so 3:2. A ratio with no
				// match is written as the raw decimal, such as 1.25.
				if (force16by9 || frameAspectPercent == 177) {
					outputAspect = "16:9";
				} else if (frameAspectPercent == 150) {
					outputAspect = "3:2";
				} else if (frameAspectPercent == 133) {
					outputAspect = "4:3";
				} else if (frameAspectPercent == 160) {
					outputAspect = "16:10";
				} else {
					outputAspect = frameAspect + "";
				}

				if (!outputAspect.isEmpty()) {
					MainWindow.log
							.debug("Writing aspect ratio " + outputAspect + " to metadata of video file.");
					commands.add("-aspect");
					commands.add(outputAspect);
				}
			}
			
			// Backslashes are quadrupled and colons escaped so a Windows path survives both the
			// filter-graph parsing and the subtitles option parsing.
			final String overlayPath = timestampFile != null
					? timestampFile.getPath()
							.replace("\\", "\\\\\\\\")
							.replace(":", "\\:")
					: "";

			commands.add("-filter_complex");
			commands.add(
					"scale=w=" + iWidth + ":h=" + iHeight + cropFilter
					+ ",setsar=sar=1/1" + setptsFilter + motionBlurFilter
					+ unsharpMaskFilter
					+ copyrightFilter
					+ (this.burnTimestamps && timestampFile!=null? ",subtitles='" + overlayPath + "':force_style='FontName=Arial.ttf,Fontsize=16,PrimaryColour=&He0e0e0'" : ""));
			
			commands.add("-c:v");
			commands.add(vCodec);
			commands.add("-pix_fmt");
			commands.add(pixFmt);
			commands.add("-threads");
			commands.add("0");

			switch(this.encoder) {
				case "mjpeg":
					commands.add("-q:v");
					commands.add(String.valueOf(parameter));
					break;
				case "ProRes":
					commands.add("-profile:v");
					// 444 sampling selects profile 4. Otherwise quality above 1 selects 3, and
					// levels 0 and 1 select 2.
					if (this.colorSampling.equals("444")) {
						commands.add("4");
					} else {
						commands.add(this.quality > 1 ? "3" : "2");
					}
					commands.add("-q:v");
					commands.add(String.valueOf(parameter));
					break;
				case "H265":
					commands.add("-tag:v");
					commands.add("hvc1");

					commands.add("-x265-params");
					// Lossless H.265 uses qp=0 instead of a crf value.
					if (lossless) {
						commands.add("qp=0");
					} else {
						commands.add("crf=" + parameter);
					}
					break;
				default:
					// Lossless H.264 skips the profile and preset, so colorGamut does not select
					// high10 in this case.
					if (lossless) {
						// lossless settings
						commands.add("-qp");
						commands.add("0");
						commands.add("-dc");
						commands.add("10");
					} else {
						commands.add("-profile:v");
						if (this.colorGamut == 1) {
							commands.add("high10");
						} else {
							commands.add("high");
						}
						commands.add("-preset");
						commands.add("slow");
						commands.add("-crf");
						commands.add(String.valueOf(parameter));
					}
					break;
			}

			commands.add("-an"); // no audio

			commands.add("-metadata");
			commands.add("creation_time=" + dateAndTime);

			if (this.colorGamut == 1) {
				// BT.2020 color metadata
				commands.add("-color_primaries");
				commands.add("9");
				commands.add("-colorspace");
				commands.add("9");
				commands.add("-color_range");
				commands.add("2");
				commands.add("-color_trc");
				commands.add("14");
			}
			
			commands.add("-r");
			commands.add("" + this.frameRate);
			commands.add(tempFile.getPath());
			 
			// run the command
			final ProcessBuilder builder = new ProcessBuilder(commands);
			
			// Stored on the shared renderer so the success log can report the elapsed encoding
			// time.
			this.renderer.lastRenderTime = System.currentTimeMillis();
			// The start call throws IOException when the encoder cannot be launched, which the
			// outer catch handles.
			final Process process = builder.start();

			// watch the encoder's output streams
			TimelapseRenderer.startProgressLogger(process.getInputStream(),
					sequenceDir.getName(), files.length,
					this.speed, Messages.get("RENDERING"));

			// Both streams must be consumed, or the process can stall once a pipe buffer fills.
			// This logger takes stderr.
			TimelapseRenderer.startProgressLogger(process.getErrorStream(),
					sequenceDir.getName(), files.length,
					this.speed, Messages.get("RENDERING"));
			
			MainWindow.log.debug("Launched encoder.");
			MainWindow.log.debug("  Frames:      " + files.length);
			MainWindow.log.debug("  Encoder:     " + this.encoder);
			MainWindow.log.debug("  Quality:     " + this.quality);
			MainWindow.log.debug("  Gamut:       " + (this.colorGamut == 1 ? "BT2020" : "BT709"));
			MainWindow.log.debug("  Frame rate:  " + this.frameRate);
			MainWindow.log.debug("  Speed:       " + this.speed);
			MainWindow.log.debug("  Col. Sampl.: " + this.colorSampling);
			MainWindow.log.debug("  16:9 Forced: " + this.force16by9 + ", offset: " + this.cropOffset + "%");
			MainWindow.log.debug("  Size:        " + iWidth + " x " + iHeight);
			MainWindow.log.debug("  Sharpen:     " + this.sharpen);
			MainWindow.log.debug("  Motion Blur: " + (this.motionBlur));
			MainWindow.log.debug("  Timestamps:  " + this.burnTimestamps);			
			MainWindow.log.debug("  Copyright:   " + this.showCopyright + " (" + escapedCopyrightText + ")");
			
			MainWindow.setProgress("RENDER", Messages.get("RENDERING"), 0, 10);
			
			// wait for the process to complete
			int errorLevel;
			try {
				// This blocks the background thread. Cancelling the task interrupts it and lands
				// in the catch below.
				errorLevel = process.waitFor();
			} catch (final InterruptedException ie) {
				
				// ok user canceled the task, kill the external process too
				MainWindow.log.debug("User cancelled task, killing external encoder.");
				
				// The one-second pause after destroy gives the process time to release the temp
				// file before the delete attempt.
				process.destroy();
				try {
					Thread.sleep(1000);
				} catch (final InterruptedException ex) {
					// ignore
				}
				
				if (tempFile.exists() && tempFile.delete()) {
					MainWindow.log.info("Deleted incomplete file.");
				}
				
				if (this.deleteTempSequence) {
					MainWindow.log.info("Not deleting temporary sequence.");
				}
				
				MainWindow.setProgress("RENDER", "", 0, 0);
				return "done.";
			}
			
			// if user did not cancel task
			// check the result.
			if (errorLevel != 0) {
				
				// Any non-zero exit counts as failure. The target file is left untouched and only
				// the temp file is removed.
				MainWindow.log.error("External encoder exited with error " + errorLevel);
				this.renderer.frame.showMessage(Messages.get("ERROR"),
						Messages.get("ERROR.EXTERNAL.ENCODER"), JOptionPane.ERROR_MESSAGE);

				if (tempFile.exists() && tempFile.delete()) {
					MainWindow.log.info("Deleted incomplete file.");
				}
			
			} else {			
				
				MainWindow.log.debug("External encoder finished successfully in "
						+ Duration.format(System.currentTimeMillis() - this.renderer.lastRenderTime));
				
				try {
					// An existing video is replaced only by a finished one.
					if (targetFile.exists() && targetFile.delete()) {
						MainWindow.log.info("Deleted existing file.");
					}

					// copy temp file to output location
					EXIF.copyFile(tempFile, targetFile);
					MainWindow.log.info("Copied temporary file to render directory.");
					
					// The temp file is removed only after the copy returned without an
					// IOException.
					if (tempFile.delete()) {
						MainWindow.log.info("...deleted temporary file.");
					} else {
						MainWindow.log.error("Could not delete temporary file.");
					}
					
					MainWindow.log.info("Rendered video is located at: " + outputFileName);
					
				} catch (final IOException ioe) {
					MainWindow.log.error("Could not copy temporary file to render directory ("
							+ targetFile.getPath() + ")");
					MainWindow.log.error(ioe.getMessage());
					MainWindow.log.error("The temporary file is still in: " + tempFile.getPath());
					
					this.renderer.frame.showMessage(Messages.get("ERROR"),
							Messages.get("COULD.NOT.COPY.TEMPORARY.FILE") + ":\n" +
							targetFile.getPath() + Messages.get("COULD.NOT.COPY.TEMPORARY.FILE.2"), JOptionPane.ERROR_MESSAGE);
					// On a copy failure the temp file is kept, so the encoded video stays
					// available at the logged path.
					return "done.";
				}

				// if this is not the current project, store the (render) filepath in the
				// preferences of the project
				// so that when user opens it, the file can be opened automatically
				// if this is the current project, update the main window to use the new file
				if(this.projectId != null) {
					// When this is the open project, its in-memory properties are updated and the
					// window is refreshed. The project's stored preferences are written in either
					// case.
					if(this.projectId.equals(this.renderer.frame.getDirectory())) {
						PhotoList.getProperties().setArrayEntry("array.Render.File", outputFileName);
						renderer.frame.setVisible(true);
						renderer.frame.refreshView();
						
					}
					PreferenceStore.set(new File(this.projectId),"array.Render.File", outputFileName);
				}
				
				if (this.deleteTempSequence) {
					MainWindow.log.info("Deleting temporary sequence files.");

					// This runs only after a successful copy, so a failed or cancelled encode
					// leaves the sequence in place.
					if (EXIF.deleteDirectory(sequenceDir)) {
						MainWindow.log
								.info("Successfully removed " + sequenceDir.getPath());
					} else {
						MainWindow.log
								.error("Could not delete " + sequenceDir.getPath());
					}
				}

				// play a sound to tell the user that rendering is complete
				if (SolvaZoMain.renderSound && !this.renderer.frame.renderTask.isCancelled()) {
					// The sound plays only when the setting is on and the window's render task was
					// not cancelled in the meantime.
					MainWindow.playSound();
				}
				
				if (SolvaZoMain.renderReveal) {
					// The finished file is revealed only when that setting is on.
					this.renderer.frame.revealOutput(outputFileName);
				}
			}
			
		} catch (final IOException ioe) {
			MainWindow.log.error("Could not launch encoder", ioe);
			// The IOException can also come from createTempFile, in which case tempFile is still
			// null.
			if (tempFile != null) tempFile.delete();
			this.renderer.frame.showMessage(Messages.get("ERROR"),
					Messages.get("ERROR.LAUNCHING.ENCODER"), JOptionPane.ERROR_MESSAGE);
		} catch (final Exception e) {
			MainWindow.log.error("Could not launch encoder", e);
			this.renderer.frame.showMessage(Messages.get("ERROR"),
					Messages.get("ERROR.LAUNCHING.ENCODER"), JOptionPane.ERROR_MESSAGE);
		} finally {
			// The finally block runs on every path, including the early returns. It clears the
			// progress display, and its return makes the result "done." each time.
			MainWindow.setProgress("RENDER", "", 0, 0);
			return "done.";
		}
	}

	/**
	 * Called when the task has finished.
	 */
	@Override
	protected final void done() {
		// Clears the RENDER progress entry again once the worker has finished.
		MainWindow.setProgress("RENDER", "", 0, 0);
	}

	@Override
	protected final Object doInBackground() {
		// All the work happens in renderVideo, whose fixed "done." becomes the worker's result.
		return renderVideo();
	}

}
