package com.zenvivel.weather.ui.other;

import com.zenvivel.weather.widget.AlphabetIndexer;

final class PickApplicationActivity$3 implements AlphabetIndexer.OnAlphabetSelectedListener {
  final PickApplicationActivity activity;

  PickApplicationActivity$3(PickApplicationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAlphabetSelected(char text) {
    // Jumps to the first row of the chosen section. The adapter is null until loading has set it.
    if (activity.adapter == null) {
      return;
    }
    activity.mListView.setSelection(activity.adapter.getCharacterPosition(text));
  }
}
