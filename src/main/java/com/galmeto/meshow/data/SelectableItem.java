/*
 * Serializable entry with a label, a selected flag, a priority, a medalId and a leftTime, plus a
 * lookup for the selected entry in a list.
 */
package com.galmeto.meshow.data;

import java.io.Serializable;
import java.util.ArrayList;

public final class SelectableItem implements Serializable {

	private String label;
	private int selected;
	private int priority;
	private long medalId;
	private long leftTime;
	
	public final String getLabel() {
		return label;
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final void setSelected(int selected) {
		this.selected = selected;
	}
	
	public final void setMedalId(long medalId) {
		this.medalId = medalId;
	}
	
	public final void setLeftTime(long leftTime) {
		this.leftTime = leftTime;
	}
	
	public final int getPriority() {
		return priority;
	}
	
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Returns the first element whose selected flag is exactly 1, or null when the list is null,
	 * empty or has no such element; each element is cast to SelectableItem.
	 */
	public static SelectableItem findSelected(ArrayList queue, int type) {
		if (queue == null) {
			return null;
		}
		
		for (int i = 0; i < queue.size(); ++i) {
			if (((SelectableItem)queue.get(i)).selected == 1) {
				return (SelectableItem)queue.get(i);
			}
		}
		
		return null;
	}
	
	public final void onTimeTick(long timestamp) {
		
	}
	
	public final void onTimeSync(long timestamp) {
		
	}
}
