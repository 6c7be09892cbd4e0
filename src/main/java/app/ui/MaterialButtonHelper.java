package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import api.AttributeColors;

import com.google.android.material.button.MaterialButton;

import ripple.RippleColors;
import shadow.ShadowSpec;
import shape.ShapeDrawableState;
import shape.ShapeModel;
import shape.ShapeModelHolder;
import shape.ShapeStateList;
import shape.ShapedDrawable;
import style.StrokeAppearance;

/**
 * Builds and updates the button background: a RippleDrawable whose content is an inset layer list
 * of a backdrop and a main shaped drawable, plus a white shaped mask that bounds the ripple.
 */
public final class MaterialButtonHelper {
    public ShapeStateList shapeAppearance;
    public StrokeAppearance strokeShapeAppearance;
    public ShadowSpec shadowColorSpec;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int padding;
    public PorterDuff.Mode tintMode;
    public ColorStateList tintList;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public ShapedDrawable maskDrawable;
    public boolean useDefaultStroke;
    public RippleDrawable rippleDrawable;
    public final MaterialButton button;
    public ShapeModel shapeAppearanceModel;
    public boolean ignoreInsets;
    public boolean pendingLayout;
    public boolean pendingUpdate;
    public int cornerRadius;
    public int elevation;
    public boolean shouldSetBackground;

