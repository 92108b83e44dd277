package com.fenrovo.conference2016;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file into the app's data folder, the folder that the string dataPath names. */
public class DownloadManager {
	private static final String PATH = "/data/data/com.fenrovo.conference2016/";

	/**
	 * A failed connection or read throws before the rename, so fileName itself never appears.
	 */
	public void DownloadFromUrl(String url, String fileName) throws IOException {
		// The file takes its name only once it is whole, so that no one opens a part of it.
		File part = new File(PATH + fileName + ".part");
		try (FileOutputStream out = new FileOutputStream(part)) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[1024];
				// read gives -1 at the end of the stream and never 0 for this buffer, so > 0 stops
				// only at the end.
				for (int len; (len = in.read(buffer)) > 0;) {
					out.write(buffer, 0, len);
				}
			}
		}
		if (!part.renameTo(new File(PATH + fileName))) {
			throw new IOException("cannot store " + fileName);
		}
	}
}
