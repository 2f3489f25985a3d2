/*
 * Collects a one-to-five star rating and a text review for an order and sends them to the server.
 * The order, coupon model and verification ids come from the launching Intent. A tap on any star
 * redraws all five stars and sets a caption, and the confirm button checks the input before
 * calling addComment. The screen closes on success and stays open with the server's message on
 * failure.
 */
package com.veltazo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.img_one_star)
    ImageView oneStarImg;
    @InjectView(R.id.img_two_star)
    ImageView twoStarImg;
    @InjectView(R.id.img_three_star)
    ImageView threeStarImg;
    @InjectView(R.id.img_four_star)
    ImageView fourStarImg;
    @InjectView(R.id.img_five_star)
    ImageView fiveStarImg;
    @InjectView(R.id.txt_evaluate_result)
    TextView evaluateResultTxt;
    @InjectView(R.id.btn_confirm_receive)
    Button confirmReceiveBtn;
    @InjectView(R.id.edit_evaluate)
    EditText evaluateEdit;
    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    /**
     * 0 means no star chosen yet; a star tap sets it to that star's rank, 1 to 5.
     */
    int selectedStar = 0;
    /**
     * Both ids default to 0 when the Intent lacks them; orderId stays null if its extra is absent.
     */
    int verificationId = 0;
    int couponModelId = 0;
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        getExtra();
        initViewAndData();
    }

    private void getExtra() {
        Intent intent = getIntent();
        verificationId = intent.getIntExtra("verificationId", 0);
        couponModelId = intent.getIntExtra("couponModelId", 0);
        orderId = intent.getStringExtra("orderId");
    }

    /**
     * This activity handles every click itself, and onClick tells the seven controls apart by
     * reference.
     */
    private void initViewAndData() {
        backIbtn.setOnClickListener(this);
        oneStarImg.setOnClickListener(this);
        twoStarImg.setOnClickListener(this);
        threeStarImg.setOnClickListener(this);
        fourStarImg.setOnClickListener(this);
        fiveStarImg.setOnClickListener(this);
        confirmReceiveBtn.setOnClickListener(this);
    }

    /**
     * A star tap sets selectedStar to its rank, fills every star up to and including it, empties
     * the rest and sets a matching caption. For example, tapping the third star gives selectedStar
     * 3 with stars one to three filled and four and five empty. The checks are separate ifs, but a
     * view matches at most one of them.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        if (view == backIbtn) {
            finish();
        }
        if (view == oneStarImg) {
            selectedStar = 1;
            oneStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            twoStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            threeStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            fourStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            fiveStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            evaluateResultTxt.setText("什么鬼！");

        }
        if (view == twoStarImg) {
            selectedStar = 2;
            oneStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            twoStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            threeStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            fourStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            fiveStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            evaluateResultTxt.setText("什么鬼？");

        }
        if (view == threeStarImg) {
            selectedStar = 3;
            oneStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            twoStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            threeStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            fourStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            fiveStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            evaluateResultTxt.setText("勉强咯~");

        }
        if (view == fourStarImg) {
            selectedStar = 4;
            oneStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            twoStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            threeStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            fourStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            fiveStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_unselected));
            evaluateResultTxt.setText("还可以~");
        }
        if (view == fiveStarImg) {
            selectedStar = 5;
            oneStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            twoStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            threeStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            fourStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            fiveStarImg.setImageDrawable(getResources().getDrawable(R.drawable.star_selected));
            evaluateResultTxt.setText("给力！");
        }

        // Checks run in order: a star must be chosen first, then the trimmed review must be
        // non-empty. The trimmed text is what is sent, along with the fixed argument "1" and the
        // stored phone number.
        if (view == confirmReceiveBtn) {
            if (selectedStar == 0) {
                ToastUtil.showShort(this, "麻烦动动手选颗星星亲！");
            } else if (evaluateEdit.getText().toString().trim().length() == 0) {
                ToastUtil.showShort(this, "麻烦动动小手在评价框里吐槽一句亲");

            } else {
                appAction.addComment(orderId, UserInfoKeeper.readPhoneNumber(this), couponModelId, selectedStar, evaluateEdit.getText().toString().trim(),
                        "1", verificationId, new CallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                ToastUtil.showShort(EvaluateActivity.this, "评价成功");
                                finish();
                            }

                            @Override
                            public void onFailure(String errorCode, String message) {
                                // The server's message is shown as-is and the screen stays open,
                                // so the user can submit again.
                                ToastUtil.showShort(EvaluateActivity.this, message);
                            }
                        });
            }
        }
    }
}
