/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.vi.musicphotoalbum;

public class MusicPhotoAlbumStub {
}
