/*
 * Subscription screen with three plan cards, a feature slider and buttons to buy or leave. Card
 * appearance follows a reset-then-highlight pattern: applyDefault returns every card to the base
 * look using a size captured once after layout, then one of the *Selected methods enlarges and
 * decorates a single card while selectedPlan records which one. Submit maps that plan key to a
 * subscription call on the billing helper, whose purchasedSuccess callback stores the premium
 * flag. Leaving by close, the free button or Back finishes the screen and calls the interstitial
 * helper.
 */
package com.zi.merger.videocompressor.main_ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.smarteist.autoimageslider.SliderView;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.my_custom_prefs.MyCustomPrefs;
import com.zi.merger.videocompressor.ui_adapters.ProActivitySliderAdapter;
import com.zi.merger.videocompressor.ui_model.ProActivitySliderModel;
import com.zi.merger.videocompressor.utilities.Purchasing_Billing;

import java.util.ArrayList;
import java.util.List;

public class Premium extends AppCompatActivity  implements Purchasing_Billing.CallBack{
    LinearLayout lloneMonth;
    LinearLayout llsixMonth;
    LinearLayout lloneYear;
    Purchasing_Billing billing;
    /**
     * Plan key read by the submit handler; starts at plan2 to match the six-month card highlighted
     * after the first layout.
     */
    String selectedPlan = "plan2";

