/*
 * Subclasses the AndroidX FileProvider without changes, giving it its own class in this package.
 */
package com.pelsavex;

public class FileProvider extends androidx.core.content.FileProvider {

}
