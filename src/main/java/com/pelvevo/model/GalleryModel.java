/*
 * Carries two string arrays, full photos and thumbnails, that are meant to be read side by side.
 * Being Serializable, it can be passed whole between components. The setters keep the caller's
 * array reference, not a copy.
 */
package com.pelvevo.model;

import java.io.Serializable;

public class GalleryModel implements Serializable{
	private static final long serialVersionUID = 1L;
	String Photo_Gallery[ ];
	String Photo_thumb_Gallery[ ];
	
	public String[] getPhoto_Gallery() {
		return Photo_Gallery;
	}
	public void setPhoto_Gallery(String[] photo_Gallery) {
		Photo_Gallery = photo_Gallery;
	}
	public String[] getPhoto_thumb_Gallery() {
		return Photo_thumb_Gallery;
	}
	public void setPhoto_thumb_Gallery(String[] photo_thumb_Gallery) {
		Photo_thumb_Gallery = photo_thumb_Gallery;
	}
	
	
}
