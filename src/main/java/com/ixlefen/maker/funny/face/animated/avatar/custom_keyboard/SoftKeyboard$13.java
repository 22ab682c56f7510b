package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import android.util.Log;
import android.widget.Toast;

import com.ixlefen.maker.funny.face.animated.avatar.adapter.KBThemesAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.UnZipTask;

/**
 * Listener for unpacking a downloaded keyboard theme chosen from the theme list.
 */
class SoftKeyboard$13
  implements UnZipTask.UnzipListener
{
  final SoftKeyboard keyboard;
  final KBThemesAdapter.MyViewHolder holder;
  final KeyboardTheme.Themes theme;

  SoftKeyboard$13(SoftKeyboard paramSoftKeyboard, KBThemesAdapter.MyViewHolder paramMyViewHolder, KeyboardTheme.Themes paramThemes)
  {
    this.keyboard = paramSoftKeyboard;
    this.holder = paramMyViewHolder;
    this.theme = paramThemes;
  }
  
  @Override
  public void onSuccess(boolean success)
  {
    Log.i(this.keyboard.TAG, "onBindViewHolder: onSuccess:" + success);
    // 8 is View.GONE. The progress bar is hidden whether unpacking succeeded or failed.
    this.holder.progressBar.setVisibility(8);
    if (success)
    {
      // The theme is saved before the keyboard is restyled, because drawing reads the current
      // theme from SPHelper.
      new SPHelper(this.keyboard.mContext).saveKBTheme(this.theme);
      this.keyboard.kbAdapter.notifyDataSetChanged();
      this.keyboard.makeStyleKeyboard();
      // The fonts list may not exist yet, so it is refreshed only when present.
      if (this.keyboard.fontsAdapter != null) {
        this.keyboard.fontsAdapter.notifyDataSetChanged();
      }
    }
    else
    {
      // 0 is Toast.LENGTH_SHORT. On failure, the previously saved theme stays in use.
      Toast.makeText(this.keyboard.mContext, "Downloading failed...", 0).show();
    }
  }
}