    CardView oneMonth;
    CardView sixMonth;
    CardView oneYear;
    View oneMonthBordersView;
    View sixMonthsBordersView;
    View oneYearBordersView;
    TextView oneYearTitle;
    TextView oneYearPrice;
    TextView sixMonthsTitle;
    TextView sixMonthsPrice;
    TextView oneMonthTitle;
    TextView oneMonthPrice;
    ImageView cancel;
    TextView oneMonthBottomText;
    TextView sixMonthBottomText;
    TextView oneYearBottomText;
    TextView oneMonthTopText;
    TextView sixMonthsTopText;
    TextView oneYearTopText;
    FrameLayout oneMonthLayout;
    FrameLayout sixMonthLayout;
    FrameLayout oneYearLayout;
    LinearLayout submit;
    Button btnFree;
    /**
     * Measured size of the one-month card, applied to all three cards; both stay 0 until the
     * runnable posted in onCreate has run.
     */
    int defaultWidth = 0;
    int defaultHeight = 0;
    /**
     * Price text size in sp for an unselected card; a selected card adds 12, giving 40.
     */
    int defaultPriceSize = 28;
    private List<ProActivitySliderModel> sliderItemList;
    SliderView sliderView;
    /**
     * Static, reassigned in every onCreate, and used by purchasedSuccess.
     */
    private static MyCustomPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_layout);
        prefs = new MyCustomPrefs(this);
        // Kept in a field because the submit handler calls it later; this activity is also the
        // callback that receives purchasedSuccess.
        billing = new Purchasing_Billing(this,this, false);
        submit = findViewById(R.id.submit);
        btnFree = findViewById(R.id.btnFree);
        lloneMonth = findViewById(R.id.lloneMonth);
        llsixMonth = findViewById(R.id.llsixMonth);
        lloneYear = findViewById(R.id.lloneYear);
        oneMonth = findViewById(R.id.oneMonth);
        sixMonth = findViewById(R.id.sixMonth);
        oneYear = findViewById(R.id.oneYear);
        cancel = findViewById(R.id.cancel);
        oneMonthTitle = findViewById(R.id.oneMonthTitle);
        oneMonthPrice = findViewById(R.id.oneMonthPrice);
        sixMonthsTitle = findViewById(R.id.sixMonthsTitle);
        sixMonthsPrice = findViewById(R.id.sixMonthsPrice);
        oneYearTitle = findViewById(R.id.oneYearTitle);
        oneYearPrice = findViewById(R.id.oneYearPrice);
        oneMonthBordersView =  findViewById(R.id.oneMonthBordersView);
        sixMonthsBordersView =  findViewById(R.id.sixMonthsBordersView);
        oneYearBordersView =  findViewById(R.id.oneYearBordersView);
        oneMonthBottomText = findViewById(R.id.oneMonthBottomText);
        sixMonthBottomText = findViewById(R.id.sixMonthBottomText);
        oneYearBottomText = findViewById(R.id.oneYearBottomText);
        oneMonthTopText = findViewById(R.id.oneMonthTopText);
        sixMonthsTopText = findViewById(R.id.sixMonthsTopText);
        oneYearTopText = findViewById(R.id.oneYearTopText);
        oneMonthLayout = findViewById(R.id.oneMonthLayout);
        sixMonthLayout = findViewById(R.id.sixMonthLayout);
        oneYearLayout = findViewById(R.id.oneYearLayout);

        // API 23 and up use the theme-aware getColor overload, Lollipop through 22 use the older
        // one, and earlier releases keep the default status bar color because setStatusBarColor
        // does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_primary_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_primary_color_dark));
        }

        // Posting to the view queue delays this until after the first layout pass, when getWidth
        // and getHeight return real sizes instead of 0; the six-month card is then highlighted as
        // the initial choice.
        oneMonth.post(new Runnable() {
            @Override
            public void run() {
                defaultWidth = oneMonthLayout.getWidth();
                defaultHeight = oneMonthLayout.getHeight();
                applyDefault();
                sixMonthsSelected();
            }
        });



        // Each card handler keeps the same order: reset all cards, highlight one, then record its
        // key; highlighting without the reset would leave the previously chosen card enlarged and
        // decorated.
        lloneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDefault();
                oneMonthSelected();
                selectedPlan = "plan1";
            }
        });

        llsixMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDefault();
                sixMonthsSelected();
                selectedPlan = "plan2";
            }
        });

        lloneYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDefault();
                oneYearSelected();
                selectedPlan = "plan3";
            }
        });

        // finish() is requested first, then the interstitial helper is called with this activity
        // as host, the same sequence the free button uses.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                MainApplication.showInterstitial(Premium.this);

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each key passes a plan label and the matching product id string resource; any
                // other value would do nothing, but only these three keys are ever assigned.
                switch (selectedPlan) {
                    case "plan1" :
                        billing.applyForSubscription(Premium.this, "oneMonth", getString(R.string.one_month_id));
                        break;
                    case "plan2" :
                        billing.applyForSubscription(Premium.this, "sixMonth", getString(R.string.six_month_id));
                        break;
                    case "plan3" :
                       billing.applyForSubscription(Premium.this, "oneYear", getString(R.string.one_year_id));
                        break;

                }
            }
        });

        btnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MainApplication.showInterstitial(Premium.this);
            }
        });

        sliderItemList = new ArrayList<>();
        sliderInit();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Back finishes through the superclass, then calls the interstitial helper, matching the close
     * and free buttons.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainApplication.showInterstitial(this);
    }

    /**
     * Only records the premium flag; the screen itself is neither closed nor updated here.
     */
    @Override
    public void purchasedSuccess() {
        prefs.setpremium(true);
    }


    /**
     * Clears the list first so a repeated call does not duplicate the three feature slides, each
     * of which has an empty second text. The adapter receives the list through renewItems, and the
     * slider advances every 5 seconds once startAutoCycle runs.
     */
    private void sliderInit()
    {
        sliderItemList.clear();
        sliderItemList.add(new ProActivitySliderModel("Unlimited Premium Filters","", getResources().getDrawable(R.drawable.filter)));
        sliderItemList.add(new ProActivitySliderModel("10+ Videos Merge", "", getResources().getDrawable(R.drawable.merge)));
        sliderItemList.add(new ProActivitySliderModel("HD Quality", "", getResources().getDrawable(R.drawable.hd)));

        sliderView = findViewById(R.id.imageSlider);
        ProActivitySliderAdapter sliderAdapter = new ProActivitySliderAdapter(this);
        sliderAdapter.renewItems(sliderItemList);
        sliderView.setSliderAdapter(sliderAdapter);
        sliderView.setScrollTimeInSec(5);

        //at last do this to start auto cycle
        sliderView.startAutoCycle();
    }

    /**
     * Restores all three cards to the captured base size and the inactive look: white title and
     * price text, inactive borders, hidden top labels, plain bottom background and 28 sp prices.
     * The padding values are pixels, since setPadding takes px.
     */
    public void applyDefault() {

        ViewGroup.LayoutParams params1 = oneMonthLayout.getLayoutParams();
        params1.height = defaultHeight;
        params1.width = defaultWidth;
        oneMonthLayout.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = sixMonthLayout.getLayoutParams();
        params2.height = defaultHeight;
        params2.width = defaultWidth;
        sixMonthLayout.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = oneYearLayout.getLayoutParams();
        params3.height = defaultHeight;
        params3.width = defaultWidth;
        oneYearLayout.setLayoutParams(params3);

        oneMonthTitle.setTextColor(getResources().getColor(R.color.whiteColor));
        oneMonthPrice.setTextColor(getResources().getColor(R.color.whiteColor));
        sixMonthsTitle.setTextColor(getResources().getColor(R.color.whiteColor));
        sixMonthsPrice.setTextColor(getResources().getColor(R.color.whiteColor));
        oneYearTitle.setTextColor(getResources().getColor(R.color.whiteColor));
        oneYearPrice.setTextColor(getResources().getColor(R.color.whiteColor));

        oneMonthBordersView.setBackground(getResources().getDrawable(R.drawable.pro_screen_plan_borders_inactive));
        sixMonthsBordersView.setBackground(getResources().getDrawable(R.drawable.pro_screen_plan_borders_inactive));
        oneYearBordersView.setBackground(getResources().getDrawable(R.drawable.pro_screen_plan_borders_inactive));

        oneMonthTopText.setVisibility(View.INVISIBLE);
        sixMonthsTopText.setVisibility(View.INVISIBLE);
        oneYearTopText.setVisibility(View.INVISIBLE);

        oneMonthBottomText.setBackground(getResources().getDrawable(R.drawable.pro_plan_bg));
        sixMonthBottomText.setBackground(getResources().getDrawable(R.drawable.pro_plan_bg));
        oneYearBottomText.setBackground(getResources().getDrawable(R.drawable.pro_plan_bg));

        oneMonthBottomText.setPadding(0, 8, 0, 8);
        sixMonthBottomText.setPadding(0, 8, 0, 8);
        oneYearBottomText.setPadding(0, 8, 0, 8);

        oneMonthPrice.setTextSize(defaultPriceSize);
        sixMonthsPrice.setTextSize(defaultPriceSize);
        oneYearPrice.setTextSize(defaultPriceSize);
    }

    /**
     * Enlarges only the one-month card by 40 px in height, so a measured 300 px becomes 340 px,
     * keeps the base width, swaps in the active border and bottom background, shows its top label
     * and raises the price to 40 sp. Title and price colors stay white as applyDefault left them.
     */
    public void oneMonthSelected() {

        ViewGroup.LayoutParams params1 = oneMonthLayout.getLayoutParams();
        params1.height = defaultHeight + 40;
        params1.width = defaultWidth;
        oneMonthLayout.setLayoutParams(params1);

        oneMonthBordersView.setBackground(getResources().getDrawable(R.drawable.pro_layout_borders));
        oneMonthTopText.setVisibility(View.VISIBLE);
        oneMonthBottomText.setBackground(getResources().getDrawable(R.drawable.pro_selected_plan_bg));
        oneMonthPrice.setTextSize(defaultPriceSize + 12);
        oneMonthBottomText.setPadding(0, 8, 0, 8);

    }
    /**
     * Same highlight as oneMonthSelected applied to the six-month card; this is the card chosen
     * when the screen first lays out.
     */
    public void sixMonthsSelected() {


        ViewGroup.LayoutParams params2 = sixMonthLayout.getLayoutParams();
        params2.height = defaultHeight + 40;
        params2.width = defaultWidth;
        sixMonthLayout.setLayoutParams(params2);

        sixMonthsBordersView.setBackground(getResources().getDrawable(R.drawable.pro_layout_borders));
        sixMonthsTopText.setVisibility(View.VISIBLE);
        sixMonthBottomText.setBackground(getResources().getDrawable(R.drawable.pro_selected_plan_bg));
        sixMonthsPrice.setTextSize(defaultPriceSize + 12);
        sixMonthBottomText.setPadding(0, 8, 0, 8);

    }

    /**
     * Same highlight for the one-year card, which its click handler pairs with plan3.
     */
    public void oneYearSelected() {


        ViewGroup.LayoutParams params3 = oneYearLayout.getLayoutParams();
        params3.height = defaultHeight + 40;
        params3.width = defaultWidth;
        oneYearLayout.setLayoutParams(params3);

        oneYearBordersView.setBackground(getResources().getDrawable(R.drawable.pro_layout_borders));
        oneYearTopText.setVisibility(View.VISIBLE);
        oneYearBottomText.setBackground(getResources().getDrawable(R.drawable.pro_selected_plan_bg));
        oneYearPrice.setTextSize(defaultPriceSize + 12);
        oneYearBottomText.setPadding(0, 8, 0, 8);

    }

}
