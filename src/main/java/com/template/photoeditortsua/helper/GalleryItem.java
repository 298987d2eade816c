package com.template.photoeditortsua.helper;

import android.net.Uri;

import java.util.ArrayList;

public class GalleryItem {

    //key folder
    private String galleryFolder = null;

    //name folder can be displaying
    private String galleryFolderDisplay = null;

    //list Uris each folder
    private ArrayList<Uri> galleryFolderUris = null;

    //list name of images
    private ArrayList<String> galleryFileNames = null;

    public String getGalleryFolder() {
        return galleryFolder;
    }

    /**
     * Also derives the display name: longer than 15 characters is cut to 15 and "..." added, e.g.
     * 20 characters becomes 18. A null name (a photo at the storage root) displays as null.
     */
    public void setGalleryFolder(String galleryFolder) {
        this.galleryFolder = galleryFolder;
        if (galleryFolder != null && galleryFolder.length() > 15) {
            galleryFolderDisplay = this.galleryFolder.substring(0, 15) + "...";
        } else {
            galleryFolderDisplay = this.galleryFolder;
        }
    }

    /**
     * Returns the stored list itself, so changes by the caller show here.
     */
    public ArrayList<Uri> getGalleryFolderUris() {
        return galleryFolderUris;
    }

    public void setGalleryFolderUris(ArrayList<Uri> galleryFolderUris) {
        this.galleryFolderUris = galleryFolderUris;
    }

    public ArrayList<String> getGalleryFileNames() {
        return galleryFileNames;
    }

    public void setGalleryFileNames(ArrayList<String> galleryFileNames) {
        this.galleryFileNames = galleryFileNames;
    }

    public String getGalleryFolderDisplay() {
        return galleryFolderDisplay;
    }
}
