/*
 * Keeps one process-wide set of gift categories and builds asset URLs from configured prefix and
 * suffix pairs. Categories arrive through addGift, addCategory and setBagGifts, are read by the id
 * and name lookups, and are emptied by release. Access to the category list and the shape names
 * goes through the lock object. The URL fields, version, selected category and loading flag are
 * plain fields, set and read without it.
 */
package com.galmeto.meshow.room.gift;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GiftManager {
	private static final String tag = GiftManager.class.getSimpleName();
	
	/**
	 * Created lazily by getInstance under the class lock, and never cleared afterwards.
	 */
	private static GiftManager instance;

	/**
	 * -1 until set; release puts it back to -1.
	 */
	private int selectedCategory =-1;
	
	private Object lock = new Object();
	private ArrayList categories; 
	private String imageBaseUrl;
	private String imageSuffix;
	private String effectBaseUrl;
	private String effectSuffix;
	private String vipBaseUrl;
	private String vipSuffix;
    private String lottieBaseUrl;
	private String lottieSuffix;

	/**
	 * Only stored and returned here; nothing in this class reads it to decide anything.
	 */
	private boolean loading = false;

	private int version;
	private android.util.SparseArray<String> shapeNames = new android.util.SparseArray<String>();
	
	private GiftManager() {
		categories = new ArrayList();
	}
	
	public static synchronized GiftManager getInstance() {
		if (instance == null) {
			instance = new GiftManager();
		}
		return instance;
	}
	
	public final int getSelectedCategory() {
		return selectedCategory;
	}

	public final void setSelectedCategory(int id) {
		selectedCategory =id;
	}

	public final void setImageBaseUrl(String url) {
		this.imageBaseUrl = url;
	}
	
	public final void setImageSuffix(String url) {
		this.imageSuffix = url;
	}
	
	public final void setEffectBaseUrl(String url) {
		this.effectBaseUrl = url;
	}
	
	public final void setEffectSuffix(String url) {
		this.effectSuffix = url;
	}
	
	public final void setVipBaseUrl(String url) {
		this.vipBaseUrl = url;
	}
	
	public final void setVipSuffix(String url) {
		this.vipSuffix = url;
	}

    public final void setLottieBaseUrl(String url) {
        this.lottieBaseUrl = url;
    }

    public final void setLottieSuffix(String url) {
        this.lottieSuffix = url;
    }
	/**
	 * The index is a position in insertion order, not a category id. Out of range, including any
	 * index while the list is empty, gives null.
	 */
	public final GiftCategory getCategory(int index){
		synchronized (lock) {
			if(index<0||index>=categories.size()){
				return null;
			}
			else
				return (GiftCategory) categories.get(index);
		}
	}
	
	/**
	 * The probe Gift carries only the id, and contains matches it because Gift.equals compares ids
	 * alone. The first category in list order wins; -1 means no category holds the gift.
	 */
	public final int findCategoryIdByGift(int giftId){
		synchronized (lock) {
			Gift tmpGift = new Gift();
			tmpGift.setGiftId(giftId);
			GiftCategory category = null;
			for(Iterator iter= categories.iterator();iter.hasNext();){
				category = (GiftCategory) iter.next();
				ArrayList gifts = category.getGifts(); 
				if(gifts.contains(tmpGift)){
					return category.getId();
				}
			}
			return -1;
		}
	}
	
	/**
	 * Name of the gift with this id in any category, or null when no category holds it.
	 */
	public final String getGiftName(int giftId){
		synchronized (lock) {
			for(Iterator iter= categories.iterator();iter.hasNext();){
				ArrayList gifts = ((GiftCategory) iter.next()).getGifts();
				for (int i = 0; i < gifts.size(); i++) {
					Gift gift = (Gift) gifts.get(i);
					if (gift.getGiftId() == giftId) {
						return gift.getName();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Version of the gift list held, sent with the gift-list request so the server can tell
	 * whether it changed. 0 until a list was stored.
	 */
	public final int getVersion() {
		return version;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Name of the shape that a shape gift draws, or null for an unknown shape id.
	 */
	public final String getShapeName(int shapeId) {
		synchronized (lock) {
			return shapeNames.get(shapeId);
		}
	}

	public final void setShapeName(int shapeId, String name) {
		synchronized (lock) {
			shapeNames.put(shapeId, name);
		}
	}

	/**
	 * Plain concatenation, for example base "a/", id 12 and suffix ".png" give "a/12.png". A
	 * prefix or suffix that was never set is appended as the text null.
	 */
	public final String getEffectUrl(int giftId){
		StringBuilder sb = new StringBuilder();
		sb.append(effectBaseUrl).append(giftId).append(effectSuffix);
		return sb.toString();
	}
	
	public final String getImageUrl(int giftId){
		StringBuilder sb = new StringBuilder();
		sb.append(imageBaseUrl).append(giftId).append(imageSuffix);
		return sb.toString();
	}

	/**
	 * Category 10 selects the vip pair. Every other result, including -1 for an unknown gift,
	 * selects the lottie pair.
	 */
	public final String getGiftUrl(int giftId){
		StringBuilder sb = new StringBuilder();
		int categoryId = findCategoryIdByGift(giftId);
		if(categoryId==10){
			sb.append(vipBaseUrl).append(giftId).append(vipSuffix);
		} else {
            sb.append(lottieBaseUrl).append(giftId).append(lottieSuffix);
        }
		return sb.toString();
	}

	/**
	 * 添加礼物
	 */
	public final void addGift(int categoryId, String categoryName, Gift gift) {
		// The probe category holds only the id, so contains matches by GiftCategory.equals. A new
		// category takes categoryName from this first call, and later calls for the same id ignore
		// the name. If several categories share the id, the gift is added to each of them.
		synchronized (lock) {
			GiftCategory tempCategory = new GiftCategory();
			tempCategory.setId(categoryId);
			
			boolean categoryExist = categories.contains(tempCategory);
			if(!categoryExist){
				tempCategory.setName(categoryName);
				tempCategory.addGift(gift);
				categories.add(tempCategory);
			}
			else{
				for(Iterator iter = categories.iterator();iter.hasNext();){
					GiftCategory category = (GiftCategory) iter.next();
					if(category.getId() == categoryId){
						category.addGift(gift);
					}
				}
			}
		}
	}
	
	/**
	 * 添加类型
	 */
	public final void addCategory(GiftCategory category) {
		// No duplicate check, so the same id can end up in the list more than once.
		synchronized (lock) {
			categories.add(category);
		}
	}
	
	/**
	 * set user bag items
	 */
	public final void setBagGifts(ArrayList list) {
		// Only the category with id 256 nearest the end is changed. With no such category, the
		// list is dropped without effect. replaceGifts copies the elements, so later changes to
		// the list passed in are not seen.
		synchronized (lock) {
			for (int i = categories.size() - 1; i >= 0; i--) {
				GiftCategory category = (GiftCategory) categories.get(i);
				if (category.getId() == 256) {
					category.replaceGifts(list);
					break;
				}
			}
		}
	}

	/**
	 * update one gift in bag
	 */
	public final void updateBagGift(int giftId, long remains, String remark) {
		// Through GiftCategory.updateGift, a remains value of 0 or less removes a timed gift.
		synchronized (lock) {
			for (int i = categories.size() - 1; i >= 0; i--) {
				GiftCategory category = (GiftCategory) categories.get(i);
				if (category.getId() == 256) {
					category.updateGift(giftId, remains, remark);
					break;
				}
			}
		}
	}
	
	/**
	 * clear bag items
	 */
	public final void clearBagGifts() {
		synchronized (lock) {
			for (int i = categories.size() - 1; i >= 0; i--) {
				GiftCategory category = (GiftCategory) categories.get(i);
				if (category.getId() == 256) {
					category.clearGifts();
					break;
				}
			}
		}
	}
	
	/**
	 * find bag category
	 */
	public final GiftCategory getBagCategory() {
		// The category itself is returned, so changes to it show up inside the manager. Null when
		// no id 256 exists.
		GiftCategory bag = null;
		synchronized (lock) {
			for (int i = categories.size() - 1; i >= 0; i--) {
				GiftCategory category = (GiftCategory) categories.get(i);
				if (category.getId() == 256) {
					bag = category;
					break;
				}
			}
		}
		
		return bag;
	}
	
	public final Collection getCategories() {
		synchronized (lock) {
			// The manager's own list is returned, not a copy.
			return categories;
		}
	}

	public final boolean isLoading() {
		return loading;
	}

	public final void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	/**
	 * 释放内存, 并且重置数据
	 */
	public final void release() {
		synchronized (lock) {
		    selectedCategory = -1;
		    version = 0;
		    
			for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
				GiftCategory category = (GiftCategory) iterator.next();
				if (category != null) {
					category.release();
				}
			}
			categories.clear();
		}
	}
}
