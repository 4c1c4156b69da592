/*
 * Stand-in for the maker's social account service: whether the user's social account is on
 * (setting social_account_enabled).
 */
package core.app.framework.services;

import com.selbero.azimov.R;

import shared.core.config.AppConfig;

public class SocialAccount {

    public boolean isEnabled() {
        return AppConfig.flag(R.bool.social_account_enabled);
    }
}
