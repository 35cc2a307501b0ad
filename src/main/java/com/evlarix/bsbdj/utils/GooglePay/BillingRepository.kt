/*
 * Runs an in-app purchase cycle against Google Play Billing and the app's own server.
 * startConnections builds the client and connects. On a successful setup it looks up details for
 * productId and rereads owned purchases, while launchBillingFlow sends new purchases back through
 * onPurchasesUpdated. Purchases that pass the signature check are consumed, and each consumed
 * purchase is posted to the server through ApiClient.notifyGoogleIap, with the result reported to
 * purchaseListener and the attached activity. Consume or server failures are stored as
 * LocalJsonBean rows keyed by token, a server success deletes the row for that token, and status
 * is broadcast as LiveEventHelper string events.
 */
package com.evlarix.bsbdj.utils.GooglePay

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.growingio.android.sdk.collection.GrowingIO
import com.evlarix.bsbdj.BasePayActivity
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.utils.LiveEventHelper
import org.json.JSONObject
import org.litepal.LitePal
import org.litepal.crud.callback.SaveCallback
import org.litepal.crud.callback.UpdateOrDeleteCallback

/**
 * Registers itself both as the connection listener and as the purchase listener of the client, so
 * setup, disconnect and purchase results all come back into this single instance.
 */
class BillingRepository private constructor(application: Application) : BillingClientStateListener, PurchasesUpdatedListener {
    companion object {
        private const val TAG = "BillingRepository"

        /**
         * Volatile so a thread that reads instance outside the lock sees a fully published object.
         */
        @Volatile
        private var instance: BillingRepository? = null

        /**
         * Double-checked: the unlocked read is the fast path, and the second read inside
         * synchronized stops two threads that both saw null from building two repositories; the
         * application passed on later calls is ignored once an instance exists.
         */
        fun getInstance(application: Application) =
                instance
                        ?: synchronized(this) {
                            instance
                                    ?: BillingRepository(application).also {
                                        instance = it
                                    }
                        }

    }

    private val application = application


    /**
     * Callers receive the purchase JSON on a server-confirmed recharge, and the JSON plus purchase
     * token when the server rejects it or verification runs out of retries.
     */
    interface PurchaseResultListener {
        fun onSuccess(json: String)

        fun onFailure(
                json: String,
                token: String
        )
    }

    /**
     * Assigned only in initBillingClient, so startConnections must run before endConnections,
     * queryPurchasesAsync or launchBillingFlow, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient: BillingClient
    /**
     * Read when setup succeeds as the single SKU to look up, so it must be set before
     * startConnections; endConnections clears it to an empty string.
     */
    var productId: String = ""
    /**
     * Filled with the first entry of a successful details query; callers pass it to
     * launchBillingFlow.
     */
    var skuDetails: SkuDetails? = null
    var purchaseListener: PurchaseResultListener? = null
    /**
     * Target for progress dialogs and toasts; every UI call goes through a null-safe access, so
     * with no activity those steps are skipped.
     */
    var activity: BasePayActivity? = null
    var needsReconnect = false

    /**
     * Stateless singleton callbacks that only log the row count or save flag from LitePal's async
     * operations.
     */
    private object DeleteLogCallback : UpdateOrDeleteCallback {
        override fun onFinish(rowsAffected: Int) {
            Log.d(TAG, "delete:$rowsAffected")
        }
    }

    private object SaveLogCallback : SaveCallback {
        override fun onFinish(success: Boolean) {
            Log.d(TAG, "存储：$success")
        }
    }

    fun startConnections() {
        Log.d(TAG, "startDataSourceConnections")
        initBillingClient()
    }

    /**
     * Clears the product selection before closing the connection, so a later setup needs productId
     * set again.
     */
    fun endConnections() {
        productId = ""
        skuDetails = null
        playStoreBillingClient.endConnection()
        Log.d(TAG, "endDataSourceConnections")
    }

    /**
     * Passing this as listener routes every purchase result to onPurchasesUpdated; pending
     * purchases reach processPurchases as PENDING and are only logged there.
     */
    private fun initBillingClient() {
        playStoreBillingClient =
                BillingClient.newBuilder(application.applicationContext)
                        .enablePendingPurchases().setListener(this).build()
        connectToPlayBillingService()
    }

