/*
 * Image view that acts as a two-state toggle, showing one drawable when checked and another when
 * not. Both drawables and the starting state come from XML attributes. Each click flips the state,
 * swaps the image and tells the optional listener, and setChecked does the same from code.
 */
package com.quaterex.sdk.adhub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quaterex.sdk.adhub.R;

public class CheckImageView extends ImageView implements View.OnClickListener {

    public CheckImageView(Context context) {
        this(context, null);
    }

    public CheckImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads the attributes, draws the initial image and registers itself as its own click
        // listener; the TypedArray is recycled only after every read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckImageView);
        checkedImage = a.getDrawable(R.styleable.CheckImageView_checkImage);
        unCheckedImage = a.getDrawable(R.styleable.CheckImageView_unCheckImage);
        // Defaults to unchecked when the attribute is absent; a missing drawable attribute leaves
        // that image null, so nothing is shown in that state.
        checked = a.getBoolean(R.styleable.CheckImageView_checked, false);
        setCheckImage();
        // Setting another click listener later replaces this one and stops the toggling.
        setOnClickListener(this);
        a.recycle();
    }

    private boolean checked;
    private Drawable checkedImage;
    private Drawable unCheckedImage;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean isChecked);
    }

    private void setCheckImage() {
        setImageDrawable(checked ? checkedImage : unCheckedImage);
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        setCheckImage();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChange(checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setChecked(boolean checked) {
        // Only a real change updates the image and notifies, so setting the current value again
        // fires no callback; the initial XML state never notifies.
        if (checked != this.checked) {
            this.checked = checked;
            setCheckImage();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChange(checked);
            }
        }
    }


}
