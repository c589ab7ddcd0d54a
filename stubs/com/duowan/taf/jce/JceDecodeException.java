// Stand-in for the TAF JCE codec (com.duowan.taf.jce.JceDecodeException): a malformed or incomplete JCE buffer.
package com.duowan.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
