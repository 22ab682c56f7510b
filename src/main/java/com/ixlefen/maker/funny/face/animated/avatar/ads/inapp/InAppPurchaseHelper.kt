/*
 * Wraps the Play Billing client for one activity. initBillingClient builds the client and starts
 * its connection. initProducts, initSubscription and subscribeProduct each return early while the
 * client is not ready, so they only do work once setup has completed. The two init methods query
 * SKU details and owned purchases for their product type, append them to ProductCatalog's shared
 * lists and switch the pro state through ProUpgradeHelper. subscribeProduct opens the purchase
 * screen; its results come back through purchasesUpdatedListener, which hands each successful
 * purchase to handlePurchase for pro activation, the caller's PurchaseListener, acknowledgement
 * and optional consumption. The activity, client and listener fields hold whatever the last
 * initBillingClient call set on the shared instance from obtain.
 */
package com.ixlefen.maker.funny.face.animated.avatar.ads.inapp

import android.app.Activity
import android.os.SystemClock
import android.util.Log
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails

import com.ixlefen.maker.funny.face.animated.avatar.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import premium.ProUpgradeHelper
import products.ProductCatalog
import products.ProductDetail

class InAppPurchaseHelper {

    /**
     * Assigned only by initBillingClient; every method that reads it needs that call first,
     * because a lateinit property throws when it is read before assignment.
     */
    private lateinit var billingClient: BillingClient
    private lateinit var mActivity: Activity
    /**
     * Copied from the last subscribeProduct call. The coroutine in handlePurchase reads it when
     * deciding whether to consume, so the value in force when that coroutine runs is the one that
     * counts.
     */
    private var isSubscribing: Boolean = false
    /**
     * Elapsed-realtime milliseconds of the last purchase update that was let through. Starting at
     * zero lets the first update pass once the device has been up for at least one second.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Minimum gap in milliseconds between two purchase updates that both get processed.
     */
    private val debounceMs: Int = 1000
    /**
     * Assigned by initBillingClient; receives the setup, purchase, already-owned and missing-SKU
     * callbacks.
     */
    lateinit var onPurchased: PurchaseListener

    /**
     * Listener for callbacks related to in-app purchases.
     */
    interface PurchaseListener {
        /**
         * Called from handlePurchase for every purchase in an OK update, whether or not its state
         * is PURCHASED.
         */
        fun onPurchase(purchase: Purchase)
        /**
         * Called only when the connection setup result is OK; any other setup result is only
         * logged.
         */
        fun onBillingSetupFinished(billingResult: BillingResult)
        /**
         * Called when launchBillingFlow answers ITEM_ALREADY_OWNED, after pro has already been
         * activated.
         */
        fun onItemAlreadyOwned()
        /**
         * Called on the main dispatcher when the requested id is not among the returned
         * subscription SKU details.
         */
        fun onSkuDetailNotFound(productId: String?)
    }

