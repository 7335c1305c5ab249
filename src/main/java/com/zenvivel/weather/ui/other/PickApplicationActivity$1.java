package com.zenvivel.weather.ui.other;

import io.reactivex.functions.Consumer;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Main-thread consumer of the loaded map. It installs one adapter over the whole map and a click
 * listener, then hides the loading dialog.
 */
final class PickApplicationActivity$1 implements Consumer<Map<Character, List<ApplicationBean>>> {
  final PickApplicationActivity activity;

  PickApplicationActivity$1(PickApplicationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void accept(Map<Character, List<ApplicationBean>> stringListMap) throws Exception {
    Set<Entry<Character, List<ApplicationBean>>> entrySet = stringListMap.entrySet();
    for (Entry<Character, List<ApplicationBean>> entry : entrySet) {
      // With an empty map or empty lists the loop body never runs, so no adapter is set.
      Collection<ApplicationBean> values = entry.getValue();
      for (ApplicationBean value : values) {
        activity.adapter = new AlphabetAdapter(activity, stringListMap);
        activity.adapter.setOnPackageClickListener(new PickApplicationActivity$1$1(this));
        activity.mListView.setAdapter(activity.adapter);
      }
    }
    // Cleared so onDestroy has nothing left to dispose.
    activity.loadDisposable = null;
    activity.loadingDialog.dismiss();
  }
}
