// Stand-in for Netroid's FileDownloader (com.vincestyling.netroid): only the types the app names for a field.
package com.vincestyling.netroid.toolbox;

public class FileDownloader {

    /** Handle of one download of the downloader; the app's own service does the downloading. */
    public static class DownloadController {
        public void discard() {
        }
    }
}
