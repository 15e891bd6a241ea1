package com.fendelix.chanun.utility;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed values for the image grid and the accepted image file extensions.
 */
public class AppConstant {

	// Number of columns of Grid View
	public static final int NUM_OF_COLUMNS = 3;

	// Gridview image padding
	public static final int GRID_PADDING = 8;

	// SD card image directory
	public static final String PHOTO_ALBUM = "Download";

	// supported file formats
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg",
			"png");
}
