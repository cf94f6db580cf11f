package com.fenberen.handheld.fragment.subscription

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.component.SingleLiveEvent
import com.valmeria.fenberen.common.exception.HttpResponseException
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.fragment.LoadingViewModel
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.payment.BillingClientException
import com.valmeria.fenberen.common.payment.PaymentManager
import com.valmeria.fenberen.common.payment.Product
import com.valmeria.fenberen.common.payment.query.RestoreResult
import kotlinx.coroutines.Deferred

class SubscriptionViewModel : LoadingViewModel() {
    companion object {
        const val TAG = "SubscriptionViewModel"
    }

    /**
     * Starts as Done so no loader is shown before loadData runs.
     */
    private val _state = MutableLiveData(LoadingInterface.LoadingState.Done)

    /**
     * Null until products load. The fragment ignores purchase clicks while these are null.
     */
    val product1 = MutableLiveData<Product?>()
    val product2 = MutableLiveData<Product?>()
    val purchaseMessageEvent = SingleLiveEvent<PurchaseMessage>()
    private val paymentManager = PaymentManager.getInstance()

    init {
        registerObserver()
    }

    override val loadingState: LiveData<LoadingInterface.LoadingState>
        get() = _state

    private fun resetProduct() {
        product1.postValue(null)
        product2.postValue(null)
    }

    /**
     * Clears the products first, so a product from an earlier load can't be bought while the new
     * list is loading.
     */
    override fun loadData() {
        _state.postValue(LoadingInterface.LoadingState.Loading)
        resetProduct()
        val productDetailsAsync = paymentManager.getProductDetailsAsync()
        productDetailsAsync.invokeOnCompletion { handleProductsLoaded(productDetailsAsync) }
    }

    /**
     * getCompleted rethrows the failure of productDetailsAsync, and a cancellation too. A
     * BillingClientException shows ERROR_CONNECTING. Any other exception is only logged. Both end
     * in Error. On success updateProduct sets the state itself.
     */
    private fun handleProductsLoaded(productDetailsAsync: Deferred<List<Product>>) {
        try {
            updateProduct(productDetailsAsync.getCompleted())
            return
        } catch (e: BillingClientException) {
            purchaseMessageEvent.postValue(PurchaseMessage.ERROR_CONNECTING)
        } catch (e: Exception) {
            Log.e(TAG, "getProductDetails", e)
        }
        _state.postValue(LoadingInterface.LoadingState.Error)
    }

    /**
     * Sets the products and sets the state to [LoadingInterface.LoadingState.Done]
     * If there are no products on the list that is passed, it is expected that the
     * [LoadingInterface.LoadingState.Error] will be send instead
     */
    private fun updateProduct(productDetailsList: List<Product>) {
        // With an empty list, product1 and product2 stay null from resetProduct, so neither
        // purchase button does anything.
        if (productDetailsList.isEmpty()) {
            _state.postValue(LoadingInterface.LoadingState.Error)
            return
        }

        // Only the first two products are used. With a list of 3, the third is dropped. With a
        // list of 1, product2 stays null.
        product1.postValue(productDetailsList[0])

        if (productDetailsList.size > 1) {
            product2.postValue(productDetailsList[1])
        }

        _state.postValue(LoadingInterface.LoadingState.Done)
    }

    fun navigateToPrivacyPolicy() {
        navigate(SubscriptionFragmentDirections.actionSubscriptionFragmentToPrivacyPolicyFragment())
    }

    fun navigateToTermsAndConditions() {
        navigate(SubscriptionFragmentDirections.actionSubscriptionFragmentToTermsFragment())
    }

    /**
     * Makes the purchase flow
     * The state will be set to [LoadingInterface.LoadingState.Loading]
     * @param activity Activity that will handle the purchase flow
     * @param product The product to be purchased
     */
    fun purchaseItem(activity: Activity, product: Product) {
        _state.postValue(LoadingInterface.LoadingState.Loading)
        val purchaseAsync = paymentManager.purchaseItemAsync(activity, product.productDetails)
        purchaseAsync.invokeOnCompletion { handlePurchaseResult(purchaseAsync) }
    }

