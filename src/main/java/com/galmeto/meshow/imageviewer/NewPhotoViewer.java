package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.EventMessage;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.SessionManager;

import java.util.ArrayList;

/**
 * 图片查看，显示通过 "photos" 传入的图片列表，从 "viewStart" 指定的位置开始
 * 
 */
public class NewPhotoViewer extends Activity implements MessageListener {
    /**
     * Image list read from the "photos" extra; cleared and released in onDestroy.
     */
    private ArrayList photos;

    private HackyViewPager viewPager;

    int startIndex;

    private PhotoPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_photo_viewer);
        // Registers for session events; onEvent below ignores them all.
        SessionManager.getInstance().addListener(this);
        viewPager = (HackyViewPager) findViewById(R.id.photoview_scroll);
        photos = (ArrayList) getIntent().getSerializableExtra("photos");
        // Defaults to the first image when "viewStart" is absent; ViewPager clamps out-of-range
        // values when setting the item.
        startIndex = getIntent().getIntExtra("viewStart", 0);
        if (photos == null || photos.size() == 0) {
            AppUtils.showToast(this, R.string.kk_err_no_photo);
            finish();
        }
        adapter = new PhotoPagerAdapter(this, photos, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);
    }

    @Override
    protected void onDestroy() {
        // The adapter is released while the list it was built from still holds its items; the list
        // is emptied only afterwards.
        adapter.release();
        if (photos != null) {
            photos.clear();
            photos = null;
        }
        super.onDestroy();
    }

    /**
     * Session events do not change what this viewer shows, so nothing is handled.
     */
    @Override
    public final void onEvent(EventMessage msg) {

    }

}
