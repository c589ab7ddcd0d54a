/*
 * Class with no declared fields or methods; it carries no data.
 */
package com.ixvera.ailove;

public class PlaceholderModel {
}
