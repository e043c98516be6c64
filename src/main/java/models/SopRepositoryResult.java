package models;

import java.util.ArrayList;

/**
 * The items of one SOP as loaded from the store: its images and its PDF documents (items of type
 * "SOP").
 */
public class SopRepositoryResult {
    private ArrayList<SopFile> images = new ArrayList<>();
    private ArrayList<SopFile> sops = new ArrayList<>();

    public void setImages(ArrayList<SopFile> images) {
        this.images = images;
    }

    public void setSops(ArrayList<SopFile> sops) {
        this.sops = sops;
    }

    public ArrayList<SopFile> getImages() {
        return images;
    }

    /** The PDF documents of the SOP. */
    public ArrayList<SopFile> getPdfFiles() {
        return sops;
    }
}
