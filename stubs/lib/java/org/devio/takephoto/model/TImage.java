// Stand-in for TakePhoto 4.x (org.devio.takephoto): a taken photo, as picked and as compressed.
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** A file path, or the content URI the gallery gave. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed JPEG file; null when compression was not enabled. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
