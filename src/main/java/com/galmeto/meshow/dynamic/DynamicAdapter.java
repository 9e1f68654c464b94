/*
 * Backs a paged list of timeline entries, with one row per LivePlayState and an optional load-more
 * footer row. getCount and getItemViewType share the cached count field. getView binds content
 * rows and, when the footer is bound, enqueues the next page request. appendPage then adds the
 * results, advances pageIdx and redraws. Each row shows date and year headers that depend on the
 * previous item. Media rows hand their views and animations to the item, which drives its own
 * playback state.
 */
package com.galmeto.meshow.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.image.BitmapLoader;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageLoader;
import com.galmeto.meshow.util.image.ImageRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DynamicAdapter extends BaseAdapter {
	private static final String TAG = DynamicAdapter.class
			.getSimpleName();
	/**
	 * Only written, by its initial value and resetLastPosition.
	 */
	private int lastPosition = 0;
	/**
	 * Stays 0 until setMaxPage is called, so pageIdx (starting at 1) is already at or past it and
	 * no footer row is shown.
	 */
	private int maxPage;
	private UserProfile session;
	private ImageRequest cacheConfig;
	
	private OnLongClickListener itemLongClickListener;
	
	/**
	 * Replaced by the caller's list in the constructor, so adapter and caller share one list;
	 * DeleteConfirmListener edits it directly.
	 */
	List dynamicList = new ArrayList();
	private DynamicCallback callback;
	private LevelBadgeHelper levelBadge;
	private ImageLoader imageLoader;
	/**
	 * Number of the last page appended; it starts at 1 for the first page.
	 */
	private int pageIdx = 1;
	Context context;
	private OnClickListener itemClickListener;
	/**
	 * Set while a page request is outstanding, so rebinding the footer does not enqueue the same
	 * page again.
	 */
	private boolean loading;
	private OnClickListener avatarClickListener;
	private TaskBuffer pageLoader;
	private OnClickListener mediaClickListener;
	/**
	 * Set by an empty appendPage so the next footer bind shows a failure message instead of
	 * retrying at once.
	 */
	private boolean loadFailed;
	private OnClickListener commentClickListener;
	private OnClickListener rewardClickListener;
	/**
	 * Cached by getCount and read by getItemViewType to find the footer position.
	 */
	private int count;

	public DynamicAdapter(Context context, UserProfile session,
			List dynamicList, DynamicCallback callback) {
		this.pageLoader = new TaskBuffer();
		this.session = session;
		this.context = context;
		this.dynamicList = dynamicList;
		this.callback = callback;

		cacheConfig = new ImageRequest("picture");
		// Memory cache size comes from ApiHelper.getMemoryCacheSize for this context.
		cacheConfig.memoryCacheSize = ApiHelper.getMemoryCacheSize(this.context);
		// Target bitmap size is 90 by 75 dp in pixels; at density 2.0 that is 180 by 150.
		imageLoader = new BitmapLoader(
				this.context,
				(int) (AppConfig.density * 90f),
				(int) (AppConfig.density * 75f));
		imageLoader.setLoadingImage(R.drawable.kk_live_room_bg_3);
		imageLoader.setImageCache(ImageCacheFactory.createCache(this.context, cacheConfig));

		levelBadge = new LevelBadgeHelper(this.context, this.callback,
				30.0F, session);
	}

	/**
	 * Clears the image cache and drops the loader.
	 */
	public final void release() {
		if (imageLoader != null) {
			imageLoader.getImageCache().clearCache();
			imageLoader = null;
		}

	}

	@Override
	public int getCount() {
		// An empty list yields no rows at all, not even the footer.
		if (dynamicList == null || dynamicList.size() == 0) {
			return 0;
		}

		// One extra row is added for the footer while pages remain; 20 items with pageIdx 1 and
		// maxPage 3 give 21 rows, and with pageIdx 3 give 20.
		if (pageIdx >= maxPage) {
			count = dynamicList.size();
		} else {
			count = dynamicList.size() + 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Compares position with the count field cached by the last getCount call, so getCount has to
	 * run before rows are typed; type 1 is the footer, type 0 a content row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (dynamicList == null) {
			return -1;
		}

		// the last row is the load-more footer while more pages remain
		if (pageIdx >= maxPage || position != count - 1) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A recycled view already carries the ViewHolder of its type in its tag, so it is inflated
		// only once.
		if (view == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				view = LayoutInflater.from(context).inflate(
						R.layout.kk_message_board_item, null);
				holder.contentView = view.findViewById(R.id.dynamic_content_view);
				holder.rootView = view.findViewById(R.id.root);
				holder.dateText = (TextView) view.findViewById(R.id.messagedate);
				holder.photoView = (ImageView) view.findViewById(R.id.messagephoto);
				holder.contentText = (TextView) view.findViewById(R.id.context);
				holder.replyCountText = (TextView) view.findViewById(R.id.reply);
				holder.commentView = view.findViewById(R.id.comment);
				holder.rewardView = view.findViewById(R.id.reward);
				holder.yearText = (TextView) view.findViewById(R.id.dynamicyear);
				view.findViewById(R.id.dynamic);
				holder.yearLayout = view.findViewById(R.id.yearlayout);
				holder.mediaView = view.findViewById(R.id.media);
				holder.mediaIcon = (ImageView) view.findViewById(R.id.media_icon);
				holder.playIcon = (ImageView) view.findViewById(R.id.image_play);
				holder.mediaLengthText = (TextView) view.findViewById(R.id.media_length);
				holder.rewardCountText = (TextView) view.findViewById(R.id.reward_num);
				holder.mediaLoading = (ImageView) view.findViewById(R.id.media_loading);
				break;
			case 1:
				view = LayoutInflater.from(context).inflate(
						R.layout.kk_room_list_loadmore, null);
				holder.loadingProgress = ((ProgressBar) view
						.findViewById(R.id.loading_more_progress));
				holder.loadingInfo = ((TextView) view
						.findViewById(R.id.loading_more_info));
				break;
			default:
				break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		RotateAnimation mAnimation;
		TextView media_length;
		if (type == 1) {
			// While a request is outstanding the footer is left as it is.
			if (!loading) {
				if (loadFailed) {
					holder.loadingProgress.setVisibility(View.GONE);
					holder.loadingInfo.setVisibility(View.VISIBLE);
					holder.loadingInfo.setText(R.string.kk_load_failed);
					// Resetting the flag means the next bind of the footer sends the request
					// again.
					loadFailed = false;
				} else {
					loading = true;
					holder.loadingProgress.setVisibility(View.VISIBLE);
					holder.loadingInfo.setVisibility(View.VISIBLE);
					holder.loadingInfo.setText(R.string.kk_loading);

					// Requests page pageIdx + 1 with 20 entries; a null task is not queued, and
					// loading then stays true.
					HttpTask task = HttpTaskManager
							.getInstance()
							.newSendGiftTask(MeshowUtils.getVersionCode(context),
									session.getUserId(), (pageIdx + 1), 20,
									false);
					if (task != null) {
						pageLoader.enqueue(task);
					}
				}
			}
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			LivePlayState item = (LivePlayState) dynamicList
					.get(position);
			// The first row compares with itself, so it always counts as the same date and year as
			// its predecessor.
			LivePlayState beforeItem = (LivePlayState) dynamicList
					.get(position > 0 ? position - 1 : position);
			// The item last bound to this recycled row is released before the new one takes its
			// place.
			if (holder.rootView.getTag() != null) {
				LivePlayState temP = (LivePlayState) holder.rootView
						.getTag();
				temP.release();
			}
			holder.rootView.setTag(item);
			// The position is stored under a separate tag key so listeners can read both item and
			// position.
			holder.rootView.setTag(R.string.kk_attention, position);
			holder.rootView.setOnClickListener(itemClickListener);
			holder.rootView.setOnLongClickListener(itemLongClickListener);
			boolean isShowLevel = false;
			long now = System.currentTimeMillis();
			// Type 0 gives the four-digit year and type 1 the month and day, so these strings
			// drive the year and date headers.
			String currentYear = formatDate(now, 0);
			String currentTime = formatDate(item.getTimestamp(), 0);
			String beforeTime = formatDate(beforeItem.getTimestamp(), 0);
			String today = formatDate(now, 1);
			// Yesterday is taken as exactly 86400000 ms, or 24 hours, before now.
			String yesterDay = formatDate(now - 86400000L,
					1);
			String currentDate = formatDate(item.getTimestamp(), 1);
			String beforeDate = formatDate(((LivePlayState) dynamicList.get(position > 0 ? position - 1 : position)).getTimestamp(), 1);
			holder.dateText.setText(formatDate(item.getTimestamp(), 1));
			// Today or yesterday replaces the month and day only for items from the current year.
			if (currentYear.equals(currentTime)) {
				if (today.equals(currentDate)) {
					holder.dateText.setText(context.getResources().getString(
							R.string.kk_dynamic_today));
				} else if (yesterDay.equals(currentDate)) {
					holder.dateText.setText(context.getResources().getString(
							R.string.kk_dynamic_yesterday));
				}
			}

			// A date header is shown for the first row and for any row whose day differs from the
			// previous one; every later row on the same day hides it.
			if (currentDate.equals(beforeDate)) {
				if (position == dynamicList.size() - 1 && position != 0) {
					holder.dateText.setVisibility(View.GONE);
				} else if (position != 0 && position > 0) {
					holder.dateText.setVisibility(View.GONE);
				} else if (position == 0) {
					holder.dateText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.dateText.setVisibility(View.VISIBLE);
			}

			// A year header appears only for items from earlier years, on the first row or where
			// the year differs from the previous item's.
			if (!currentTime.equals(currentYear)) {
				if (position == 0 || !currentTime.equals(beforeTime)) {
					if (context.getResources().getConfiguration().locale
							.getLanguage().equals("en")) {
						holder.yearText.setText(currentTime);
						holder.yearLayout.setVisibility(View.VISIBLE);
					} else {
						holder.yearText.setText(currentTime
								+ context.getResources().getString(
										R.string.kk_dynamic_year));
						holder.yearLayout.setVisibility(View.VISIBLE);
					}
				} else {
					holder.yearLayout.setVisibility(View.GONE);
				}
			} else {
				holder.yearLayout.setVisibility(View.GONE);
			}

			// When showContent returns true the photo shows the fixed level-update background and
			// no click listener is set here.
			isShowLevel = levelBadge.showContent(holder.contentText,
					item.getName());
			if (isShowLevel) {
				holder.photoView.setVisibility(View.VISIBLE);
				holder.photoView
						.setImageResource(R.drawable.kk_dynamic_level_update_bg);
			} else {
				holder.photoView.setVisibility(View.VISIBLE);
				if (item.getPlayMode() != 4) {
					if (item.getHostName() != null
							&& !item.getHostName().trim().equals("")) {
						imageLoader.loadImage(item.getHostName(), holder.photoView);
					} else {
						holder.photoView.setVisibility(View.GONE);
					}
				} else {
					holder.photoView
							.setImageResource(R.drawable.kk_room_chat_say_defulat_pic);
				}
				holder.photoView.setTag(item);
				holder.photoView.setOnClickListener(avatarClickListener);
			}

			int playMode = item.getPlayMode();
			// Recycled rows may still carry animations and media widgets from an earlier mode, so
			// all are cleared and hidden before the per-mode setup.
			holder.photoView.clearAnimation();
			holder.mediaIcon.clearAnimation();
			holder.mediaIcon.setVisibility(View.GONE);
			holder.mediaLengthText.setVisibility(View.GONE);
			holder.mediaLoading.clearAnimation();
			holder.mediaLoading.setVisibility(View.GONE);
			holder.playIcon.setVisibility(View.GONE);
			if (playMode == 0 || playMode == 1) {
				holder.mediaLoading.setVisibility(View.INVISIBLE);
				if (item.getDefaultState() == 1) {
					holder.photoView.setTag(item);
					holder.photoView.setOnClickListener(avatarClickListener);
				}
			} else if (playMode == 3) {
				holder.playIcon.setVisibility(View.VISIBLE);
				if (item.getDefaultState() == 1) {
					holder.photoView.setTag(item);
					holder.photoView.setOnClickListener(mediaClickListener);
				}
			} else if (playMode == 4) {
				holder.mediaIcon.setVisibility(View.VISIBLE);
				holder.mediaLengthText.setVisibility(View.VISIBLE);
				// The item receives the row's views and animations so it can update the row itself
				// as its play state changes.
				item.setRotateView(holder.photoView);
				item.setPlayButton(holder.mediaIcon);
				item.setStatusText(holder.mediaLengthText);
				item.setLoadingView(holder.mediaLoading);
				// The photo spins once every 5 seconds around its center and repeats indefinitely.
				mAnimation = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mAnimation.setInterpolator(new LinearInterpolator());
				mAnimation.setDuration(5000);
				mAnimation.setRepeatCount(Animation.INFINITE);
				item.setLoadingAnim(mAnimation);
				RotateAnimation fadeAnim = createRotateAnimation();
				item.setFadeAnim(fadeAnim);
				holder.mediaIcon.setBackgroundDrawable(null);
				holder.photoView.setAnimation(mAnimation);
				holder.mediaLoading.setAnimation(fadeAnim);
				holder.mediaView.setTag(item);
				holder.mediaView.setOnClickListener(mediaClickListener);
				holder.photoView.setTag(item);
				holder.photoView.setOnClickListener(avatarClickListener);
				// Play state 2 calls startPlay, 1 calls preparePlay, and any other value calls
				// onCompletion, so the rebound row matches the item's current state.
				if (item.getPlayState() == 2) {
					item.startPlay();
				} else if (item.getPlayState() == 1) {
					item.preparePlay();
				} else {
					item.onCompletion();
				}

				media_length = holder.mediaLengthText;
				// The duration label is formatted from getLastUpdateTime.
				String length = MeshowUtils.formatDuration(item
						.getLastUpdateTime());
				media_length.setText(length);
			} else if (playMode == 2) {
				holder.mediaIcon.setVisibility(View.VISIBLE);
				holder.mediaLengthText.setVisibility(View.VISIBLE);
				// Media in mode 2 is wired only when getDefaultState is 1; otherwise its icon and
				// length label are shown without listeners or updated text.
				if (item.getDefaultState() == 1) {
					// Mode 2 animates the icon with a frame drawable instead of rotating the
					// photo.
					item.setRotateView(null);
					item.setPlayButton(holder.mediaIcon);
					item.setStatusText(holder.mediaLengthText);
					item.setLoadingView(holder.mediaLoading);
					AnimationDrawable frameAnim = (AnimationDrawable) context
							.getResources().getDrawable(
									R.anim.kk_room_chat_voice_animation_paly);
					item.setFrameAnim(frameAnim);
					RotateAnimation fadeAnim = createRotateAnimation();
					item.setFadeAnim(fadeAnim);
					holder.mediaLoading.setAnimation(fadeAnim);
					holder.mediaIcon.setImageDrawable(null);
					holder.mediaIcon.setBackgroundDrawable(frameAnim);
					holder.mediaView.setTag(item);
					holder.mediaView.setOnClickListener(mediaClickListener);
					holder.photoView.setTag(item);
					holder.photoView.setOnClickListener(avatarClickListener);
					if (item.getPlayState() == 2) {
						item.startPlay();
					} else if (item.getPlayState() == 1) {
						item.preparePlay();
					} else {
						item.onCompletion();
					}

					media_length = holder.mediaLengthText;
					String length = MeshowUtils.formatDuration(item
							.getLastUpdateTime());
					media_length.setText(length);
				}
			}

			holder.commentView.setTag(item);
			holder.commentView.setOnClickListener(commentClickListener);
			// Reply count is taken from getProgress and reward count from getSpeed.
			holder.replyCountText.setText(String.valueOf(item.getProgress()));
			holder.rewardView.setTag(item);
			holder.rewardView.setTag(R.string.kk_attention, position);
			holder.rewardView.setOnClickListener(rewardClickListener);
			holder.rewardCountText.setText(MeshowUtils.formatCount(item.getSpeed()));
		}

		return view;
	}

	/**
	 * Always 0.
	 */
	public final int getHeaderCount() {
		return 0;
	}

	public final void resetLastPosition() {
		lastPosition = 0;
	}

	public final int getPageIdx() {
		return pageIdx;
	}

	public final void setItemClickListener(
			OnClickListener listener) {
		itemClickListener = listener;
	}
	
	public final void setItemLongClickListener(
			OnLongClickListener listener) {
		itemLongClickListener = listener;
	}

	public final void setAvatarClickListener(
			OnClickListener listener) {
		avatarClickListener = listener;
	}

	public final void setMediaClickListener(
			OnClickListener listener) {
		mediaClickListener = listener;
	}

	public final void setCommentClickListener(
			OnClickListener listener) {
		commentClickListener = listener;
	}

	public final void setRewardClickListener(
			OnClickListener listener) {
		rewardClickListener = listener;
	}

	/**
	 * Year formatting always uses Locale.US. Month and day use "MMM dd" for English, otherwise a
	 * pattern built from the month and day suffix strings. Any type other than 0 or 1 returns an
	 * empty string.
	 */
	private String formatDate(Long times, int type) {
		String result = "";
		if (type == 0) {
			Date date = new Date(new Long(times).longValue());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
			result = sdf.format(date);
		} else {
			if (type == 1) {
				Date date = new Date(new Long(times).longValue());
				SimpleDateFormat sdf;
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("en")) {
					sdf = new SimpleDateFormat("MMM dd", Locale.US);
					result = sdf.format(date);
				} else {
					sdf = new SimpleDateFormat(
							"MM" + context.getResources().getString(R.string.kk_month)
									+ "dd"
									+ context.getResources().getString(R.string.kk_day),
							Locale.CHINA);
					result = sdf.format(date);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show up in the adapter;
	 * getDynamicItems returns the same list.
	 */
	public final List getDynamicList() {
		return dynamicList;
	}

	/**
	 * A null or empty page counts as a failure. It clears loading and sets loadFailed so the
	 * redrawn footer shows the failure text.
	 */
	public final void appendPage(List bodyItem) {
		if (bodyItem == null || bodyItem.size() == 0) {
			loadFailed = true;
			loading = false;
			notifyDataSetChanged();
			return;
		}

		// The page number advances only when items already exist, so the first page keeps pageIdx
		// at 1; appending 20 items to 20 moves it from 1 to 2.
		if (dynamicList.size() > 0) {
			++pageIdx;
		}

		dynamicList.addAll(bodyItem);
		loading = false;
		notifyDataSetChanged();
	}

	public final void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	/**
	 * pageIdx and maxPage are left unchanged.
	 */
	public final void clearList() {
		count = 0;
		dynamicList.clear();
		notifyDataSetChanged();
	}

	public final void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Hands the queued page requests to pageLoader.flush.
	 */
	public final void cancelPageLoading() {
		pageLoader.flush();
	}

	public final List getDynamicItems() {
		return dynamicList;
	}

	/**
	 * Spins once every 3 seconds around the view's center and repeats indefinitely.
	 */
	private static RotateAnimation createRotateAnimation() {
		RotateAnimation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(3000L);
		anim.setRepeatCount(Animation.INFINITE);
		return anim;
	}

	/**
	 * Touching outside does not close the dialog, but setCancelable(true) still lets the back key
	 * dismiss it.
	 */
	public final void showDeleteDialog(final Handler handler,
			final LivePlayState dynamicInfo) {
		Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
		dialog.setCanceledOnTouchOutside(false);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.kk_standard_dialog, null);
		TextView dialogTitle = (TextView) contentView.findViewById(R.id.text);
		Button confirmBtn = (Button) contentView
				.findViewById(R.id.dialog_button_ok);
		Button cancelBtn = (Button) contentView
				.findViewById(R.id.dialog_button_cancel);
		dialogTitle.setText(R.string.delete_dynamic_info);
		dialogTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		confirmBtn.setText(R.string.kk_delete_dynamic);
		// Confirm deletes the item through DeleteConfirmListener and cancel only dismisses the
		// dialog.
		confirmBtn.setOnClickListener(new DeleteConfirmListener(this, handler,
				dynamicInfo, dialog));
		cancelBtn.setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.setCancelable(true);
		dialog.setContentView(contentView);
		dialog.show();
	}
}
