package com.ralrotro.beautify.center.fragment;

import androidx.fragment.app.Fragment;

/** Base of the beautify center's fragments. */
public class BTCBaseFragment extends Fragment {
}
