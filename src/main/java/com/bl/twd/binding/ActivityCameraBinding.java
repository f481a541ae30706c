/*
 * Gives typed access to the views of the camera layout. inflate builds the layout without
 * attaching it, optionally adds it to a parent, then hands the root to bind. bind looks up seven
 * child views by id and throws a NullPointerException naming the first one absent. The root itself
 * must be a RelativeLayout. Every view is stored in a final field set once by the private
 * constructor.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class ActivityCameraBinding implements ViewBinding {

    /**
     * The root is private and reachable only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView albumButton;
    @NonNull
    public final FrameLayout cameraPreviewLayout;
    @NonNull
    public final ImageView lightButton;
    @NonNull
    public final RelativeLayout photoLayout;
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final ImageView sureButton;
    @NonNull
    public final ImageView takePhotoButton;

    private ActivityCameraBinding(@NonNull RelativeLayout rootLayout,
                                  @NonNull ImageView albumButton,
                                  @NonNull FrameLayout cameraPreviewLayout,
                                  @NonNull ImageView lightButton,
                                  @NonNull RelativeLayout photoLayout,
                                  @NonNull ImageView cancelButton,
                                  @NonNull ImageView sureButton,
                                  @NonNull ImageView takePhotoButton) {
        this.rootLayout = rootLayout;
        this.albumButton = albumButton;
        this.cameraPreviewLayout = cameraPreviewLayout;
        this.lightButton = lightButton;
        this.photoLayout = photoLayout;
        this.cancelButton = cancelButton;
        this.sureButton = sureButton;
        this.takePhotoButton = takePhotoButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view by hand means bind receives the layout's
        // own root. LayoutInflater would return the parent instead if asked to attach. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCameraBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            // id is updated before each lookup so that it names the failing view on exit. For
            // example, if album_button and camera_preview_layout are found but light_button is
            // not, id holds R.id.light_button and the message reports that name.
            id = R.id.album_button;
            ImageView albumButton = rootView.findViewById(id);
            if (albumButton == null) {
                break missingId;
            }

            id = R.id.camera_preview_layout;
            FrameLayout cameraPreviewLayout = rootView.findViewById(id);
            if (cameraPreviewLayout == null) {
                break missingId;
            }

            id = R.id.light_button;
            ImageView lightButton = rootView.findViewById(id);
            if (lightButton == null) {
                break missingId;
            }

            id = R.id.ll_photo_layout;
            RelativeLayout photoLayout = rootView.findViewById(id);
            if (photoLayout == null) {
                break missingId;
            }

            id = R.id.m_cancle_iv;
            ImageView cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.m_sure_iv;
            ImageView sureButton = rootView.findViewById(id);
            if (sureButton == null) {
                break missingId;
            }

            id = R.id.take_photo_button;
            ImageView takePhotoButton = rootView.findViewById(id);
            if (takePhotoButton == null) {
                break missingId;
            }

            // Reached only once all seven lookups succeed. The cast throws ClassCastException if
            // the layout's root is not a RelativeLayout.
            return new ActivityCameraBinding((RelativeLayout) rootView, albumButton,
                    cameraPreviewLayout, lightButton, photoLayout, cancelButton, sureButton,
                    takePhotoButton);
        }
        // Converts the numeric id into its package:type/name form for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
