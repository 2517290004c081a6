package com.quatelix.ninjamustdie3.weibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Shares to Weibo what MainActivity hands over: extra "data" (JSON) and "shareType" — "image"
 * sends the file at "imgPath", "text" sends "title", "description" and "url". The share goes to
 * the Weibo app; without it, the player is told and nothing is sent. The activity then closes.
 */
public class WBShareActivity extends Activity {

    static final String WEIBO_PACKAGE = "com.sina.weibo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(buildShareIntent(getIntent().getStringExtra("data"), getIntent().getStringExtra("shareType")));
        } catch (JSONException | IllegalArgumentException e) {
            Log.w("Unity", "WBShareActivity " + e.getMessage());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Weibo is not installed", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private Intent buildShareIntent(String data, String shareType) throws JSONException {
        JSONObject jo = new JSONObject(data == null ? "{}" : data);
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE);
        if ("image".equals(shareType)) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(jo.getString("imgPath")));
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String text = jo.optString("title") + " " + jo.optString("description") + " " + jo.optString("url");
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.trim());
        }
        return intent;
    }
}
