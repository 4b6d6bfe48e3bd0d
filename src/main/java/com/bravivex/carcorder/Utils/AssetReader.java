/*
 * Reads a whole file from the app's assets and decodes it as UTF-8. On an IOException it prints
 * the trace and returns a fixed error message in place of the text, so callers always get a String
 * back.
 */
package com.bravivex.carcorder.Utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAssetText(Context context, String textFilePath) {
        String result = "";
        try {
            InputStream inputStream = context.getAssets().open(textFilePath);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            result = new String(buffer, "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
            result = "读取错误，请检查文件是否存在";
        }
        return result;
    }
}
