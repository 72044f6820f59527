/*
 * Connects the app's billing core to Google Play Billing: it loads products and purchases,
 * confirms and verifies purchases, opens the subscription page and starts the purchase screen.
 * onBillingLoad must run before any other override, because it fills every lateinit field and the
 * inherited scope and analytics. The product and purchase repositories share one lazily created
 * BillingClient. Most operations launch a coroutine on the app scope, call a repository and report
 * back through the ResultCallback2 listener. Only CodedException is caught and turned into
 * onError.
 */
package billing.google

import analytics.Analytics
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.billing.PurchaseVerifier
import app.billing.purchase.BillingCore
import app.billing.purchase.BillingLog
import app.billing.purchase.PurchaseCallback
import app.billing.purchase.ResultCallback2
import app.billing2.ProductPurchaseData
import app.billing3.ProductRepository
import app.billing3.ProductRepositoryImpl
import app.billing3.PurchaseRepository
import app.billing3.PurchaseRepositoryImpl
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.services2.AppServices
import billing.mapping2.ProductDetailsMapper
import billing.mapping2.PurchaseMapper
import billing.reportDeveloperError
import billing2.BillingClientProvider
import billing2.ContextProvider
import billing2.EnvironmentInfoProvider
import billing2.PurchaseVerifierHolder
import billing2.ServicesProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import dagger.Lazy
import dagger.internal.DoubleCheck
import exceptions.CodedException
import felis.billing.purchase.InAppPurchase
import felis.billing.purchase.PurchaseHistoryRecord2
import iap.IapBuyEvent
import iap.IapProductsEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Overrides BillingCore's hooks with Play Billing calls. State is set once in onBillingLoad and
 * read by the request methods afterwards.
 */
internal class GoogleBilling : BillingCore() {

    /**
     * Used only by launchBillingFlow, which must run the Play purchase screen call on the main
     * thread.
     */
    internal lateinit var mainDispatcher: CoroutineDispatcher
    private lateinit var playProductRepository: ProductRepository
    internal lateinit var playPurchaseRepository: PurchaseRepository
    /**
     * Wrapped in Lazy so the verifier is fetched from PurchaseVerifierHolder only when
     * verifyPurchase first runs.
     */
    private lateinit var verificationRepository: Lazy<PurchaseVerifier>
    private lateinit var billingClient: Lazy<BillingClient>
    private lateinit var purchaseUpdateHandler: PurchaseUpdateHandler

    private lateinit var environmentInfo: Lazy<EnvironmentInfo>

    /**
     * Reading any lateinit field before this runs throws UninitializedPropertyAccessException.
     * scope and analytics are not declared here, so they come from BillingCore.
     */
    override fun onBillingLoad(context: Context) {
        val appServices = AppServices.getInstance()

        // Wire up the billing dependencies; shared instances are wrapped so they are created only once
        val contextProvider = ContextProvider(appServices)
        val servicesProvider = ServicesProvider(appServices)
        val purchaseUpdateHandler = PurchaseUpdateHandlerFactory(servicesProvider)
        // DoubleCheck.provider caches its first result, so the handler given to
        // BillingClientProvider and the one stored below are the same object.
        val purchaseUpdateHandlerProvider = DoubleCheck.provider(purchaseUpdateHandler)
        val billingClientFactory = BillingClientProvider(contextProvider, purchaseUpdateHandlerProvider)
        // Both repositories and the billingClient field wrap this one cached provider, so all of
        // them talk to a single BillingClient.
        val billingClient = DoubleCheck.provider<BillingClientProvider, BillingClient>(billingClientFactory)
        val environmentFactory = EnvironmentInfoProvider(appServices)

        this@GoogleBilling.scope = appServices.appScope
        this@GoogleBilling.mainDispatcher = appServices.mainDispatcher
        this@GoogleBilling.playProductRepository = ProductRepositoryImpl(
            DoubleCheck.lazy(billingClient), appServices.analytics, appServices.ioDispatcher
        )
        this@GoogleBilling.playPurchaseRepository = PurchaseRepositoryImpl(
            DoubleCheck.lazy(billingClient), appServices.analytics, appServices.ioDispatcher
        )
        this@GoogleBilling.verificationRepository = DoubleCheck.lazy(PurchaseVerifierHolder.getInstance())
        this@GoogleBilling.billingClient = DoubleCheck.lazy(billingClient)
        this@GoogleBilling.purchaseUpdateHandler = purchaseUpdateHandlerProvider.get()
        this@GoogleBilling.analytics = appServices.analytics
        this@GoogleBilling.environmentInfo = DoubleCheck.lazy(environmentFactory)

        // Done after construction because the handler is created by its provider without these
        // references. It gives purchase updates a path back to this core and its scope.
        this@GoogleBilling.purchaseUpdateHandler.billingCore = this@GoogleBilling
        this@GoogleBilling.purchaseUpdateHandler.scope = this@GoogleBilling.scope
    }

    override fun loadProductDetails(
        products: List<InAppProduct>,
        listener: ResultCallback2<List<InAppProductDetails>>
    ) {
        scope.launch {
            try {
                // The mapper is given both the Play results and the requested products, so it can
                // match the details to the products that were asked for.
                val productDetails = playProductRepository.getProductDetails(products)
                listener.onSuccess(ProductDetailsMapper.toProductDetails(productDetails, products))
            } catch (e: CodedException) {
                listener.onError(e)
            }
        }
    }

    override fun loadPurchaseHistoryRecords(listener: ResultCallback2<List<PurchaseHistoryRecord2>>) {
        scope.launch {
            try {
                listener.onSuccess(playPurchaseRepository.getPurchaseHistoryRecords())
            } catch (e: CodedException) {
                listener.onError(e)
            }
        }
    }

