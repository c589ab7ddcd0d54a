/*
 * Looks up the file in Fresco's main disk cache that holds the encoded image for a URI. It returns
 * null when no request can be built from the URI or nothing is cached under the key.
 */
package com.ixvera.ailove.utils;

import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class CachedFileLookup {

	public static File getCachedFile(final Uri uri) {

		ImageRequest imageRequest = ImageRequest.fromUri(uri);
		if (imageRequest != null) {
			CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
					.getEncodedCacheKey(imageRequest, null);
			BinaryResource resource = ImagePipelineFactory.getInstance()
					.getMainFileCache().getResource(cacheKey);
			if (resource != null) {
				// Assumes the main file cache hands back FileBinaryResource instances; any other
				// resource type fails this cast with ClassCastException.
				return ((FileBinaryResource) resource).getFile();
			}
		}

		return null;
	}
}