    /**
     * Handles purchase update callbacks from the Google Play Billing Library.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, purchaseList: List<Purchase>? ->
        var shouldProcessPurchase = true
        // Example: with lastUpdateTime at 5000, an update arriving at 5600 has a gap of 600, which
        // is under 1000, so it is skipped and lastUpdateTime stays 5000. An update at 6000 passes
        // and moves lastUpdateTime to 6000.
        if (SystemClock.elapsedRealtime() - lastUpdateTime >= debounceMs) {
            lastUpdateTime = SystemClock.elapsedRealtime()
        } else {
            shouldProcessPurchase = false
        }

        // if purchase is ok, handle your purchase logic
        if (shouldProcessPurchase) {
            // An OK result that carries a null list matches none of the branches before the last
            // one, so it ends in the generic error toast.
            if (billingResult.responseCode == BillingResponseCode.OK && purchaseList != null) {
                for (purchase in purchaseList) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.e(TAG, "purchaseUpdateListener | ITEM_ALREADY_OWNED")
            } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
                // Cancellation gets its own message instead of the error toast and is not passed
                // to logBillingResponseCode.
                Toast.makeText(mActivity, mActivity.getString(R.string.google_play_billing_process), Toast.LENGTH_SHORT).show()
            } else {
                // handle error
                Toast.makeText(mActivity, mActivity.getString(R.string.google_play_error), Toast.LENGTH_SHORT).show()
                logBillingResponseCode("Purchase Update Listener", billingResult.responseCode)
            }
        }
    }

    /**
     * Initializes a connection to the Android Billing service.
     *
     * @param fActivity        the current activity
     * @param purchaseListener the listener for purchase callbacks
     */
    fun initBillingClient(fActivity: Activity, purchaseListener: PurchaseListener): BillingClient {
        // The activity is kept as the context for toasts, string lookups, launching the billing
        // flow and the ProUpgradeHelper calls.
        this.mActivity = fActivity
        onPurchased = purchaseListener
        // Pending purchases are enabled, and every purchase result is routed to
        // purchasesUpdatedListener.
        this.billingClient = BillingClient.newBuilder(mActivity)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()

        // The connection is set up asynchronously, so the client returned below can still report
        // isReady false until onBillingSetupFinished has run.
        this.billingClient.startConnection( // connect to google play
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // connection with Google Play established
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        Log.e(TAG, "startConnection | RESULT OK")
                        onPurchased.onBillingSetupFinished(billingResult)
                    } else {
                        logBillingResponseCode("startConnection", billingResult.responseCode)
                    }
                }

