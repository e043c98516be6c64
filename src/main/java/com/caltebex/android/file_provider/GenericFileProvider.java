/*
 * Declares an app-specific FileProvider subclass that adds no behaviour of its own.
 */
package com.caltebex.android.file_provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
