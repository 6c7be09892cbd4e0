/*
 * Persists auth tokens in SharedPreferences. AccessTokenInfo fields go under plain named keys,
 * while the AccessToken and the WMP/WMU strings go under short keys, encrypted with a random key.
 * That key is stored under "BK", itself encrypted with a fixed seed, and getBackupKey creates it
 * on first need. Each encrypting save then reads it back. The constructor chosen decides the file:
 * a fixed named file or the context's default preferences.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import crypto.CryptoUtils;

import java.util.UUID;

import jp.co.belnovan.wm.data.AccessTokenInfo;
import jp.valradex.api.entity.AccessToken;

public final class TokenStore {
    public final SharedPreferences prefs;

    public TokenStore(int variant) {
        // Every variant opens the same SDK preferences file.
        switch (variant) {
            case 1:
                {
                    this.prefs = AppContextProvider.getApplicationContext()
                            .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
                    return;
                }
            default:
                {
                    this.prefs = AppContextProvider.getApplicationContext()
                            .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
                    return;
                }
        }
    }

    /**
     * Uses a different file than the variant constructor, so values saved through one instance are
     * not seen by the other.
     */
    public TokenStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public AccessTokenInfo loadTokenInfo() {
        // Every method but getBackupKey returns early like this when prefs is null.
        if (this.prefs == null) {
            return null;
        }
        AccessTokenInfo info = new AccessTokenInfo();
        // Missing keys read as "" for strings and 0 for numbers, so a never-saved or cleared store
        // yields an info object with empty tokens, not null fields.
        info.code = this.prefs.getString("KEY_ACCESS_CODE", "");
        info.accessToken = this.prefs.getString("KEY_ACCESS_TOKEN", "");
        info.refreshToken = this.prefs.getString("KEY_REFRESH_TOKEN", "");
        info.okusuriAccessToken = this.prefs.getString("KEY_OKUSURI_ACCESS_TOKEN", "");
        info.okusuriRefreshToken = this.prefs.getString("KEY_OKUSURI_REFRESH_TOKEN", "");
        info.accessExpiresIn = this.prefs.getInt("KEY_ACCESS_EXPIRES_IN", 0);
        info.accessUnixTime = this.prefs.getLong("KEY_ACCESS_UNIX_TIME", 0);
        info.okusuriExpiresIn = this.prefs.getInt("KEY_OKUSURI_EXPIRES_IN", 0);
        info.okusuriUnixTime = this.prefs.getLong("KEY_OKUSURI_UNIX_TIME", 0);
        return info;
    }

    public void saveTokenInfo(AccessTokenInfo info) {
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("KEY_ACCESS_CODE", info.code);
        editor.putString("KEY_ACCESS_TOKEN", info.accessToken);
        editor.putString("KEY_REFRESH_TOKEN", info.refreshToken);
        editor.putString("KEY_OKUSURI_ACCESS_TOKEN", info.okusuriAccessToken);
        editor.putString("KEY_OKUSURI_REFRESH_TOKEN", info.okusuriRefreshToken);
        editor.putInt("KEY_ACCESS_EXPIRES_IN", info.accessExpiresIn);
        editor.putLong("KEY_ACCESS_UNIX_TIME", info.accessUnixTime);
        editor.putInt("KEY_OKUSURI_EXPIRES_IN", info.okusuriExpiresIn);
        editor.putLong("KEY_OKUSURI_UNIX_TIME", info.okusuriUnixTime);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void clearTokens() {
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        // Putting a null string removes the key, so a later loadTokenInfo reads "" here.
        editor.putString("KEY_ACCESS_CODE", null);
        editor.putString("KEY_ACCESS_TOKEN", null);
        editor.putString("KEY_REFRESH_TOKEN", null);
        editor.putString("KEY_OKUSURI_ACCESS_TOKEN", null);
        editor.putString("KEY_OKUSURI_REFRESH_TOKEN", null);
        editor.putInt("KEY_ACCESS_EXPIRES_IN", 0);
        editor.putLong("KEY_ACCESS_UNIX_TIME", 0);
        editor.putInt("KEY_OKUSURI_EXPIRES_IN", 0);
        editor.putLong("KEY_OKUSURI_UNIX_TIME", 0);
        editor.commit();
    }

    // Returns the stored key, creating and saving an encrypted random one on first use.
    public String getBackupKey() {
        String SEED = "YOUR_16_CHAR_KEY";
        String enc = this.prefs.getString("BK", null);
        // True only on first use or after "BK" is removed; the new key is the encryption of a
        // 36-character random UUID string.
        if (enc == null) {
            enc = CryptoUtils.encrypt(SEED, UUID.randomUUID().toString());
            this.prefs.edit().putString("BK", enc).commit();
        }
        // The decrypted UUID is the key the save methods below pass to CryptoUtils.encrypt.
        return CryptoUtils.decrypt(SEED, enc);
    }

    public void saveAccessToken(AccessToken token) {
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        // A null token writes 0 and null to every entry, which clears the stored token.
        editor.putInt("AT1", token == null ? 0 : token.getOauthAuthorizationExpiresIn());
        editor.putInt("AT2", token != null ? token.getOauthExpiresIn() : 0);
        // getBackupKey runs once per entry; only its first call can create and commit "BK", and
        // the later calls read that value back.
        editor.putString("AT3", token == null ? null : CryptoUtils.encrypt(getBackupKey(), token.getOauthSessionHandle()));
        editor.putString("AT4", token == null ? null : CryptoUtils.encrypt(getBackupKey(), token.getOauthToken()));
        editor.putString("AT5", token != null ? CryptoUtils.encrypt(getBackupKey(), token.getOauthTokenSecret()) : null);
        editor.commit();
    }

    public void saveWmpToken(String token) {
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        // Null removes "WMP"; otherwise the token is stored encrypted with the backup key.
        editor.putString("WMP", token == null ? null : CryptoUtils.encrypt(getBackupKey(), token));
        editor.commit();
    }

    public void saveWmuToken(String token) {
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        // Same as saveWmpToken but under "WMU".
        editor.putString("WMU", token == null ? null : CryptoUtils.encrypt(getBackupKey(), token));
        editor.commit();
    }
}
