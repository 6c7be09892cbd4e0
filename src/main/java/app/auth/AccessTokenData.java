package app.auth;

import android.view.View;

import animation.Interpolator;
import view.ViewHolder;
import view.ViewInfo;

import java.io.Serializable;
import java.util.List;

public final class AccessTokenData {
    public int expiresAt;
    public int expiresIn;
    public Object accessToken;
    public Object graphDomain;
    /**
     * ResponseHandler stores a boxed Long here, 0 when the key is missing.
     */
    public Serializable dataAccessExpirationTime;

    // Moves the view held in graphDomain along with the first entry whose type mask has bit 8 set.
    public void updateTranslation(ViewHolder insets, List list) {
        // With no entry whose mask has bit 8 set, the translation is left unchanged.
        for (ViewInfo insetsAnimation : (List<ViewInfo>) list) {
            if ((insetsAnimation.impl.getTypeMask() & 8) != 0) {
                float translation = Interpolator.lerp(insetsAnimation.impl.getFraction(), this.expiresIn, 0);
                ((View) this.graphDomain).setTranslationY(translation);
                return;
            }
        }
    }
}
