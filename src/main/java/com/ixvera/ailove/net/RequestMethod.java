/*
 * Choice between a URL query string and a form-encoded POST body in ProtoRequest.
 */
package com.ixvera.ailove.net;

public enum RequestMethod {
    POST, GET;
}
