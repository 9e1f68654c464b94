/*
 * Edits the signed-in user's nickname, sex, city and avatar. Sex and city changes collect in
 * editProfile, which starts as a copy of UserSettings, and commitChanges sends them as one profile
 * update when the user goes back, setting a result code that says whether anything changed.
 * Nickname saves and the avatar upload run through their own listeners and tasks. The avatar takes
 * one of two paths: camera capture to a file, then crop, then upload; or a gallery pick that crops
 * straight into the same output file. Replies arrive on the EventBus registered in onCreate and
 * handled in onMsg, which updates views and UserSettings.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.City;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.transfer.UploadManager2;
import com.galmeto.meshow.transfer.UploadTask;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class MyNameCardEdit extends Activity implements MessageListener {

	@SuppressLint("HandlerLeak")
	public Handler handler;
	public static final int CITY_SETTER_CODE = 1;
	public static final int REQUEST_CODE_CAMERA = 2;
	private static final int REQUEST_CODE_CROP_PHOTO = 4;
	/**
	 * Set when a profile update was sent; RESULT_CODE_MODIFY_NONE is set when nothing differed
	 * from the saved settings.
	 */
	public static final int RESULT_CODE_MODIFY = 15;
	public static final int RESULT_CODE_MODIFY_NONE = 16;
	private TextView nickNameView;
	private ImageView avatarView;
	ImageView sexView;
	private TextView cityView;
	TextView sexTextView;
	private String listenerToken;
	/**
	 * Working copy of the profile; its level field holds the chosen city id, as written in
	 * onCreate and for CITY_SETTER_CODE results.
	 */
	UserProfile editProfile;
	/**
	 * The file the camera app is asked to write; it is read back when the REQUEST_CODE_CAMERA
	 * result arrives.
	 */
	File captureFile;
	File cameraDir;
	ProgressDialog uploadDialog;
	ProgressDialog modifyDialog;
	/**
	 * While non-null, onNameClick returns at once, so repeated taps cannot stack name dialogs.
	 */
	AlertDialog.Builder nameDialog;
	Pattern filterPattern;
	/**
	 * The sex currently chosen in the sex dialog; it starts as the saved value and drives which
	 * button is highlighted.
	 */
	int sex;
	/**
	 * The crop output location; it names the same file as tempAvatarFile, which is uploaded after
	 * cropping.
	 */
	Uri avatarUri;
	private File tempAvatarFile;

	public MyNameCardEdit() {
		handler = new EditHandler(this);
		listenerToken = null;

	}

	private void refreshProfileViews() {
		nickNameView.setText(UserSettings.getInstance().getNickName());
		loadAvatar(false);
		// Any sex value other than 1, including 0, selects the women's icon and label.
		int sexRes = UserSettings.getInstance().getSex() == 1 ? R.drawable.kk_sex_icon_man
				: R.drawable.kk_sex_icon_women;
		sexView.setImageResource(sexRes);
		int sexName = UserSettings.getInstance().getSex() == 1 ? R.string.kk_sex_mans : R.string.kk_sex_womens;
		sexTextView.setText(sexName);
		int cityId = UserSettings.getInstance().getCityId();
		// A city id of 0 means no city is set, so the label is cleared.
		if (cityId != 0) {
			String cityName = MeshowUtils.getCityName(this, cityId);
			cityView.setText(cityName);
		} else {
			cityView.setText("");
		}

	}

	/**
	 * Shows the saved avatar from the local cache, or the default image for the sex, and starts a
	 * download when the file is not yet cached; onMsg shows the file once that download finishes.
	 * preUser chooses whether that sex comes from editProfile or from the saved settings.
	 */
	void loadAvatar(boolean preUser) {
		String avatarUrl = UserSettings.getInstance().getAvatarUrl();

		int defsex = preUser ? editProfile.getSex() : UserSettings.getInstance().getSex();
		int defimage = defsex == 1 ? R.drawable.kk_default_avatar_big_men : R.drawable.kk_default_avatar_big_women;
		if (avatarUrl != null && !"".equals(avatarUrl) && avatarUrl.startsWith("http://")
				&& MeshowUtils.isSdCardMounted()) {

			// The cache file name is the URL's hashCode appended to the cache directory; a
			// hashCode of -12345 gives cacheDir + "-12345". onMsg builds the same name for the
			// same URL.
			String cacheName = AppConfig.cacheDir + avatarUrl.hashCode();
			File tempFile = new File(cacheName);
			if (tempFile.exists()) {
				Uri cacheUri = Uri.parse(cacheName);
				avatarView.setImageURI(cacheUri);
			} else {
				DownloadTask downloadTask = new DownloadTask(avatarUrl, cacheName);
				DownloadManager.getInstance().startDownload(downloadTask);
				avatarView.setImageResource(defimage);
			}
		} else {
			avatarView.setImageResource(defimage);
		}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.kk_mynamecard_edit);
		// The token is kept so onDestroy can unregister this listener.
		listenerToken = EventBus.getInstance().register(this);
		// reserved words that may not be used in a nickname
		filterPattern = Pattern.compile("(" + ("KK\u5531\u54cd,\u5b98\u65b9,\u8fd0\u8425,\u4ee3\u7406,\u5ba2\u670d,\u7c73\u79c0,\u5c0f\u7c73,\u5de1\u7ba1,\u7ba1\u7406,"
				+ "kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk\u5531\u54cd").replaceAll(",", "|") + ")");
		// Seeding editProfile with the saved values means commitChanges finds nothing to send
		// until the user edits something.
		editProfile = new UserProfile();
		editProfile.setSex(UserSettings.getInstance().getSex());
		editProfile.setNickName(UserSettings.getInstance().getNickName());
		editProfile.setLevel(UserSettings.getInstance().getCityId());
		sex = editProfile.getSex();
		cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
		// The camera capture file is placed in this directory, so it is created up front.
		cameraDir.mkdirs();
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_namecard_edit_title);
		ImageView backButton = (ImageView) findViewById(R.id.left_bt);
		backButton.setImageResource(R.drawable.kk_title_back);
		backButton.setOnClickListener(new BackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		nickNameView = (TextView) findViewById(R.id.nick_name);
		sexView = (ImageView) findViewById(R.id.sex);
		cityView = (TextView) findViewById(R.id.city);
		avatarView = (ImageView) findViewById(R.id.avatar);
		sexTextView = (TextView) findViewById(R.id.sex_text);
		String uriString = AppConfig.cacheDir + "tempAvatar.png";
		avatarUri = Uri.parse((new StringBuilder()).append("file:///").append(uriString).toString());
		tempAvatarFile = new File(uriString);
		// The crop step writes into this file, so its parent directory must exist first.
		if (!tempAvatarFile.getParentFile().exists())
			tempAvatarFile.getParentFile().mkdirs();
		refreshProfileViews();
		MeshowUtils.setAppContext(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(listenerToken);
		listenerToken = null;
		nickNameView = null;
		avatarView = null;
		sexView = null;
		cityView = null;
		editProfile = null;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code, including a cancelled
		// crop or camera shot.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CAMERA: {
			if (captureFile != null && captureFile.exists()) {
				try {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(captureFile), "image/*");
					intent.putExtra("crop", "true");
					// Equal aspect values request a square crop; the PNG result is written to
					// avatarUri rather than returned in the intent, because return-data is false.
					intent.putExtra("aspectX", 4);
					intent.putExtra("aspectY", 4);
					intent.putExtra("scale", true);
					intent.putExtra("return-data", false);
					intent.putExtra("output", avatarUri);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				MeshowUtils.showShortToastRes(this, R.string.kk_error_file_not_found);
			}
			return;
		}

		case REQUEST_CODE_CROP_PHOTO: {

			uploadDialog = new ProgressDialog(this);
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.setCancelable(true);

			// Uploads the cropped file at tempAvatarFile, which is where avatarUri told the crop
			// activity to write.
			UploadTask uploadAvatarTask = new UploadTask(tempAvatarFile.getAbsolutePath(), 0);
			uploadDialog.setMessage(getResources().getString(R.string.kk_uploading));
			// The cancel listener is given the task, so cancelling the progress dialog can act on
			// this upload.
			uploadDialog.setOnCancelListener(new ProgressCancelListener(this, uploadAvatarTask));
			uploadAvatarTask.context = this;
			// The progress dialog travels with the task as its tag.
			uploadAvatarTask.tag = uploadDialog;
			UploadManager2.getInstance().upload(uploadAvatarTask);
			uploadDialog.show();
			break;
		}
		case CITY_SETTER_CODE: {
			if (data == null) {
				return;
			}

			// The extra holds the City object that CitySetter put under the "cityId" key.
			City city = (City) data.getSerializableExtra("cityId");
			if (city != null) {
				int cityId = city.getId();
				editProfile.setLevel(cityId);
				String cityName = MeshowUtils.getCityName(this, cityId);
				cityView.setText(cityName);
			}

			break;
		}
		default:
			break;
		}
	}

	public void onBackPressed() {
		// Runs before the default back handling so the result code is set before the activity
		// finishes.
		commitChanges();
		super.onBackPressed();
	}

	/**
	 * Sends one profile update when sex, nickname or city differs from the saved settings. A null
	 * nickname or a city of 0 never counts as a change. Example: saved sex 1 and edited sex 2 make
	 * needCommit true.
	 */
	final void commitChanges() {
		boolean needCommit = false;
		if (editProfile.getSex() != UserSettings.getInstance().getSex()) {
			needCommit = true;
		}
		if (editProfile.getNickName() != null
				&& !editProfile.getNickName().equals(UserSettings.getInstance().getNickName())) {
			needCommit = true;
		}
		if (editProfile.getLevel() != 0 && editProfile.getLevel() != UserSettings.getInstance().getCityId()) {
			needCommit = true;
		}

		if (needCommit) {
			// With no token or no network only a toast is shown and no result is set here, so the
			// caller gets whatever result was set earlier, or RESULT_CANCELED if none was.
			if (UserSettings.getInstance().getToken() == null) {
				MeshowUtils.showShortToastRes(this, R.string.kk_login_not_yet);
			} else if (MeshowUtils.getNetworkType(this) == 0) {
				MeshowUtils.showShortToastRes(this, R.string.kk_error_no_network);
			} else {
				HttpTaskManager.getInstance().newUpdateProfileTask(editProfile);
				setResult(RESULT_CODE_MODIFY);
			}

		} else {
			setResult(RESULT_CODE_MODIFY_NONE);
		}
	}

	public void onNameClick(View view) {
		if (nameDialog != null) {
			return;
		}

		nameDialog = new AlertDialog.Builder(this);
		nameDialog.setTitle(R.string.kk_edit_name);
		EditText nickNameEditText = new EditText(this);
		nickNameEditText.setText(nickNameView.getText().toString());
		nickNameEditText.setSelectAllOnFocus(true);
		nickNameEditText.setHint(R.string.kk_edit_name_hint);
		nickNameEditText.setSingleLine(true);
		nickNameEditText.setLines(1);
		nickNameEditText.setHintTextColor(Color.parseColor("#FF9D9D9D"));
		// Limits the typed nickname to 10 characters.
		nickNameEditText.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(10) });
		nameDialog.setView(nickNameEditText);
		nameDialog.setPositiveButton(R.string.kk_ok, new NickNameSaveListener(this, nickNameEditText));
		nameDialog.setNegativeButton(R.string.kk_cancel, new CancelClickListener(this));
		AlertDialog alertDialog = nameDialog.create();
		alertDialog.setOnDismissListener(new DialogDismissListener(this));
		alertDialog.show();
	}

	public void onSexClick(View view) {
		final Dialog sexSelectDialog = new Dialog(this, R.style.Theme_KKDialog);
		sexSelectDialog.setCanceledOnTouchOutside(false);
		View sexSelectView = LayoutInflater.from(this).inflate(R.layout.kk_sex_select_window, null);
		Button sexConfirmButton = (Button) sexSelectView.findViewById(R.id.next_btn);
		Button sexCancelButton = (Button) sexSelectView.findViewById(R.id.cancel_btn);
		ImageView malebtn = (ImageView) sexSelectView.findViewById(R.id.man_choice);
		ImageView femaleSexBtn = (ImageView) sexSelectView.findViewById(R.id.woman_choice);
		sexSelectDialog.setContentView(sexSelectView);
		sexSelectDialog.show();
		// The highlighted button reflects the sex field, so reopening the dialog shows the last
		// choice held here.
		if (sex == 1) {
			malebtn.setImageResource(R.drawable.kk_enroll_sex_man_pressed);
			femaleSexBtn.setImageResource(R.drawable.kk_enroll_sex_woman_normal);
		} else {
			femaleSexBtn.setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
			malebtn.setImageResource(R.drawable.kk_enroll_sex_man_normal);
		}
		malebtn.setOnClickListener(new MaleSexClickListener(this, malebtn, femaleSexBtn));
		femaleSexBtn.setOnClickListener(new FemaleSexClickListener(this, femaleSexBtn, malebtn));
		sexConfirmButton.setOnClickListener(new SexConfirmListener(this, sexSelectDialog));
		sexCancelButton.setOnClickListener(new SexCancelListener(this, sexSelectDialog));
	}

	public void onCityClick(View view) {

		Intent intent;
		intent = new Intent(this, CitySetter.class);
		// The chosen city comes back in onActivityResult under CITY_SETTER_CODE.
		startActivityForResult(intent, CITY_SETTER_CODE);
	}

	public void onAvatarClick(View view) {

		AlertDialog.Builder builder;
		ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		builder = new AlertDialog.Builder(context);
		String cancel = getString(R.string.kk_cancel);
		String takePhotoOptions[] = new String[2];
		takePhotoOptions[0] = getString(R.string.kk_take_photo_camera);
		takePhotoOptions[1] = getString(R.string.kk_take_photo_grallery);
		ListAdapter takePhotoOptionsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				takePhotoOptions);
		// Row 0 is the camera and row 1 the gallery; -1 leaves no row checked.
		builder.setSingleChoiceItems(takePhotoOptionsAdapter, -1, new AvatarDialogClickListener(this));

		builder.setNegativeButton(cancel, new DismissClickListener(this)).setTitle(R.string.kk_add_photo_title);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public final void onMsg(Message2 msg2) {

		// invalid token
		if (msg2.code == 30001005) {
			// This check comes before the switch on what, so any message carrying this code shows
			// the dialog and is not handled further.
			if (!isFinishing()) {
				MeshowUtils.showConfirmDialog(this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}

			return;
		}

		switch (msg2.what) {
		case 202:
			// Only the case whose payload is a DownloadTask is handled here; a nonzero code or a
			// missing task is ignored.
			if (msg2.code != 0) {
				return;
			}
			DownloadTask downloadTask = (DownloadTask) msg2.obj;
			if (downloadTask == null) {
				return;
			}

			String tempAvatarUrl = UserSettings.getInstance().getAvatarUrl();
			// A finished download is used only if its URL still matches the saved avatar URL, so
			// downloads for an older avatar do not replace the current one.
			if (tempAvatarUrl == null || !tempAvatarUrl.equals((downloadTask).url)) {
				return;
			}

			int index = UserSettings.getInstance().getSex() == 1 ? R.drawable.kk_default_avatar_big_men
					: R.drawable.kk_default_avatar_big_women;

			// Uses the same hashCode naming as loadAvatar, so it finds the file that download
			// wrote.
			String cacheName = AppConfig.cacheDir + tempAvatarUrl.hashCode();
			File tempFile = new File(cacheName);
			if (tempFile.exists()) {
				Uri cacheUri = Uri.parse(cacheName);
				avatarView.setImageURI(cacheUri);
			} else {
				avatarView.setImageResource(index);
			}
			break;
		case 10001013:
			if (msg2.code == 0) {
				refreshProfileViews();
			}
			break;

		case 10005002:
			// The modifying dialog is closed for both success and failure, then dropped so
			// showModifyingDialog builds a fresh one next time.
			if (modifyDialog != null && modifyDialog.isShowing()) {
				modifyDialog.dismiss();
			}
			modifyDialog = null;
			if (msg2.code == 0) {
				nickNameView.setText(editProfile.getNickName());
				UserSettings.getInstance().setNickName(editProfile.getNickName());
			} else {
				MeshowUtils.showShortToast(this, getString(ApiHelper.getErrorMessageRes(msg2.code)));
				// On failure the edited nickname reverts to the saved one, so commitChanges does
				// not send the rejected name again.
				editProfile.setNickName(UserSettings.getInstance().getNickName());
			}
			break;

		default:
			break;
		}

	}

	void showModifyingDialog() {
		// Nothing is shown while the activity is finishing; otherwise the dialog is created once
		// and reused until onMsg clears it.
		if (!isFinishing()) {
			if (modifyDialog == null) {
				modifyDialog = new ProgressDialog(this);
				modifyDialog.setMessage(getString(R.string.kk_modifying_nickname));
				modifyDialog.setCanceledOnTouchOutside(false);
				modifyDialog.setCancelable(true);
			}
			modifyDialog.show();
		}
	}

	void pickCameraAvatar() {
		try {
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			// The file name is IMG_ followed by year_month_day_hour_minute_second and .jpg, so
			// captures made in different seconds do not overwrite each other.
			captureFile = new File(cameraDir, "IMG_" + format.format(date) + ".jpg");
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(captureFile));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	void pickGalleryAvatar() {
		try {
			Intent intent;
			// One device brand gets a PICK intent and every other brand gets GET_CONTENT; both ask
			// for the same crop.
			if ("Xiaomi".equals(Build.BRAND)) {
				intent = new Intent("android.intent.action.PICK", null);
			} else {
				intent = new Intent("android.intent.action.GET_CONTENT", null);
			}
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 4);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", avatarUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intent.putExtra("noFaceDetection", true);
			// The gallery path skips the camera step and reports straight to
			// REQUEST_CODE_CROP_PHOTO, so the upload starts as soon as the cropped file is written
			// to avatarUri.
			startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
