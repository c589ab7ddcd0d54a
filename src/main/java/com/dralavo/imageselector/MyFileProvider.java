package com.dralavo.imageselector;

import androidx.core.content.FileProvider;

/** The selector's own provider of content URIs for the camera's output files. */
public class MyFileProvider extends FileProvider {
}