    /**
     * Starts with insets honoured, no pending work and background replacement enabled.
     */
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
        LayerDrawable v = this.rippleDrawable;
        // Returns null until updateBackground has built the ripple.
        if (v == null || v.getNumberOfLayers() <= 0) {
            return null;
        }
        // This cast chain relies on the exact structure built in updateBackground: an
        // InsetDrawable at ripple layer 0, wrapping a two-layer LayerDrawable.
        return (ShapedDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!backdrop ? 1 : 0);
    }

    /**
     * Keeps the content in place while the vertical insets change, because padding moves by the
     * inset difference. Example: paddingTop 10 with inset top going from 4 to 6 gives padding 12.
     */
    public final void updateInsets(int top, int bottom) {
        View view = this.button;
        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingEnd = view.getPaddingEnd();
        int paddingBottom = view.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        // With ignoreInsets set, only the stored insets change; they take effect at the next
        // background rebuild.
        if (!this.ignoreInsets) {
            updateBackground();
        }
        view.setPaddingRelative(paddingStart, (paddingTop + top) - oldInsetTop, paddingEnd, (paddingBottom + bottom) - oldInsetBottom);
    }

    /**
     * Rebuilds the whole background from the current fields. The old drawables are dropped, so any
     * state set directly on them is lost.
     */
    public final void updateBackground() {
        ShapedDrawable materialShapeDrawable = new ShapedDrawable(this.shapeAppearanceModel);
        ShapeStateList shapeAppearance2 = this.shapeAppearance;
        if (shapeAppearance2 != null) {
            materialShapeDrawable.setShapeStateList(shapeAppearance2);
        }
        StrokeAppearance strokeShapeAppearance2 = this.strokeShapeAppearance;
        if (strokeShapeAppearance2 != null) {
            materialShapeDrawable.setStrokeAppearance(strokeShapeAppearance2);
        }
        ShadowSpec shadowColorSpec2 = this.shadowColorSpec;
        if (shadowColorSpec2 != null) {
            materialShapeDrawable.shadowSpec = shadowColorSpec2;
        }
        MaterialButton materialButton = this.button;
        materialShapeDrawable.initWithContext(materialButton.getContext());
        materialShapeDrawable.setTintList(this.tintList);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            materialShapeDrawable.setTintMode(mode);
        }
        // The stroke width is taken from the cornerRadius field.
        float radius = this.cornerRadius;
        ColorStateList strokeColor2 = this.strokeColor;
        materialShapeDrawable.shapeState.strokeWidth = radius;
        materialShapeDrawable.invalidateSelf();
        ShapeDrawableState materialShapeDrawableState = materialShapeDrawable.shapeState;
        // onStateChange runs only when the color list instance differs, so the drawable
        // re-resolves its stroke color for the current state.
        if (materialShapeDrawableState.strokeColor != strokeColor2) {
            materialShapeDrawableState.strokeColor = strokeColor2;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        ShapedDrawable materialShapeDrawable2 = new ShapedDrawable(this.shapeAppearanceModel);
        ShapeStateList shapeAppearance3 = this.shapeAppearance;
        if (shapeAppearance3 != null) {
            materialShapeDrawable2.setShapeStateList(shapeAppearance3);
        }
        StrokeAppearance strokeShapeAppearance3 = this.strokeShapeAppearance;
        if (strokeShapeAppearance3 != null) {
            materialShapeDrawable2.setStrokeAppearance(strokeShapeAppearance3);
        }
        // The backdrop fill is transparent. Its stroke uses the resolved default color when
        // useDefaultStroke is set and is transparent otherwise.
        materialShapeDrawable2.setTint(0);
        float backdropRadius = this.cornerRadius;
        int color = this.useDefaultStroke ? AttributeColors.resolveColor(materialButton, 2130903340) : 0;
        materialShapeDrawable2.shapeState.strokeWidth = backdropRadius;
        materialShapeDrawable2.invalidateSelf();
        ColorStateList valueOf = ColorStateList.valueOf(color);
        ShapeDrawableState materialShapeDrawableState2 = materialShapeDrawable2.shapeState;
        if (materialShapeDrawableState2.strokeColor != valueOf) {
            materialShapeDrawableState2.strokeColor = valueOf;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        this.maskDrawable = new ShapedDrawable(this.shapeAppearanceModel);
        ShapeStateList shapeAppearance4 = this.shapeAppearance;
        if (shapeAppearance4 != null) {
            this.maskDrawable.setShapeStateList(shapeAppearance4);
        }
        StrokeAppearance strokeShapeAppearance4 = this.strokeShapeAppearance;
        if (strokeShapeAppearance4 != null) {
            this.maskDrawable.setStrokeAppearance(strokeShapeAppearance4);
        }
        // The mask is opaque white. It only defines where the ripple may draw.
        this.maskDrawable.setTint(-1);
        ColorStateList func = RippleColors.toRippleColor(this.rippleColor);
        // Order matters: backdrop at index 0 and main at index 1, which is what getItemDrawable
        // expects.
        Drawable[] drawables = {materialShapeDrawable2, materialShapeDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        int left = this.insetLeft;
        int top = this.insetTop;
        int right = this.insetRight;
        int bottom = this.insetBottom;
        // Only the content layers are inset. The mask sits outside the InsetDrawable and covers
        // the full bounds.
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, left, top, right, bottom);
        ShapedDrawable materialShapeDrawable3 = this.maskDrawable;
        this.rippleDrawable = new RippleDrawable(func, insetDrawable, materialShapeDrawable3);
        materialButton.setInternalBackground(this.rippleDrawable);
        // Elevation and drawable state are applied after the new background is attached, so the
        // main layer matches the button's current state.
        ShapedDrawable itemDrawable = getItemDrawable(false);
        if (itemDrawable != null) {
            itemDrawable.applyElevation(this.elevation);
            itemDrawable.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Pushes the current shape fields into the existing drawables without rebuilding them. A shape
     * state list takes precedence over the plain model.
     */
    public final void updateShapeAppearance() {
        ShapedDrawable itemDrawable = getItemDrawable(false);
        if (itemDrawable != null) {
            ShapeStateList shapeAppearance2 = this.shapeAppearance;
            if (shapeAppearance2 != null) {
                itemDrawable.setShapeStateList(shapeAppearance2);
            } else {
                itemDrawable.setShapeAppearanceModel(this.shapeAppearanceModel);
            }
            StrokeAppearance strokeShapeAppearance2 = this.strokeShapeAppearance;
            if (strokeShapeAppearance2 != null) {
                itemDrawable.setStrokeAppearance(strokeShapeAppearance2);
            }
        }
        ShapedDrawable itemDrawable2 = getItemDrawable(true);
        if (itemDrawable2 != null) {
            ShapeStateList shapeAppearance3 = this.shapeAppearance;
            if (shapeAppearance3 != null) {
                itemDrawable2.setShapeStateList(shapeAppearance3);
            } else {
                itemDrawable2.setShapeAppearanceModel(this.shapeAppearanceModel);
            }
            StrokeAppearance strokeShapeAppearance3 = this.strokeShapeAppearance;
            if (strokeShapeAppearance3 != null) {
                itemDrawable2.setStrokeAppearance(strokeShapeAppearance3);
            }
        }
        // The mask is ripple layer 1, or layer 2 when more layers exist. It is null when the
        // ripple holds only its content layer.
        LayerDrawable v = this.rippleDrawable;
        ShapeModelHolder drawable = (v == null || v.getNumberOfLayers() <= 1) ? null : this.rippleDrawable.getNumberOfLayers() > 2 ? (ShapeModelHolder) this.rippleDrawable.getDrawable(2) : (ShapeModelHolder) this.rippleDrawable.getDrawable(1);
        if (drawable != null) {
            // The plain model is set first; a state list or stroke appearance, when present, is
            // then applied over it.
            drawable.setShapeAppearanceModel(this.shapeAppearanceModel);
            if (drawable instanceof ShapedDrawable) {
                ShapedDrawable materialShapeDrawable = (ShapedDrawable) drawable;
                ShapeStateList shapeAppearance4 = this.shapeAppearance;
                if (shapeAppearance4 != null) {
                    materialShapeDrawable.setShapeStateList(shapeAppearance4);
                }
                StrokeAppearance strokeShapeAppearance4 = this.strokeShapeAppearance;
                if (strokeShapeAppearance4 != null) {
                    materialShapeDrawable.setStrokeAppearance(strokeShapeAppearance4);
                }
            }
        }
    }

    /**
     * Refreshes stroke widths and colors in place. The backdrop is updated only when the main
     * drawable exists.
     */
    public final void updateColors() {
        ShapedDrawable itemDrawable = getItemDrawable(false);
        ShapedDrawable itemDrawable2 = getItemDrawable(true);
        if (itemDrawable != null) {
            float radius = this.cornerRadius;
            ColorStateList strokeColor = this.strokeColor;
            itemDrawable.shapeState.strokeWidth = radius;
            itemDrawable.invalidateSelf();
            ShapeDrawableState materialShapeDrawableState = itemDrawable.shapeState;
            if (materialShapeDrawableState.strokeColor != strokeColor) {
                materialShapeDrawableState.strokeColor = strokeColor;
                itemDrawable.onStateChange(itemDrawable.getState());
            }
            if (itemDrawable2 != null) {
                float backdropRadius = this.cornerRadius;
                int color = this.useDefaultStroke ? AttributeColors.resolveColor(this.button, 2130903340) : 0;
                itemDrawable2.shapeState.strokeWidth = backdropRadius;
                itemDrawable2.invalidateSelf();
                ColorStateList valueOf = ColorStateList.valueOf(color);
                ShapeDrawableState materialShapeDrawableState2 = itemDrawable2.shapeState;
                if (materialShapeDrawableState2.strokeColor != valueOf) {
                    materialShapeDrawableState2.strokeColor = valueOf;
                    itemDrawable2.onStateChange(itemDrawable2.getState());
                }
            }
        }
    }
}
