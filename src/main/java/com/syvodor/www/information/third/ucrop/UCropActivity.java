/*
 * Decodes the input Uri into a Bitmap once in onCreate and shows it in a plain vertical layout. On
 * the button press it cuts the largest centred square and writes it to the output Uri. Every
 * outcome ends through setResult and finish: RESULT_OK with the output Uri, or UCrop.RESULT_ERROR
 * with the Throwable.
 */
package com.syvodor.www.information.third.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the picture and, on "完成", saves its centred square to the output Uri in
 * the chosen format and quality.
 */
public class UCropActivity extends Activity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }
        // decodeStream returns null rather than throwing when the data is not an image.
        if (source == null) {
            finishWithError(new IOException("Cannot decode " + input));
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview.setImageBitmap(source);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> cropAndSave());
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void cropAndSave() {
        Intent extras = getIntent();
        Uri output = extras.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String formatName = extras.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        // Without options, the image is saved as JPEG at quality 90.
        Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
        int quality = extras.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);

        // Example: a 400×300 bitmap gives side 300 and offsets (50, 0), keeping columns 50 to 349
        // and every row.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            square.compress(format, quality, out);
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }
        // The output Uri is put back on the result so that UCrop.getOutput can read it from the
        // result Intent.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void finishWithError(Throwable error) {
        // The Throwable travels as a Serializable extra, and UCrop.getError casts it back.
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
