/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.vi.minivideo.main;

public class DraftItem {
}
