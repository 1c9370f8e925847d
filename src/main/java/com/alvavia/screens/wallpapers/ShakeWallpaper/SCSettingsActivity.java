/*
 * Lets the user choose between default wallpapers and their own set of picked images, and manages
 * that set in a grid. The choice is stored under the key "Settings" in the "SharedData"
 * preferences as "Default" or "Manuval", and several paths fall back to "Default" when the picked
 * set is missing or empty. Images come from the multi-image picker and are decoded and shrunk on a
 * background task. They are kept in the static selectedBitmaps list, and the static selectionFlags
 * list holds one flag per bitmap at the same index. Grid taps toggle those flags, and the delete
 * button removes every marked pair in a background task before the grid is rebuilt. Both lists are
 * static, so they outlive the activity and are read again by onCreate and onResume.
 */
package com.alvavia.screens.wallpapers.ShakeWallpaper;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavia.screens.wallpapers.R;

import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

/**
 * One instance handles several events: the add and delete buttons call onClick, grid taps call
 * onItemClick, and the picker reports to onPickedSuccessfully and onCancel.
 */
public class SCSettingsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Picker.PickListener {
    /**
     * Decoded, downscaled images of the user's set. It stays null until the first replacing pick
     * creates it, and the picker limits and the add button's visibility checks keep it at 12 or
     * fewer.
     */
    public static ArrayList<Bitmap> selectedBitmaps;
    /**
     * Set to true whenever onPickedSuccessfully accepts a pick.
     */
    public static boolean imagesSelected;
    /**
     * Set only by the add button just before the builder is started. It is read and cleared in
     * onPickedSuccessfully(list).
     */
    private static boolean addPending;
    /**
     * Runs parallel to selectedBitmaps: entry i is "" for an unmarked image or "A" for one marked
     * for deletion. Both lists must be added to and removed from at the same index to stay
     * aligned.
     */
    private static ArrayList<String> selectionFlags;
    /**
     * Editor created in onCreate. The writes in this class each open their own editor and commit
     * it synchronously.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * The latest picker result, read by saveSelectedImages on the background task.
     */
    ArrayList<ImageEntry> pickedImages;
    SharedPreferences prefs;
    /**
     * Eleven interval labels, built in onCreate from localized unit strings.
     */
    public String[] delayLabels;
    private Button addImagesButton;
    private Button deleteImagesButton;
    private GridView imageGrid;
    /**
     * Progress dialog shown by SaveImagesTask while images are decoded.
     */
    private ProgressDialog loadingDialog;
    private TextView statusText;

