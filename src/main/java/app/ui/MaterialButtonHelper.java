/*
 * Builds and maintains a button's background as a RippleDrawable whose content is an inset
 * two-layer stack, a backdrop shape under a main shape, and whose mask is a white shape.
 * updateBackground creates the whole stack from the helper's fields and installs it on the button.
 * updateShapeAppearance and updateColors later push changed fields into the existing layers
 * without rebuilding, while updateInsets rebuilds and shifts padding. getItemDrawable digs layers
 * out of the installed ripple and returns null until updateBackground has run, so the two update
 * methods do nothing before then.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import api.ApiService;

import com.google.android.material.button.MaterialButton;

import ripple.RippleColors;
import shadow.ShadowSpec;
import shape.ShapeDrawableState;
import shape.ShapeModel;
import shape.ShapeModelHolder;
import shape.ShapeStateList;
import shape.ShapedDrawable;
import style.StrokeAppearance;

public final class MaterialButtonHelper {
    public ShapeStateList shapeAppearance;
    public StrokeAppearance strokeShapeAppearance;
    public ShadowSpec shadowColorSpec;
    /**
     * Insets around the layer stack inside the ripple; updateInsets also folds changes to top and
     * bottom into the button's padding.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int padding;
    public PorterDuff.Mode tintMode;
    public ColorStateList tintList;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    /**
     * White-tinted shape used as the ripple mask; replaced on every updateBackground.
     */
    public ShapedDrawable maskDrawable;
    /**
     * When true, the backdrop stroke uses a color resolved from the button's theme; otherwise the
     * stroke is transparent.
     */
    public boolean useDefaultStroke;
    /**
     * Installed background; null until updateBackground runs, and the root from which
     * getItemDrawable and updateShapeAppearance find the layers.
     */
    public RippleDrawable rippleDrawable;
    public final MaterialButton button;
    public ShapeModel shapeAppearanceModel;
    /**
     * When true, updateInsets changes padding but doesn't rebuild the background.
     */
    public boolean ignoreInsets;
    public boolean pendingLayout;
    public boolean pendingUpdate;
    /**
     * Applied as the stroke width of both the main and backdrop shapes.
     */
    public int cornerRadius;
    public int elevation;
    public boolean shouldSetBackground;

    public MaterialButtonHelper(MaterialButton button, ShapeModel shapeAppearanceModel) {
        this.ignoreInsets = false;
        this.pendingLayout = false;
        this.pendingUpdate = false;
        this.shouldSetBackground = true;
        this.button = button;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    // Layer 0 of the inset layer list is the backdrop drawable, layer 1 the main one.
    public final ShapedDrawable getItemDrawable(boolean backdrop) {
        LayerDrawable ripple = this.rippleDrawable;
        if (ripple == null || ripple.getNumberOfLayers() <= 0) {
            return null;
        }
        // Walks ripple layer 0 to the InsetDrawable and then its LayerDrawable; backdrop true
        // picks layer 0, false picks layer 1. The casts rely on the structure updateBackground
        // builds.
        return (ShapedDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!backdrop ? 1 : 0);
    }

    public final void updateInsets(int top, int bottom) {
        View view = this.button;
        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingEnd = view.getPaddingEnd();
        int paddingBottom = view.getPaddingBottom();
        // Old insets are captured before being overwritten because the padding shift below needs
        // the difference.
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        if (!this.ignoreInsets) {
            // Rebuilds so the InsetDrawable uses the new insets; skipped when ignoreInsets is set,
            // though padding still changes.
            updateBackground();
        }
        // Padding moves by the change in each inset: top padding 20 with old inset 6 and new inset
        // 10 becomes 24. Start and end padding are written back unchanged.
        view.setPaddingRelative(paddingStart, (paddingTop + top) - oldInsetTop, paddingEnd, (paddingBottom + bottom) - oldInsetBottom);
    }

    public final void updateBackground() {
        // Main layer: shape state list, stroke appearance and shadow come from the helper fields
        // when set, and the tint list and mode color its fill.
        ShapedDrawable mainDrawable = new ShapedDrawable(this.shapeAppearanceModel);
        if (this.shapeAppearance != null) {
            mainDrawable.setShapeStateList(this.shapeAppearance);
        }
        if (this.strokeShapeAppearance != null) {
            mainDrawable.setStrokeAppearance(this.strokeShapeAppearance);
        }
        if (this.shadowColorSpec != null) {
            mainDrawable.shadowSpec = this.shadowColorSpec;
        }
        MaterialButton materialButton = this.button;
        mainDrawable.initWithContext(materialButton.getContext());
        mainDrawable.setTintList(this.tintList);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            mainDrawable.setTintMode(mode);
        }
        float radius = this.cornerRadius;
        ColorStateList strokeColor = this.strokeColor;
        mainDrawable.shapeState.strokeWidth = radius;
        mainDrawable.invalidateSelf();
        ShapeDrawableState mainState = mainDrawable.shapeState;
        // Stroke color is compared by reference; on a change, onStateChange re-resolves it against
        // the drawable's current state.
        if (mainState.strokeColor != strokeColor) {
            mainState.strokeColor = strokeColor;
            mainDrawable.onStateChange(mainDrawable.getState());
        }
        ShapedDrawable backdropDrawable = new ShapedDrawable(this.shapeAppearanceModel);
        if (this.shapeAppearance != null) {
            backdropDrawable.setShapeStateList(this.shapeAppearance);
        }
        if (this.strokeShapeAppearance != null) {
            backdropDrawable.setStrokeAppearance(this.strokeShapeAppearance);
        }
        // The backdrop has a transparent fill, so only its stroke can show: a theme color when
        // useDefaultStroke is set, otherwise transparent as well.
        backdropDrawable.setTint(Color.TRANSPARENT);
        float backdropRadius = this.cornerRadius;
        int color = this.useDefaultStroke ? ApiService.resolveColor(materialButton, 2130903340) : Color.TRANSPARENT;
        backdropDrawable.shapeState.strokeWidth = backdropRadius;
        backdropDrawable.invalidateSelf();
        ColorStateList backdropStrokeColor = ColorStateList.valueOf(color);
        ShapeDrawableState backdropState = backdropDrawable.shapeState;
        if (backdropState.strokeColor != backdropStrokeColor) {
            backdropState.strokeColor = backdropStrokeColor;
            backdropDrawable.onStateChange(backdropDrawable.getState());
        }
        this.maskDrawable = new ShapedDrawable(this.shapeAppearanceModel);
        if (this.shapeAppearance != null) {
            this.maskDrawable.setShapeStateList(this.shapeAppearance);
        }
        if (this.strokeShapeAppearance != null) {
            this.maskDrawable.setStrokeAppearance(this.strokeShapeAppearance);
        }
        // A RippleDrawable mask limits the ripple to the mask's opaque pixels, so an opaque white
        // tint confines the ripple to the button shape.
        this.maskDrawable.setTint(Color.WHITE);
        ColorStateList rippleColors = RippleColors.toRippleColor(this.rippleColor);
        // Puts the backdrop at index 0 beneath the main drawable at index 1, the indices
        // getItemDrawable relies on.
        Drawable[] drawables = {backdropDrawable, mainDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        int left = this.insetLeft;
        int top = this.insetTop;
        int right = this.insetRight;
        int bottom = this.insetBottom;
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, left, top, right, bottom);
        this.rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, this.maskDrawable);
        materialButton.setInternalBackground(this.rippleDrawable);
        // Elevation and the button's current drawable state are applied only after installation,
        // once getItemDrawable can find the main layer.
        ShapedDrawable itemDrawable = getItemDrawable(false);
        if (itemDrawable != null) {
            itemDrawable.applyElevation(this.elevation);
            itemDrawable.setState(materialButton.getDrawableState());
        }
    }

    public final void updateShapeAppearance() {
        ShapedDrawable itemDrawable = getItemDrawable(false);
        if (itemDrawable != null) {
            // A shape state list takes precedence; the single shape model applies only when no
            // state list is set.
            if (this.shapeAppearance != null) {
                itemDrawable.setShapeStateList(this.shapeAppearance);
            } else {
                itemDrawable.setShapeAppearanceModel(this.shapeAppearanceModel);
            }
            if (this.strokeShapeAppearance != null) {
                itemDrawable.setStrokeAppearance(this.strokeShapeAppearance);
            }
        }
        ShapedDrawable backdropDrawable = getItemDrawable(true);
        if (backdropDrawable != null) {
            if (this.shapeAppearance != null) {
                backdropDrawable.setShapeStateList(this.shapeAppearance);
            } else {
                backdropDrawable.setShapeAppearanceModel(this.shapeAppearanceModel);
            }
            if (this.strokeShapeAppearance != null) {
                backdropDrawable.setStrokeAppearance(this.strokeShapeAppearance);
            }
        }
        LayerDrawable ripple = this.rippleDrawable;
        // A ripple with one or no layer yields no mask; otherwise layer 2 is used when more than
        // two layers exist and layer 1 when there are exactly two, which is the mask slot of the
        // ripple built by updateBackground.
        ShapeModelHolder mask = (ripple == null || ripple.getNumberOfLayers() <= 1) ? null : this.rippleDrawable.getNumberOfLayers() > 2 ? (ShapeModelHolder) this.rippleDrawable.getDrawable(2) : (ShapeModelHolder) this.rippleDrawable.getDrawable(1);
        if (mask != null) {
            // The model is set first, then the state list or stroke appearance overrides it when
            // the mask is a ShapedDrawable.
            mask.setShapeAppearanceModel(this.shapeAppearanceModel);
            if (mask instanceof ShapedDrawable) {
                ShapedDrawable shapedMask = (ShapedDrawable) mask;
                if (this.shapeAppearance != null) {
                    shapedMask.setShapeStateList(this.shapeAppearance);
                }
                if (this.strokeShapeAppearance != null) {
                    shapedMask.setStrokeAppearance(this.strokeShapeAppearance);
                }
            }
        }
    }

    public final void updateColors() {
        // Refreshes stroke width and color in place without rebuilding the ripple.
        ShapedDrawable itemDrawable = getItemDrawable(false);
        ShapedDrawable backdropDrawable = getItemDrawable(true);
        if (itemDrawable != null) {
            float radius = this.cornerRadius;
            ColorStateList strokeColor = this.strokeColor;
            itemDrawable.shapeState.strokeWidth = radius;
            itemDrawable.invalidateSelf();
            ShapeDrawableState mainState = itemDrawable.shapeState;
            if (mainState.strokeColor != strokeColor) {
                mainState.strokeColor = strokeColor;
                itemDrawable.onStateChange(itemDrawable.getState());
            }
            // The backdrop is refreshed only when a main layer exists, since both come from the
            // same stack.
            if (backdropDrawable != null) {
                float backdropRadius = this.cornerRadius;
                // Same color rule as updateBackground, so a change to useDefaultStroke takes
                // effect here without a rebuild.
                int color = this.useDefaultStroke ? ApiService.resolveColor(this.button, 2130903340) : Color.TRANSPARENT;
                backdropDrawable.shapeState.strokeWidth = backdropRadius;
                backdropDrawable.invalidateSelf();
                ColorStateList backdropStrokeColor = ColorStateList.valueOf(color);
                ShapeDrawableState backdropState = backdropDrawable.shapeState;
                if (backdropState.strokeColor != backdropStrokeColor) {
                    backdropState.strokeColor = backdropStrokeColor;
                    backdropDrawable.onStateChange(backdropDrawable.getState());
                }
            }
        }
    }
}
