package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.content.Intent;

/**
 * Reports the picked package under "package_name" with RESULT_OK and closes the picker.
 */
final class PickApplicationActivity$1$1
    implements AlphabetAdapter.OnPackageClickListener {
  final PickApplicationActivity$1 this$1;

  PickApplicationActivity$1$1(PickApplicationActivity$1 this$1) {
    this.this$1 = this$1;
  }

  @Override
  public void onPackageClicked(String packageName) {
    Intent data = new Intent();
    data.putExtra("package_name", packageName);
    this$1.activity.setResult(Activity.RESULT_OK, data);
    this$1.activity.finish();
  }
}
