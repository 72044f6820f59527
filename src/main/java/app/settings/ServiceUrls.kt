/*
 * Groups service endpoints; every field is nullable, four hold URL lists and two hold single
 * strings.
 */
package app.settings

data class ServiceUrls(
    val appHostnameProviderList: List<String>?,
    val navidadAnalyticsUrlProviderList: List<String>?,
    val navidadHeaderBiddingAuctionUrlList: List<String>?,
    val antiAddictionUrlList: List<String>?,
    val pushNotificationProvider: String?,
    val receiptNotifyPathProvider: String?
)
