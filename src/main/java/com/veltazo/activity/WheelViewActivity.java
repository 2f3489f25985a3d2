/*
 * A full-screen picker that receives parallel arrays of display names (DATAS) and ids (IDS) and
 * shows the names in a WheelView. On the onSelected callback it returns the chosen name under NAME
 * and its matching id under ID with result code CODE, then closes.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.InjectView;

import com.veltazo.lemon.R;
import com.veltazo.util.WheelView;

import java.util.Arrays;

public class WheelViewActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.wv_school)
    WheelView schoolWv;

    /**
     * Extra keys shared with callers, both for the incoming arrays and for the returned selection.
     */
    public static final String DATAS = "datas";
    public static final String IDS = "ids";
    public static final String ID = "id";
    public static final String POSITION = "position";
    public static final String NAME = "name";

    /**
     * Passed to setResult, so callers check for 1 in onActivityResult.
     */
    public static final int CODE = 1;


    private String[] items;
    private int[] itemIds;

    private int id, position;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-less window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wheel_view);
        initView();
        getData();
    }

    private void initView() {

    }

    private void getData() {
        items = getIntent().getStringArrayExtra(WheelViewActivity.DATAS);
        // Must line up index by index with items, since a selection's id is read from this array.
        itemIds = getIntent().getIntArrayExtra(WheelViewActivity.IDS);
        position = getIntent().getIntExtra(WheelViewActivity.POSITION, 0);

        schoolWv.setOffset(1);
        schoolWv.setItems(Arrays.asList(items));
        schoolWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(TextView item, int selectedIndex) {
                Log.d("test", item.getText().toString() + "new");
                Log.d("test", selectedIndex + "selectedIndex");
                Intent intent = new Intent();

                if (TextUtils.isEmpty(name)) {
                    name = items[0];
                    id = itemIds[0];
                }
                intent.putExtra(NAME, item.getText().toString());
                // The id is read at one below the wheel's index: selectedIndex 1 gives itemIds[0]
                // and selectedIndex 3 gives itemIds[2].
                intent.putExtra(ID, itemIds[selectedIndex - 1]);
                setResult(CODE, intent);
                finish();

            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
