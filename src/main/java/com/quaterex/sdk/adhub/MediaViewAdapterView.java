/*
 * FrameLayout holder that creates the media child a native ad layout needs and sizes it from its
 * own layout params. Each show method builds a fresh view, adds it as a child and returns it for
 * the caller to bind. The holder must already have layout params, because getLayoutParams() is
 * read without a null check.
 */
package com.quaterex.sdk.adhub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.MediaView;
import com.quaterex.sdk.adhub.widget.AspectRatioBasedWidthImageView;
import com.quaterex.sdk.util.ScreenUtils;

public class MediaViewAdapterView extends FrameLayout {
    public MediaViewAdapterView(@NonNull Context context) {
        super(context);
    }

    public MediaViewAdapterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView showAdmobMediaView(){

        MediaView mediaView = new MediaView(getContext());
        mediaView.setLayoutParams(new ViewGroup.LayoutParams(getLayoutParams().width,getLayoutParams().height));

        addView(mediaView);

        return mediaView;
    }

    public MediaView showFBMediaView(){

        MediaView fbMediaView = new MediaView(getContext());
        fbMediaView.setLayoutParams(new ViewGroup.LayoutParams(getLayoutParams().width,getLayoutParams().height));
        addView(fbMediaView);
        return fbMediaView;

    }

    /**
     * The image view copies the holder's height and width, except that a WRAP_CONTENT width
     * becomes the screen width; when either side is WRAP_CONTENT the fixed aspect ratio is set on
     * the view. A WRAP_CONTENT by 200 holder on a 1080 px wide screen gives 1080 by 200 params
     * with the ratio set, while a 300 by WRAP_CONTENT holder keeps 300 and WRAP_CONTENT.
     * CENTER_CROP fills the bounds and crops the overflow.
     */
    public ImageView showNoahMobImageView(){
       final AspectRatioBasedWidthImageView imageView = new AspectRatioBasedWidthImageView(getContext());
       int width = getLayoutParams().width;
        //宽或高为WRAP_CONTENT时按固定宽高比计算图片尺寸，宽度为WRAP_CONTENT时使用屏幕宽度
        if(getLayoutParams().width == LayoutParams.WRAP_CONTENT){
            width = ScreenUtils.getScreenWidth();
           imageView.setAspectRatio(0.5233333f);

       }else if(getLayoutParams().height == LayoutParams.WRAP_CONTENT){
            imageView.setAspectRatio(0.5233333f);
            
        }
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width,getLayoutParams().height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);


        return imageView;
    }


}
