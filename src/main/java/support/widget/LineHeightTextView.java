/*
 * Text view that, when a text appearance is applied, also applies a line height read from that
 * appearance style. The line-height step is skipped when the theme sets
 * textAppearanceLineHeightEnabled to false, and an unset attribute counts as enabled.
 */
package support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;

import app.resources.AttrIds;

public final class LineHeightTextView extends AppCompatTextView {
    // Returns the first non-negative dimension among the indices, resolving theme attribute references.
    public static int resolveDimension(Context context, TypedArray array, int... indices) {
        int value = -1;
        // The loop stops as soon as an index yields a non-negative size, so earlier indices win;
        // if none does, -1 is returned.
        for (int i = 0; i < indices.length && value < 0; i++) {
            int index = indices[i];
            TypedValue typed = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE, meaning the entry points at a theme attribute,
            // which is looked up in the current theme rather than read directly.
            if (array.getValue(index, typed) && typed.type == 2) {
                TypedArray resolutionAttrs = context.getTheme().obtainStyledAttributes(new int[]{typed.data});
                value = resolutionAttrs.getDimensionPixelSize(0, -1);
                // Recycling returns the TypedArray to the system pool, so it must not be used
                // afterwards.
                resolutionAttrs.recycle();
            } else {
                value = array.getDimensionPixelSize(index, -1);
            }
        }
        return value;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (MaterialAttributes.resolveBoolean(context, com.google.android.material.R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray array = context.getTheme().obtainStyledAttributes(resId, AttrIds.attrIdsV);
            int size = resolveDimension(getContext(), array, 1, 2);
            array.recycle();
            // A negative result means neither index held a dimension, and the current line height
            // is left unchanged.
            if (size >= 0) {
                setLineHeight(size);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }
}
