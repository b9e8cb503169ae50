package com.pelvevo.photoGallery;

import java.util.Arrays;
import java.util.List;

/**
 * Shared gallery settings; GRID_PADDING is in dp and is converted to pixels before layout.
 */
public class AppConstant {

    // Number of columns of Grid View
    public static final int NUM_OF_COLUMNS = 3;

    public static final String PHOTO_ALBUM = "NAT";

    // Gridview image padding
    public static final int GRID_PADDING = 8; // in dp

    // Supported image file extensions
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg","png");
}
