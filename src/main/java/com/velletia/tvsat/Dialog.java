/*
 * Shows a promotional banner dialog whose text, button label, image address and link target all
 * come from intent extras. The image is fetched by an AsyncTask, so the network read runs off the
 * main thread and the result is applied in onPostExecute. The button opens the link with
 * ACTION_VIEW, limited to one app when a package name is given. The close icon just finishes the
 * activity.
 */
package com.velletia.tvsat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.satellite.tvsat.R;

public class Dialog extends Activity {

    ImageView bannerImage, closeImage;
    TextView titleText, contentText;
    Button button;
    String targetUri, targetPackage;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.dialog_banner);

        button = findViewById(R.id.button);
        bannerImage = findViewById(R.id.ic_banner);
        closeImage = findViewById(R.id.ic_close);
        titleText = findViewById(R.id.title);
        contentText = findViewById(R.id.content);

        Bundle extras = getIntent().getExtras();

        // Read once here so the click listener can use them later without going back to the
        // extras.
        targetUri = extras.getString("uri");
        targetPackage = extras.getString("package0");

        // The image URL is passed as the task's only argument, and the task updates the banner
        // when it completes.
        new ImageDownloadTask(bannerImage).execute(extras.getString("image"));
        titleText.setText(extras.getString("title"));
        contentText.setText(extras.getString("content"));
        button.setText(extras.getString("buttontext"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(targetUri));
                    // NEW_TASK lets the target app open in its own task rather than on top of this
                    // dialog's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A blank or whitespace-only package leaves the intent open to any app that
                    // can handle the URI. A padded name is trimmed before use.
                    if (!targetPackage.trim().equals("")) {
                        intent.setPackage(targetPackage.trim());
                    }
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog.this.finish();
            }
        });
    }

    /**
     * Holds the target view so the decoded bitmap can be set on it once the background download
     * finishes.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public ImageDownloadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            return downloadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected Bitmap downloadBitmap(String... urls) {
            // Only the first URL is used.
            String url = urls[0];
            // Try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream stream = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            // Reached when opening or reading the URL fails. The null tells showBitmap to leave
            // the view untouched.
            return null;
        }

        protected void showBitmap(Bitmap bitmap) {
            // A null result, from a failed download or undecodable data, keeps whatever the banner
            // view already showed.
            if (bitmap != null) {
                try {
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
