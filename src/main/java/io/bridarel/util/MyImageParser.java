package io.bridarel.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.felipecsl.asymmetricgridview.library.Utils;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.bridarel.base.BaseApplication;
import io.bridarel.preview.R;
import io.bridarel.preview.project.module.floorplan.MyFloorPlanView;
import io.bridarel.util.internet.MyUrlConfig;

import java.util.HashSet;
import java.util.Set;

public class MyImageParser {
    /** Picasso holds a Target only weakly, so each one is kept here until it is called back. */
    private static final Set<Target> _pendingTargets = new HashSet<>();

    /**
     * imageUrl must be non-null, since the lookup and the contains checks call methods on it. The
     * local lookup runs before the empty check, so a name such as "logo.png" that matches
     * drawable/logo is set at once and never reaches the network.
     */
    public static String urlToImageView(String imageUrl, ImageView iv) {
        String strategyUsed = null;

        Context context = BaseApplication.getAppContext();

        int loadedImageResource = MyImageParser.loadLocalImageResource(imageUrl);

        if (loadedImageResource != 0) {
            // just load image from drawables
            iv.setImageResource(loadedImageResource);
            strategyUsed = "local";
        } else if(imageUrl.isEmpty()) {
            // don't load anything
            strategyUsed = "empty";
        } else {
            // load image from url
            if(!(imageUrl.contains("http://") || imageUrl.contains("https://") ))
                imageUrl = MyUrlConfig.getMyURL(MyUrlConfig.IMAGE_ROOT).getUrl() + imageUrl;

            // By this point a relative path such as "img/a.png" has become the IMAGE_ROOT URL
            // followed by "img/a.png". Picasso shows the placeholder until the download finishes
            // and binds the request to iv, so a later load into the same view replaces this one.
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.placeholder).into(iv);
            strategyUsed = "server";
        }