    /**
     * Brings the status text and buttons back in line with the stored choice and the static lists
     * whenever the activity returns, for example after the picker closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (prefs.getString("Settings", "Default").equals("Default")) {
            statusText.setText(R.string.displaying_default_wallpapers);
        } else {
            statusText.setText(R.string.displaying_selected_wallpapers);
            // A "Manuval" choice with no list behind it is reset to "Default". The status text is
            // corrected to match.
            if (selectedBitmaps == null) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Settings", "Default");
                editor.commit();

                statusText.setText(R.string.displaying_default_wallpapers);
            }
            if (selectedBitmaps != null) {

                // An empty list is treated the same as a missing one: the stored choice goes back
                // to "Default".
                if (selectedBitmaps.size() < 1) {

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("Settings", "Default");
                    editor.commit();

                    statusText.setText(R.string.displaying_default_wallpapers);
                }

            }
        }
        if (selectedBitmaps != null) {
            if (selectedBitmaps.size() == 0) {
                addImagesButton.setVisibility(View.GONE);
            }
        }

        // The add button shows only while the list exists and has fewer than 12 images. For
        // example, a list of 12 or a null list hides it.
        if (selectedBitmaps != null && selectedBitmaps.size() < 12) {
            addImagesButton.setVisibility(View.VISIBLE);
        } else {
            addImagesButton.setVisibility(View.GONE);
        }
        // The delete button is visible only while at least one image is still marked "A".
        if (selectionFlags != null && selectionFlags.contains("A")) {
            deleteImagesButton.setVisibility(View.VISIBLE);
        } else deleteImagesButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TAG", "onCreate: ");
        setContentView(R.layout.sha_sett_act);
        getSupportActionBar().hide();
        deleteImagesButton = (Button) findViewById(R.id.deleteImagesfromGallary);
        deleteImagesButton.setOnClickListener(this);
        deleteImagesButton.setVisibility(View.GONE);

        //Add Back Button on Supporttoolbar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusText = (TextView) findViewById(R.id.wallpapersStatus);

        Log.d("TAG", "onCreate: ");

        addImagesButton = (Button) findViewById(R.id.addImagesToGallary);

        addImagesButton.setOnClickListener(this);
        // Preferences must be loaded before the status text below reads the stored choice.
        prefs = getSharedPreferences("SharedData", Context.MODE_PRIVATE);


        // Each label joins a number with a localized unit, from 1 second to 24 hours.
        delayLabels = new String[]{
                "1 " + getString(R.string.second),
                "5 " + getString(R.string.seconds),
                "15 " + getString(R.string.seconds),
                "30 " + getString(R.string.seconds),
                "1 " + getString(R.string.minute),
                "15 " + getString(R.string.minutes),
                "30 " + getString(R.string.minutes),
                "1 " + getString(R.string.hour),
                "6 " + getString(R.string.hours),
                "12 " + getString(R.string.hours),
                "24 " + getString(R.string.hours)};

        if (prefs.getString("Settings", "Default").equals("Default"))
            statusText.setText(R.string.displaying_default_wallpapers);
        else
            statusText.setText(R.string.displaying_selected_wallpapers);


        // The grid adapter is attached only when images already exist. With none, the add button
        // is hidden and new images can only come through the settings dialog, whose picker path
        // replaces the set.
        if (selectedBitmaps != null && selectedBitmaps.size() > 0) {
            imageGrid = (GridView) findViewById(R.id.gridViewToDisplayAllImages);
            imageGrid.setAdapter(new ImageGridAdapter());
            imageGrid.setOnItemClickListener(this);
        } else addImagesButton.setVisibility(View.GONE);

        prefs = getSharedPreferences("SharedData", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        LinearLayout setttingsBuuton = (LinearLayout) findViewById(R.id.setttingsBuuton);


        // The settings row first asks for storage write permission. requestPermissions answers
        // later, so when permission is missing the re-check below fails and the dialog opens
        // instead from onRequestPermissionsResult after the user grants it.
        setttingsBuuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A granted permission maps to 1 and anything else to null, so null means the
                // permission is missing.
                Integer permissionCheck = ContextCompat.checkSelfPermission(SCSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? 1 : null;
                if (permissionCheck == null) {
                    ActivityCompat.requestPermissions(SCSettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                if (ContextCompat.checkSelfPermission(SCSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    final Dialog dialog = new Dialog(SCSettingsActivity.this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sha_custom_dailog);

                    dialog.setTitle("         Choose Type    ");
                    TextView defaultSettings, ManualSettings;
                    LinearLayout defautSeleIndication, selectedSeleIndication;
                    defaultSettings = (TextView) dialog.findViewById(R.id.defaultSettings);
                    ManualSettings = (TextView) dialog.findViewById(R.id.ManualSettings);
                    defautSeleIndication = (LinearLayout) dialog.findViewById(R.id.defautSeleIndication);
                    selectedSeleIndication = (LinearLayout) dialog.findViewById(R.id.selectedSeleIndication);
                    // Highlights the dialog row that matches the stored choice.
                    if (prefs.getString("Settings", "Default").equals("Default")) {
                        defautSeleIndication.setBackgroundResource(R.drawable.selection_indication);
                        selectedSeleIndication.setBackgroundResource(R.drawable.normal_indication);

                    } else {
                        defautSeleIndication.setBackgroundResource(R.drawable.normal_indication);
                        selectedSeleIndication.setBackgroundResource(R.drawable.selection_indication);

                    }
                    // Choosing default stores "Default" and refreshes the add button and status
                    // text without touching the image lists.
                    defaultSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("Settings", "Default");
                            editor.commit();

                            dialog.dismiss();
                            // Same visibility rule as onResume: the add button shows only while
                            // fewer than 12 images are held.
                            if (selectedBitmaps != null && selectedBitmaps.size() < 12) {
                                addImagesButton.setVisibility(View.VISIBLE);
                            } else {
                                addImagesButton.setVisibility(View.GONE);
                            }
                            if (prefs.getString("Settings", "Default").equals("Default"))
                                statusText.setText(R.string.displaying_default_wallpapers);
                            else
                                statusText.setText(R.string.displaying_selected_wallpapers);
                        }
                    });

                    // The manual option checks permission again, because it can be granted or
                    // revoked while the dialog is open.
                    ManualSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer permissionCheck;
                            if (ContextCompat.checkSelfPermission(SCSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                permissionCheck = 1;
                            } else {
                                permissionCheck = null;
                            }
                            Log.d("permission", permissionCheck.toString());
                            if (permissionCheck == null) {
                                ActivityCompat.requestPermissions(SCSettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                            if (permissionCheck == null) {
                                return;
                            }
                            // With no list yet, the picker opens with a limit of 12. addPending is
                            // false here, so the result goes to the replacing branch of
                            // onPickedSuccessfully, which needs at least two images.
                            if (selectedBitmaps == null) {
                                dialog.dismiss();
                                Log.d("bitmap", "null");
                                new Picker.Builder(SCSettingsActivity.this, SCSettingsActivity.this, R.style.MIP_theme).setPickMode(Picker.PickMode.MULTIPLE_IMAGES).setLimit(12).build().startActivity();

                            } else {
                                Log.d("Bitmaps:", "onClick: " + selectedBitmaps);
                                // An existing non-empty set is switched on just by storing
                                // "Manuval". An empty list sends the user to the picker instead.
                                if (selectedBitmaps != null && selectedBitmaps.size() > 0) {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("Settings", "Manuval");
                                    editor.commit();

                                    dialog.dismiss();
                                    if (prefs.getString("Settings", "Default").equals("Default"))
                                        statusText.setText(R.string.displaying_default_wallpapers);
                                    else
                                        statusText.setText(R.string.displaying_selected_wallpapers);
                                } else {
                                    Log.d("Bitmaps:", "onClick: " + selectedBitmaps);
                                    new Picker.Builder(SCSettingsActivity.this, SCSettingsActivity.this, R.style.MIP_theme).setPickMode(Picker.PickMode.MULTIPLE_IMAGES).setLimit(12).build().startActivity();
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // When permission is granted, the same choice dialog opens, but without
                    // highlighting the current choice. Its default option stores "Default" without
                    // refreshing the status text.
                    final Dialog dialog = new Dialog(SCSettingsActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sha_custom_dailog);

                    dialog.setTitle("        Choose Type    ");
                    TextView defaultSettings, ManualSettings;
                    defaultSettings = (TextView) dialog.findViewById(R.id.defaultSettings);
                    ManualSettings = (TextView) dialog.findViewById(R.id.ManualSettings);
                    defaultSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("Settings", "Default");
                            editor.commit();
                            dialog.dismiss();

                        }
                    });
                    ManualSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer permissionCheck;
                            if (ContextCompat.checkSelfPermission(SCSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                permissionCheck = 1;
                            } else {
                                permissionCheck = null;
                            }
                            if (permissionCheck == null) {
                                ActivityCompat.requestPermissions(SCSettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                            if (permissionCheck == null) {
                                return;
                            }
                            Log.d("Bitmaps:", "onClick: " + selectedBitmaps);
                            // Manual with an existing set stores "Manuval" and closes the
                            // activity, while an empty or missing set opens the picker to replace
                            // it.
                            if (selectedBitmaps == null || selectedBitmaps.size() <= 0) {
                                Log.d("Bitmaps:", "onClick: " + selectedBitmaps);
                                new Picker.Builder(SCSettingsActivity.this, SCSettingsActivity.this, R.style.MIP_theme).setPickMode(Picker.PickMode.MULTIPLE_IMAGES).setLimit(12).build().startActivity();
                                dialog.dismiss();
                            } else {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Settings", "Manuval");
                                editor.commit();
                                dialog.dismiss();
                                finish();

                            }


                        }
                    });

                    dialog.show();
                } else {

                    // On denial or a cancelled request (an empty result array), only a long toast
                    // is shown and no dialog opens.
                    Toast.makeText(SCSettingsActivity.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    // Called by the image picker with the picked images
    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> list) {
        // A pick started by the add button is appended to the existing lists, so any non-empty
        // result is accepted, even a single image. addPending is cleared whether or not images
        // came back.
        if (addPending) {
            if (list.size() != 0) {
                imagesSelected = true;
                Log.d("Multiphoto", "hasb been clicked succfuly: " + "" + 1);
                pickedImages = list;
                new SaveImagesTask().execute();
            }
            addPending = false;
        } else {
            // Any other pick replaces the whole set and needs at least two images. Fresh empty
            // lists are created before SaveImagesTask fills them. For example, picking one image
            // shows the toast and leaves the old set and stored choice untouched.
            if (list.size() > 1) {
                selectedBitmaps = new ArrayList<>();
                selectionFlags = new ArrayList<>();
                imagesSelected = true;
                Log.d("Multiphoto", "btnChoosePhotosClick: " + 1);
                selectedBitmaps.clear();
                selectionFlags.clear();
                pickedImages = list;
                new SaveImagesTask().execute();
            } else {
                Toast.makeText(this, "You can't set single image,Please select more than one image", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Toggles the flag at the tapped position between "" and "A" and paints the cell red or
        // white to match. Any exception, for example when selectionFlags is null, is caught, and
        // the tap then changes nothing.
        try {
            Log.d("SCSettingsActivity", "onItemClick: " + i);
            if (selectionFlags.get(i).equals("")) {
                deleteImagesButton.setVisibility(View.VISIBLE);
                selectionFlags.set(i, "A");
                RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.relative);
                relative.setBackgroundColor(Color.RED);
                Log.d("SCSettingsActivity", "onItemClick: " + "Selected" + selectionFlags);
            } else {
                selectionFlags.set(i, "");
                Log.d("SCSettingsActivity", "onItemClick: " + "disSelected" + selectionFlags);
                RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.relative);
                relative.setBackgroundColor(Color.WHITE);
                // After unmarking, the delete button stays only if another image is still marked.
                if (selectionFlags.contains("A")) {
                    deleteImagesButton.setVisibility(View.VISIBLE);
                } else {
                    deleteImagesButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception ev) {

        }

    }

    @Override
    public void onClick(View v) {
        // Add opens the picker limited to the free slots. For example, 9 held images give a limit
        // of 3, so the total cannot pass 12. With a null list or 12 images nothing opens.
        if (v.getId() == R.id.addImagesToGallary) {
            if (selectedBitmaps != null) {
                if (selectedBitmaps.size() < 12) {
                    Log.d("Logcat", "onClick: hasbeen called");
                    new Picker.Builder(SCSettingsActivity.this, SCSettingsActivity.this, R.style.MIP_theme).setPickMode(Picker.PickMode.MULTIPLE_IMAGES).setLimit(12 - selectedBitmaps.size()).build().startActivity();
                    // The picker reports its result through a later callback, so setting the flag
                    // after startActivity still routes that result to the appending branch.
                    addPending = true;
                }
            }

        }
        if (v.getId() == R.id.deleteImagesfromGallary) {


            // Removes the marked images in the background, then rebuilds the grid and buttons on
            // the main thread.
            class MyTask extends AsyncTask {
                ProgressDialog progressDialog = new ProgressDialog(SCSettingsActivity.this);

                @Override
                protected void onPostExecute(Object o) {

                    // A new adapter makes the grid redraw from the shortened lists and drops the
                    // red marks.
                    imageGrid = (GridView) findViewById(R.id.gridViewToDisplayAllImages);
                    imageGrid.setAdapter(new ImageGridAdapter());
                    imageGrid.setOnItemClickListener(SCSettingsActivity.this);
                    if (selectedBitmaps != null && selectedBitmaps.size() < 12) {
                        addImagesButton.setVisibility(View.VISIBLE);
                    } else {
                        addImagesButton.setVisibility(View.GONE);
                    }
                    Log.d("SCSettingsActivity", "onClick: " + selectionFlags);
                    Log.d("SCSettingsActivity", "onClick: " + selectedBitmaps);
                    deleteImagesButton.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    super.onPostExecute(o);


                    // If the set is now missing or empty, the stored choice falls back to
                    // "Default" so it matches what is left.
                    if (selectedBitmaps == null) {

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("Settings", "Default");
                        editor.commit();

                        statusText.setText(R.string.displaying_default_wallpapers);
                    } else if (selectedBitmaps.size() < 1) {

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("Settings", "Default");
                        editor.commit();

                        statusText.setText(R.string.displaying_default_wallpapers);
                    }

                }

                @Override
                protected Object doInBackground(Object[] objects) {

                    Log.d("SCSettingsActivity", "doInBackground: " + selectionFlags.size());
                    Log.d("SCSettingsActivity", "doInBackground: " + selectedBitmaps.size());

                    // The inner loop removes each "A" entry from both lists at the same index,
                    // then steps m back so the entry that shifted into that slot is checked too.
                    // For example, flags ["A", "", "A"] become [""] in one pass: index 0 is
                    // removed, the old index 1 is checked at 0 and kept, and the old index 2 is
                    // removed at 1.
                    for (int j = 0; j < selectionFlags.size(); j++) {
                        for (int m = 0; m < selectionFlags.size(); m++) {
                            if (selectionFlags.get(m).equals("A")) {
                                selectedBitmaps.remove(m);
                                selectionFlags.remove(m);
                                m--;
                            }
                        }
                    }


                    Log.d("SCSettingsActivity", "doInBackground: " + selectionFlags.size());
                    // With one or two entries left, any entry marked "A" at index 0 is removed
                    // from both lists as well.
                    if (selectionFlags.size() == 2) {
                        int m = 0;
                        if (selectionFlags.get(m).equals("A")) {
                            selectedBitmaps.remove(0);
                            selectionFlags.remove(0);
                        }
                        if (selectionFlags.get(m).equals("A")) {
                            selectedBitmaps.remove(0);
                            selectionFlags.remove(0);
                        }
                    }
                    if (selectionFlags.size() == 1) {
                        int m = 0;
                        if (selectionFlags.get(m).equals("A")) {
                            selectedBitmaps.remove(0);
                            selectionFlags.remove(0);
                        }

                    }


                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // The loading dialog is shown before removal starts and dismissed in
                    // onPostExecute.
                    progressDialog.setMessage(getResources().getString(R.string.loading));
                    progressDialog.show();
                    super.onPreExecute();

                }
            }
            MyTask myTask = new MyTask();

            myTask.execute();
        }

    }


    // Convert images to bitmaps and save them in an array list
    public void saveSelectedImages() {
        // Needs selectedBitmaps and selectionFlags to be non-null. The replacing pick creates
        // both, and the add path opens only once they exist. Each entry's toString() is used as
        // the file path to decode.
        for (ImageEntry selectedImage : pickedImages) {
            Log.d("Multiphoto", "btnChoosePhotosClick: " + 2 + selectedImage.toString());

            String fileName = selectedImage.toString();
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            // A file that does not decode is left out.
            if (bitmap == null)
                continue;
            // The decoded bitmap is copied into an immutable ARGB_8888 bitmap before scaling.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            selectedBitmaps.add(scaleBitmap(bitmap));
            // An empty flag is added with each kept bitmap, so both lists keep the same length and
            // stay aligned.
            selectionFlags.add("");
            Log.d("Multiphoto", "btnChoosePhotosClick: " + 2 + selectedImage);

        }

        // The choice becomes "Manuval" even if no file decoded. onResume resets it to "Default"
        // when it finds the list empty.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Settings", "Manuval");
        editor.commit();
    }


    // Scales the bitmap so that it is at most 1080x1080
    public Bitmap scaleBitmap(Bitmap current) {
        // Both sides are halved together until each is at most 1080, so the aspect ratio holds up
        // to integer rounding. For example, 4000x3000 becomes 2000x1500 and then 1000x750, and
        // 1080x2400 becomes 540x1200 and then 270x600. An image already within 1080 on both sides
        // keeps its size.
        int currentWidth = current.getWidth();
        int currentHeight = current.getHeight();
        // Decrease the size of the image by half until it is appropriate
        while (currentWidth > 1080 || currentHeight > 1080) {
            currentWidth = currentWidth / 2;
            currentHeight = currentHeight / 2;
        }
        // Scaling the bitmap to the calculated width and height
        return Bitmap.createScaledBitmap(current, currentWidth, currentHeight, true);
    }

    /**
     * A cancelled pick changes nothing here.
     */
    @Override
    public void onCancel() {
    }

