package com.fendelix.chanun.utility;

import com.fendelix.chanun.PlaybackFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the files chosen in share mode into the CBX folder, hands the zip to the fragment to share,
 * then leaves share mode.
 */
public class ZipHelper {
	private PlaybackFragment mFragment;

	public ZipHelper(PlaybackFragment fragment) {
		mFragment = fragment;
	}

	public void compress(List<File> files, String zipName) throws IOException {
		File zip = new File(Helper.getFilePath(zipName));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			byte[] buffer = new byte[8192];
			for (File file : files) {
				// Entries take the bare file name; two files of the same name make putNextEntry
				// throw a ZipException.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
		// Shared only after close has finished the zip. On an IOException neither call runs, and
		// share mode stays on.
		mFragment.doShareFile(zip);
		mFragment.doCancelShareFile();
	}
}
