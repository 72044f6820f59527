/*
 * Empty subclass of the AndroidX FileProvider, so it inherits all of its behaviour unchanged.
 */
package com.ixtenix.funnetworks.util;

import androidx.core.content.FileProvider;

public class FunnetworkFileProvider extends FileProvider {
}
