// Stand-in for GalleryFinal's photo picker screen: a ListView (built in code) with one row per image file
// (.jpg .jpeg .png .gif .webp) of the shared Pictures folder; tapping a row returns its path, leaving without
// a pick reports a failure.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GalleryPickerActivity extends Activity {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp"};

    private final List<File> files = new ArrayList<>();
    private boolean delivered;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pictures");

        files.addAll(listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }

        FrameLayout root = new FrameLayout(this);
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> pick(position));
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView empty = new TextView(this);
        empty.setText("No pictures");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);

        setContentView(root);
    }

    /**
     * Only files directly inside the shared Pictures folder that end in one of these extensions
     * are listed, sorted by name, and subfolders are not read; the GalleryFinal picker instead
     * shows photo thumbnails found through the media store.
     */
    static List<File> listImages(File dir) {
        List<File> result = new ArrayList<>();
        File[] all = dir == null ? null : dir.listFiles();
        if (all == null) {
            return result;
        }
        Arrays.sort(all, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File f : all) {
            if (f.isFile() && isImage(f.getName())) {
                result.add(f);
            }
        }
        return result;
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private void pick(int position) {
        if (delivered || position < 0 || position >= files.size()) {
            return;
        }
        delivered = true;
        GalleryFinal.deliverSuccess(files.get(position).getAbsolutePath());
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!delivered) {
            delivered = true;
            GalleryFinal.deliverFailure("cancelled");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen in any other way without a pick also counts as a cancel.
        if (!delivered && isFinishing()) {
            delivered = true;
            GalleryFinal.deliverFailure("cancelled");
        }
        super.onDestroy();
    }
}