    /**
     * Always true, so isSubscriptionCenterAvailable reports the page as available on every device.
     */
    private val subscriptionCenterAvailable: Boolean = true

    override fun openSubscriptionCenter2(activity: Activity, sku: String?) {
        LoggerHolder.getLogger().info(BillingLog.BILLING_MARKER, "Opening Google Play Subscription Center.")

        val packageName = environmentInfo.get().appId
        // A null or blank sku opens the general subscriptions page. Otherwise the sku and app id
        // are URI-encoded into the query, so an sku such as "a b" becomes "a%20b".
        val uri = if (sku.isNullOrBlank()) {
            "https://play.google.com/store/account/subscriptions"
        } else {
            String.format(
                "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                Uri.encode(sku),
                Uri.encode(packageName)
            )
        }
        val showSubscriptionIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // If no app can handle the view intent, only a warning is logged. The caller gets no
        // result either way.
        try {
            activity.startActivity(showSubscriptionIntent)
        } catch (e: ActivityNotFoundException) {
            LoggerHolder.getLogger().warn(
                BillingLog.BILLING_MARKER,
                "Failed to open Google Play Subscription Center. Error: ${e.message}"
            )
        }
    }

    override fun isSubscriptionCenterAvailable(): Boolean {
        return subscriptionCenterAvailable
    }

    override fun confirmPurchase(
        product: InAppProduct,
        purchase: InAppPurchase,
        listener: ResultCallback2<Unit>
    ) {
        scope.launch {
            try {
                // The Consumable type takes the consume path. NonConsumable and Subscription
                // take the acknowledge path, so they stay owned.
                when (product.type) {
                    InAppProduct.InAppProductType.Consumable -> {
                        playPurchaseRepository.consumePurchase(purchase.token)
                    }

                    InAppProduct.InAppProductType.NonConsumable,
                    InAppProduct.InAppProductType.Subscription -> {
                        playPurchaseRepository.acknowledgePurchase(purchase.token)
                    }
                }
                // A successful consume or acknowledge logs IapProductsEvent. A CodedException
                // instead logs IapBuyEvent carrying its code before onError.
                analytics.logEvent(
                    IapProductsEvent(product.id, purchase.transactionId)
                )
                listener.onSuccess(Unit)
            } catch (e: CodedException) {
                analytics.logEvent(
                    IapBuyEvent(product.id, purchase.transactionId, e.code)
                )
                listener.onError(e)
            }
        }
    }

    override fun startConnection(listener: PurchaseCallback) {
        scope.launch {
            // get() runs inside the coroutine, so the first use creates the BillingClient on the
            // scope's dispatcher. The caller's listener hears the setup outcome through
            // BillingSetupListener.
            billingClient.get().startConnection(BillingSetupListener(listener))
        }
    }

    override fun verifyPurchase(
        productDetails: InAppProductDetails,
        purchase: InAppPurchase,
        productId: String?,
        listener: ResultCallback2<Purchase.PurchaseVerificationData>
    ) {
        require(productDetails != null) { "productDetails is missing" }
        require(purchase != null) { "purchase is missing" }
        val purchaseData = ProductPurchaseData(
            productDetails = productDetails,
            paymentInfo = purchase,
            productId = productId
        )
        // Runs on the calling thread with no coroutine. The listener is passed straight to the
        // verifier, which reports the verification data.
        verificationRepository.get().verifyPurchase(purchaseData, listener)
    }

    override fun loadPurchases(
        savedPurchases: List<InAppPurchase>,
        listener: ResultCallback2<List<InAppPurchase>>
    ) {
        scope.launch {
            try {
                val rawPurchases = playPurchaseRepository.getPurchases()
                // Each raw Play purchase is mapped one by one, so an empty Play result yields an
                // empty list.
                listener.onSuccess(rawPurchases.map(PurchaseMapper::toPurchase))
            } catch (e: CodedException) {
                listener.onError(e)
            }
        }
    }

    override fun launchBillingFlow(
        activity: Activity,
        product: InAppProduct,
        listener: ResultCallback2<Unit>
    ) {
        scope.launch {
            // A CodedException becomes null here, so a failed lookup and missing details both end
            // in the same generic error, and the exception code is not passed on.
            val productDetails = try {
                playProductRepository.getProductDetails(product)
            } catch (e: CodedException) {
                null
            }
            if (productDetails == null) {
                listener.onError(Exception("can't retrieve product details"))
                return@launch
            }
            // The purchase screen is launched from the main dispatcher, as Play Billing expects
            // launchBillingFlow to be called on the UI thread.
            withContext(mainDispatcher) {
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .apply {
                            // Subscriptions need an offer token, and the first offer is taken. A
                            // null offer list throws IllegalStateException and an empty one
                            // NoSuchElementException. Neither is caught here, so the listener is
                            // not called in those cases.
                            if (productDetails.productType == BillingClient.ProductType.SUBS) {
                                setOfferToken(
                                    productDetails.subscriptionOfferDetails?.first()?.offerToken
                                        ?: error("Offers for subscriptions are not availabe")
                                )
                            }
                        }.build()
                )

                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                val result = billingClient.get().launchBillingFlow(activity, billingFlowParams)
                // OK only means the purchase screen was shown, not that the purchase finished. Any
                // other code goes to onError with its code and debug message and is reported
                // through reportDeveloperError.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onSuccess(Unit)
                } else {
                    listener.onError(
                        Exception(
                            "couldn't launch billing flow, responseCode: '${result.responseCode}', debugMessage: '${result.debugMessage}'"
                        )
                    )
                    analytics.reportDeveloperError("launchBillingFlow", result)
                }
            }
        }
    }
}
