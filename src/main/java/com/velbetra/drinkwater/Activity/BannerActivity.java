/*
 * Shows a full-screen promotion banner for another app, picked at random from the apps whose
 * package is not found on the device. onCreate builds the candidate list, keeps the pick in
 * currentBanner and inflates its layout. The get button starts a view intent for the matching URL
 * through openBannerLink. Both buttons then close the screen.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velbetra.aquareminder.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.AdBannerType;
import unnamed.AdPlacement;
import unnamed.PackageUtils;

public class BannerActivity extends AppCompatActivity {

    private AdPlacement currentBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<AdPlacement> banners = new ArrayList<>();

        // Each app that is not installed adds two layout variants. With neither installed there
        // are four candidates, each picked with chance one in four.
        if (!PackageUtils.isAppInstalledByRes(R.string.packageNamePT)) {
            banners.add(new AdPlacement(R.layout.banner_fullscrean_pt_01, AdBannerType.BANNER_PT));
            banners.add(new AdPlacement(R.layout.banner_fullscrean_pt_02, AdBannerType.BANNER_PT));
        }

        if (!PackageUtils.isAppInstalledByRes(R.string.packageName2048)) {
            banners.add(new AdPlacement(R.layout.banner_fullscrean_2048_01, AdBannerType.BANNER_2048));
            banners.add(new AdPlacement(R.layout.banner_fullscrean_2048_02, AdBannerType.BANNER_2048));
        }

        // If both apps are installed there is nothing to show, so the activity closes before any
        // layout is set. The return keeps the code below from looking up views that do not exist.
        if (banners.size() == 0) {
            finish();
            return;
        }

        // Math.random() is below 1, so the cast index stays within 0..size-1. For example, with
        // two entries 0.7 * 2 = 1.4, which gives index 1.
        currentBanner = banners.get((int) (Math.random() * banners.size()));

        setContentView(currentBanner.getSlotId());

        View butGet = findViewById(R.id.button_get);
        View butClose = findViewById(R.id.button_close);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons. Only the get button starts the link intent,
                // and finish runs after it in either case.
                if (v.getId() == R.id.button_get) openBannerLink();
                finish();
            }
        };

        butClose.setOnClickListener(listener);
        butGet.setOnClickListener(listener);
    }

    /**
     * The URL is chosen by the banner's type, not by its layout, so both variants of one app open
     * the same link.
     */
    private void openBannerLink() {
        switch (currentBanner.getBannerType()) {
            case BANNER_PT:
                String urlPT = getResources().getString(R.string.urlPillsTime);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlPT)));
                break;
            case BANNER_2048:
                String url2048 = getResources().getString(R.string.url2048);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2048)));
                break;
        }
    }
}
