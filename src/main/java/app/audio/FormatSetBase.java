/*
 * Abstract AudioFormatSet subclass whose constructor only forwards both format collections
 * unchanged.
 */
package app.audio;

import java.util.Collection;

public abstract class FormatSetBase extends AudioFormatSet{

	protected FormatSetBase(Collection inputFormats,
						 Collection outputFormats) {
		super(inputFormats, outputFormats);
	}
}