    /**
     * Returns true when a connection attempt was started and false when the client was already
     * ready; the outcome arrives later in onBillingSetupFinished, so the isReady logged right
     * after startConnection shows the state before setup completes.
     */
    private fun connectToPlayBillingService(): Boolean {
        Log.d(TAG, "connectToPlayBillingService")
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            Log.d(TAG, "isready3" + playStoreBillingClient.isReady)
            return true
        }
        Log.d(TAG, "isready2" + playStoreBillingClient.isReady)
        return false
    }


    /**
     * On OK, the SKU lookup and the reread of owned purchases both start, so unconsumed purchases
     * from earlier sessions are picked up on every successful connect; only BILLING_UNAVAILABLE is
     * broadcast, other setup failures are just logged.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(TAG, "onBillingSetupFinished successfully")
                querySkuDetailsAsync(BillingClient.SkuType.INAPP, listOf(productId))
                queryPurchasesAsync()
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(TAG, "onBillingSetupFinished:" + billingResult.debugMessage)
                LiveEventHelper.postString("google_pay", "BILLING_UNAVAILABLE")
            }

            else -> {
                Log.d(TAG, "onBillingSetupFinished:" + billingResult.debugMessage)
            }
        }
    }

    /**
     * Reconnects through the same path, so a successful reconnect runs the setup OK branch again,
     * including the SKU lookup and purchase reread.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
        Log.d(TAG, "isready:" + playStoreBillingClient.isReady)
        connectToPlayBillingService()
    }

    /**
     * Reads the result of queryPurchases directly on the calling thread; a null result or list
     * leaves the set empty, which still flows through processPurchases and ends in the empty-list
     * event.
     */
    fun queryPurchasesAsync() {

        Log.d(TAG, "queryPurchasesAsync called")
        val purchasesResult = HashSet<Purchase>()
        var result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        Log.d(TAG, "queryPurchasesAsync INAPP results: ${result?.purchasesList?.size}")
        result?.purchasesList?.let { purchasesResult.addAll(it) }
        processPurchases(purchasesResult)
    }


    /**
     * Keeps only PURCHASED entries whose signature verifies; PENDING ones are logged and dropped,
     * and any other state is dropped silently.
     */
    private fun processPurchases(purchasesResult: Set<Purchase>) {
        Log.d(TAG, "processPurchases called")
        val validPurchases = HashSet<Purchase>(purchasesResult.size)
        Log.d(TAG, "processPurchases newBatch content $purchasesResult")
        purchasesResult.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val signatureValid = isSignatureValid(purchase)
                Log.d(TAG, "isSignatureValid(purchase):" + signatureValid)
                if (signatureValid) {
                    validPurchases.add(purchase)
                }
            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                Log.d(TAG, "Received a pending purchase of SKU: ${purchase.skus}")
            }
        }

        // The predicate accepts every purchase, so all valid purchases land in consumables and
        // nonConsumables is always empty.
        val (consumables, nonConsumables) =
                validPurchases.partition { true }
        Log.d(TAG, "processPurchases consumables content $consumables")
        Log.d(TAG, "processPurchases non-consumables content $nonConsumables")
        handleConsumablePurchases(consumables)
    }

    /**
     * Shared across all purchases and calls; it is reset only when a consume failure arrives with
     * the counter at 2 or more.
     */
    var consumeRetryCount = 0

    /**
     * An empty list, whether none were owned or none were valid, posts billing_query_size_empty
     * and does nothing else; otherwise each purchase token is consumed asynchronously and a
     * success goes on to server verification.
     */
    private fun handleConsumablePurchases(consumables: List<Purchase>) {
        Log.d(TAG, "handleConsumablePurchasesAsync called")
        if (consumables.isEmpty()) {
            LiveEventHelper.postString(
                    "billing_query_size_empty",
                    "billing_query_size_empty"
            )
        }
        consumables.forEach { purchase ->
            Log.d(TAG, "handleConsumablePurchasesAsync foreach it is $purchase")

            Log.d(TAG, "token:${purchase.purchaseToken}")
            Log.d(TAG, "json:${purchase.originalJson}")
            val consumeParams =
                    ConsumeParams
                            .newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
            playStoreBillingClient.consumeAsync(consumeParams, object : ConsumeResponseListener {
                override fun onConsumeResponse(
                        result: BillingResult,
                        purchaseToken: String
                ) {
                    // Worked example: with the counter at 0, a first failure re-consumes the whole
                    // list and sets it to 1, a second does the same and sets it to 2, and a third
                    // logs to GrowingIO, stores a failure row, posts google_consume_fail and
                    // resets to 0. A retry resubmits every purchase in the list, not only the one
                    // that failed.
                    if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                        Log.w(TAG, result.debugMessage)
                        //确认消耗失败次数大于2次，记录 growingio 记录
                        if (consumeRetryCount >= 2) {
                            consumeRetryCount = 0
                            val jsonObject = JSONObject()
                            jsonObject.put("responseCode", result.responseCode.toString())
                            jsonObject.put("debugMsg", "msg:${result.debugMessage}")
                            GrowingIO.getInstance().track("consumeErr", jsonObject)

                            val originalJson = purchase.originalJson

                            val purchaseToken = purchase.purchaseToken
                            saveFailRecord(
                                    originalJson,
                                    purchaseToken,
                                    "确认消耗失败：status:${result.responseCode},msg: ${result.debugMessage}"
                            )

                            LiveEventHelper.postString(
                                    "google_consume_fail",
                                    result.debugMessage
                            )
                        } else {
                            // The counter is bumped after the new consume calls are queued; their
                            // responses arrive asynchronously.
                            handleConsumablePurchases(consumables)
                            consumeRetryCount += 1
                        }
                    } else {
                        // Only a successfully consumed purchase is sent to the server.
                        disburseConsumableEntitlements(purchase)
                        Log.d(TAG, "token:${purchase.purchaseToken}")
                    }
                }
            })
        }
    }


    /**
     * Only originalJson is sent to the server; token is kept for the local failure record and the
     * listener.
     */
    fun verifyPurchaseWithServer(
            originalJson: String,
            token: String
    ) {


        ApiClient.notifyGoogleIap(originalJson, object : ResultCallback2<ApiResponse> {
            override fun onStart() {
                if (activity?.isFinishing == true) {
                    return
                }
                // The progress dialog is shown from onStart and dismissed in onSuccess. UI
                // calls are posted to the activity's UI thread.
                activity?.runOnUiThread { activity?.showDefaultProgressDialog() }
            }

            override fun onSuccess(code: Int, value: ApiResponse?) {
                // Returning here also skips the record update, the retry and purchaseListener, not
                // only the UI calls.
                if (activity?.isFinishing == true) {
                    return
                }
                activity?.runOnUiThread { activity?.dismissProgressDialog() }
                // A null body counts as a failed attempt and goes through the same retry as a
                // network error.
                if (value == null) {
                    retryVerification(originalJson, token, "value == null")
                    return
                }
                Log.d(TAG, "content:" + value.getContent())
                // Either result value means the server credited the purchase; any other value,
                // including a missing one, stores the response as a failure record and reports
                // onFailure without a retry.
                if ("recharged" == value.getValue("result") || "success" == value.getValue(
                                "result"
                        )
                ) {
                    deleteSuccessRecord(originalJson, token)
                    purchaseListener?.onSuccess(originalJson)
                } else {
                    saveFailRecord(originalJson, token, value.getContent())
                    val jsonObject = JSONObject()
                    jsonObject.put("responseCode", "2")
                    jsonObject.put("debugMsg", "msg:" + value.getContent())
                    GrowingIO.getInstance().track("onHttpErr", jsonObject)
                    purchaseListener?.onFailure(originalJson, token)
                }
                // The server's msg is shown as a toast whatever the result, as long as it is
                // non-empty.
                if (!TextUtils.isEmpty(value.getValue("msg"))) {
                    activity?.runOnUiThread {
                        Log.d(TAG, "tips:" + value.getValue("msg"))
                        activity?.showToast(value.getValue("msg"))
                    }
                }

            }

            override fun onError(error: ApiException) {
                if (activity?.isFinishing == true) {
                    return
                }
                // Exceptions from the dialog or toast are swallowed so the retry below still runs.
                activity?.runOnUiThread {
                    try {
                        activity?.dismissProgressDialog()
                        activity?.showToast(error.message)
                    } catch (ignore: Exception) {
                    }
                }

                retryVerification(originalJson, token, error.message ?: "exception is null")
            }

        })
    }

    /**
     * Shared by all verifications, so failures for different purchases draw on the same single
     * retry.
     */
    private var retryCount = 0

    private fun retryVerification(
            originalJson: String,
            purchaseToken: String,
            message: String
    ) {
        // Allows one retry: the first failure sets the counter to 1 and resends, the second resets
        // it to 0, stores the failure, logs to GrowingIO with responseCode 1 and reports
        // onFailure.
        if (retryCount < 1) {
            retryCount += 1
            verifyPurchaseWithServer(originalJson, purchaseToken)
        } else {
            retryCount = 0
            saveFailRecord(originalJson, purchaseToken, message)
            val jsonObject = JSONObject()
            jsonObject.put("responseCode", "1")
            jsonObject.put("debugMsg", "msg:$message")
            GrowingIO.getInstance().track("onHttpErr", jsonObject)
            purchaseListener?.onFailure(originalJson, purchaseToken)
        }
    }

    /**
     * saveOrUpdateAsync with token = ? updates the row holding this token or inserts one, so
     * repeated failures for a purchase keep a single row carrying the latest message.
     */
    private fun saveFailRecord(originalJson: String, purchaseToken: String, message: String) {
        Log.d(TAG, "saveFail called $message")
        val localJsonBean = LocalJsonBean()
        localJsonBean.json = originalJson
        localJsonBean.token = purchaseToken
        localJsonBean.failDetail = message
        val myApplication = MyApplication.getInstance()
        val userInfo = myApplication.account
        // uid comes from the current account, the same value the bean's constructor already set.
        myApplication.let { localJsonBean.uid = userInfo.uid.toString() }
        localJsonBean.saveOrUpdateAsync("token = ?", localJsonBean.token)
                .listen(SaveLogCallback)
    }

    private fun deleteSuccessRecord(originalJson: String, purchaseToken: String) {
        Log.d(TAG, "deleteSuccess called")
        val localJsonBean = LocalJsonBean()
        localJsonBean.json = originalJson
        localJsonBean.token = purchaseToken
        val myApplication = MyApplication.getInstance()
        val userInfo = myApplication.account
        myApplication.let { localJsonBean.uid = userInfo.uid.toString() }
        // Deletion matches on token alone; the json and uid set above take no part in the query.
        LitePal.deleteAllAsync(
                LocalJsonBean::class.java,
                "token = ?", localJsonBean.token
        )
                .listen(DeleteLogCallback)
    }

    /**
     * Checks the purchase JSON against its signature using the key from
     * SignatureVerifier.getPublicKey.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        return SignatureVerifier.verify(
                SignatureVerifier.getPublicKey(), purchase.originalJson, purchase.signature
        )
    }

    /**
     * Only the first returned SkuDetails is kept, matching the single productId passed from setup;
     * an OK response with an empty list changes nothing and posts no event.
     */
    private fun querySkuDetailsAsync(
            skuType: String,
            skuList: List<String>
    ) {
        val skuDetailsParams =
                SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        Log.d(TAG, "querySkuDetailsAsync for $skuType")
        playStoreBillingClient.querySkuDetailsAsync(skuDetailsParams, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(
                    result: BillingResult,
                    skuDetailsList: List<SkuDetails>?

            ) {
                // Process the result.

                when (result.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        val skuDetails = skuDetailsList ?: emptyList()
                        if (skuDetails.isNotEmpty()) {
                            this@BillingRepository.skuDetails = skuDetails[0]
                            Log.e(
                                    TAG,
                                    "querySkuDetailsAsync::originalJson:${skuDetails[0].originalJson}"
                            )
                            LiveEventHelper.postString(
                                    "google_pay",
                                    "google_query_success"
                            )
                        }
                    }
                    else -> {
                        LiveEventHelper.postString(
                                "google_pay",
                                "google_query_fail"
                        )
                        Log.e(TAG, "查询商品失败：${result.debugMessage}")
                    }
                }
            }
        })
    }


    /**
     * Purchases from a new flow bypass processPurchases, so here they are filtered by signature
     * only, not by purchase state, before being consumed; the progress dialog is called directly
     * rather than through runOnUiThread.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.i(TAG, "onPurchasesUpdated:${billingResult.debugMessage}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                activity?.showDefaultProgressDialog()
                if (purchases != null) {
                    handleConsumablePurchases(purchases.filter { isSignatureValid(it) })
                }
            }
            // 7 is ITEM_ALREADY_OWNED; rereading owned purchases lets an earlier unconsumed
            // purchase be consumed and verified.
            7 -> {//谷歌说已经购买过了
                Log.d(TAG, "ITEM_ALREADY_OWNED:" + billingResult.debugMessage)
                queryPurchasesAsync()
            }
            else -> {
                // User cancellation and every other code take this branch and are tracked as
                // errors.
                val jsonObject = JSONObject()
                jsonObject.put("responseCode", billingResult.responseCode.toString())
                jsonObject.put("debugMsg", "msg:${billingResult.debugMessage}")
                GrowingIO.getInstance().track("onPurchasesUpdatedErr", jsonObject)
                LiveEventHelper.postString("google_flow_fail", billingResult.debugMessage)
                Log.i(TAG, "onPurchasesUpdated err:${billingResult.debugMessage}")
            }
        }
    }


    private fun disburseConsumableEntitlements(purchase: Purchase) {
        Log.d(
                TAG, "disburseConsumableEntitlements::sku:${purchase.skus},orderId:${purchase.orderId}" +
                ",json:${purchase.originalJson}"
        )

        val originalJson = purchase.originalJson

        val purchaseToken = purchase.purchaseToken
        verifyPurchaseWithServer(originalJson, purchaseToken)

    }


    /**
     * The outcome arrives asynchronously in onPurchasesUpdated; the BillingResult returned by
     * launchBillingFlow is not checked.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // Launch the billing flow
        playStoreBillingClient.launchBillingFlow(activity, flowParams)
    }
}
