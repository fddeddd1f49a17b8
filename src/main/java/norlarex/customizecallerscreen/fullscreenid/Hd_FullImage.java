/*
 * Shows one image full screen in a zoomable view. The theme drawable chosen by the stored image
 * position goes in first. The stored photo records are then scanned for the name of the contact
 * that the "posi" extra selects, and a matching record's existing photo file replaces the theme
 * image.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Hd_FullImage extends AppCompatActivity {
    private DecimalFormat df;
    private TouchImageView image;
    String mainName;
    ArrayList<PhoneContactNumbers> nameDb;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final ActionBar bar = getSupportActionBar();
        bar.hide();
        setContentView(R.layout.hd__image);
        nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
        df = new DecimalFormat("#.##");
        image = (TouchImageView) findViewById(R.id.img);
        // Shown at once as the fallback, so the view still has an image when no stored photo
        // matches.
        final Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),Util.mThumbIds[Prefs.getInstanse().imageposition]);
        image.setImageBitmap(largeIcon);
        // The caller must pass a valid index into Hd_ContactActivity.contacts as "posi"; the
        // default of -1 is not one.
        mainName = Hd_ContactActivity.contacts.get(getIntent().getIntExtra("posi", -1)).name;
        // The scan does not stop at the first hit. If two records named "Ann" have existing files
        // A then B, B ends up shown, and a record whose file is missing leaves the earlier image
        // in place.
        for (int j = 0; j < nameDb.size(); j++) {
            String contactname = nameDb.get(j).name;
            if (mainName.equals(contactname)) {
                File imgFile = new File(nameDb.get(j).photoId);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    image.setImageBitmap(myBitmap);
                }
            }
        }
        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                image.getScrollPosition();
                image.getZoomedRect();
                image.getCurrentZoom();
                image.isZoomed();
            }
        });
    }
}
