/*
 * Theme activity that decides between paid and free mode with a Play licensing check, acting as
 * its own LicenseCheckerCallback. checkAccess either starts immediately in free mode when no key
 * is supplied, or starts the check. The answer arrives later in allow, dontAllow or
 * applicationError, which pass true or false to startTweechaActivity.
 */
package net.galnoren.android.tweecha.theme;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import net.galnoren.android.licensing.LicenseUtils;
import net.galnoren.android.util.DialogUtils;
import net.galnoren.util.StringUtils;

/**
 * 有料版の機格を確認するテーマアクティビティ
 */
public abstract class TweechaThemePrimeActivityAbstract extends TweechaThemeActivityAbstract
        implements LicenseCheckerCallback {

    /**
     * 有料版か無料版かをライセンスチェックで判定する
     */
    @Override
    protected boolean checkAccess() {
        final String key = getBaset64PublicKey();
        // A null or empty key skips the license check entirely and starts in free mode.
        if (StringUtils.isNullOrEmpty(key)) {
            startTweechaActivity(false);
        } else {
            LicenseUtils.checkAccess(this, key, this);
        }
        // Returns true both when the activity started at once and when the license answer is still
        // pending.
        return true;
    }

    @Override
    public void allow(int reason) {
        startTweechaActivity(true);
    }

    @Override
    public void dontAllow(int reason) {
        startTweechaActivity(false);
    }

    @Override
    public void applicationError(int errorCode) {
        // 3: Not Market Managed
        if (3 == errorCode) {    
            DialogUtils.showWarningToast(this, "ERROR code: " + errorCode + ": Not Market Managed.");
            // dontAllow ignores its reason, so -1 only fills the parameter.
            dontAllow(-1);
        } else {
            DialogUtils.showWarning(this, "ERROR code: " + errorCode);    
        }
    }

    /**
     * ライセンスチェックで使用する公開キーを返す
     *  注意: 定数ではなくメソッドで返す
     */
    @Override
    protected abstract String getBaset64PublicKey();

}
