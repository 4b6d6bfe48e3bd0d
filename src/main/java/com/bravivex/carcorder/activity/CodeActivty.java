/*
 * Shows a QR code built by QrCodeUtils and lets the user save it to the gallery. onCreate styles a
 * white status bar, binds the close and save views, builds a 400x400 bitmap into the qrBitmap
 * field, and asks for storage permissions when write access is not yet granted. Tapping save hands
 * that same bitmap to saveBitmap. saveBitmap writes a JPEG into the public DCIM folder, registers
 * it with MediaStore, triggers a media scan and shows a toast.
 */
package com.bravivex.carcorder.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.QrCodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CodeActivty extends BaseActivity implements View.OnClickListener {

    private ImageView closeIcon;
    private Button saveButton;
    private ImageView qrImage;
    /**
     * Set once by loadQrCode during onCreate and read by the save click, so every save writes the
     * same image.
     */
    private Bitmap qrBitmap;

    private void initViews() {
        closeIcon = findViewById(R.id.iv_back);
        qrImage = findViewById(R.id.iv_code);
        saveButton = findViewById(R.id.btn_save);

        closeIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void loadQrCode() {
        qrBitmap = QrCodeUtils.createQrCode("http://weixin.qq.com/r/YOUR_ACCOUNT_CODE", 400, 400);
        qrImage.setImageBitmap(qrBitmap);

    }

    /**
     * The file is named by the current time in milliseconds, so a clock value of 1234 gives
     * 1234.jpg and later saves get new names.
     */
    public void saveBitmap(Bitmap bmp) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so the QR edges are kept as sharp as the
            // format allows.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any write failure returns before the gallery insert, the scan broadcast and the
            // toast, so the user sees no message.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(getApplication().getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            // A failed insertImage is only logged; the scan broadcast and the saved toast still
            // run.
            e.printStackTrace();
        }
        getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                saveBitmap(qrBitmap);
        }
    }

    /**
     * Both storage permissions are requested together under request code 1 whenever
     * WRITE_EXTERNAL_STORAGE is not granted.
     */
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // 6.0 及以上使用深色状态栏图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The white bar set above needs dark icons to stay readable; this call also replaces
            // any other system UI flags on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

        initViews();
        loadQrCode();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, permissions ,1);
        }
    }
}
