/*
 * Reacts to callbacks from the Amazon in-app purchasing SDK and copies their results into app
 * settings and the current Amazon user's shared preferences. Each callback logs the response and
 * passes it to its own AsyncTask. The task's doInBackground reads the response and writes
 * preferences on a worker thread. Its onPostExecute then runs on the main thread to show alerts,
 * load billing packages or start a subscription sync. The chain begins when SDK availability
 * triggers a user id request, and AmazonHelper's current user, set from that reply, decides
 * whether later purchase updates are applied. The hasAmazonSubscription flag and checkAmazonOffset
 * are shared with the tasks, and getKey maps a SKU to the preference key written.
 */
package com.fenberen.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;
import com.fenberen.utils.Logging;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AmazonPurchaseObserver extends BasePurchasingObserver
{
   private static final String TAG = "AmazonPurchaseObserver";

   /**
    * Serves as the Context for the base observer and is the source of settings, string resources
    * and the alert host; every inner task reaches it through the outer instance.
    */
   private final FenberenActivity fenberenActivity;

   public AmazonPurchaseObserver(FenberenActivity fenberenActivity) {
      
      super(fenberenActivity);
      this.fenberenActivity = fenberenActivity;   
   }

   @Override
   public void onSdkAvailable(boolean isSandboxMode) {
      
      Logging.logInfoIfEnabled(TAG, "onSdkAvailable recieved: Is Sandbox Mode? :: " + isSandboxMode, Log.DEBUG);
      // Asking for the user id leads to onGetUserIdResponse, whose task stores the user and then
      // loads billing packages.
      PurchasingManager.initiateGetUserIdRequest();     
   }

   @Override
   public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
      
      Logging.logInfoIfEnabled(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse, Log.DEBUG);
      Logging.logInfoIfEnabled(TAG, "RequestId:" + getUserIdResponse.getRequestId(), Log.DEBUG);
      Logging.logInfoIfEnabled(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus(), Log.DEBUG);
      // A new task is created per response because an AsyncTask instance can only be executed
      // once.
      new GetUserIdAsyncTask().execute(getUserIdResponse);  
   }
   
   private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse ,Void , Boolean>
   {
      /**
       * Both fields are written in doInBackground and read in onPostExecute; AsyncTask makes the
       * background writes visible on the main thread.
       */
      private String previousAmazonUserInSharedFenberenSharedPrefs;
      private boolean userIdMismatch = false;
      
      @Override
      protected Boolean doInBackground(GetUserIdResponse... params) 
      {
         final GetUserIdResponse getUserIdResponse = params[0];  
         boolean result;
         if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            
            // set current user            
            final String userId = getUserIdResponse.getUserId();
            // Must be set before purchase updates arrive, because the purchase-updates task drops
            // any response whose user id differs from this value.
            AmazonHelper.setCurrentUser(userId);
            
            // Whether a preferences file named after this user id exists is what decides, below,
            // if this user has been seen on the device.
            final File amazonSharedPrefFile = new File("/data/data/com.fenberen.amazon/shared_prefs/" + userId + ".xml");
            final String amazonUserNameInFenberenSharedPrefs = fenberenActivity.getSetting("amazonUserId");
            boolean doesAmazonSharedPrefFileExist;
            
            
            if (amazonSharedPrefFile.exists()){
               Logging.logInfoIfEnabled(TAG, "Amazon User Shared Pref File exists", Log.DEBUG);
               doesAmazonSharedPrefFileExist = true;
            } else {
               Logging.logInfoIfEnabled(TAG, "Amazon User Shared Pref File DOES NOT exist", Log.ERROR);
               doesAmazonSharedPrefFileExist = false;
            }
            
            // Only three combinations change the stored id: no file and no stored id, a file but
            // no stored id, or no file and a stored id that differs ignoring case. A file together
            // with a stored id, or a stored id equal to the current one, leaves the setting as it
            // is.
            if (!doesAmazonSharedPrefFileExist && amazonUserNameInFenberenSharedPrefs == null){
               // New Activation
               fenberenActivity.addSetting("amazonUserId", userId);
              
            } else if (doesAmazonSharedPrefFileExist && amazonUserNameInFenberenSharedPrefs == null){
               fenberenActivity.addSetting("amazonUserId", userId);
            } else if (!doesAmazonSharedPrefFileExist && amazonUserNameInFenberenSharedPrefs != null && !userId.equalsIgnoreCase(amazonUserNameInFenberenSharedPrefs)){
              //Previous Amazon User Id good but current is different
               userIdMismatch = true;
               // Kept so the alert in onPostExecute can name both the old id and the new current
               // user.
               previousAmazonUserInSharedFenberenSharedPrefs = amazonUserNameInFenberenSharedPrefs;
               fenberenActivity.addSetting("amazonUserId", userId);
            }
            
            // True for every successful status, whether or not a setting changed, so billing
            // packages are loaded after any successful user id request.
            result = true;            
            
         } else {

            Logging.logInfoIfEnabled(TAG, "onGetUserIdResponse: Unable to get user ID.", Log.DEBUG);
            result = false;         
         }
         return result;
      }
      
      @Override
      protected void onPostExecute(Boolean result) {
         super.onPostExecute(result);
         
         // A failed user id request ends here, so no billing packages are loaded; the mismatch
         // alert is raised on the main thread before the load starts.
         if (result){
            if (userIdMismatch){
               AlertFactory af = new AlertFactory();
               af.alert(fenberenActivity, 
                        fenberenActivity.getString(R.string.General_Subscription), 
                        fenberenActivity.getString(R.string.General_Kidle_Fire_User_Id_mismatch, previousAmazonUserInSharedFenberenSharedPrefs, AmazonHelper.getCurrentUser()));
            }
            BillingPicker.getBillingApiPackages(fenberenActivity);
         }
      }
      
   }

   @Override
   public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
      
      Logging.logInfoIfEnabled(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse, Log.DEBUG);
      Logging.logInfoIfEnabled(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus(), Log.DEBUG);
      Logging.logInfoIfEnabled(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId(), Log.DEBUG);
      
      new PurchaseUpdatesAsyncTask().execute(purchaseUpdatesResponse);

   }
   
   /**
    * Applies one page of purchase updates: revocations, entitlements, the most recent subscription
    * period and the saved offset, requesting the next page itself while more remain.
    */
   private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean>{

      private final String TAG = PurchaseUpdatesAsyncTask.class.getSimpleName();
     
      Receipt activePurchaseReceipt = null;
      
      /**
       * 32 days in milliseconds, 2,764,800,000; the L suffixes keep the product in long
       * arithmetic, since as an int it would pass 2,147,483,647 and wrap.
       */
      final long thirtyTwoDays = 32L*24L*60L*60L*1000L;
      /**
       * Captured once when the task is constructed, so every receipt and period is compared with
       * the same instant.
       */
      final Date currentTimeAsDate = new Date(System.currentTimeMillis());
      
      
      @Override
      protected Boolean doInBackground(final PurchaseUpdatesResponse... params)
      {
         final PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];
         final SharedPreferences.Editor editor = AmazonHelper.getSharedPreferencesEditor(fenberenActivity);
        
         final String userId = AmazonHelper.getCurrentUser();

         // Responses for any other user return false, so nothing is written and onPostExecute
         // starts no sync.
         if (purchaseUpdatesResponse.getUserId().equals(userId)) {

            // Revoke Entitlement
            for (final String sku : purchaseUpdatesResponse.getRevokedSkus()) {
               Logging.logInfoIfEnabled(TAG,"Revoked Sku:" + sku, Log.DEBUG);

               // Revocations are applied before the status is checked, so they take effect even on
               // a FAILED page. Only the configured subscription SKU maps to
               // hasAmazonSubscription; other SKUs write false under the empty key getKey returns.
               String key = getKey(sku);
               editor.putBoolean(key, false);
               editor.commit();
            }

            switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {

               case SUCCESSFUL:

                  // Holds the period with the latest start date seen so far, while the list holds
                  // every period sharing that exact start.
                  SubscriptionPeriod latestSubscriptionExpiration = null;
                  final List<SubscriptionPeriod> currentSubscriptionPeriods = new LinkedList<SubscriptionPeriod>();
                  
                  
                  for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                     final String sku = receipt.getSku();
                     String key = getKey(sku);

                     switch (receipt.getItemType()) {

                        case ENTITLED:
                           editor.putBoolean(key, true);
                           editor.commit();
                           break;

                        case SUBSCRIPTION:
                           
                           // manage purchase updates...get only latest purchase (assumes receipts are "valid" if returned)
                           
                           SubscriptionPeriod subscriptionPeriod = receipt.getSubscriptionPeriod(); 
                         
                           Date startDate = subscriptionPeriod.getStartDate();
                           
                           // Example: starts arrive as A, C, C with C later than A; the first C
                           // clears the list that held A, the second C equals the held start and
                           // is appended, leaving two periods. A later receipt starting before C
                           // is ignored.
                           if (latestSubscriptionExpiration == null || startDate.after(latestSubscriptionExpiration.getStartDate())) {
                              currentSubscriptionPeriods.clear();
                              latestSubscriptionExpiration = subscriptionPeriod;
                              currentSubscriptionPeriods.add(latestSubscriptionExpiration);
                              
                           } else if (startDate.equals(latestSubscriptionExpiration.getStartDate())) {
                              
                              currentSubscriptionPeriods.add(receipt.getSubscriptionPeriod());
                           } 
                         
                           break;

                        default:
                           break;
                     }
                     
                     /* Keep track of active Receipt from this set of receipts received in Purchase Updates */
                           
                     printReceipt(receipt);
                     
                     // A receipt counts as recent when the captured current time is before its
                     // start plus 32 days.
                     Date oneMonthFromStartDate = new Date(receipt.getSubscriptionPeriod().getStartDate().getTime() + thirtyTwoDays);
                     // A period with no end date wins outright, and the break leaves the receipt
                     // loop, so the remaining receipts are neither applied nor checked.
                     if (receipt.getSubscriptionPeriod().getEndDate() == null) {
                        activePurchaseReceipt = receipt;
                        break;
                     } else {
                        
                        // Among recent receipts the latest start wins; the result is the receipt
                        // handed to the sync in onPostExecute.
                        if (currentTimeAsDate.before(oneMonthFromStartDate)) {
                           
                           if (activePurchaseReceipt == null) {
                              activePurchaseReceipt = receipt;
                           
                           } else if (receipt.getSubscriptionPeriod().getStartDate().after(activePurchaseReceipt.getSubscriptionPeriod().getStartDate())) { 
                              activePurchaseReceipt = receipt;
                           } 
                        }
                     }
                  }               
                  
                  
                  // Validate that one of the latest subscription periods is still active
                  boolean hasActiveSubscription = false;                     
                    
                  // A period passes when it has no end date or its end date is not before the
                  // captured time; one passing period among the tied latest ones is enough. With
                  // no subscription receipts the flag is written as false.
                  if (latestSubscriptionExpiration != null) {
                     
                     for (SubscriptionPeriod subscriptionPeriod : currentSubscriptionPeriods) {
                       
                        if (subscriptionPeriod.getEndDate() != null && subscriptionPeriod.getEndDate().before(currentTimeAsDate)) {
                              
                           Logging.logInfoIfEnabled(AmazonPurchaseObserver.TAG, TAG + " :: doInBackground :: subscription period failed validation for being active! :: expired", Log.DEBUG);  
                           Logging.logInfoIfEnabled(AmazonPurchaseObserver.TAG, TAG + " :: doInBackground :: subscription period end date = " + subscriptionPeriod.getEndDate().toString() + 
                                                            " :: curentTimeAsDate = " + currentTimeAsDate.toString(), Log.INFO);
                         continue;
                        } 
                        
                        // if here, subscription is still active
                        Logging.logInfoIfEnabled(AmazonPurchaseObserver.TAG, TAG + " :: doInBackground :: subscription period passes validation for being active!", Log.DEBUG); 
                        hasActiveSubscription = true;
                     }
                  }
                  
                  editor.putBoolean("hasAmazonSubscription", hasActiveSubscription);
                  editor.commit();
                  
                  // Set the next checkAmazonOffset and initiate the next request.
                  final Offset newOffset = purchaseUpdatesResponse.getOffset();
                  // Saved on every successful page so the purchase task can later resume this
                  // user's updates from checkAmazonOffset.
                  editor.putString("checkAmazonOffset", newOffset.toString());
                  editor.commit();
                  
                  if (purchaseUpdatesResponse.isMore()) {
                     Logging.logInfoIfEnabled(TAG, "Initiating Another Purchase Updates with offset: " + newOffset.toString(), Log.DEBUG);
                     // The next page returns through onPurchaseUpdatesResponse in a new task,
                     // which recomputes the flag from that page's receipts alone.
                     PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
                  }
                  return true;

               // Failed or unknown statuses write nothing beyond the revocations above.
               case FAILED:
                  
                  return false;
                  
               default:
                  return false;
            }

         } else {
            Logging.logInfoIfEnabled(TAG, "Current user doesn't match the user for these purchases!", Log.ERROR);
            return false;
         }
      }
      
      @Override
      protected void onPostExecute(final Boolean success) {
         super.onPostExecute(success);
         
         if (success) 
         {
            // Reads back the flag written in doInBackground, defaulting to false if it was never
            // written.
            boolean userHasAmazonSubscription = AmazonHelper.getSharedPreferencesForCurrentUser(fenberenActivity).getBoolean("hasAmazonSubscription", false);
            
            // Syncs only when Amazon shows an active subscription that the app does not treat as
            // subscribed; activePurchaseReceipt stays null if no receipt was open-ended or recent.
            if (userHasAmazonSubscription && !FenberenActivity.isUserSubscribed()) 
            {
               Logging.logInfoIfEnabled(TAG, "OnPurchaseUpdate : Amazon Subscription Active but Fenberen Subscription expired...SYNC!!!", Log.DEBUG);
               new SendFenberenSubscription(fenberenActivity, activePurchaseReceipt, 3).execute();   
            }         
         }
      }
   }
   
   private void printReceipt(Receipt receipt)
   {
      Logging.logInfoIfEnabled(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s", receipt.getItemType(), receipt.getSku(), receipt.getSubscriptionPeriod()), Log.DEBUG);
   }
   
   /**
    * Looks up the best billing package for "Amazon", takes its foreign_packages map and compares
    * the SKU with that map's "Amazon" entry. A match gives the hasAmazonSubscription key and
    * anything else gives an empty key. The lookup is repeated on every call, including inside the
    * receipt loops.
    */
   private String getKey(String sku) {
     
      @SuppressWarnings("unchecked")
      Map<String, String> amazonPackage = (HashMap<String, String>) BillingPicker.getBestBillingPackage(fenberenActivity, "Amazon").get("foreign_packages");   
      return sku.equals(amazonPackage.get("Amazon").toString()) ? "hasAmazonSubscription" : ""; 
   }

   @Override
   public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
      
      Logging.logInfoIfEnabled(TAG, "onPurchaseResponse recieved", Log.DEBUG);
      Logging.logInfoIfEnabled(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus(), Log.DEBUG);
      new PurchaseAsyncTask().execute(purchaseResponse);
      
   }

   /**
    * Records the outcome of a single purchase and, on success with a receipt, hands that receipt
    * to SendFenberenSubscription.
    */
   private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean>
   {
      Receipt activePurchaseReceipt = null;
     
      @Override
      protected Boolean doInBackground(PurchaseResponse... params)
      {
         PurchaseResponse purchaseResponse = params[0];
         boolean result;
         String userId = AmazonHelper.getCurrentUser();

         // A purchase for another user makes that user current and starts purchase updates from
         // the offset in the preferences file named after the user id, or from the beginning if
         // none was saved.
         if (!purchaseResponse.getUserId().equals(userId)) {
            AmazonHelper.setCurrentUser(purchaseResponse.getUserId());
            PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(fenberenActivity.getSharedPreferences(AmazonHelper.getCurrentUser(), Context.MODE_PRIVATE)
                     .getString("checkAmazonOffset", Offset.BEGINNING.toString())));
         }
         
         // Fetched after any user switch above, so writes go to the purchasing user's preferences.
         final SharedPreferences settings = AmazonHelper.getSharedPreferencesForCurrentUser(fenberenActivity);
         final SharedPreferences.Editor editor = settings.edit();
         
         switch (purchaseResponse.getPurchaseRequestStatus()) {

         case SUCCESSFUL:
           
            final Receipt receipt = purchaseResponse.getReceipt();
            
            switch (receipt.getItemType()) 
            {
               // Only subscription receipts set a flag and a start timestamp in milliseconds; for
               // other item types commit runs with nothing pending.
               case SUBSCRIPTION:
                  String key = getKey(receipt.getSku());
                  editor.putBoolean(key, true);
                  editor.putLong("AmazonSubStartDate", new Date().getTime());
                  
                  break;
            }
            editor.commit();

            // printReceipt
            printReceipt(purchaseResponse.getReceipt());
            // Set only on SUCCESSFUL, and onPostExecute needs it non-null before it syncs.
            activePurchaseReceipt = purchaseResponse.getReceipt();
           
            result = true;
            break;

         case FAILED:
            Logging.logInfoIfEnabled(TAG, "Failed purchase for request - User Possibly Cancelled Dialog", Log.DEBUG);
            // requestIds maps a request id to the SKU requested, so these logs name that SKU.
            Logging.logInfoIfEnabled(TAG, "Failed purchase for request" + AmazonHelper.requestIds.get(purchaseResponse.getRequestId()), Log.DEBUG);
            result = false;
            break;

         case INVALID_SKU:
            Logging.logInfoIfEnabled(TAG, "Failed purchase for request - SKU mismatch!", Log.ERROR);
            Logging.logInfoIfEnabled(TAG, "Invalid Sku for request " + AmazonHelper.requestIds.get(purchaseResponse.getRequestId()), Log.DEBUG);
            result = false;
            break;
            
         case ALREADY_ENTITLED:
            // The item is already active (such as an active subscription), so mark the requested sku as owned
            String requestId = purchaseResponse.getRequestId();
            final String sku = AmazonHelper.requestIds.get(requestId); 
            // The SKU itself is the key here rather than getKey's result. activePurchaseReceipt
            // stays null, so this success starts no sync in onPostExecute.
            editor.putBoolean(sku, true);
            editor.commit();
            result = true;
            break;
            
         default:
            result = false;
            break;

         }
         return result;
      }
      
      @Override
      protected void onPostExecute(Boolean success) {
         super.onPostExecute(success);
         
         // Stores the logged-in email and the Amazon user id before handing the receipt to
         // SendFenberenSubscription, then clears the field.
         if (success && activePurchaseReceipt != null) {
            SharedPreferences.Editor amazonPrefsEditor = AmazonHelper.getSharedPreferencesEditor(fenberenActivity);
            String currentLoggedInEmail = FenberenApplication.Fenberen.getProfile().getEmail();
            amazonPrefsEditor.putString("fenberen_login_email", currentLoggedInEmail);
            amazonPrefsEditor.putString("amazonUserId", AmazonHelper.getCurrentUser());
            amazonPrefsEditor.commit();
            new SendFenberenSubscription(fenberenActivity, activePurchaseReceipt, 3).execute();
            activePurchaseReceipt = null;   
         }
      }
   }

   @Override
   public void onItemDataResponse(ItemDataResponse itemDataResponse) {

      Log.v(TAG, "onItemDataResponse recieved");
      Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
      Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
      
      new ItemDataAsyncTask().execute(itemDataResponse);
   }
   
   /**
    * Logs the catalogue items; any unavailable SKU or a non-success status makes the result false,
    * which triggers the SKU-not-available alert.
    */
   private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Boolean>
   {
      @Override
      protected Boolean doInBackground(ItemDataResponse... params)
      {

         ItemDataResponse itemDataResponse = params[0];
         // Starts false so FAILED and any unlisted status end up showing the alert.
         boolean result = false;
         switch (itemDataResponse.getItemDataRequestStatus()) {

         case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
            // Skus that can not be purchased will be here; the first one fails the request,
            // without any the response is handled like SUCCESSFUL
            for (final String s : itemDataResponse.getUnavailableSkus()) {
               Logging.logInfoIfEnabled(TAG, "Unavailable SKU:" + s, Log.ERROR);
               return false;
            }
            
         case SUCCESSFUL:
            final Map<String, Item> items = itemDataResponse.getItemData();
            // Items are only logged; nothing is stored.
            for (final String key : items.keySet()) {
               final Item i = items.get(key);
               Logging.logInfoIfEnabled(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", 
                        i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(), i.getDescription()), Log.DEBUG);
            }
            result = true;
            break;

         case FAILED:
            break;
         }
         return result;
      }
      
      @Override
      protected void onPostExecute(Boolean result) {
         super.onPostExecute(result);
         // Runs on the main thread; a successful response shows nothing.
         if (!result){
            AlertFactory af = new AlertFactory();
            af.alert(fenberenActivity, 
                     fenberenActivity.getString(R.string.General_Subscription), 
                     fenberenActivity.getString(R.string.General_Subscription_SKU_Not_Available));
         }

         
         
      }
   }
}
