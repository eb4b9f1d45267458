/*
 * Adds nothing to androidx FileProvider and only supplies a distinct class for the app to
 * register.
 */
package com.dalvevan.ddz.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