    /**
     * Handles the purchase result
     * The state will be set to [LoadingInterface.LoadingState.Done]
     * If the result code is 0, [updateUserInfo] will be called; if it is 7, [restore] will be called
     */
    private fun handlePurchaseResult(purchaseAsync: Deferred<Int>) {
        try {
            val purchaseResult = purchaseAsync.getCompleted()

            // 0 refreshes user info and 7 starts a restore. 1 ends quietly. Any other code shows
            // ERROR.
            when (purchaseResult) {
                0 -> updateUserInfo()
                1 -> {
                    // no message is shown for this result
                }
                7 -> restore()
                else -> {
                    Log.e(TAG, "purchaseItem Failed with code $purchaseResult")
                    purchaseMessageEvent.postValue(PurchaseMessage.ERROR)
                }
            }

        } catch (errorResponse: HttpResponseException) {
            Log.e(TAG, "purchaseItem failed ", errorResponse)
            purchaseMessageEvent.postValue(PurchaseMessage.VALIDATION_ERROR)
        } catch (e: Exception) {
            Log.e(TAG, "purchaseItem failed ", e)
            purchaseMessageEvent.postValue(PurchaseMessage.ERROR)
        }
        _state.postValue(LoadingInterface.LoadingState.Done)
    }

    /**
     * Restores the purchases.
     * The state will be set to [LoadingInterface.LoadingState.Loading]
     */
    fun restore() {
        _state.postValue(LoadingInterface.LoadingState.Loading)
        val restoreAsync = paymentManager.restorePurchaseAsync()
        restoreAsync.invokeOnCompletion { handleRestoreResult(restoreAsync) }
    }

    /**
     * Handles the result of the restore call
     * The state will be set to [LoadingInterface.LoadingState.Done]
     * If the restore operation had success, [SubscriptionViewModel.updateUserInfo] will be called.
     */
    private fun handleRestoreResult(restoreAsync: Deferred<RestoreResult>) {
        try {
            val restoreResult = restoreAsync.getCompleted()

            when (restoreResult) {
                RestoreResult.NothingToRestore -> purchaseMessageEvent.postValue(PurchaseMessage.NOTHING_TO_RESTORE)
                RestoreResult.ValidationError -> purchaseMessageEvent.postValue(PurchaseMessage.VALIDATION_ERROR)
                RestoreResult.Error -> purchaseMessageEvent.postValue(PurchaseMessage.ERROR)
                // Returns before Done is posted, because updateUserInfo posts Loading and
                // handleUserInfoUpdate posts Done.
                RestoreResult.Success -> {
                    updateUserInfo()
                    return
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Restore failed ", e)
            purchaseMessageEvent.postValue(PurchaseMessage.ERROR)
        }
        _state.postValue(LoadingInterface.LoadingState.Done)
    }

    /**
     * Updates the user information from the server.
     * State will be set to [LoadingInterface.LoadingState.Loading]
     */
    fun updateUserInfo() {
        _state.postValue(LoadingInterface.LoadingState.Loading)
        // invokeOnCompletion passes null on success and the failure or cancellation cause
        // otherwise.
        LoginManager.updateUserInfoFromServerAsync().invokeOnCompletion(this::handleUserInfoUpdate)
    }

    /**
     * Handles the user info update.
     * State will be set to [LoadingInterface.LoadingState.Done]
     * If the user info update was a success and had no errors, navigated back to previous
     */
    private fun handleUserInfoUpdate(throwable: Throwable?) {
        if (throwable == null) {
            // Leaves the screen only when the user info refresh completed without a throwable.
            navigate(NavigationCommand.Back)
        } else {
            purchaseMessageEvent.postValue(PurchaseMessage.ERROR_UPDATING_USER)
        }
        _state.postValue(LoadingInterface.LoadingState.Done)
    }

    /**
     * showPurchaseMessage maps every value here to a dialog text. A new value needs a branch
     * there, or it throws InvalidParameterException.
     */
    enum class PurchaseMessage {
        ERROR,
        VALIDATION_ERROR,
        NOTHING_TO_RESTORE,
        ERROR_CONNECTING,
        ERROR_UPDATING_USER
    }

}
