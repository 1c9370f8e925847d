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

public class c_2 {
    private final a_2 builder;

    private c_2(a_2 builder) {
        this.builder = builder;
    }

    /** Shows the picker; the listener gets the checked images on OK, or a() on cancel. */
    public void a() {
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
                        ArrayList<net.yazeed44.imagepicker.b.b_2> picked = new ArrayList<>();
                        for (int i = 0; i < images.length; i++) {
                            if (checked[i]) picked.add(new net.yazeed44.imagepicker.b.b_2(images[i].getPath()));
                        }
                        builder.listener.a(picked);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.listener.a();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public enum c_3 {
        MULTIPLE_IMAGES
    }

    public interface b_2 {
        /** The picked images. */
        void a(ArrayList<net.yazeed44.imagepicker.b.b_2> images);

        /** The pick was cancelled. */
        void a();
    }

    public static class a_2 {
        private final Context context;
        private final b_2 listener;
        private final int theme;
        private int limit = Integer.MAX_VALUE;

        public a_2(Context context, b_2 listener, int theme) {
            this.context = context;
            this.listener = listener;
            this.theme = theme;
        }

        /** The pick mode. */
        public a_2 a(c_3 mode) {
            return this;
        }

        /** The most images that can be picked. */
        public a_2 a(int limit) {
            this.limit = limit;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
