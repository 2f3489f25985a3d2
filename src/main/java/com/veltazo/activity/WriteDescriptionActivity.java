/*
 * Edits a product description. The incoming "description" extra prefills the EditText and is also
 * kept in extraDescription. Save returns the edited text and back returns the original; both use
 * result code 4 and the "description" key, then finish.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;

public class WriteDescriptionActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.edit_write_description)
    EditText writeDescriptionEdit;
    @InjectView(R.id.txt_save)
    TextView saveTxt;
    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    String extraDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_description);
        // getExtra writes into writeDescriptionEdit, so the view must already be bound when it
        // runs after setContentView.
        getExtra();
        initView();

    }

    private void getExtra() {
        Intent intent = getIntent();
        extraDescription=intent.getStringExtra("description");
        writeDescriptionEdit.setText(intent.getStringExtra("description"));
    }

    private void initView() {
        saveTxt.setOnClickListener(this);
        backIbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == saveTxt) {
            Intent intent = new Intent();
            intent.putExtra("description", writeDescriptionEdit.getText().toString());
            // Both exit paths use result code 4, so the caller tells them apart only by the
            // returned text.
            setResult(4, intent);

            ToastUtil.showShort(this, "商品描述保存成功！");
            finish();
        }
        if (view == backIbtn) {
            //还原描述，没有保存，就返回空
            Intent intent = new Intent();
            // A null or empty original comes back as "", so the caller always receives a non-null
            // string.
            if (!TextUtils.isEmpty(extraDescription)){
                intent.putExtra("description", extraDescription);
            }else {
                intent.putExtra("description", "");
            }
            setResult(4, intent);
            finish();
        }
    }
}
