/*
 * Declares an empty final class that cannot be subclassed and has no members.
 */
package com.vi.musicphotoalbum;

public final class MusicPhotoAlbumHolder {
}
