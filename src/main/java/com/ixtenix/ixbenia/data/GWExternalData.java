/*
 * Adds one public text field and its getter; @Keep protects both from code shrinking.
 */
package com.ixtenix.ixbenia.data;

import androidx.annotation.Keep;

/**
 * A game wall item served by an ad provider (NATIVE_AD); its description names the provider.
 */
@Keep
public class GWExternalData extends GWBaseData {
    public String description;

    public String getDescription() {
        return description;
    }
}
