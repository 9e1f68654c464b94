package com.galmeto.meshow.main;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.PropItem;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the card user's props, cars and lucky ids (PropItem). A lucky id (id above 0) shows its
 * number; other items show their picture and name. On the own card, tapping an item not in use
 * (status 2) wears that lucky id (10005046) or parks that car (10005033); the results come back
 * through updateState and refreshItem. The items are copied, so the caller may clear its list.
 */
final class PropsAdapter extends BaseAdapter {
	private NameCard card;
	private int userId;
	private ArrayList<PropItem> items = new ArrayList<PropItem>();

	PropsAdapter(final NameCard nameCard, final int uid) {
		super();
		card = nameCard;
		userId = uid;
	}

	final void clear() {
		items.clear();
	}

	final void setItems(final List list) {
		if (list == null)
			return;
		for (Object o : list) {
			if (o instanceof PropItem)
				items.add((PropItem) o);
		}
		notifyDataSetChanged();
	}

	/** After wearing a lucky id: on success it is marked in use and the other lucky ids are not. */
	final void updateState(final int luckyId, final int rc) {
		if (rc != 0)
			return;
		for (PropItem item : items) {
			if (item.id > 0)
				item.status = item.id == luckyId ? 1 : 2;
		}
		notifyDataSetChanged();
	}

	/** After using a car: on success it is marked in use and the other cars are not. */
	final void refreshItem(final int carId, final int rc) {
		if (rc != 0)
			return;
		for (PropItem item : items) {
			if (item.ucId > 0)
				item.status = item.ucId == carId ? 1 : 2;
		}
		notifyDataSetChanged();
	}

	final void release() {
		items.clear();
		card = null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell;
		ImageView icon;
		TextView label;
		if (convertView instanceof LinearLayout) {
			cell = (LinearLayout) convertView;
			icon = (ImageView) cell.getChildAt(0);
			label = (TextView) cell.getChildAt(1);
		} else {
			cell = new LinearLayout(parent.getContext());
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			icon = new ImageView(parent.getContext());
			int size = (int) (48 * AppConfig.density);
			cell.addView(icon, new LinearLayout.LayoutParams(size, size));
			label = new TextView(parent.getContext());
			label.setGravity(Gravity.CENTER);
			label.setTextSize(12);
			cell.addView(label);
		}
		final PropItem item = items.get(position);
		if (item.id > 0) {
			icon.setVisibility(View.GONE);
			label.setText(String.valueOf(item.id));
		} else {
			icon.setVisibility(View.VISIBLE);
			label.setText(item.name == null ? "" : item.name);
			bindIcon(icon, item.photoUrl);
		}
		// The item in use is drawn fully opaque, the others dimmed.
		cell.setAlpha(item.status == 2 ? 0.5f : 1f);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				use(item);
			}
		});
		return cell;
	}

	/**
	 * The picture is read from the image cache (the same name scheme as the avatar); a missing file
	 * is downloaded, and the 202 result redraws the grid.
	 */
	private void bindIcon(ImageView icon, String url) {
		if (TextUtils.isEmpty(url) || !url.startsWith("http://") || !MeshowUtils.isSdCardMounted()) {
			icon.setImageResource(R.drawable.kk_live_room_bg_3);
			return;
		}
		String path = AppConfig.imageCacheDir + url.hashCode();
		if (new File(path).exists()) {
			icon.setImageURI(Uri.parse(path));
		} else {
			icon.setImageResource(R.drawable.kk_live_room_bg_3);
			DownloadManager.getInstance().startDownload(new DownloadTask(url, path));
		}
	}

	private void use(PropItem item) {
		if (card == null || !card.isSelf || item.status != 2)
			return;
		if (MeshowUtils.getNetworkType(card) == 0) {
			MeshowUtils.showShortToastRes(card, R.string.kk_error_no_network);
			return;
		}
		HttpTask task = null;
		if (item.id > 0) {
			item.propId = item.id;
			item.propType = item.idType;
			task = HttpTaskManager.getInstance().newModifyTask(item);
		} else if (item.ucId > 0) {
			task = HttpTaskManager.getInstance().newGetPhotoTask(item.ucId);
		}
		if (task != null)
			card.eventBus.enqueue(task);
	}
}
