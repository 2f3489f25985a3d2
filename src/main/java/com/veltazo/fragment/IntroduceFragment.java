/*
 * Shows the introduction tab of a topic club's detail page: the ticket count and the Topics object
 * arrive in the arguments bundle, and once the activity exists the injected views show the ticket
 * count, view count, name and introduction.
 */
package com.veltazo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.model.Topics;
import com.veltazo.lemon.R;

/**
 * ***************************************************************
 * * 类说明:主题俱乐部详情简介页面
 * *
 * * 类详见：包括主题俱乐部的基本信息
 * ***************************************************************
 */
public class IntroduceFragment extends BaseFragment {

    @InjectView(R.id.txt_ticket_count)
    TextView ticketCountTxt;
    @InjectView(R.id.txt_click_count)
    TextView clickCountTxt;
    @InjectView(R.id.txt_customer_name)
    TextView nameTxt;
    @InjectView(R.id.txt_introduce)
    TextView introduceTxt;

    private int count;
    private Topics topics;


    /**
     * Lint's non-default-constructor check is suppressed. count and topics also go into the
     * arguments bundle, from which onCreate reads them back when the system recreates the fragment
     * through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public IntroduceFragment(int count, Topics topics) {
        // The fields are set directly too, so they are usable even before onCreate reads the
        // bundle.
        this.count = count;
        this.topics = topics;
        Bundle args = new Bundle();
        args.putInt("count", count);
        args.putSerializable("topics", topics);
        setArguments(args);
    }

    public IntroduceFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Overwrites the constructor values with the bundled ones, which are the only source
            // after the system recreates the fragment with the empty constructor.
            count = getArguments().getInt("count");
            topics = (Topics) getArguments().getSerializable("topics");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.fragment_introduce, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*
        * 加载详情数据
        * */
        ticketCountTxt.setText(count + getResources().getString(R.string.txt_ticket_count));
        // Each count is joined to a suffix from the string resources; for example a count of 3 is
        // shown as 3 followed by that suffix. topics must not be null here, or the first getter
        // call throws.
        clickCountTxt.setText(topics.getViewCount() + getResources().getString(R.string.txt_click_count));
        nameTxt.setText(topics.getName());
        introduceTxt.setText(topics.getIntroduction());
    }
}
