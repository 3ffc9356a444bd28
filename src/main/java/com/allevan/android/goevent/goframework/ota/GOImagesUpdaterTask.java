/*
 * Runs as two steps: prepare() downloads the archive and unpacks it into images.ota, then doWork()
 * renames that folder to images, parking the previous folder as images.old until the move
 * succeeds. An unreadable archive, or an entry whose path leaves the target folder, gives
 * FATAL_ERROR. Any other IO failure removes the partial folder and is rethrown, which run() turns
 * into ERROR.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Downloads data-vN.zip and unpacks it as the design images folder, <filesDir>/images/.
 * The archive is unpacked beside that folder first and swapped in only when complete.
 */
public class GOImagesUpdaterTask extends GOVersionUpdaterChecker {

	private static final String TAG = "GOImagesUpdaterTask";

	public GOImagesUpdaterTask(Context context, String checkUrl, String fetchUrl, String key) {
		super(context, checkUrl, fetchUrl, key);
	}

	private File imagesFolder() {
		return new File(context.getFilesDir(), "images");
	}

	private File newImagesFolder() {
		return new File(context.getFilesDir(), "images.ota");
	}

	@Override
	protected Result prepare() throws IOException {
		final File folder = newImagesFolder();
		// Clears what an interrupted earlier run left, so stale files never mix into the new set.
		delete(folder);
		final File zip = downloadToTempFile();
		try {
			unzip(zip, folder);
		} catch (ZipException e) {
			Log.w(TAG, "Corrupt images archive", e);
			delete(folder);
			return Result.FATAL_ERROR;
		} catch (IOException e) {
			delete(folder);
			throw e;
		} finally {
			// The downloaded archive is removed on every path, whether unpacking succeeded, failed
			// or threw.
			zip.delete();
		}
		return Result.DONE;
	}

	@Override
	protected Result doWork() throws IOException {
		final File current = imagesFolder();
		final File old = new File(context.getFilesDir(), "images.old");
		delete(old);
		if (current.exists() && !current.renameTo(old)) {
			throw new IOException("Cannot move " + current);
		}
		// When the new folder cannot take its place, the old one is moved back so images stay
		// available, and storeVersion() is not reached.
		if (!newImagesFolder().renameTo(current)) {
			old.renameTo(current);
			throw new IOException("Cannot move the new images to " + current);
		}
		delete(old);
		storeVersion();
		return Result.DONE;
	}

	private static void unzip(File zip, File folder) throws IOException {
		folder.mkdirs();
		// The trailing separator matters: with root ".../images.ota/", an entry "../images.otaX/a"
		// resolves to ".../images.otaX/a" and is rejected, though it would pass a check against
		// ".../images.ota".
		final String root = folder.getCanonicalPath() + File.separator;
		try (ZipFile zipFile = new ZipFile(zip)) {
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				final File file = new File(folder, entry.getName());
				if (!file.getCanonicalPath().startsWith(root)) {
					// Thrown as a ZipException so that prepare() gives FATAL_ERROR rather than
					// ERROR.
					throw new ZipException("Entry outside the archive folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (InputStream in = zipFile.getInputStream(entry)) {
					copy(in, file);
				}
			}
		}
	}

	/**
	 * Deletes children before the folder itself. A missing path gives null from listFiles(), so
	 * nothing fails.
	 */
	private static void delete(File file) {
		final File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public int getOTAType() {
		// Identifies this task in the broadcast; the schedule task uses 0.
		return 1;
	}
}
