/*
 * Hosts a search field above a two-page pager, with the place list fragment on page 0 and the map
 * fragment on page 1. Each text change or submit goes into a PublishSubject that is debounced by
 * 500 ms. The query that survives is passed to the list fragment's performSearch and logged. Any
 * interaction with the search field moves the pager back to the list page. The two tab buttons
 * switch pages, and onPageChanged tints them to match the current page.
 */
package com.valrator.app.ui.places;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

import com.amplitude.api.Amplitude;
import com.sellevex.toolkit.helpers.UiHelper;
import com.sellevex.toolkit.rx.ObserverAdapter;
import com.valrator.app.R;
import com.valrator.app.gui.activities.BaseActivity;
import com.valrator.app.utils.amplitude.AmplitudeEventData;
import com.valrator.app.utils.amplitude.AmplitudeHelper;
import com.valrator.basemodule.utils.AndroidSchedulerTransformer;
import com.valrator.model.models.UserInvitee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.subjects.PublishSubject;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class SearchPlacesActivity extends BaseActivity
{
    /**
     * The key under which SearchPlaceFragment stores the chosen place in the result Intent.
     */
    public final static String RESULT_PLACE = "result_place";
    View rootView;
    SearchView placeSearchQueryView;
    ViewPager viewPager;
    AppCompatTextView mapButton;
    AppCompatTextView placesListButton;
    /**
     * Both extras are filled from the launching Intent by
     * SearchPlacesActivityIntentBuilder.inject, and either may be null; invitees are handed to the
     * map fragment.
     */
    @Nullable @Extra ArrayList<UserInvitee> invitees;
    @Nullable @Extra String query;
    /**
     * Receives both typed and submitted text, so a submit of text just typed falls into the same
     * debounce window.
     */
    private PublishSubject<String> placeTextEmitterSubject = PublishSubject.create();
    private Subscription delaySubscription;

    @Override
    protected void injectDependencies()
    {
        // The generated builder copies the query and invitees extras into the fields above; a
        // missing key leaves that field null.
        SearchPlacesActivityIntentBuilder.inject(getIntent(), this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        rootView = findViewById(R.id.rootView);
        placeSearchQueryView = (SearchView) findViewById(R.id.placeSearchQueryView);
        // Makes the SearchView's inner plate background transparent.
        placeSearchQueryView.findViewById(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mapButton = (AppCompatTextView) findViewById(R.id.placesOnMapButton);
        placesListButton = (AppCompatTextView) findViewById(R.id.placeListButton);

        setSupportActionBar(getMainToolBar());
        getSupportActionBar().setTitle(R.string.tpm_place_search_title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_green_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        placeSearchQueryView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                placeTextEmitterSubject.onNext(query);
                if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);
                // Moving focus to the root view and hiding the keyboard leaves the results visible
                // after a submit.
                rootView.requestFocus();
                UiHelper.requestHideKeyboard(rootView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                placeTextEmitterSubject.onNext(newText);
                if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);
                return true;
            }
        });

        // Focusing or clicking the search view also switches back to the list page, because
        // searches only update that page.
        placeSearchQueryView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {if (hasFocus && viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);});
        placeSearchQueryView.setOnClickListener(v -> {if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);});

        // Drops any earlier subscription so a repeated onPostCreate does not deliver each query
        // twice.
        if (delaySubscription != null) delaySubscription.unsubscribe();
        // Only text that stays unchanged for 500 ms gets through: typing "caf" and then "cafe"
        // within that time runs one search, for "cafe". The analytics event reads the view's
        // current text, which can differ from the debounced query if typing has resumed.
        delaySubscription = placeTextEmitterSubject.debounce(500, TimeUnit.MILLISECONDS)
                                                   .compose(new AndroidSchedulerTransformer<>())
                                                   .subscribe(new ObserverAdapter<String>()
                                                   {
                                                       @Override
                                                       public void onNext(String query)
                                                       {
                                                           super.onNext(query);
                                                           performSearch(query);
                                                           Amplitude.getInstance().logEvent("CreatePlan \u2013 Search a Place", AmplitudeHelper.buildEventProperties(new AmplitudeEventData("PlaceSearch", placeSearchQueryView.getQuery().toString())));
                                                       }
                                                   });
        // The adapter's field initializer reads invitees, so it is created only here, after
        // injection has run.
        viewPager.setAdapter(new SearchPlacesPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) { onPageChanged(position); }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        placesListButton.setOnClickListener(v -> { viewPager.setCurrentItem(0); rootView.requestFocus(); UiHelper.requestHideKeyboard(rootView); });
        mapButton.setOnClickListener(v -> { viewPager.setCurrentItem(1); rootView.requestFocus(); UiHelper.requestHideKeyboard(rootView); });

        // Sets the initial tab tints for page 0, since the page-change listener is not called for
        // the page the pager starts on.
        onPageChanged(0);
        rootView.requestFocus();
        // The keyboard is hidden after a 500 ms delay rather than at once.
        rootView.postDelayed(() -> UiHelper.requestHideKeyboard(rootView), 500);
    }

    /**
     * Tints each button's left compound drawable and its background: position 0 makes the list
     * button active and position 1 the map button, and any other value leaves both inactive. The
     * drawables are taken from the buttons themselves, so they keep their bounds when set back.
     */
    private void onPageChanged(int position)
    {
        final ColorStateList activeState = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.tpm_primary));
        final ColorStateList inactiveState = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.tpm_gray_600));

        final Drawable listIcon = placesListButton.getCompoundDrawables()[0];
        DrawableCompat.setTintList(listIcon, (position == 0) ? activeState : inactiveState);
        placesListButton.setCompoundDrawables(listIcon, null, null, null);

        final Drawable mapIcon = mapButton.getCompoundDrawables()[0];
        DrawableCompat.setTintList(mapIcon, (position == 1) ? activeState : inactiveState);
        mapButton.setCompoundDrawables(mapIcon, null, null, null);

        final ColorStateList activeBgState = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.tpm_place_search_tab_active));
        final ColorStateList inactiveBgState = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.tpm_place_search_tab_inactive));
        ViewCompat.setBackgroundTintList(placesListButton, (position == 0) ? activeBgState : inactiveBgState);
        ViewCompat.setBackgroundTintList(mapButton, (position == 1) ? activeBgState : inactiveBgState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The close icon finishes without setting a result, so the caller receives the default
        // cancelled result.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.tpm_activity_places_search;
    }

    private class SearchPlacesPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * The adapter creates both fragments once and getItem returns those same instances. This
         * initializer reads invitees, so inject must have run first; null becomes an empty list.
         */
        private List<Fragment> fragments = Arrays.asList(new SearchPlaceFragment(),
                                                         new PlaceMapFragmentBuilder(invitees != null ? invitees: new ArrayList<>()).build());

        public SearchPlacesPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Only positions 0 and 1 exist, matching the order of the list above.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        rootView.requestFocus();
        // Every return to the activity takes focus off the search field again and hides the
        // keyboard after a delay.
        rootView.postDelayed(() -> UiHelper.requestHideKeyboard(rootView), 500);
    }

    private void performSearch(String query)
    {
        SearchPlacesPagerAdapter adapter = (SearchPlacesPagerAdapter) viewPager.getAdapter();
        // instantiateItem returns the fragment the pager already holds, including one restored from saved state.
        SearchPlaceFragment fragment = (SearchPlaceFragment) adapter.instantiateItem(viewPager, 0);
        // The cast relies on page 0 holding SearchPlaceFragment, as in the adapter's list.
        fragment.performSearch(query);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the debounced stream so no search reaches the fragment after the activity is
        // destroyed.
        if (delaySubscription != null) delaySubscription.unsubscribe();
    }
}
