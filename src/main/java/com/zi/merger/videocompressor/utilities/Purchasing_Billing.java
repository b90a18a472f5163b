/*
 * Wraps an anjlab BillingProcessor to buy subscriptions and record premium status in
 * MyCustomPrefs. The constructor builds the processor with the license key. It initializes it only
 * when the billing service is available and a Wi-Fi or mobile network is active.
 * applyForSubscription starts a purchase and remembers a flag. When the library reports the
 * purchase, the premium state and that flag are saved and the CallBack is told. After
 * initialization, isSplash picks the path, and splash mode loads owned purchases from Google.
 */
package com.zi.merger.videocompressor.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.my_custom_prefs.MyCustomPrefs;

import java.util.ArrayList;
import java.util.List;

public class Purchasing_Billing implements BillingProcessor.IBillingHandler {
    private MyCustomPrefs prefs;
    private BillingProcessor bp;
    private CallBack listner;
    private Context context;
    private SkuDetails subscriptionDetail;
    private boolean isSplash = false;
    private String flag = "";

    /**
     * isSplash fixes which branch onBillingInitialized takes. Without the billing service or a
     * network, bp is created but initialize is not called.
     */
    public Purchasing_Billing(Context context, CallBack listner, boolean isSplash) {
        this.context = context;
        this.listner = listner;
        this.isSplash = isSplash;
        this.prefs = new MyCustomPrefs(context);
        this.bp = new BillingProcessor(context,
                context.getResources().getString(R.string.license_key),
                this);
        if (BillingProcessor.isIabServiceAvailable(context)) {
            if (checkConnection()) {
                bp.initialize();
            }
        }
    }

    public BillingProcessor getBilling() {
        return bp;
    }

    /**
     * The flag waits in a field until onProductPurchased saves it as the package. A purchase
     * reported without this call on this instance stores the previous flag, or the initial empty
     * string.
     */
    public void applyForSubscription(Activity activity, final String flag, String productId) {
        this.flag = flag;
        bp.subscribe(activity, productId);
    }

    /**
     * Premium and package are written to prefs before the listener runs, so purchasedSuccess is
     * reached only after both are set.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        prefs.setpremium(true);
        prefs.setPackage(flag);
        listner.purchasedSuccess();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        if (isSplash) {
            final Runnable r = new Runnable() {
                public void run() {
                    List<String> ids = new ArrayList();
                    ids.add(context.getString(R.string.one_year_id));
                    ids.add(context.getString(R.string.one_month_id));
                    ids.add(context.getString(R.string.six_month_id));
                    subscriptionDetail = bp.getPurchaseListingDetails(ids.toString());
                    if (subscriptionDetail != null) {
                        prefs.setpremium(true);

                    } else {
                        subscriptionDetail = bp.getSubscriptionListingDetails(ids.toString());
                        if (subscriptionDetail != null) {
                            prefs.setpremium(true);

                        } else
                            prefs.setpremium(false);

                    }


                }
            };

        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("errorcode", "Error while purchasing app " + errorCode);
    }

    @Override
    public void onBillingInitialized() {
        if (!isSplash) {

            final Runnable r = new Runnable() {
                public void run() {
                    List<String> ids = new ArrayList();
                    ids.add(context.getString(R.string.one_year_id));
                    ids.add(context.getString(R.string.one_month_id));
                    ids.add(context.getString(R.string.six_month_id));
                    subscriptionDetail = bp.getSubscriptionListingDetails(String.valueOf(ids));
                    if (subscriptionDetail != null) {
                        Toast.makeText(context, "Premium version", Toast.LENGTH_SHORT).show();
                        listner.purchasedSuccess();
                        prefs.setpremium(true);
                    } else {
                        prefs.setpremium(false);
                    }

                }
            };
        } else {
            bp.loadOwnedPurchasesFromGoogle();
        }
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile. Other network types, no active
     * network, or a missing ConnectivityManager all give false.
     */
    public boolean checkConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
            return false;
        }

        return false;

    }

    /**
     * Implemented by the caller to react to a completed purchase; onProductPurchased calls
     * purchasedSuccess after updating prefs.
     */
    public interface CallBack {
        void purchasedSuccess();
    }
}
