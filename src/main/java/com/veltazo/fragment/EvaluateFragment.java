/*
 * Shows the comments for one item, whose id comes from the fragment arguments, in a list with a
 * header that summarises them by star rating. Once the activity exists, initView wires up the
 * header views, the service object and the adapter, and then getComments fetches the comments
 * asynchronously. On success, each comment becomes an EvaluateBO in the adapter's list and its
 * score bumps one of five counters; handleUI then writes the counts, sets a bar per row and turns
 * the rows with the highest count red. The host activity must implement
 * OnFragmentInteractionListener, and page visits are reported to Umeng analytics on resume and
 * pause.
 */
package com.veltazo.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.action.impl.AppActionImpl;
import com.sysavio.model.CommentModel;
import com.sysavio.model.EvaluateBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.adapter.EvaluateAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFragment extends BaseFragment {


    /**
     * Bundle key under which newInstance stores the id and onCreate reads it back.
     */
    private static final String ARG_COUPON_MODEL_ID = "couponModelId";
    public AppAction appAction;
    List<EvaluateBO> evaluateBOList;
    EvaluateAdapter evaluateAdapter;
    EvaluateBO evaluateBO;
    View header;
    /**
     * Per-star comment counts filled by collectScore; findMax maps star numbers 1 to 5 onto
     * oneStar through fiveStar. They start at zero and are not reset in onSuccess, so they add up
     * across successful loads.
     */
    int oneStar = 0;
    int twoStar = 0;
    int threeStar = 0;
    int fourStar = 0;
    int fiveStar = 0;
    /**
     * Per-row header views (count text, label text and bar image), looked up in initView from the
     * evaluate_head layout.
     */
    TextView oneStarTxt;
    TextView twoStarTxt;
    TextView threeStarTxt;
    TextView fourStarTxt;
    TextView fiveStarTxt;
    TextView oneStarWord;
    TextView twoStarWord;
    TextView threeStarWord;
    TextView fourStarWord;
    TextView fiveStarWord;
    ListView evaluateList;
    ImageView oneStarImg;
    ImageView twoStarImg;
    ImageView threeStarImg;
    ImageView fourStarImg;
    ImageView fiveStarImg;

    /**
     * Page number passed to listComment; nothing shown here changes it from 1.
     */
    int currentPage = 1;
    /**
     * Bound by EvaluateFragment$$ViewInjector and made visible only when the service returns no
     * comments.
     */
    @InjectView(R.id.txt_null_data)
    TextView nullDataTxt;
    /**
     * Item id read from the arguments; it stays 0 when the fragment was created without arguments.
     */
    private int id;
    ImageLoader imageLoader;
    /**
     * Putting the id in the arguments bundle lets it survive when the framework recreates the
     * fragment through the empty constructor.
     */
    public static EvaluateFragment newInstance(int couponModelId) {
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COUPON_MODEL_ID, couponModelId);
        fragment.setArguments(args);
        return fragment;
    }
    public EvaluateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_COUPON_MODEL_ID);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates fragment_evaluate through the base class helper; the list and its header are
        // set up later, once getView() returns this view.
        return inflateView(inflater, R.layout.fragment_evaluate, null);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run before loadData because it creates appAction, evaluateBOList and the
        // adapter that the callback uses, and it needs getView(), which is only available after
        // onCreateView.
        super.onActivityCreated(savedInstanceState);
        initView();
        imageLoader = XYApplication.getImageLoader();
        loadData();
    }

    private void loadData() {
       getComments();
    }

    private static final int SAME_NUMBER = 100;

    private void getComments() {
        // Requests comments for id with currentPage and 50; the listener updates the list and the
        // header when the call completes.
        appAction.listComment(id, currentPage, 50, new CallbackListener<List<CommentModel>>() {
            @Override
            public void onSuccess(List<CommentModel> data) {
                // The list is emptied and refilled in place because the adapter holds this same
                // list object; reassigning the field would leave the adapter showing the old list.
                evaluateBOList.clear();
                int size = data.size();
                // With no comments, only the placeholder becomes visible; the header counts, bars
                // and adapter are not touched.
                if (data.size()==0){
                    nullDataTxt.setVisibility(View.VISIBLE);
                }
              else{
                    for (int i = 0; i < size; i++) {
                        evaluateBO = new EvaluateBO();
                        // A null entry still adds an EvaluateBO with no fields set, and it is not
                        // counted in any star total.
                        if (data.get(i) != null) {
                            evaluateBO.setContent(data.get(i).getContent());
                           // The display name comes from UseUtil.selectName, given the nickname,
                           // user name and phone number.
                           String name = UseUtil.selectName(data.get(i).getCommentNickName(), data.get(i).getCommentUserName(),data.get(i).getCommentUserPhoneNum());
                            evaluateBO.setCommentUserName(name);
                            evaluateBO.setScore(data.get(i).getScore());
                            evaluateBO.setCreateTime(data.get(i).getCreateTime());
                            collectScore(data.get(i).getScore());
                            evaluateBO.setSchoolName(data.get(i).getSchoolName());
                            evaluateBO.setHeadimgurl(data.get(i).getHeadimgurl());
                        }
                        evaluateBOList.add(evaluateBO);
                    }
                    // Runs after the loop so the header reflects every comment's score before the
                    // adapter redraws the rows.
                    handleUI();
                    evaluateAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String errorCode, String message) {
                // The error code is appended to the log tag, and a short toast tells the user the
                // comments could not be loaded.
                Log.e("++++++++++" + errorCode, message);
                ToastUtil.showShort(getActivity(), "获取评论失败");
            }
        });
    }

    /**
     * Writes the five counts as text, then redraws the bars and highlights from the same counters.
     */
    private void handleUI() {
        oneStarTxt.setText(String.valueOf(oneStar));
        twoStarTxt.setText(String.valueOf(twoStar));
        threeStarTxt.setText(String.valueOf(threeStar));
        fourStarTxt.setText(String.valueOf(fourStar));
        fiveStarTxt.setText(String.valueOf(fiveStar));
        dealWithProcessBar();
    }

    /**
     * Adds one to the counter for scores 1 to 5; any other score, such as 0 or 6, is ignored.
     */
    private void collectScore(int score) {
        switch (score) {
            case 1:
                oneStar = oneStar + 1;
                break;
            case 2:
                twoStar = twoStar + 1;
                break;
            case 3:
                threeStar = threeStar + 1;
                break;
            case 4:
                fourStar = fourStar + 1;
                break;
            case 5:
                fiveStar = fiveStar + 1;
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the header separately, reads its widgets, creates the service object, the list and
     * the adapter, and attaches the header before setAdapter, which older Android versions
     * require.
     */
    private void initView() {
        header = View.inflate(getActivity(), R.layout.evaluate_head, null);
        evaluateList = (ListView) getView().findViewById(R.id.list_evaluate);
        oneStarTxt = (TextView) header.findViewById(R.id.txt_one_star);
        twoStarTxt = (TextView) header.findViewById(R.id.txt_two_star);
        threeStarTxt = (TextView) header.findViewById(R.id.txt_three_star);
        fourStarTxt = (TextView) header.findViewById(R.id.txt_four_star);
        fiveStarTxt = (TextView) header.findViewById(R.id.txt_five_star);
        oneStarWord = (TextView) header.findViewById(R.id.txt_one_word);
        twoStarWord = (TextView) header.findViewById(R.id.txt_two_word);
        threeStarWord = (TextView) header.findViewById(R.id.txt_three_word);
        fourStarWord = (TextView) header.findViewById(R.id.txt_four_word);
        fiveStarWord = (TextView) header.findViewById(R.id.txt_five_word);
        oneStarImg = (ImageView) header.findViewById(R.id.img_one_star);
        twoStarImg = (ImageView) header.findViewById(R.id.img_two_star);
        threeStarImg = (ImageView) header.findViewById(R.id.img_three_star);
        fourStarImg = (ImageView) header.findViewById(R.id.img_four_star);
        fiveStarImg = (ImageView) header.findViewById(R.id.img_five_star);
        // The service object is built from the two API addresses that PropertiesUtil provides.
        appAction = AppActionImpl.getInstance(getActivity(), PropertiesUtil.getXyapiAddress(), PropertiesUtil.getQkapiAddress());
        evaluateBOList = new ArrayList<>();
        evaluateList.addHeaderView(header);
        evaluateAdapter = new EvaluateAdapter(getActivity(),evaluateBOList,imageLoader);
        evaluateList.setAdapter(evaluateAdapter);
    }

    /**
     * setBackground needs API 16, hence the annotation. Grey bars are drawn for every row first
     * and red bars are then drawn over the top rows; reversing the order would let grey overwrite
     * red.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void dealWithProcessBar() {
        showProcess(oneStar, oneStarImg);
        showProcess(twoStar, twoStarImg);
        showProcess(threeStar, threeStarImg);
        showProcess(fourStar, fourStarImg);
        showProcess(fiveStar, fiveStarImg);

        // Example: counts 2, 5, 0, 5, 1 give maxList [2, 4] and maxCommentNumber 5, so rows two
        // and four get the red bar5; when all counts are 0 the list is empty and nothing is
        // highlighted.
        List<Integer> maxList = findMax(oneStar, twoStar, threeStar, fourStar, fiveStar);
        processMaxColor(maxList);
    }
    /**
     * Turns one row's count, label and bar red; max is a star number from 1 to 5, and the bar
     * length comes from maxCommentNumber, which findMax must have set first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void processMaxColor(int max) {
        // getResources() throws when the fragment is not attached, which can happen if the network
        // callback arrives after the page was left.
        if(isAdded()){
            switch (max) {
                case 1:
                    oneStarTxt.setTextColor(getResources().getColor(R.color.text_red));
                    oneStarWord.setTextColor(getResources().getColor(R.color.text_red));
                    giveColorRed(maxCommentNumber, oneStarImg);
                    break;
                case 2:
                    twoStarTxt.setTextColor(getResources().getColor(R.color.text_red));
                    twoStarWord.setTextColor(getResources().getColor(R.color.text_red));
                    giveColorRed(maxCommentNumber, twoStarImg);
                    break;
                case 3:
                    threeStarTxt.setTextColor(getResources().getColor(R.color.text_red));
                    threeStarWord.setTextColor(getResources().getColor(R.color.text_red));
                    giveColorRed(maxCommentNumber, threeStarImg);
                    break;
                case 4:
                    fourStarTxt.setTextColor(getResources().getColor(R.color.text_red));
                    fourStarWord.setTextColor(getResources().getColor(R.color.text_red));
                    giveColorRed(maxCommentNumber, fourStarImg);
                    break;
                case 5:
                    fiveStarTxt.setTextColor(getResources().getColor(R.color.text_red));
                    fiveStarWord.setTextColor(getResources().getColor(R.color.text_red));
                    giveColorRed(maxCommentNumber, fiveStarImg);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Picks the red bar drawable matching a count from 1 to 10; any other value, including counts
     * above 10, uses bar10, so bar length is capped at ten.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void giveColorRed(int maxCommentNumber, ImageView img) {
        switch (maxCommentNumber) {
            case 1:
                img.setBackground(getResources().getDrawable(R.drawable.bar1));
                break;
            case 2:
                img.setBackground(getResources().getDrawable(R.drawable.bar2));
                break;
            case 3:
                img.setBackground(getResources().getDrawable(R.drawable.bar3));
                break;
            case 4:
                img.setBackground(getResources().getDrawable(R.drawable.bar4));
                break;
            case 5:
                img.setBackground(getResources().getDrawable(R.drawable.bar5));
                break;
            case 6:
                img.setBackground(getResources().getDrawable(R.drawable.bar6));
                break;
            case 7:
                img.setBackground(getResources().getDrawable(R.drawable.bar7));
                break;
            case 8:
                img.setBackground(getResources().getDrawable(R.drawable.bar8));
                break;
            case 9:
                img.setBackground(getResources().getDrawable(R.drawable.bar9));
                break;
            case 10:
                img.setBackground(getResources().getDrawable(R.drawable.bar10));
                break;
            default:
                img.setBackground(getResources().getDrawable(R.drawable.bar10));
                break;

        }
    }

    /**
     * Highlights every star row in maxList, so tied rows all get the red style.
     */
    private void processMaxColor(List<Integer> maxList) {
        int size = maxList.size();
        for (int i = 0; i < size; i++) {
            processMaxColor(maxList.get(i));
        }
    }

    /**
     * Highest star count from the last findMax call, read by processMaxColor to pick the red bar
     * length.
     */
    private int maxCommentNumber;

    /**
     * Returns, in ascending order, the star numbers whose count equals the highest count, and
     * stores that count in maxCommentNumber. The first pass seeds the maximum with oneStar and
     * scans the other four; the second pass collects every tie.
     */
    private List<Integer> findMax(int oneStar, int twoStar, int threeStar, int fourStar, int fiveStar) {
        int[] starCounts = new int[]{oneStar, twoStar, threeStar, fourStar, fiveStar};
        List<Integer> maxList = new ArrayList<>();
        maxCommentNumber = oneStar;
        for (int i = 1; i < starCounts.length; i++) {
            if (maxCommentNumber < starCounts[i]) {
                maxCommentNumber = starCounts[i];
            }
        }
        // A maximum of 0 means no comments were counted, so no row is returned and none is
        // highlighted.
        if (maxCommentNumber != 0) {
            for (int i = 0; i < starCounts.length; i++) {
                if (maxCommentNumber == starCounts[i]) {
                    maxList.add(i + 1);
                }
            }
        }
        return maxList;
    }

    /**
     * Sets the grey bar for one row: no background for 0, bar1_unselected through bar10_unselected
     * for counts 1 to 10, and bar10_unselected for any larger or negative value.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showProcess(int star, ImageView img) {
        if(isAdded()){
            switch (star) {
                case 0:
                    img.setBackground(null);
                    break;
                case 1:
                    img.setBackground(getResources().getDrawable(R.drawable.bar1_unselected));
                    break;
                case 2:
                    img.setBackground(getResources().getDrawable(R.drawable.bar2_unselected));
                    break;
                case 3:
                    img.setBackground(getResources().getDrawable(R.drawable.bar3_unselected));
                    break;
                case 4:
                    img.setBackground(getResources().getDrawable(R.drawable.bar4_unselected));
                    break;
                case 5:
                    img.setBackground(getResources().getDrawable(R.drawable.bar5_unselected));
                    break;
                case 6:
                    img.setBackground(getResources().getDrawable(R.drawable.bar6_unselected));
                    break;
                case 7:
                    img.setBackground(getResources().getDrawable(R.drawable.bar7_unselected));
                    break;
                case 8:
                    img.setBackground(getResources().getDrawable(R.drawable.bar8_unselected));
                    break;
                case 9:
                    img.setBackground(getResources().getDrawable(R.drawable.bar9_unselected));
                    break;
                case 10:
                    img.setBackground(getResources().getDrawable(R.drawable.bar10_unselected));
                    break;
                default:
                    img.setBackground(getResources().getDrawable(R.drawable.bar10_unselected));
                    break;

            }
        }

    }

    /**
     * Host activity, cast in onAttach and held only while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails unless the host implements OnFragmentInteractionListener; the rethrown
        // exception names the activity in its message.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the activity after detach.
        mListener = null;
    }
    @Override
    public void onPause() {
        // Umeng page tracking: onPageEnd here pairs with the onPageStart in onResume, under the
        // same page name.
        MobclickAgent.onPageEnd("商品技能评价页"); 
        super.onPause();
    }
    @Override
    public void onResume() {
        MobclickAgent.onPageStart("商品技能评价页"); 
        super.onResume();
    }
    /**
     * Contract the host activity must implement, enforced by the cast in onAttach.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
