// Stand-in for an image-picker library (not served by any registry): a small working replacement.
// It lets the user check up to the limit among the image files in the device's pictures folder.
package net.yazeed44.imagepicker.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.yazeed44.imagepicker.model.ImageEntry;

public class Picker {
    private final Builder builder;

    private Picker(Builder builder) {
        this.builder = builder;
    }

    /** Shows the picker; the listener gets the checked images on OK, or onCancel() on cancel. */
    public void startActivity() {
        // This stub lists the image files in a plain dialog instead of opening the library's own
        // picker activity. It looks only at the top level of the public pictures folder.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"));
        final File[] images = files == null ? new File[0] : files;
        Arrays.sort(images);
        String[] names = new String[images.length];
        for (int i = 0; i < images.length; i++) {
            names[i] = images[i].getName();
        }
        final boolean[] checked = new boolean[images.length];
        new AlertDialog.Builder(builder.context, builder.theme)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        int count = 0;
                        for (boolean c : checked) {
                            if (c) count++;
                        }
                        // Past the limit the item is unchecked again.
                        if (isChecked && count > builder.limit) {
                            checked[which] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<ImageEntry> picked = new ArrayList<>();
                        for (int i = 0; i < images.length; i++) {
                            if (checked[i]) picked.add(new ImageEntry(images[i].getPath()));
                        }
                        builder.listener.onPickedSuccessfully(picked);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.listener.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public enum PickMode {
        MULTIPLE_IMAGES
    }

    public interface PickListener {
        /** The picked images. */
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        /** The pick was cancelled. */
        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private final PickListener listener;
        private final int theme;
        private int limit = Integer.MAX_VALUE;

        public Builder(Context context, PickListener listener, int theme) {
            this.context = context;
            this.listener = listener;
            this.theme = theme;
        }

        /** The pick mode. */
        public Builder setPickMode(PickMode mode) {
            // The mode is ignored in this stub, so it always lets several images be checked,
            // unlike the library, where the pick mode decides between picking a single image and
            // picking several.
            return this;
        }

        /** The most images that can be picked. */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
