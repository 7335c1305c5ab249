/*
 * A dialog that previews an image file and shares it. getInstance stores the path in the fragment
 * arguments. onCreateDialog reads the path, builds a dialog without a title and decodes the file
 * on an io thread. The bitmap is shown on the main thread, and a tap on the image sends an
 * ACTION_SEND intent carrying the file's Uri. The decode's Disposable is disposed in onDestroy,
 * and the dialog dismisses itself in onPause so it closes when the screen is left.
 */
package com.zenvivel.weather.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ShareFragmentDialog extends DialogFragment {

  @BindView(R.id.iv_share_image) ImageView mShareImage;

  private String imagePath;

  private Disposable mDisposable;

  public static ShareFragmentDialog getInstance(String imagePath) {
    ShareFragmentDialog mFragment = new ShareFragmentDialog();
    Bundle bundle = new Bundle();
    // This key must match the one onCreateDialog reads back.
    bundle.putString("KEY_SHARE_IMAGE_PATH", imagePath);
    mFragment.setArguments(bundle);
    return mFragment;
  }

  /**
   * The Disposable is kept so the decode is cancelled when the fragment is destroyed.
   */
  @SuppressLint("CheckResult")
  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    // The path is read from the arguments, which the framework restores when it recreates the
    // fragment.
    imagePath = bundle.getString("KEY_SHARE_IMAGE_PATH");
    Dialog dialog = new Dialog(getContext());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.fragment_share_dialog);
    // Binding against the dialog works only after setContentView above, because mShareImage is
    // looked up in that content.
    ButterKnife.bind(this, dialog);

    // subscribeOn(io) keeps the file read off the main thread, and observeOn(mainThread) is needed
    // because setImageBitmap touches the view.
    mDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
      @Override public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
        try {
          // decodeFile returns null when the file cannot be decoded. RxJava 2's emitter turns a
          // null onNext into a NullPointerException error, so the error consumer shows the toast.
          Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
          e.onNext(mBitmap);
          e.onComplete();
        } catch (Exception e1) {
          // tryOnError does not pass the error to the global RxJava handler if the subscription is
          // already disposed.
          e.tryOnError(e1);
        }
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Bitmap>() {
          @Override public void accept(Bitmap bitmap) throws Exception {
            mShareImage.setImageBitmap(bitmap);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            ToastUtils.toast(getContext().getApplicationContext(),
                getString(R.string.fetch_image_error), 0);
            App.logger.e("ShareFragmentDialog", "fetch image error", throwable);
          }
        });

    mShareImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        Uri mUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          mUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
              getActivity().getApplicationContext().getPackageName() + ".fileprovider",
              new File(imagePath));
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
          mUri = Uri.fromFile(new File(imagePath));
          shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
        PackageManager packMgr = getContext().getPackageManager();
        // resolveActivityInfo returns null when no installed app handles the intent. Calling
        // startActivity then would throw ActivityNotFoundException, so a toast is shown instead.
        ActivityInfo resInfo = shareIntent.resolveActivityInfo(packMgr, 0);
        if (resInfo != null) {
          startActivity(shareIntent);
        } else {
          ToastUtils.toast(getActivity().getApplicationContext(), getString(R.string.app_un_install), 0);
        }
      }
    });
    return dialog;
  }

  @Override
  public void onPause() {
    super.onPause();
    dismiss();
  }

  @Override
  public void onDestroy() {
    // Disposing stops a late decode result from reaching mShareImage after the fragment is
    // destroyed.
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.dispose();
    }
    super.onDestroy();
    dismiss();
  }
}
