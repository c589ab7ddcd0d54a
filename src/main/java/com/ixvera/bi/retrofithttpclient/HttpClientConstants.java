/*
 * Empty final class that declares no constants or other members.
 */
package com.ixvera.bi.retrofithttpclient;

public final class HttpClientConstants {
}
