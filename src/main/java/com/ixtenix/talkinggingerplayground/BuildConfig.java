package com.ixtenix.talkinggingerplayground;

/**
 * The build's flavour flags that the code reads. This build is the plain store build: no IAP store flavour and
 * no shared translations, so the loading screen shows the game's progress text rather than the IAP disclaimer.
 */
public final class BuildConfig {
    public static final boolean UA_FLAVOR_storeIAP = false;
    public static final boolean UA_FLAVOR_useEverestTranslations = false;

    private BuildConfig() {
    }
}
