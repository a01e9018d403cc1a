/*
 * Extracts every entry of a zip file into an output folder on a background thread, creating
 * folders as needed. It does nothing if the zip is absent, and with replaceAll false it keeps
 * files that already exist. Any IOException is printed and ends the whole extraction at that
 * point.
 */
package cn.com.pelronex.windflowers.system;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks a downloaded zip into a folder in the background; a missing zip is left alone. */
public class ZipExtractorTask extends AsyncTask<Void, Void, Void> {
	private final File input;
	private final File output;
	private final boolean replaceAll;

	public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
		input = new File(in);
		output = new File(out);
		this.replaceAll = replaceAll;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!input.exists()) {
			return null;
		}
		try {
			ZipFile zip = new ZipFile(input);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(output, entry.getName());
				// An entry whose resolved path is not inside the output folder is skipped; the
				// appended separator keeps a sibling such as "out2" from passing as a child of
				// "out".
				if (!file.getCanonicalPath().startsWith(output.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (replaceAll || !file.exists()) {
					file.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				}
			}
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
