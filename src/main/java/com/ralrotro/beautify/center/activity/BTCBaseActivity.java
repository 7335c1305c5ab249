package com.ralrotro.beautify.center.activity;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/** Base of the beautify center's screens: a FragmentActivity that hears its views' clicks. */
public class BTCBaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
