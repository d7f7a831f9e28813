package com.taldetor.android.dots;

/**
 * Supplies PromoActivity with the animals promotion's background drawable, analytics event prefix,
 * preference key and free and paid package names, each returned as a fixed value.
 */
public class AnimalsPromoActivity extends PromoActivity {
    private static final String PREFERENCE_KEY = "promo_animals_showable";

    static final String FREE_PACKAGE_NAME = "com.nightboost.kids.animals.lite";
    static final String PAID_PACKAGE_NAME = "com.nightboost.kids.animals";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_animals;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Animals";
    }

    @Override
    public String getPreferenceKey() {
        return PREFERENCE_KEY;
    }

    @Override
    public String getFreeAppPackageName() {
        return FREE_PACKAGE_NAME;
    }

    @Override
    public String getPaidAppPackageName() {
        return PAID_PACKAGE_NAME;
    }
}
