/*
 * Gives the remote config's country code and rewrites a URL so its functional host points at a
 * region domain. replaceDomain reads the domain list for the current app config, adds a dev host
 * on non-release builds, and replaces the first domain that matches the URL and is not related to
 * the region domain.
 */
package com.ixtenix.funnetworks;

import androidx.annotation.Keep;

import appconfig.AppConfigProvider;

import com.ixtenix.felis.core.info.AppBuildType;

import java.util.ArrayList;

import common.Logger;

import settings.AppConfig;

import settingsstore.AppConfigStore;

public class FunNetworks {

    public static String getCountryCode() {
        return AppConfigProvider.getRemoteConfig().getNetworking().getCountryCode();
    }

    public static String replaceDomain(String url, String regionDomain) {
        AppConfig appConfig = AppConfigStore.current();

        ArrayList<String> functionalDomains = new ArrayList<>(AppConfigProvider.getRemoteConfig().getNetworking().getDomains(appConfig));

        if (AppConfigProvider.getAppInfo().getBuildType() != AppBuildType.RELEASE) {
            functionalDomains.add("apps.devhost.example");
        }

        // replace the first functional domain found in the url
        for (String domain : functionalDomains) {
            if ((url.contains(domain) || domain.contains(url)) &&
                    !domain.contains(regionDomain) && !regionDomain.contains(domain)) {

                if (regionDomain.startsWith("http")) {
                    int indexOf = regionDomain.indexOf("://");
                    regionDomain = regionDomain.substring(indexOf + 3);
                }

                if (domain.startsWith("http")) {
                    int indexOf = domain.indexOf("://");
                    domain = domain.substring(indexOf + 3);
                }

                Logger.debugFormat("FunNetworks", "%s replaced: %s with: %s", url, domain, regionDomain);
                // String.replace changes every occurrence of the host, not just the first.
                url = url.replace(domain, regionDomain);

                break;
            }
        }

        return url;
    }

    public static String countryCode = null;

    @Keep
    public static class JSONResponse {
        public String clientCountryCode;
    }
}