        return strategyUsed;
    }

    /**
     * Same three branches as urlToImageView, but the remote image goes through a Target, because a
     * background takes a Drawable and there is no ImageView for the Picasso request to bind to.
     */
    public static String urlToBackground(String imageUrl, final View view){
        String strategyUsed = null;

        int loadedImageResource = MyImageParser.loadLocalImageResource(imageUrl);

        if (loadedImageResource != 0) {
            // just load image from drawables
            view.setBackgroundResource(loadedImageResource);
            strategyUsed = "local";
        } else if(imageUrl.isEmpty()) {
            // don't load anything
            strategyUsed = "empty";
        } else {
            // load image from url
            if(!(imageUrl.contains("http://") || imageUrl.contains("https://") ))
                imageUrl = MyUrlConfig.getMyURL(MyUrlConfig.IMAGE_ROOT).getUrl() + imageUrl;

            Target target = new Target() {
                // The annotation only silences the API-level lint check for setBackground, which
                // is reached only when the runtime check finds Jelly Bean or later.
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    _pendingTargets.remove(this);
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    } else {
                        view.setBackground(new BitmapDrawable(BaseApplication.getAppContext().getResources(), bitmap));
                    }
                }

                @Override public void onBitmapFailed(Drawable errorDrawable) { _pendingTargets.remove(this); }
                // The placeholder given to the request arrives here and is dropped, so the
                // background keeps its old value until the bitmap loads, and keeps it if the load
                // fails.
                @Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
            };
            // The Target is added before into() so that it is held for the whole request. When the
            // bitmap is already in Picasso's memory cache, into() calls onBitmapLoaded
            // synchronously and its remove runs immediately; adding the Target afterwards would
            // leave it in the set.
            _pendingTargets.add(target);
            Picasso.with(BaseApplication.getAppContext()).load(imageUrl).placeholder(R.drawable.placeholder).into(target);
            strategyUsed = "server";
        }

        return strategyUsed;
    }

    /**
     * Returns nothing and has no empty-string branch, so an empty name that matches no drawable is
     * prefixed with the image root and requested like any relative path. No placeholder is set, so
     * the marker keeps its current icon until the bitmap arrives, and a failure leaves it
     * unchanged.
     */
    public static void urlToMarker(String imageUrl, final Marker marker){
        int loadedImageResource = MyImageParser.loadLocalImageResource(imageUrl);

        if (loadedImageResource != 0) {
            // just load image from drawables
            marker.setIcon(BitmapDescriptorFactory.fromResource(loadedImageResource));
        } else {
            if(!(imageUrl.contains("http://") || imageUrl.contains("https://") ))
                imageUrl = MyUrlConfig.getMyURL(MyUrlConfig.IMAGE_ROOT).getUrl() + imageUrl;

            Target target = new Target() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    _pendingTargets.remove(this);
                    // scale the marker icon down to 50dp
                    int dimensionsPixels = Utils.dpToPx(BaseApplication.getAppContext(), 50);
                    // Scales to a square 50dp wide in pixels, whatever the source aspect ratio;
                    // filter false uses nearest-neighbour sampling.
                    Bitmap smallMarker = Bitmap.createScaledBitmap(bitmap, dimensionsPixels, dimensionsPixels, false);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                }

                @Override public void onBitmapFailed(Drawable errorDrawable) { _pendingTargets.remove(this); }
                @Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
            };
            _pendingTargets.add(target);
            Picasso.with(BaseApplication.getAppContext()).load(imageUrl).into(target);
        }
    }

    /**
     * Same branches as urlToImageView for a MyFloorPlanView, which takes an ImageSource. Unlike
     * the other Targets, this one updates the view in all three callbacks.
     */
    public static String urlToMyFloorPlan(String imageUrl, final MyFloorPlanView myFloorPlanView){
        String strategyUsed = null;

        Context context = BaseApplication.getAppContext();

        int loadedImageResource = MyImageParser.loadLocalImageResource(imageUrl);

        if (loadedImageResource != 0) {
            // just load image from drawables
            myFloorPlanView.setImage(ImageSource.resource(loadedImageResource));
            strategyUsed = "local";
        } else if(imageUrl.isEmpty()) {
            // don't load anything
            strategyUsed = "empty";
        } else {
            // load image from url
            if(!(imageUrl.contains("http://") || imageUrl.contains("https://") ))
                imageUrl = MyUrlConfig.getMyURL(MyUrlConfig.IMAGE_ROOT).getUrl() + imageUrl;

            Target target = new Target() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    _pendingTargets.remove(this);
                    myFloorPlanView.setImage(ImageSource.bitmap(bitmap));
                    myFloorPlanView.invalidate();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    _pendingTargets.remove(this);
                    // A failed download shows the close icon in place of the plan, and invalidate
                    // asks for a redraw.
                    myFloorPlanView.setImage(ImageSource.resource(R.drawable.ic_close_white_24dp));
                    myFloorPlanView.invalidate();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Called by Picasso before a request that has to wait, so the placeholder
                    // resource covers the download.
                    myFloorPlanView.setImage(ImageSource.resource(R.drawable.placeholder));
                }
            };

            _pendingTargets.add(target);
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.placeholder).into(target);
            strategyUsed = "server";
        }

        return strategyUsed;
    }

    /**
     * Returns the id of the drawable whose name is imageUri with everything from its last '.'
     * removed, or 0 when no such drawable exists; the callers read 0 as "not local". For
     * "floor_1.png" it looks up drawable/floor_1, and for "a.b.png" it looks up drawable/a.b. A
     * full URL also goes through this lookup before any network request.
     */
    public static int loadLocalImageResource(String imageUri) {
        int resourceId = 0;

        Context context = BaseApplication.getAppContext();

        // resource names have no file extension
        if(imageUri.contains("."))
            imageUri = imageUri.substring(0, imageUri.lastIndexOf('.'));

        // Because the type is written into the name as "drawable/", defType can be null; the app's
        // package name limits the lookup to this app's resources.
        resourceId = context.getResources().getIdentifier("drawable/" + imageUri, null, context.getPackageName());

        return resourceId;
    }
}
