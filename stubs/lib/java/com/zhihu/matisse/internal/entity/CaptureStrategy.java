// Stand-in for Matisse 0.5.x (com.zhihu.matisse): where a photo taken from the picker is stored and which FileProvider shares it.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    /** In the shared Pictures folder (true) or the app's own (false). */
    public final boolean isPublic;
    public final String authority;
    /** Sub-folder of the Pictures folder; null for none. */
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority) {
        this(isPublic, authority, null);
    }

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
