/*
 * Shows the lighting scenes as one swipeable list. The first rows are built-in scenes named by the
 * default_scene string array, and the rows after them are saved SceneTable records held in data.
 * Tapping a row sends that scene's colour values through EasySendData and marks the row selected.
 * Long-pressing a saved row, or tapping the add button, opens the scene editor web page, with the
 * shared editor scene on App set or cleared. Swiping a saved row shows a delete button that
 * removes the record, and the list is reloaded from the table on every resume.
 */
package com.bradavan.wifilight.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradavan.wifilight.App;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.adapter.SceneAdapter;
import com.bradavan.wifilight.db.SceneTable;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.devices.EasySendData;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.smv)
    SwipeMenuRecyclerView smv;

    /**
     * Holds only saved scenes. An adapter position p past the built-in rows maps to data index p -
     * sceneArray.length, so with 3 built-in names, row 5 is data.get(2).
     */
    ArrayList<SceneTable> data = new ArrayList<>();
    private SceneAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        ButterKnife.bind(this);
        // init must run before any click can arrive, because it assigns sceneArray, which every
        // position calculation below reads.
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up scenes added or changed in the editor
        // activity once it finishes and this one resumes.
        initData();
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    private void init() {
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
        tvTitle.setText(R.string.scene_light);
        tvRight.setText(R.string.add);
        tvRight.setTextColor(getResources().getColor(R.color.themeColor));
        initRecyclerView();
    }

    private void initRecyclerView() {
        smv.setLayoutManager(new LinearLayoutManager(this));
        smv.setHasFixedSize(true);
        smv.setItemAnimator(new DefaultItemAnimator());
        smv.setSwipeMenuCreator((swipeMenu, swipeRightMenu, viewType) ->
                swipeMenuCreator(swipeMenu, swipeRightMenu, viewType));
        smv.setSwipeMenuItemClickListener((closeable, adapterPosition, menuPosition, direction) ->
                menuItemClickListener(closeable, adapterPosition, menuPosition, direction));

        // The adapter gets the same list instance that initData refills in place, so
        // notifyDataSetChanged is enough to show the new rows.
        adapter = new SceneAdapter(data);
        sceneArray = getResources().getStringArray(R.array.default_scene);
        adapter.setDefaultArray(sceneArray);
        adapter.setOnItemClickListener(itemClick);
        smv.setAdapter(adapter);
    }

    /**
     * Handles a tap on the swipe menu; the right menu holds a single delete button, so position 0
     * is the only case. Built-in rows (adapterPosition below sceneArray.length) only show a toast.
     * For a saved row the record is deleted from storage first and then from data. The adapter is
     * told using the full adapter position, since its rows include the built-in ones.
     */
    final void menuItemClickListener(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // Closes the swiped row before the list changes, in either branch.
        closeable.smoothCloseMenu();
        switch (menuPosition) {
            case 0:
                if (adapterPosition < sceneArray.length) {
                    Init.showToast(getString(R.string.can_not_delete));
                } else {
                    SceneTable sceneBean = data.get(adapterPosition - sceneArray.length);
                    sceneBean.delete();
                    data.remove(adapterPosition - sceneArray.length);
                    adapter.notifyItemRemoved(adapterPosition);
                }
                break;
        }
    }

    /**
     * Builds the swipe menu for a row: one delete item on the right side, at full row height and
     * with a width from item_deleete_width. viewType is ignored, so built-in rows get the button
     * too and are turned away in menuItemClickListener.
     */
    final void swipeMenuCreator(SwipeMenu swipeMenu, SwipeMenu swipeRightMenu, int viewType) {
        int width = getResources().getDimensionPixelSize(
                R.dimen.item_deleete_width);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.color_item_device_list_bg))
                .setImage(R.mipmap.ic_itmedelete)
                .setWidth(width).setHeight(height);
        swipeRightMenu.addMenuItem(deleteItem);
    }

    private void initData() {
        // Clearing first stops rows from doubling on each resume. If getAllScene returns null, the
        // list stays empty and only built-in rows show.
        data.clear();
        List<SceneTable> allScene = SceneTable.getAllScene();
        if (allScene != null) {
            data.addAll(allScene);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Built-in scene names from default_scene. Its length is both the count of leading built-in
     * rows and the offset into data; it is assigned in initRecyclerView.
     */
    private String[] sceneArray;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Clears the shared editor scene before opening the editor. onItemLongClick sets
                // it to the chosen scene instead, and both paths then open the same page.
                App.getInstance().setCurrentEditorScene(null);
                startAddScene();
                break;
        }
    }

    /**
     * Opens DeviceWebViewActivity on the bundled add-scene page, passing its URL, page path and
     * asset folder, plus false under extra_key_show_binding.
     */
    private void startAddScene() {
        //设备的webURL地址
        String webUrl = "file:///android_asset/packages/kre_5/view_zh-cn/rgb_add_sence.html";
        String pagePath = "index";
        //启动activity
        Intent intent = new Intent(Init.context, DeviceWebViewActivity.class);
        intent.putExtra("extra_web_url", webUrl);
        intent.putExtra("extra_page_path", pagePath);
        intent.putExtra("extra_product_files_dir", "file:///android_asset/packages/kre_5");
        intent.putExtra("extra_key_show_binding", false);
        startActivity(intent);
    }

    /**
     * Positions are adapter rows. Below sceneArray.length the row is built-in: its name is looked
     * up in getDefaultParams and the matching five values are sent, while a name with no exact key
     * match sends nothing. Otherwise the saved scene's R, G, B and W are sent with "1". Either way
     * the row is then marked selected.
     */
    private SceneAdapter.OnItemClickListener itemClick = new SceneAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position < sceneArray.length) {
                Map<String, ArrayList<String>> defaultParams = getDefaultParams();
                String key = sceneArray[position];
                Set<Map.Entry<String, ArrayList<String>>> entries = defaultParams.entrySet();
                for (Map.Entry<String, ArrayList<String>> entry : entries) {
                    if (key.equals(entry.getKey())) {
                        EasySendData.sendColorData(entry.getValue());
                    }
                }
            } else {
                SceneTable sceneBean = data.get(position - sceneArray.length);
                EasySendData.sendColorData(sceneBean.getR(), sceneBean.getG(), sceneBean.getB(), sceneBean.getW(), "1");
            }

            adapter.setSelectItem(position);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            // Built-in scenes only show a toast. A saved scene is put on App as the scene being
            // edited before the editor opens.
            if (position < sceneArray.length) {
                Init.showToast(getString(R.string.default_scene_can_not_editor));
            } else {
                SceneTable sceneBean = data.get(position - sceneArray.length);
                App.getInstance().setCurrentEditorScene(sceneBean);
                startAddScene();
            }
        }
    };

    /**
     * Rebuilt on each built-in tap. Every value list has five strings, in the order sendColorData
     * takes them for a saved scene: R, G, B, W, then "1". Keys are matched with exact string
     * equality against sceneArray entries, so an array entry whose text differs from every key
     * sends nothing.
     */
    private Map<String, ArrayList<String>> getDefaultParams() {
        Map<String, ArrayList<String>> defaultMap = new HashMap<>();

        ArrayList<String> params = new ArrayList<>();
        params.add("255");
        params.add("185");
        params.add("104");
        params.add("255");
        params.add("1");


        defaultMap.put("阅读", params);

        ArrayList<String> params1 = new ArrayList<>();
        params1.add("255");
        params1.add("255");
        params1.add("255");
        params1.add("255");
        params1.add("1");

        defaultMap.put("照明", params1);

        ArrayList<String> params2 = new ArrayList<>();
        params2.add("255");
        params2.add("255");
        params2.add("92");
        params2.add("25");
        params2.add("1");

        defaultMap.put("晚餐", params2);

        ArrayList<String> params3 = new ArrayList<>();
        params3.add("40");
        params3.add("40");
        params3.add("40");
        params3.add("25");
        params3.add("1");

        defaultMap.put("睡眠", params3);

        ArrayList<String> params4 = new ArrayList<>();
        params4.add("255");
        params4.add("0");
        params4.add("178");
        params4.add("25");
        params4.add("1");
        defaultMap.put("浪漫", params4);

        ArrayList<String> params5 = new ArrayList<>();
        params5.add("230");
        params5.add("19");
        params5.add("255");
        params5.add("25");
        params5.add("1");
        defaultMap.put("放松", params5);

        ArrayList<String> params6 = new ArrayList<>();
        params6.add("0");
        params6.add("108");
        params6.add("255");
        params6.add("25");
        params6.add("1");
        defaultMap.put("影院", params6);
        ArrayList<String> params7 = new ArrayList<>();
        params7.add("133");
        params7.add("32");
        params7.add("0");
        params7.add("255");
        params7.add("1");
        defaultMap.put("烛光", params7);
        ArrayList<String> params8 = new ArrayList<>();
        params8.add("255");
        params8.add("0");
        params8.add("21");
        params8.add("25");
        params8.add("1");
        defaultMap.put("喜庆", params8);

        return defaultMap;
    }


}
