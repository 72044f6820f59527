package com.ixtenix.funnetworks.util;

import fileprovider.BaseFileProvider;

/**
 * Adds nothing to BaseFileProvider; only a package-specific subclass name.
 */
public class FunnetworkFileProvider extends BaseFileProvider {
}
