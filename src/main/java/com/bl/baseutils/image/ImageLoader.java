/*
 * A fluent builder for one Glide load. Each call stores its choice on this instance: Glide request
 * options, whether to decode as a bitmap, and the source. into() then builds the actual Glide
 * request from all of them, so into() must come last.
 */
package com.bl.baseutils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）。用法：ImageLoader.with(context).placeholder(id).load(url).into(imageView)。
 * 每次 with 开始一个新的请求，选项按调用顺序叠加。
 */
public class ImageLoader {

    private final Context context;
    /**
     * RequestOptions calls return the options to keep using, so every setter assigns the result
     * back here.
     */
    private RequestOptions options = new RequestOptions();
    private boolean asBitmap;
    private Object model;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * 不带任何选项的新请求。
     */
    public ImageLoader newRequest() {
        // Clears the options and the bitmap flag but keeps any source already given to load().
        options = new RequestOptions();
        asBitmap = false;
        return this;
    }

    /**
     * 默认请求：缓存原图和结果。
     */
    public ImageLoader defaultRequest() {
        return defaultOptions();
    }

    /**
     * 默认选项：缓存原图和结果。
     */
    public ImageLoader defaultOptions() {
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        return this;
    }

    /**
     * 加载中和加载失败时显示的图片。
     */
    public ImageLoader placeholder(int resId) {
        // One resource id serves as both the loading image and the error image.
        options = options.placeholder(resId).error(resId);
        return this;
    }

    public ImageLoader asBitmap() {
        asBitmap = true;
        return this;
    }

    public ImageLoader circleCrop() {
        options = options.circleCrop();
        return this;
    }

    public ImageLoader centerCrop() {
        options = options.centerCrop();
        return this;
    }

    /**
     * 头像：圆形裁剪的位图。
     */
    public ImageLoader asAvatar() {
        asBitmap = true;
        options = options.circleCrop();
        return this;
    }

    /**
     * 图片来源：网址、本地路径、File、Uri 或资源 id。
     */
    public ImageLoader load(Object model) {
        this.model = model;
        return this;
    }

    public void into(ImageView imageView) {
        // Glide ties the request's lifetime to this context.
        RequestManager manager = Glide.with(context);
        // asBitmap or asAvatar decode to a Bitmap; otherwise Glide decodes to a Drawable, which
        // also covers animated images.
        RequestBuilder<?> builder = asBitmap ? manager.asBitmap() : manager.asDrawable();
        builder.load(model).apply(options).into(imageView);
    }
}
