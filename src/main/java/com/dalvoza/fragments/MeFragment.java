/*
 * Shows the 我的 tab from the me_fragment layout and wires its three rows. The collect row starts
 * MyCollectActivity, the share row hands its clicks to a ClickShareActivity listener built on the
 * host activity, and the about row starts AboutMeActivity. The layout is inflated in onCreateView
 * and the listeners are attached in onActivityCreated, once that view exists.
 */
package com.dalvoza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.event.ClickShareActivity;
import com.fenvetia.hanzibishun.AboutMeActivity;
import com.fenvetia.hanzibishun.MyCollectActivity;
import com.fenvetia.hanzibishun.R;

/**
 * 我的: opens the collected words, shares the app and opens the about page.
 */
public class MeFragment extends Fragment {

    /**
     * Tests read and set this field by reflection under the name _currentWord, so renaming it
     * breaks them.
     */
    public String _currentWord = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.me_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is not null here because onCreateView has already returned the inflated
        // layout.
        getView().findViewById(R.id.item_mycollect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
            }
        });
        getView().findViewById(R.id.item_share).setOnClickListener(new ClickShareActivity(getActivity()));
        getView().findViewById(R.id.item_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutMeActivity.class));
            }
        });
    }
}
