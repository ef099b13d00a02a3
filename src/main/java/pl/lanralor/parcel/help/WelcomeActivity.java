/*
 * Runs a one-time onboarding pager of slide layouts with a dot indicator and skip and next
 * buttons, then hands over to MapsActivity. The IsFirstTimeLaunch flag in WelcomePrefs decides
 * whether the pager is shown. finishWelcome clears that flag, starts the map screen and closes
 * this activity. Page changes go through pageChangeListener, which redraws the dots with addDots
 * and switches the next label and the skip button's visibility on the last slide.
 */
package pl.lanralor.parcel.help;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import pager.BasePagerAdapter;
import app.welcome.WelcomePrefs;
import pl.lanralor.parcel.MapsActivity;
import pl.lanralor.parcel.R;

public class WelcomeActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public TextView[] dots;
    public int[] slideLayouts;
    public Button skipButton, nextButton;
    public WelcomePrefs prefsHelper;
    public static final int INITIAL_PAGE=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefsHelper = new WelcomePrefs(this);
        // A stored false means onboarding was completed before, so the user goes straight to the
        // map. The default of true makes a fresh install show the slides.
        if (!prefsHelper.prefs.getBoolean("IsFirstTimeLaunch", true)) {
            finishWelcome();
            finish();
        }

        // Lets the layout draw behind the status bar, which is then made transparent further down.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        // The array order is the page order. Its length also sets the dot count, the last-page
        // check and the point at which next finishes onboarding.
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2a,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4,
                R.layout.welcome_slide5,
                R.layout.welcome_slide6,
                R.layout.welcome_slide7,

        };

        // Dots are drawn here for the first page because ViewPager does not call onPageSelected
        // for the initial item.
        addDots(0);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        SlidePagerAdapter pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWelcome();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With eight slides, next pressed at position 6 moves to 7. At position 7,
                // nextPage 8 equals the length, so onboarding finishes.
                int nextPage = viewPager.getCurrentItem() + 1;
                if (nextPage < slideLayouts.length) {
                    viewPager.setCurrentItem(nextPage);
                } else {
                    finishWelcome();
                }
            }
        });
    }

    public final void finishWelcome() {
        // commit writes synchronously, so the flag is stored before MapsActivity starts.
        SharedPreferences.Editor editor = prefsHelper.editor;
        editor.putBoolean("IsFirstTimeLaunch", false);
        editor.commit();
        startActivity(new Intent(WelcomeActivity.this, MapsActivity.class));
        finish();
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            addDots(position);
            // the last slide shows the finish label and hides the skip button
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.m9));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.m7));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Rebuilds the whole indicator on each call. It clears dotsLayout, adds one bullet per slide
     * coloured colorsInactive[currentPage], then recolours the current dot with
     * colorsActive[currentPage]. Both colour arrays need at least as many entries as there are
     * slides, or indexing by page throws.
     */
    public final void addDots(int currentPage) {
        dots = new TextView[slideLayouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // With no slides there is no current dot, so the recolouring is skipped.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }


    /**
     * Exposes slideLayouts to BasePagerAdapter as the page count and the layout id for each
     * position.
     */
    public final class SlidePagerAdapter extends BasePagerAdapter {

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public int getLayout(int position) {
            return slideLayouts[position];
        }
    }
}