    // Adapter to load the images in the grid view
    class ImageGridAdapter extends BaseAdapter {

        /**
         * The count is read straight from selectedBitmaps, so this adapter is only attached once
         * that list exists.
         */
        @Override
        public int getCount() {
            return selectedBitmaps.size();
        }

        /**
         * Cells are filled by position from the static lists, so no item object or id is returned.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh cell is inflated for every position; convertView is not reused.
            View v = getLayoutInflater().inflate(R.layout.sha_custom_small_galary, parent, false);

            ImageView toPopulate = (ImageView) v.findViewById(R.id.imageToDisplayOnGallary);
            RelativeLayout relative = (RelativeLayout) v.findViewById(R.id.relative);
            toPopulate.setImageBitmap(selectedBitmaps.get(position));
            // The cell is white for "" and red for any other flag, matching onItemClick. If the
            // flag lookup throws, the cell keeps its layout background.
            try {
                if (selectionFlags.get(position).equals("")) {
                    relative.setBackgroundColor(Color.WHITE);
                } else {
                    relative.setBackgroundColor(Color.RED);
                }
            } catch (Exception es) {
            }
            return v;
        }

    }

    /**
     * This background task loads the selected images and scales them (calculate in another thread uninterrupted by the processing of the main thread).
     */
    class SaveImagesTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be dismissed by the user and stays up until onPostExecute
            // dismisses it.
            loadingDialog = new ProgressDialog(SCSettingsActivity.this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Decoding and scaling run off the main thread. The filled lists are shown only once
            // onPostExecute attaches a new adapter.
            saveSelectedImages();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Back on the main thread, the grid gets a new adapter over the filled lists. The add
            // button and status text are then refreshed from the list size and the stored choice.
            loadingDialog.dismiss();
            imageGrid = (GridView) findViewById(R.id.gridViewToDisplayAllImages);
            imageGrid.setAdapter(new ImageGridAdapter());
            imageGrid.setOnItemClickListener(SCSettingsActivity.this);
            super.onPostExecute(o);
            if (selectedBitmaps != null && selectedBitmaps.size() < 12) {
                addImagesButton.setVisibility(View.VISIBLE);
            } else {
                addImagesButton.setVisibility(View.GONE);
            }
            if (prefs.getString("Settings", "Default").equals("Default"))
                statusText.setText(R.string.displaying_default_wallpapers);
            else
                statusText.setText(R.string.displaying_selected_wallpapers);
        }
    }

}
