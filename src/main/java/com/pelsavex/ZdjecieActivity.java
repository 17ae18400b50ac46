/*
 * Takes a photo for a client and stores it in DB. Tapping the image reserves a file path, gives
 * the camera a content URI for it with request code 100, and the result either shows the photo or
 * clears the URI. Saving decodes the file from the stored path, recompresses it as JPEG,
 * Base64-encodes it and adds a record with IsSync 0. Cancelling asks for confirmation first.
 * Saving works only after a successful capture, because that step sets both _file and _filePath.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class ZdjecieActivity extends Activity {
    private ImageView ivZdjecie;
    private EditText etOpis;
    private Button btnZapisz;
    private Button btnAnuluj;
    /**
     * Content URI handed to the camera; null means there is no photo to save.
     */
    private Uri _file = null;
    /**
     * Plain path of the same file, set as a side effect of getOutputMediaFile and read when
     * saving.
     */
    private String _filePath = "";
    /**
     * Client id from the launching intent, or -1 if the extra is missing.
     */
    private int _idKontrah;

    private View.OnClickListener btnZapiszOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // _file is set when the camera is launched and cleared again when the capture
            // does not succeed.
            if(_file == null)
                Toast.makeText(ZdjecieActivity.this, "Aby zapisać proszę wybrać zdjęcie!", Toast.LENGTH_LONG).show();
            else {
                KontrahentZdjecie kontrahentZdjecie = new KontrahentZdjecie();
                kontrahentZdjecie.IdKontrahentZdjecie = CFunkcje.getIdDokument();
                kontrahentZdjecie.IdKontrah = _idKontrah;
                kontrahentZdjecie.Opis = etOpis.getText().toString();
                kontrahentZdjecie.DataZapisu = CDate.getDateTime();
                kontrahentZdjecie.IsSync = 0;
                // The image is read from the file path, not the URI; both refer to the file
                // created by getOutputMediaFile.
                Bitmap bitmap = decodeFile(_filePath);
                kontrahentZdjecie.Zdjecie = getStringImage(bitmap);
                DB db = DB.getInstance(ZdjecieActivity.this);
                db.addKontrahentZdjecie(kontrahentZdjecie);
                finish();
            }
        }
    };

    private View.OnClickListener btnAnulujOnClick = v ->
            new AlertDialog.Builder(ZdjecieActivity.this)
            .setTitle("InfinityMobile")
            .setMessage("Czy na pewno chcesz powrócić do poprzedniego okna?")
            .setPositiveButton("Tak", (dialog, which) -> {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            })
            .setNegativeButton("Nie", (dialog, which) -> dialog.dismiss())
            .show();

    private View.OnClickListener ivZdjecieOnClick = v -> {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = getOutputMediaFile();
        // getOutputMediaFile returns null when the pictures folder cannot be created; in that case
        // this throws NullPointerException before the camera starts.
        Objects.requireNonNull(file);
        _file = FileProvider.getUriForFile(this, "PolskiGaz.provider", file);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.putExtra(MediaStore.EXTRA_OUTPUT, _file);
        startActivityForResult(i, 100);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdjecie);
        _idKontrah = getIntent().getIntExtra("IdKontrah", -1);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                ivZdjecie.setImageURI(_file);
            } else {
                // A cancelled or failed capture leaves nothing to save, so Save then shows the
                // warning.
                _file = null;
            }
        }
    }

    private void init() {
        ivZdjecie = findViewById(R.id.ivZdjecieZdjecie);
        etOpis = findViewById(R.id.etOpisZdjecie);
        btnZapisz = findViewById(R.id.btnZapiszZdjecie);
        btnAnuluj = findViewById(R.id.btnAnulujZdjecie);

        ivZdjecie.setOnClickListener(ivZdjecieOnClick);
        btnZapisz.setOnClickListener(btnZapiszOnClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);
    }

    private String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 30 out of 100 keeps the stored string small; Base64.DEFAULT also breaks the
        // output into lines.
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InfinityMobileClient");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        String mImageName = "IMG_" + timeStamp + ".jpg";
        // The path is stored for the save step before the file is returned.
        _filePath = mediaStorageDir.getPath() + File.separator + mImageName;
        mediaFile = new File(_filePath);
        return mediaFile;
    }

    public static Bitmap decodeFile(String fileName) {
        BitmapFactory.Options bitopt = new BitmapFactory.Options();
        // The first decode only fills the image size into bitopt; the second decode, after the
        // flag is cleared, reads the pixels.
        bitopt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName,bitopt);
        bitopt.inJustDecodeBounds = false;
        bitopt.inDither = false;
        bitopt.inPurgeable = true;
        bitopt.inInputShareable = true;
        bitopt.inPreferQualityOverSpeed = true;
        Bitmap ttt = BitmapFactory.decodeFile(fileName, bitopt);
        return ttt;
    }
}