                // Only logged. The client is not restarted here, so later calls find isReady false
                // and return early.
                override fun onBillingServiceDisconnected() {
                    // when it has been disconnected
                    Log.e(TAG, " onBillingServiceDisconnected | DISCONNECTED")
                }
            })

        return billingClient
    }

    /**
     * Get the Skus which can be purchased from the Google Play Android Billing Library and put
     * it to the list of sku details.
     */
    suspend fun initProducts() {
        Log.i("initProducts", "initSubscription-Start")
        // Ids of one-time products come from ProductCatalog; the query is built for the INAPP
        // type.
        val skuList = ProductCatalog.getInAppSkuList()
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()

        // When the client is not ready, nothing is queried and the pro state is left unchanged.
        if (!billingClient.isReady) {
            Log.e(TAG, "initProducts:initProducts | The billing client is not ready")
        } else {

            // Both queries run on the IO dispatcher. The suspending querySkuDetails call completes
            // before the owned-purchase check starts.
            withContext(Dispatchers.IO) {
                // query sku details from the Google Play console
                val skuDetailsResult = billingClient.querySkuDetails(params)

                if (skuDetailsResult.billingResult.responseCode == BillingResponseCode.OK) {

                    val skuDetails: List<SkuDetails> = skuDetailsResult.skuDetailsList!!
                    for (details in skuDetails) { // get the initial pricing setup
                        val skuId = details.sku
                        val price = details.price
                        val currencyCode = details.priceCurrencyCode
                        val sku = ProductDetail(skuId, price, currencyCode, details)
                        // Entries are appended to the shared catalog list without a duplicate
                        // check. Calling this twice lists each SKU twice, and getPrice returns the
                        // first match.
                        ProductCatalog.getProductDetails().add(sku)
                        Log.e(TAG, "initProducts: initPurchase | $skuId : $price : $currencyCode")
                    }
                } else {
                    logBillingResponseCode("Init Products Price", skuDetailsResult.billingResult.responseCode)
                }

                // check the purchases known to the billing client
                val purchaseHistory = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                // queryPurchases returns its result directly, so its response code is checked
                // without waiting on a callback.
                if (purchaseHistory.responseCode == BillingResponseCode.OK) {
                    val purchaseHistoryList = purchaseHistory.purchasesList!!
                    for (purchase in purchaseHistoryList) {
                        Log.e("initProducts", "purchase.skus:" + purchase.skus)
                    }
                    // Pro follows the owned one-time purchases. Any PURCHASED entry activates it.
                    // A list holding only pending or unspecified entries, an empty list or a
                    // failed query deactivates it.
                    if (purchaseHistoryList.isNotEmpty()) {
                        // the user has completed purchases, so make them a pro user
                        if (purchaseHistoryList.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                            ProUpgradeHelper.activatePro(mActivity)
                        } else {
                            ProUpgradeHelper.deactivatePro(mActivity)
                        }
                        Log.e(TAG, "onProductPurchased-000")
                        Log.e(TAG, "initProducts: ************* Subscribe History *************")
                        for (purchase in purchaseHistoryList) {
                            // Every owned purchase is appended to the shared purchase list,
                            // whatever its state.
                            ProductCatalog.getPurchases().add(purchase)
                            logPurchaseDetails(purchase)
                        }
                        Log.e(TAG, "initProducts:********* End of Subscribe History *********")
                    } else {
                        ProUpgradeHelper.deactivatePro(mActivity)
                        Log.e(TAG, "onProductExpired-111")
                        Log.e(TAG, "initProducts:initProducts | Subscribe History Not Found")
                    }
                } else {
                    ProUpgradeHelper.deactivatePro(mActivity)
                    Log.e(TAG, "onProductExpired-222")
                    logBillingResponseCode("Init Subscribe History", purchaseHistory.responseCode)
                }
            }

            Log.e(TAG, "initProducts:initProducts | Done")
        }
    }

    /**
     * Same query pattern as initProducts, but for SUBS, and here a result can only turn pro on,
     * never off. Because only initProducts deactivates, running initProducts after this method can
     * switch off pro that a subscription turned on. Running it before lets a subscription turn pro
     * back on.
     */
    suspend fun initSubscription() {
        Log.e(TAG, "initSubscription:initSubscription-Start")
        val skuList = ProductCatalog.getSubscriptionSkuList()
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        // A client that is not ready leaves both the catalog and the pro state untouched.
        if (!billingClient.isReady) {
            Log.e(TAG, "initSubscription:initProducts | The billing client is not ready")
        } else {

            withContext(Dispatchers.IO) {
                // query sku details from the Google Play console
                val skuDetailsResult = billingClient.querySkuDetails(params)

                if (skuDetailsResult.billingResult.responseCode == BillingResponseCode.OK) { //response the sku detail
                    val skuDetails: List<SkuDetails> = skuDetailsResult.skuDetailsList!!
                    for (details in skuDetails) { // get the initial pricing setup
                        val skuId = details.sku //get Product id
                        val price = details.price //get price
                        val currencyCode = details.priceCurrencyCode //get price currency code
                        val sku = ProductDetail(skuId, price, currencyCode, details)
                        ProductCatalog.getProductDetails().add(sku) // we store the sku inside
                        Log.e(TAG, "initSubscription:initSubscription | $skuId : $price : $currencyCode")
                    }
                } else {
                    logBillingResponseCode("Init Products Price", skuDetailsResult.billingResult.responseCode)
                }

                // check the purchases known to the billing client
                val purchaseHistory = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                if (purchaseHistory.responseCode == BillingResponseCode.OK) {
                    val purchaseHistoryList = purchaseHistory.purchasesList!!
                    for (purchase in purchaseHistoryList) {
                        Log.e(TAG, "initSubscription:purchase.skus:" + purchase.skus)
                    }
                    if (purchaseHistoryList.isNotEmpty()) {
                        // There is no else branch: an owned-subscription list without a PURCHASED
                        // entry leaves pro as it was.
                        if (purchaseHistoryList.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                            ProUpgradeHelper.activatePro(mActivity)
                        }
                        Log.e(TAG, "initSubscription:************* Subscribe History *************")
                        for (purchase in purchaseHistoryList) {
                            ProductCatalog.getPurchases().add(purchase)
                            logPurchaseDetails(purchase)
                        }
                        Log.e(TAG, "initSubscription:********* End of Subscribe History *********")
                    } else {
                        Log.e(TAG, "onProductExpired-333")
                        Log.e(TAG, "initSubscription:initProducts | Subscribe History Not Found")
                    }
                } else {
                    // A failed purchase query is only logged here; the pro state stays as it was.
                    Log.e(TAG, "onProductExpired-444")
                    logBillingResponseCode("Init Subscribe History", purchaseHistory.responseCode)
                }
            }

            Log.e(TAG, "initSubscription:initProducts | Done")
        }
    }

    /**
     * Initiate the billing flow for an in app purchase or subscription.
     * @param productId the product id that the user will subscribe to
     * @param isSubscribing whether the purchase is consumed after it has been acknowledged
     */
    suspend fun subscribeProduct(productId: String?, isSubscribing: Boolean) {
        // Stored before the readiness check, so the flag changes even when this call returns
        // early.
        this.isSubscribing = isSubscribing

        if (!billingClient.isReady) {
            // The toast is posted through GlobalScope on the main dispatcher, so it is shown on
            // the main thread whatever thread the caller is on. The return that follows does not
            // wait for it.
            GlobalScope.launch(Dispatchers.Main) {
                Toast.makeText(mActivity, mActivity.getString(R.string.billing_client_not_ready), Toast.LENGTH_SHORT).show()
            }
            Log.e(TAG, "subscribeProduct | The billing client is not ready")
            return
        }

        // Only subscription SKUs are queried, so a one-time product id is not found unless
        // ProductCatalog also lists it among the subscription ids, and such a call ends in
        // onSkuDetailNotFound.
        val skuList1 = ProductCatalog.getSubscriptionSkuList()

        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList1)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        // query sku details from the Google Play console

        val skuDetailsResult = withContext(Dispatchers.IO) { billingClient.querySkuDetails(params) }
        val skuDetailsList = skuDetailsResult.skuDetailsList!!
        // A null productId never matches, because every returned sku is a non-null string.
        val skuDetails = findSkuDetails(productId, skuDetailsList)
        if (skuDetails != null) {
            val flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build()

            // An OK response here only means the purchase screen opened; the outcome arrives later
            // in purchasesUpdatedListener.
            val billingResult = billingClient.launchBillingFlow(mActivity, flowParams)
            when (val responseCode = billingResult.responseCode) {
                BillingResponseCode.OK -> {
                    Log.e(TAG, "subscribeProduct | Purchase in Progress")
                }
                // Already owned counts as proof of purchase: pro is turned on and the listener is
                // told, without any Purchase object being handed over.
                BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    Log.e(TAG, "subscribeProduct | ITEM_ALREADY_OWNED")
                    ProUpgradeHelper.activatePro(mActivity)
                    onPurchased.onItemAlreadyOwned()
                    logSkuDetails(skuDetails)
                }
                else -> logBillingResponseCode("subscribeProduct", billingResult.responseCode)
            }
        } else {
            GlobalScope.launch(Dispatchers.Main) { onPurchased.onSkuDetailNotFound(productId) }
            Log.e(TAG, "subscribeProduct | SKU Detail not found for product id: $productId")
        }
    }

    /**
     * Find the corresponding sku detail for a product id.
     * @param productId the product id to look for
     * @param skuDetailsList the sku details to search
     * @return the SkuDetails if is found, otherwise it will return null.
     */
    private fun findSkuDetails(productId: String?, skuDetailsList: List<SkuDetails>): SkuDetails? {
        // Linear scan that returns the first SKU whose id equals productId; an empty list or no
        // match gives null.
        for (details in skuDetailsList) {
            if (details.sku == productId) {
                return details
            }
        }
        return null
    }

    /**
     * Handle a notification that we've bought an item.
     *
     * @param purchase the purchase to handle
     */
    private fun handlePurchase(purchase: Purchase) {
        // Pro is activated only for a PURCHASED purchase that contains one of the three listed SKU
        // ids. Pending purchases and other ids skip activation, but the listener call and the
        // coroutine below still run for them, and acknowledgePurchase then returns early for the
        // non-PURCHASED ones.
        val isCompleted = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        for (sku in purchase.skus) {
            Log.e(TAG, "handlePurchase:" + sku)
            if (!isCompleted) {
                continue
            }
            if (sku == "com.emojimaker.purchase.monthly") {
                ProUpgradeHelper.activatePro(mActivity)
            }

            if (sku == "com.emojimaker.purchase.yearly") {
                ProUpgradeHelper.activatePro(mActivity)
            }

            if (sku == "com.emojimaker.removeads") {
                ProUpgradeHelper.activatePro(mActivity)
            }
        }
        onPurchased.onPurchase(purchase)

        // Acknowledgement and consumption run in order inside one coroutine, so consumption starts
        // only after the acknowledge call has returned.
        GlobalScope.launch(Dispatchers.Main) {
            acknowledgePurchase(purchase)

            if (isSubscribing) {
                consumePurchase(purchase)
            } else {
                Log.e(TAG, "Consume Purchase | False")
            }
        }
    }

    /**
     * Acknowledge a purchase if it has not been acknowledged yet.
     *
     * @param purchase the Purchase that we acknowledge
     */
    private suspend fun acknowledgePurchase(purchase: Purchase) {

        // Only PURCHASED purchases are acknowledged; any other state is logged and skipped.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.e(TAG, "Acknowledge Purchase | Product not purchased");
            logPurchaseDetails(purchase);
            return;
        }
        Log.e(TAG, "Acknowledge Purchase | Begin");

        // The server call is skipped when this Purchase object already reports itself as
        // acknowledged.
        if (purchase.isAcknowledged) {
            logPurchaseDetails(purchase);
            return;
        }

        val builder = AcknowledgePurchaseParams.newBuilder()
        builder.setPurchaseToken(purchase.purchaseToken)

        // The acknowledge request runs on IO; a non-OK result is logged and not retried.
        val ackPurchaseResult = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(builder.build()) // acknowledge purchase from the server
        }

        if (ackPurchaseResult.responseCode == BillingResponseCode.OK) {
            Log.e(TAG, "Acknowledge Purchase | OK")
        } else {
            logBillingResponseCode("Acknowledge Purchase", ackPurchaseResult.responseCode)
        }

        logPurchaseDetails(purchase)
    }


    /**
     * Request a consume from Google Play for the specified purchase.
     *
     * @param purchase the purchase that will be consumed
     */
    private suspend fun consumePurchase(purchase: Purchase) {
        Log.e(TAG, "Consume Purchase | Begin")

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken) //The token that uniquely identifies a purchase for a given product and user pair
            .build()

        // Unlike acknowledgement, there is no dispatcher switch here. When reached from
        // handlePurchase, this suspending call starts on the main dispatcher.
        val result = billingClient.consumePurchase(consumeParams) // we are consuming the purchases from user.
        if (result.billingResult.responseCode == BillingResponseCode.OK) {
            Log.e(TAG, "Consume Purchase | OK")
        } else {
            logBillingResponseCode("Consume Purchase", result.billingResult.responseCode)
        }
    }

    /**
     * Get the price of a certain product ID.
     * @param productId the product id to look up
     * @return price
     */
    fun getPrice(productId: String): String {
        // Searches the shared catalog filled by initProducts and initSubscription. Before either
        // has run, or for an unknown id, the literal "Not Found" is returned instead of a price.
        for (sku in ProductCatalog.getProductDetails()) {
            if (sku.productId == productId) {
                return sku.price
            }
        }
        return "Not Found"
    }

    /**
     * Return the name of a purchase state.
     */
    fun purchaseStateName(purchaseState: Int): String {
        // Maps the three known state constants to their names; any other value gives "Unknown".
        when (purchaseState) {
            Purchase.PurchaseState.UNSPECIFIED_STATE -> return "UNSPECIFIED_STATE"
            Purchase.PurchaseState.PURCHASED -> return "PURCHASED"
            Purchase.PurchaseState.PENDING -> return "PENDING"
        }
        return "Unknown"
    }

    /**
     * Log the details of a purchase.
     * @param purchase the purchase to log
     */
    private fun logPurchaseDetails(purchase: Purchase) {
        Log.e(TAG, "==================  Purchase Details ==================")
        Log.e(TAG, "Order ID: " + purchase.orderId)
        Log.e(TAG, "Original JSON: [redacted]")
        Log.e(TAG, "Package Name: " + purchase.packageName)
        Log.e(TAG, "Purchase Token: [redacted]")
        Log.e(TAG, "Signature: " + purchase.signature)
        // Only the first SKU of the purchase is logged and looked up for a price.
        Log.e(TAG, "SKU: " + purchase.skus[0])
        Log.e(TAG, "Price: " + getPrice(purchase.skus[0]))
        Log.e(TAG, "Purchase State: " + purchaseStateName(purchase.purchaseState))
        Log.e(TAG, "Purchase Time: " + purchase.purchaseTime)
        Log.e(TAG, "Is Acknowledge: " + purchase.isAcknowledged)
        Log.e(TAG, "Is Auto Renewing: " + purchase.isAutoRenewing)
        Log.e(TAG, "==============  End of Purchase Details ==============")
    }

    /**
     * Log a human-readable name of a BillingResult response code.
     *
     * @param source the caller of this function.
     * @param responseCode the response code of the BillingResult.
     */
    private fun logBillingResponseCode(source: String, responseCode: Int) {
        // Defaults to "OK", so OK and any code not listed below are both logged as "OK".
        var response = "OK"
        when (responseCode) {
            BillingResponseCode.SERVICE_TIMEOUT -> response = "SERVICE_TIMEOUT"
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> response = "FEATURE_NOT_SUPPORTED"
            BillingResponseCode.SERVICE_DISCONNECTED -> response = "SERVICE_DISCONNECTED"
            BillingResponseCode.USER_CANCELED -> response = "USER_CANCELED"
            BillingResponseCode.SERVICE_UNAVAILABLE -> response = "SERVICE_UNAVAILABLE"
            BillingResponseCode.BILLING_UNAVAILABLE -> response = "BILLING_UNAVAILABLE"
            BillingResponseCode.ITEM_UNAVAILABLE -> response = "ITEM_UNAVAILABLE"
            BillingResponseCode.DEVELOPER_ERROR -> response = "DEVELOPER_ERROR"
            BillingResponseCode.ERROR -> response = "ERROR"
            BillingResponseCode.ITEM_ALREADY_OWNED -> response = "ITEM_ALREADY_OWNED"
            BillingResponseCode.ITEM_NOT_OWNED -> response = "ITEM_NOT_OWNED"
        }
        Log.e(TAG, "$source : $response")
    }

    /**
     * Log the details of a SKU.
     */
    fun logSkuDetails(skuDetails: SkuDetails?) {
        Log.e(TAG, "==================  SKU Details ==================")
        // skuDetails must be non-null: the !! throws when it is null.
        Log.e(TAG, "SKU: " + skuDetails!!.sku)
        Log.e(TAG, "Title: " + skuDetails.title)
        Log.e(TAG, "Description: " + skuDetails.description)
        Log.e(TAG, "Free trial period: " + skuDetails.freeTrialPeriod)
        Log.e(TAG, "Price: " + skuDetails.price)
        Log.e(TAG, "Original Price: " + skuDetails.originalPrice)
        Log.e(TAG, "Original Json: " + skuDetails.originalJson)
        Log.e(TAG, "Type: " + skuDetails.type)
        Log.e(TAG, "Icon Url: " + skuDetails.iconUrl)
        Log.e(TAG, "=============== End of SKU Details ===============")
    }

    /**
     * Lazily created shared instance using double-checked locking on the class object.
     */
    companion object {
        private var instance: InAppPurchaseHelper? = null
        private const val TAG = "InAppPurchaseHelper"

        /**
         * Once this has run, it returns the same instance on every later call, even though the
         * declared return type is nullable.
         */
        fun obtain(): InAppPurchaseHelper? {
            if (instance == null) {
                synchronized(
                    InAppPurchaseHelper::class.java
                ) {
                    if (instance == null) {
                        instance = InAppPurchaseHelper()
                    }
                }
            }
            return instance
        }
    }
}
