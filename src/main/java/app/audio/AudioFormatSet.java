/*
 * Abstract conversion provider that keeps the input and output format collections it is built
 * with. For each side it also builds a separate collection of the encodings those formats use. The
 * encodings are gathered only once, in the constructor, so later changes to a format collection
 * are not reflected in them.
 */
package app.audio;

import java.util.Collection;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;

import org.tritonus.share.ArraySet;

public abstract class AudioFormatSet
		extends BaseFormatConversionProvider {
	
	private Collection	inputFormats;
	private Collection	outputFormats;
	private Collection	inputEncodings;
	private Collection	outputEncodings;
	
	
	
	/**
	 * Creates a set of sample conversion properties. The
	 * Encodings are derived from the formats.
	 */
	protected AudioFormatSet(Collection inputFormats,
							 Collection outputFormats) {
		this.inputEncodings = new ArraySet();
		this.outputEncodings = new ArraySet();
		this.inputFormats = inputFormats;
		this.outputFormats = outputFormats;
		// The encoding sets must already exist here, which is why they are created first.
		collectEncodings(inputFormats, inputEncodings);
		collectEncodings(outputFormats, outputEncodings);
	}
	
	
	
	/**
	 * Adds each format's encoding in iteration order. A null collection throws
	 * NullPointerException, and a non-AudioFormat element throws ClassCastException.
	 */
	private static void collectEncodings(Collection formats, Collection encodings) {
		Iterator	iterator = formats.iterator();
		while (iterator.hasNext()) {
			AudioFormat format = (AudioFormat) iterator.next();
			encodings.add(format.getEncoding());
		}
	}
}
