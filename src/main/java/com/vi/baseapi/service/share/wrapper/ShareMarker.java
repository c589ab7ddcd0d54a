/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.vi.baseapi.service.share.wrapper;

public class ShareMarker {
}
