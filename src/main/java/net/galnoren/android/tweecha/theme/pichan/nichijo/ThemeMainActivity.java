/*
 * Concrete theme activity whose overrides supply this theme's title, icon, background and light
 * and dark colors from app resources. It also supplies the license key from ApplicationUtils. The
 * colors are resolved from resources on each call.
 */
package net.galnoren.android.tweecha.theme.pichan.nichijo;

import net.galnoren.android.tweecha.theme.TweechaThemePrimeActivityAbstract;

public class ThemeMainActivity extends TweechaThemePrimeActivityAbstract {

    @Override
    protected String getBaset64PublicKey() {
        // When this constant is null or empty, the inherited checkAccess skips the license check
        // and starts in free mode.
        return ApplicationUtils.BASE64_PUBLIC_KEY;
    }

    @Override
    protected String getThemeTitle() {
        return getString(R.string.title);
    }

    @Override
    protected int getIconResourceId() {
        return R.drawable.icon;
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.background;
    }

    @Override
    protected int getDarkBackgroundColor() {
        return getResources().getColor(R.color.dark_background);
    }

    @Override
    protected int getLightBackgroundColor() {
        return getResources().getColor(R.color.light_background);
    }

    @Override
    protected int getLightTextColor() {
        return getResources().getColor(R.color.light_text);
    }

    @Override
    protected int getDarkTextColor() {
        return getResources().getColor(R.color.dark_text);
    }

    @Override
    protected int getLightLinkColor() {
        return getResources().getColor(R.color.light_link);
    }

    @Override
    protected int getDarkLinkColor() {
        return getResources().getColor(R.color.dark_link);
    }

}
