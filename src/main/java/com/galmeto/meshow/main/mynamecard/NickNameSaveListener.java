/*
 * Validates the nickname typed into the name dialog and, if it passes, sends a profile update.
 * Checks run in order: empty text, fewer than 3 characters after trimming, sensitive words from
 * the bundled dictionary or the screen's filterPattern, then more than six digits. The first
 * failing check shows a toast and stops. A passing nickname is stored, uploaded and followed by
 * the modifying dialog only when its trimmed form differs from the profile's current one.
 */
package com.galmeto.meshow.main.mynamecard;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.IOException;

final class NickNameSaveListener implements DialogInterface.OnClickListener {
    private MyNameCardEdit activity;
    private EditText nameInput;

    NickNameSaveListener(MyNameCardEdit mainActivity, EditText nameInput) {
        this.activity = mainActivity;
        this.nameInput = nameInput;
    }

    public final void onClick(DialogInterface dialog, int item) {
        // All content checks use the lower-cased text. The value compared and saved below is read
        // from the input again and only trimmed, so its case is kept.
        String nick = nameInput.getText().toString().toLowerCase();
        // Only the empty case calls dismiss here; the later failures return without it.
        if (nick == null || "".equals(nick.trim())) {
            MeshowUtils.showShortToastRes(this.activity, R.string.kk_name_cant_null);
            dialog.dismiss();
            return;
        }
        
        // Example: "  Ab " trims to "ab", length 2, so the minimum-length tip with 3 is shown.
        if(nick.trim().length() < 3) {
        	MeshowUtils.showShortToast(this.activity, activity.getString(R.string.kk_nick_name_length_min_tip, 3));
        	return;
        }
        
        // The filter is loaded lazily from the asset dictionary on first use; if opening the file
        // fails, the error is only printed and filtering still runs.
        if (!WordFilterUtil.isInited()) {
            try {
                WordFilterUtil.init(activity.getAssets().open("kktv/words.dict"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String s =  WordFilterUtil.filterText(nick, '*').getBadWords();
        if (activity.filterPattern.matcher(nick).find() || (s != null && s.length() > 0)) {
            MeshowUtils.showShortToastRes(this.activity, R.string.kk_user_register_account_has_sensitive_sre);
            return;
        } else {
        	if(MeshowUtils.hasMoreThanSixDigits(nick)) {
        		MeshowUtils.showShortToast(this.activity, activity.getString(R.string.kk_name_series_number));
        		return;
        	}else {
                // An unchanged nickname sends nothing; editProfile is changed before the update
                // task is created from it.
                if(!TextUtils.equals(nameInput.getText().toString().trim(), activity.editProfile.getNickName())) {
                    String tempNick = nameInput.getText().toString().trim();
                    activity.editProfile.setNickName(tempNick);
                    HttpTaskManager.getInstance().newUpdateProfileTask(activity.editProfile);
                    activity.showModifyingDialog();
                }
        	}
        }
    }

}
