/*
 * Builds a prices screen from resources: two section headers in a bundled Roboto font, then one
 * inflated row per card and per ticket from parallel resource arrays, then a banner ad.
 * onCreateView fills the rows, and onViewCreated then looks up adView and starts the ad request.
 * PricesAdListener makes the banner visible once an ad arrives. The ad view follows the fragment's
 * pause, resume and destroy, so adView must be set before those callbacks run.
 */
package com.alnoria.bussantander.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alnoria.bussantander.R;

public class PricesFragment extends Fragment {

    /**
     * Package-visible so PricesAdListener can show it; assigned in onViewCreated, which runs right
     * after onCreateView returns.
     */
    AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prices_fragment, container, false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.drawer_prices);
        // A single typeface loaded from assets and shared by both headers.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        TextView cardsHeader = (TextView) v.findViewById(R.id.cards_header);
        cardsHeader.setText(R.string.title_cards_prices);
        cardsHeader.setTypeface(font);

        TextView othersHeader = (TextView) v.findViewById(R.id.others_header);
        othersHeader.setText(R.string.title_others_prices);
        othersHeader.setTypeface(font);

        cardsContainer = (LinearLayout) v.findViewById(R.id.container_cards);
        // Index i in the four card arrays describes one card; the loop is bounded by
        // cardTitles.length, so the other card arrays need at least that many entries, and a new
        // card goes into all four at the same index.
        for(int i = 0; i < cardTitles.length; i++) {
            // With v as root and attachToRoot false, the row's layout parameters are read without
            // attaching it; addView places it in the container.
            View view = inflater.inflate(R.layout.items_prices_cards, (ViewGroup) v, false);
            ImageView imageCard = (ImageView) view.findViewById(R.id.image_card);
            TextView cardName = (TextView) view.findViewById(R.id.card_name);
            TextView cardSummary = (TextView) view.findViewById(R.id.card_summary);
            TextView cardPrice = (TextView) view.findViewById(R.id.prices_card);

            imageCard.setImageResource(cardImages[i]);
            cardName.setText(cardTitles[i]);
            cardSummary.setText(cardSummaries[i]);
            cardPrice.setText(cardPrices[i]);

            cardsContainer.addView(view);
        }
        othersContainer = (LinearLayout) v.findViewById(R.id.container_others);
        // Same scheme for the tickets, with three parallel arrays and no image.
        for(int i = 0; i < ticketTitles.length; i++) {
            View view = inflater.inflate(R.layout.items_prices_others, (ViewGroup) v, false);
            TextView otherName = (TextView) view.findViewById(R.id.others_name);
            TextView otherSummary = (TextView) view.findViewById(R.id.others_summary);
            TextView otherPrice = (TextView) view.findViewById(R.id.prices_others);

            otherName.setText(ticketTitles[i]);
            otherSummary.setText(ticketSummaries[i]);
            otherPrice.setText(ticketPrices[i]);

            othersContainer.addView(view);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adView = (AdView) view.findViewById(R.id.ads);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                .build();

        // The listener is set before loadAd so that even an ad that loads at once reaches
        // onAdLoaded.
        adView.setAdListener(new PricesAdListener(this));
        adView.loadAd(adRequest);
    }

    /**
     * Pause, resume and destroy are passed on to the ad view along with the fragment's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }

    /**
     * Entry i of each card array belongs to the same card; index 0 pairs normal_card's image,
     * title, summary and price.
     */
    private static final int[] cardImages = new int[] {R.drawable.normal_card, R.drawable.large_family_card,
        R.drawable.quarterly_card, R.drawable.pensioner_card};
    private static final int[] cardTitles = new int[] {R.string.title_normal_card, R.string.title_large_family_card,
        R.string.title_quarterly_card, R.string.title_pensioner_card};
    private static final int[] cardSummaries = new int[] {R.string.summary_normal_card, R.string.summary_large_family_card,
        R.string.summary_quarterly_card, R.string.summary_pensioner_card};
    private static final int[] cardPrices = new int[] {R.string.price_normal_card, R.string.price_large_family_card,
        R.string.price_quarterly_card, R.string.price_pensioner_card};

    /**
     * The ticket arrays use the same index pairing, with five entries each.
     */
    private static final int[] ticketTitles = new int[] {R.string.title_ordinary_ticket, R.string.title_childs,
        R.string.title_special_trips, R.string.title_monthly_intermodal_ticket, R.string.title_effects_title};
    private static final int[] ticketSummaries = new int[] {R.string.summary_ordinary_ticket, R.string.summary_childs,
        R.string.summary_special_trips, R.string.summary_monthly_intermodal_ticket, R.string.summary_effects_title};
    private static final int[] ticketPrices = new int[] {R.string.price_ordinary_ticket, R.string.price_childs,
        R.string.price_special_trips, R.string.price_monthly_intermodal_ticket, R.string.price_effects_title};

    /**
     * Containers for the generated rows, set in onCreateView.
     */
    private LinearLayout cardsContainer;
    private LinearLayout othersContainer;

}
