// Stand-in for GalleryFinal's camera entry: asks the system camera (MediaStore.ACTION_IMAGE_CAPTURE) to save a
// photo into a new file "IMG_<time>.jpg" and returns that file's path on RESULT_OK, else a failure.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class CameraCaptureActivity extends Activity {
    static final int REQUEST_CAPTURE = 0x4341;
    private static final String STATE_FILE = "cn.finalteam.galleryfinal.CAPTURE_FILE";

    private File outputFile;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_FILE) != null) {
            // Recreated while the camera was showing: keep waiting for its result.
            outputFile = new File(savedInstanceState.getString(STATE_FILE));
            return;
        }
        outputFile = newPhotoFile();
        if (outputFile == null) {
            fail("cannot create the photo file");
            return;
        }
        Uri output = Uri.fromFile(outputFile);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Given here so the framework leaves EXTRA_OUTPUT as it is (with a target SDK below 30 it would
        // otherwise try to swap the file URI for a MediaStore one while starting the camera).
        capture.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            fail("no camera app");
        } catch (RuntimeException e) {
            fail("cannot start the camera: " + e);
        }
    }

    private File newPhotoFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getCacheDir();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outputFile != null) {
            outState.putString(STATE_FILE, outputFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && outputFile != null) {
            delivered = true;
            GalleryFinal.deliverSuccess(outputFile.getAbsolutePath());
            finish();
        } else {
            deleteIfEmpty();
            fail("cancelled");
        }
    }

    private void deleteIfEmpty() {
        if (outputFile != null && outputFile.isFile() && outputFile.length() == 0) {
            outputFile.delete();
        }
    }

    private void fail(String message) {
        if (!delivered) {
            delivered = true;
            GalleryFinal.deliverFailure(message);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (!delivered && isFinishing()) {
            delivered = true;
            deleteIfEmpty();
            GalleryFinal.deliverFailure("cancelled");
        }
        super.onDestroy();
    }
}
