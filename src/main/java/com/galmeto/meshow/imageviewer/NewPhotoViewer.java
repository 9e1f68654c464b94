/*
 * Shows the photos passed in as a list, starting at a given index, in a swipeable pager, and
 * closes at once with a toast when the list is null or empty. onCreate registers with the event
 * bus before any other step. onMsg passes each finished download to the adapter, and onDestroy
 * unregisters and releases the adapter.
 */
package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.meshow.R;
import com.a.a.api.ApiHelper;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

/**
 * 图片查看，显示通过 "photos" 传入的图片列表，从 "viewStart" 指定的位置开始
 * 
 */
public class NewPhotoViewer extends Activity implements MessageListener {
    private ArrayList photos;

    private HackyViewPager viewPager;

    int startIndex;

    private PhotoPagerAdapter adapter;

    private String session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_new_photo_viewer);
        // Registers for download results (202), which redraw the page of the downloaded photo.
        session = EventBus.getInstance().register(this);
        viewPager = (HackyViewPager) findViewById(R.id.photoview_scroll);
        photos = (ArrayList) getIntent().getSerializableExtra("photos");
        startIndex = getIntent().getIntExtra("viewStart", 0);
        // The event bus registration above has already happened, so the early finish still relies
        // on onDestroy to unregister. adapter stays null on this path, which is why onDestroy and
        // onMsg check it.
        if (photos == null || photos.size() == 0) {
            MeshowUtils.showShortToastRes(this, R.string.kk_err_no_photo);
            finish();
            return;
        }
        adapter = new PhotoPagerAdapter(this, photos, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(session);
        session = null;
        // adapter is null when onCreate finished early because there were no photos.
        if (adapter != null) {
            adapter.release();
        }
        if (photos != null) {
            photos.clear();
            photos = null;
        }
        super.onDestroy();
    }

    /**
     * A finished photo download (202) redraws the pages showing that photo.
     */
    @Override
    public final void onMsg(Message2 msg) {
        if (msg.type == 202 && msg.obj instanceof DownloadTask && adapter != null) {
            // rc 0 means success and passes 0, meaning no error; any other code is turned into a
            // string resource id for the adapter to show.
            int errorRes = msg.rc == 0 ? 0 : ApiHelper.getErrorMessageRes(msg.rc);
            adapter.onDownloaded(((DownloadTask) msg.obj).url, errorRes);
        }
    }

}
