/*
 * start() attaches a PickerFragment to the activity, gives it a reference to the builder and has
 * it launch a camera or gallery intent. The fragment reads the builder's type when it launches and
 * the builder's listener when the result arrives. It turns the result into a Uri, calls the
 * listener and then removes itself.
 */
package com.dralalix.sureifylib.imagePickerCropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks one picture, from the gallery (SELECT_FROM_GALLERY) or the camera (SELECT_FROM_CAMERA),
 * and hands its Uri to the listener. A headless fragment added to the activity receives the
 * picker's result; a camera thumbnail is saved to the cache folder first.
 */
public class PickerBuilder {
    public static final int SELECT_FROM_GALLERY = 0;
    public static final int SELECT_FROM_CAMERA = 1;
    private static final String TAG = PickerBuilder.class.getSimpleName();
    private static final String FRAGMENT_TAG = "image_picker_fragment";

    private final Activity activity;
    private final int type;
    /**
     * May stay null. A picked image is then dropped, but the fragment is still removed.
     */
    private onImageReceivedListener imageReceivedListener;

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public PickerBuilder(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        this.imageReceivedListener = listener;
        return this;
    }

    public void start() {
        // The support fragment manager exists only on FragmentActivity. For any other activity the
        // picker logs an error and stops, and the listener is never called.
        if (!(activity instanceof FragmentActivity)) {
            Log.e(TAG, "The picker needs a FragmentActivity");
            return;
        }
        PickerFragment fragment = new PickerFragment();
        // A plain field, not saved state. If the fragment is recreated after process death,
        // builder is null and the result is dropped by the null check in onActivityResult.
        fragment.builder = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitNow();
        // commitNow attaches the fragment synchronously, so it can call startActivityForResult
        // straight away.
        fragment.launch();
    }

    /** Receives the gallery or camera result for the builder, then removes itself. */
    public static class PickerFragment extends Fragment {
        private static final int REQUEST_PICK = 4711;
        private PickerBuilder builder;

        void launch() {
            Intent intent;
            // Any type other than SELECT_FROM_CAMERA, including unknown values, opens the gallery.
            if (builder.type == SELECT_FROM_CAMERA) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            }
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results for other request codes return here, before the removal step, so the
            // fragment stays attached.
            if (requestCode != REQUEST_PICK) return;
            Uri uri = null;
            // A cancelled or empty reply leaves uri null. The listener is then skipped, but the
            // fragment is still removed.
            if (resultCode == Activity.RESULT_OK && data != null) {
                uri = data.getData();
                Bundle extras = data.getExtras();
                // Used only when the reply has no Uri but carries a Bitmap under the "data" extra.
                if (uri == null && extras != null && extras.get("data") instanceof Bitmap) {
                    uri = saveThumbnail((Bitmap) extras.get("data"));
                }
            }
            if (uri != null && builder != null && builder.imageReceivedListener != null) {
                builder.imageReceivedListener.onImageReceived(uri);
            }
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // has been saved, where commit() would throw.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private Uri saveThumbnail(Bitmap bitmap) {
            // The name comes from the current time in milliseconds, so two saves within the same
            // millisecond share one file.
            File file = new File(requireContext().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return Uri.fromFile(file);
            } catch (Exception e) {
                Log.e(TAG, "Could not save the camera picture", e);
                return null;
            }
        }
    }
}
