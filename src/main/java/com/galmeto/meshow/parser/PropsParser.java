/*
 * Parses the user's items reply into one list. On outer TagCode 0 it reads three embedded JSON
 * strings (props, cars and tickets), each with its own layout, and appends a PropItem per entry.
 * The props and cars sections carry their own TagCode, which must be 0; a failure inside either is
 * printed and skipped so the other sections still load. An error in the tickets section reaches
 * the outer catch and makes the result -1, though items already added stay. Repeated parse calls
 * append to the same propList until release clears it.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.galmeto.meshow.data.PropItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//我的道具的util parser

public final class PropsParser extends BaseParser {

	public ArrayList propList = new ArrayList();

	@Override
	public final int parse(String s) {
		int rc = -1;

		try {
			json = new JSONObject(s);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				if (t != null) {
					rc = Integer.parseInt(t);
				}

				// A non-zero outer code returns unchanged with nothing added.
				if (rc == 0) {
					String props = getString("props");
					if (!TextUtils.isEmpty(props)) {
						// 道具
						try {
							JSONObject propsJa = new JSONObject(props);
							int propsRc = -1;
							if (propsJa.has("TagCode")) {
								String propsTag = propsJa.getString("TagCode");
								// A non-numeric inner code throws here and skips the whole props
								// section.
								propsRc = Integer.parseInt(propsTag);
							}

							if (propsRc == 0) {

								if (propsJa.has("userPropList")) {
									
									String userPropList = propsJa
											.getString("userPropList");
									JSONArray propsListJa = new JSONArray(
											userPropList);
									int propNum = propsListJa.length();

									for (int j = 0; j < propNum; j++) {

										JSONObject aProp = (JSONObject) propsListJa
												.get(j);

										PropItem propsItem = new PropItem();

										// Keys absent from an entry leave the PropItem defaults.
										if (aProp.has("propName"))
											propsItem.name = aProp
													.getString("propName");

										if (aProp.has("propFileName")) {
											propsItem.photoUrl = aProp
													.getString("propFileName");
										}

										if (aProp.has("leftTime")) {
											propsItem.leftTime = aProp
													.getLong("leftTime");
										}

										propList.add(propsItem);
									}
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					String cars = getString("cars");
					// Unlike props, an empty string still enters the try; parsing it throws and
					// the section is skipped.
					if (cars != null) {
						try {
							JSONObject carsJa = new JSONObject(cars);
							int carsRc = -1;
							if (carsJa.has("TagCode")) {
								String carsTag = carsJa.getString("TagCode");
								carsRc = Integer.parseInt(carsTag);
							}

							if (carsRc == 0) {
								// The section-level ucId picks which car gets status 1; it stays 0
								// when the section lacks it.
								int ucId = 0;
								if (carsJa.has("ucId")) {
									ucId = carsJa.getInt("ucId");
								}

								if (carsJa.has("CarList")) {
									String carsList = carsJa
											.getString("CarList");

									JSONArray carsListJa = new JSONArray(
											carsList);
									int carsNum = carsListJa.length();

									for (int j = 0; j < carsNum; j++) {

										JSONObject aCars = (JSONObject) carsListJa
												.get(j);

										PropItem carsItem = new PropItem();

										if (aCars.has("name"))
											carsItem.name = aCars
													.getString("name");

										if (aCars.has("photo")) {
											carsItem.photoUrl = aCars
													.getString("photo");
										}

										if (aCars.has("nowPrice")) {
											carsItem.price = aCars
													.getInt("nowPrice");
										}

										if (aCars.has("leftTime")) {
											carsItem.leftTime = aCars
													.getLong("leftTime");
										}
											
										// E.g. section ucId 7: a car with ucId 7 gets status 1 and
										// one with 9 gets 2; a car without ucId keeps the default
										// status.
										if (aCars.has("ucId")) {
											carsItem.ucId = aCars.getInt("ucId");
											if(ucId == aCars.getInt("ucId")){
												carsItem.status = 1;
											}else{
												carsItem.status = 2;
											}
										}

										propList.add(carsItem);
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 门票
					String ticketsStr = getString("tickets");
					if (!TextUtils.isEmpty(ticketsStr)) {
						JSONObject ticketsJa = new JSONObject(ticketsStr);
						if (ticketsJa.has("ticketList")) {
							String ticketList = ticketsJa
									.getString("ticketList");
							JSONArray ticketListJa = new JSONArray(ticketList);
							int ticketNum = ticketListJa.length();

							for (int j = 0; j < ticketNum; j++) {

								JSONObject aTicket = (JSONObject) ticketListJa
										.get(j);

								PropItem propsItem = new PropItem();

								if (aTicket.has("ticketId"))
									propsItem.ticketId = aTicket
											.getInt("ticketId");

								if (aTicket.has("icon")) {
									propsItem.photoUrl = aTicket
													.getString("icon");
								}

								if (aTicket.has("price")) {
									propsItem.price = aTicket.getInt("price");
								}

								if (aTicket.has("startTime")) {
									propsItem.startTime = aTicket
											.getLong("startTime");
								}

								if (aTicket.has("endTime")) {
									// Remaining time is endTime minus the current time in
									// milliseconds, clamped at 0; e.g. endTime 5000 after now
									// gives 5000, and an ended ticket gives 0.
									long leftTime = aTicket.getLong("endTime")
											- System.currentTimeMillis();
									leftTime = Math.max(leftTime, 0);
									propsItem.leftTime = leftTime;
								}

								propList.add(propsItem);
							}
						}

					}

				}
			} else {
				return rc;
			}

		} catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}
		return rc;
	}

	public final void release() {
		propList.clear();
		json = null;
	}
}
