/*
 * Builds the request strings for a room-based chat client and handles what comes back. Static
 * builders put a FuncTag or MsgTag code and the request fields into a JSONObject. HTTP builders
 * append the JSON text to one of a few fixed entrance addresses, while room-socket builders return
 * the bare JSON. Signed builders join the fields as name:value pairs in a fixed order, ending with
 * the name of one secret field, and pass that string and the secret to EncodeMD5 to get the sv
 * field. An ApiHelper instance is the callback side: handleResponse turns an HTTP response into
 * numbered messages that reach onSuccess, onFailureWithMessage or onProgress, while static helpers
 * parse replies and pick dialogs, activities, error strings and cache sizes.
 */
package com.a.a.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.ConnectRequest;
import com.galmeto.meshow.data.BaseLoginRequest;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.data.RankUser;
import com.galmeto.meshow.data.SelectableItem;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.fillmoney.payeco.PaymentXmlBean;
import com.galmeto.meshow.fillmoney.payeco.XmlContentHandler;
import com.galmeto.meshow.fillmoney.payeco.XmlHandlerBase;
import com.galmeto.meshow.main.ActionWebview;
import com.galmeto.meshow.parser.BaseParser;
import com.galmeto.meshow.room.DialogCancelListener;
import com.galmeto.meshow.room.DialogOkListener;
import com.galmeto.meshow.room.RoomActivities;
import com.galmeto.meshow.room.chat.txt2html.EmoticonHtmlConverter;
import com.galmeto.meshow.room.chat.txt2html.HtmlParserFactory;
import com.galmeto.meshow.room.chat.txt2html.HtmlSchema;
import com.galmeto.meshow.room.chat.txt2html.TxtToHtmlParser;
import com.galmeto.engine.play.PlayerEngine;
import com.galmeto.meshow.shop.Shop;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ApiHelper {

	/**
	 * Set only when the constructing thread has a Looper; when null, every message is handled at
	 * once on the thread that sends it.
	 */
	private Handler handler;

	/**
	 * Ties message delivery to the constructing thread. With a Looper present, a ResponseHandler
	 * holding this helper is created and every message is queued through it. A thread without a
	 * Looper, such as a plain worker thread, leaves handler null.
	 */
	public ApiHelper() {
		if (Looper.myLooper() != null) {
			handler = new ResponseHandler(this);
		}
	}

	/**
	 * Override hook for a reply below 300. It receives the body decoded as UTF-8, or null when the
	 * reply had no entity; the default does nothing.
	 */
	public void onSuccess(String content) { }
	
	@Deprecated
	public void onFailure(Throwable error) { }

	/**
	 * Default failure hook: it forwards to the deprecated onFailure, so subclasses that only
	 * override that method still hear about failures, but the body text is dropped.
	 */
	public void onFailureWithMessage(Throwable error, String content) { onFailure(error); }

	/**
	 * Override hook fed from message 4; the default ignores progress.
	 */
	public void onProgress(int bytesWritten, int totalSize) { }

	/**
	 * Packs status, headers and body as what 0. handleMessage reads only the body at index 2, so
	 * the status and headers travel with the message but never reach onSuccess.
	 */
	protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		sendMessageToTarget(obtainMessage(0, new Object[] { new Integer(statusCode), headers, responseBody }));
	}

	/**
	 * Packs the error and body text as what 1. handleMessage casts index 1 to String, so the body
	 * passed here must be a String or null.
	 */
	protected final void sendFailureMessage(Throwable e, String responseBody) {
		sendMessageToTarget(obtainMessage(1, new Object[] { e, responseBody }));
	}
	
	protected void onFailureWithBytes(Throwable error, byte[] responseBody){
		sendMessageToTarget(obtainMessage(1, new Object[] { error, responseBody }));
	}

	/**
	 * Start and finish (what 2 and 3) carry no payload, and handleMessage consumes them without
	 * any callback.
	 */
	protected final void sendStartMessage() {
		sendMessageToTarget(obtainMessage(2, null));
	}

	protected final void sendFinishMessage() {
		sendMessageToTarget(obtainMessage(3, null));
	}

	/**
	 * Boxes both counts; handleMessage unboxes them in the same order, bytesWritten first.
	 */
	protected final void sendProgressMessage(int bytesWritten, int bytesTotal) {
		sendMessageToTarget(obtainMessage(4, new Object[] { Integer.valueOf(bytesWritten), Integer.valueOf(bytesTotal) }));
	}

	/**
	 * Single override point for failures; the default passes both values on to
	 * onFailureWithMessage.
	 */
	protected void handleFailureMessage(Throwable e, String responseBody) {
		onFailureWithMessage(e, responseBody);
	}

	/**
	 * Dispatches by what: 0 is success, 1 is failure, 2 and 3 are ignored and 4 is progress; any
	 * other code is dropped silently. When handler is null this is called directly, so it may then
	 * run on a background thread.
	 */
	protected void handleMessage(Message msg) {
		Object[] response;

		switch (msg.what) {
		case 0:
			response = (Object[]) msg.obj;
			onSuccess(((String) response[2]));
			break;
		case 1:
			response = (Object[]) msg.obj;
			handleFailureMessage((Throwable) response[0], (String) response[1]);
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			response = (Object[]) msg.obj;
			onProgress(((Integer) response[0]).intValue(), ((Integer) response[1]).intValue());
			break;
		}
	}

	/**
	 * Chooses the delivery path. With a handler the message is queued; without one it is
	 * dispatched synchronously, so the callback has finished before this returns.
	 */
	protected final void sendMessageToTarget(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	/**
	 * With a handler, the message is taken from it so that its target is set for sendMessage.
	 * Without one, a pooled Message is filled in by hand; it goes straight to handleMessage and
	 * never needs a target.
	 */
	protected final Message obtainMessage(int responseMessage, Object response) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMessage;
			msg.obj = response;
		}
		return msg;
	}
	
	/**
	 * Turns one HTTP response into exactly one success or failure message. The entity is buffered
	 * and decoded as UTF-8 before the status is checked, so a failure still carries the server's
	 * body text. For example, a 404 with an error page yields an HttpResponseException(404,
	 * reason) plus that page, while a 204 with no entity yields a success with a null body.
	 */
	void handleResponse(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		try {
			HttpEntity entity = null;
			HttpEntity temp = response.getEntity();
			if (temp != null) {
				// BufferedHttpEntity copies a non-repeatable entity into memory before it is read
				// as text.
				entity = new BufferedHttpEntity(temp);
				responseBody = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (IOException e) {
			// A read error wins over the status: the failure is sent with no body, and the status
			// code is never looked at.
			sendFailureMessage(e, (String)null);
			return;
		}

		// Any code from 300 up counts as a failure, redirects included; every lower code counts as
		// a success.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
		} else {
			sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), responseBody);
		}
	}

	/**
	 * Serialises a payment bean to XML by reflection: a pomp root with application and optional
	 * version attributes, then one child element for each other non-null declared field, named
	 * after the field and holding String.valueOf of its value. Only fields declared on the bean's
	 * own runtime class are seen, not inherited ones, and static fields are included because
	 * getDeclaredFields returns them. Any failure is printed and the text written so far is
	 * returned, so a bean without an application field gives an incomplete document instead of an
	 * exception.
	 */
	public static String toXml(PaymentXmlBean xmlbean) {
		StringWriter writer = new StringWriter();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", false);
			Class<? extends PaymentXmlBean> c = xmlbean.getClass();

			// The loop below walks this array in the order the runtime returns it, which
			// getDeclaredFields does not promise to match source order; child elements follow that
			// order.
			Field[] fs = c.getDeclaredFields();
			Object obj;
			String name, value;
			serializer.startTag("", "pomp");

			// application is required: a NoSuchFieldException here jumps to the outer catch.
			Field f = c.getDeclaredField("application");
			f.setAccessible(true);
			serializer.attribute(null, "application", String.valueOf(f.get(xmlbean)));
			try {
				f = c.getDeclaredField("version");
				f.setAccessible(true);
				serializer.attribute(null, "version", String.valueOf(f.get(xmlbean)));
			} catch (NoSuchFieldException e) {
				// the version attribute is optional
			}
			

			for (Field field : fs) {
				// setAccessible lets private bean fields be read. Without it, field.get throws
				// IllegalAccessException and the outer catch ends the document early.
				field.setAccessible(true);
				name = field.getName();
				
				// The two attribute fields are skipped so they are not written a second time as
				// child elements.
				if( !(name.equals("application") || name.equals("version") ) ) {

					obj = field.get(xmlbean);
					// A null field produces no element at all, not an empty one.
					if (obj == null) {
						continue;
					}
					value = String.valueOf(obj);
					serializer.startTag("", name);
					serializer.text(value);
					serializer.endTag("", name);
				}

			}

			serializer.endTag("", "pomp");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return writer.toString();
	}

	/**
	 * Parses a payment XML reply into a bean of class claz through XmlContentHandler and returns
	 * the handler's main bean. Null input, or any parse or reflection failure, gives null. The
	 * bytes come from getBytes, which uses the platform default charset.
	 */
	public static Object parseXml(String xmlbean, Class<?> claz, int flag) {
		Object o = null;
		if (xmlbean != null) {
			try {
				byte[] buf = xmlbean.getBytes();
				InputStream is = new ByteArrayInputStream(buf);
				new XmlHandlerBase();
				SAXParserFactory sf = SAXParserFactory.newInstance();
				// external entities are never resolved
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser;
				parser = sf.newSAXParser();
				XmlContentHandler contentHandler = new XmlContentHandler(claz, 1);
				parser.parse(is, contentHandler);
				is.close();
				// The main bean is read from the content handler only after parse has returned,
				// once the whole document has been seen.
				o = XmlContentHandler.getMainBean(contentHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return o;
	}

	/**
	 * Routes a link tapped in a room. Each fixed link opens its own screen with the room id
	 * attached: payment methods, login, register, the shop (request code 2) or the room activities
	 * page (request code 4). Returns true only when the login or register screen was actually
	 * started. Payment, login and register are looked up by class name at run time; if a class is
	 * missing, the trace is printed, nothing opens and false is returned.
	 */
	public static boolean openRoomUrl(Activity act, String url, int roomId) {
		boolean isFromLogin = false;
		if ("http://www.service.example/payFromRoom".equals(url)) {
			try {
				Class<?> clazz;
				clazz = Class
						.forName("com.galmeto.meshow.fillmoney.PaymentMethods");
				Intent intent = new Intent(act, clazz);
				intent.putExtra("PaymentMethods.roomid", roomId);
				act.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if ("http://www.service.example/loginFromRoom".equals(url)) {
			try {
				Class<?> clazz;
				clazz = Class.forName("com.galmeto.meshow.account.UserLogin");
				Intent intent = new Intent(act, clazz);
				// Login and register receive the same backClass and roomId extras, while the
				// payment screen gets its room id under PaymentMethods.roomid.
				intent.putExtra("backClass", "meshow.chatroom.wala");
				intent.putExtra("roomId", roomId);
				act.startActivity(intent);
				isFromLogin = true;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if ("http://www.service.example/registerFromRoom".equals(url)) {
			try {
				Class<?> clazz;
				clazz = Class.forName("com.galmeto.meshow.account.UserRegister");
				Intent intent = new Intent(act, clazz);
				intent.putExtra("backClass", "meshow.chatroom.wala");
				intent.putExtra("roomId", roomId);
				act.startActivity(intent);
				isFromLogin = true;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if ("http://www.service.example/buyPropFromRoom".equals(url)) {
			Intent intent = new Intent(act, Shop.class);
			intent.putExtra("roomId", roomId);
			// Request codes 2 here and 4 for the room page let the caller's onActivityResult tell
			// which screen returned.
			act.startActivityForResult(intent, 2);
		} else if ("http://www.service.example/extra/ticket".equals(url)) {
			Intent intent = new Intent(act, RoomActivities.class);
			intent.putExtra("url", "http://www.service.example/extra/ticket");
			intent.putExtra("roomid", roomId);
			act.startActivityForResult(intent, 4);
		} else {
			// Fallback: any other link, including null, opens the room page with the link as its
			// url extra.
			Intent intent = new Intent(act, RoomActivities.class);
			intent.putExtra("url", url);
			intent.putExtra("roomid", roomId);
			act.startActivityForResult(intent, 4);
		}

		return isFromLogin;
	}

	/**
	 * Returns true when the current user may not send a gift of the given restriction kind. Kind 0
	 * is open to all and 1 is blocked for all. Kind 2 needs a user id above 0, 3 is open to one
	 * fixed user id only, and 4 needs actor level 11 or above. Kinds 5 and 6 need a positive lucky
	 * id of at most five or four digits. Any other index, negative ones included, counts as
	 * blocked.
	 */
	public static boolean isGiftLimited(int index) {
		boolean flag = false;
		switch (index) {
		case 0:
			break;
		case 1:
			flag = true;
			break;
		case 2:
			if (UserSettings.getInstance().getUserId() > 0) {
				flag = false;
			} else {
				flag = true;
			}
			break;
		case 3:
			if (UserSettings.getInstance().getUserId() != 100001) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 4:
			if(UserSettings.getInstance().getActorLevel() < 11){
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 5:{
			int luckyId = UserSettings.getInstance().getUserLuckyId();
			// Digits are counted on the decimal text: lucky id 88888 has five digits and passes
			// here but fails case 6, and 123456 fails both.
			if(luckyId > 0 && String.valueOf(luckyId).length() <= 5){
				flag = false;
			} else {
				flag = true;
			}
		}break;
		case 6: {
			int luckyId = UserSettings.getInstance().getUserLuckyId();
			if (luckyId > 0 && String.valueOf(luckyId).length() <= 4) {
				flag = false;
			} else { 
				flag = true;
			}
		} break;
		default:
			flag = true;
			break;
		}
		return flag;
	}

	/**
	 * Shows the dialog for a blocked gift; cases 1 to 6 match the kinds that isGiftLimited tests.
	 * The kind picks the message, the button text and the intent for the OK button. Kinds 2 and 3
	 * open the shop's first tab with the room id, and 4 to 6 open a web page with a title;
	 * anything else, 0 included, shows a plain notice with no intent. The last argument to
	 * showGiftBelongsDialog is 1, 2 or 0 depending on the branch and is handed on to
	 * DialogOkListener.
	 */
	public static Dialog buildGiftBelongsDialog(Context context, int isGiftLimited, int roomId) {
		String msg = "";
		String btn = "";
		Intent intent = null;
		switch (isGiftLimited) {
		case 1:
			msg = context.getString(R.string.kk_room_gift_belong_qq);
			btn = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			try {
				// If the class is not found, the intent stays null and the dialog is still shown,
				// with a null intent passed to DialogOkListener.
				intent = new Intent(context, Class.forName("com.galmeto.meshow.fillmoney.BuyQQVipStart"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return showGiftBelongsDialog(context, msg, btn, intent, 1);
		case 2:
			msg = context.getString(R.string.kk_room_gift_belong_common_vip);
			btn = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			intent = new Intent(context, Shop.class);
			intent.putExtra("roomId", roomId);
			intent.putExtra("tabIdx", 0);
			return showGiftBelongsDialog(context, msg, btn, intent, 2);
		case 3:
			msg = context.getString(R.string.kk_room_gift_belong_spuer_vip);
			btn = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			intent = new Intent(context, Shop.class);
			intent.putExtra("roomId", roomId);
			intent.putExtra("tabIdx", 0);
			return showGiftBelongsDialog(context, msg, btn, intent, 2);
		case 4:
			msg = context.getString(R.string.kk_room_gift_belong_lv11);
			btn = context.getString(R.string.kk_room_gift_belong_btn_lv_instructions);
			
			intent = new Intent(context, ActionWebview.class);
			intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_btn_lv_instructions));
			intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", "http://www.service.example/m/help/rich_level.html");
			return showGiftBelongsDialog(context, msg, btn, intent, 0);
			
		case 5:
			msg = context.getString(R.string.kk_room_gift_belong_pretty5);
			btn = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			
			intent = new Intent(context, ActionWebview.class);
			intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_pretty_title));
			intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", "http://www.service.example/m/play_647.html");
			return showGiftBelongsDialog(context, msg, btn, intent, 0);
		case 6:
			msg = context.getString(R.string.kk_room_gift_belong_pretty4);
			btn = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			
			intent = new Intent(context, ActionWebview.class);
			intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_pretty_title));
			intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", "http://www.service.example/m/play_647.html");
			return showGiftBelongsDialog(context, msg, btn, intent, 0);
		default:
			msg = context.getString(R.string.kk_room_gift_belong_else);
			btn = context.getString(R.string.kk_ok);
			return showGiftBelongsDialog(context, msg, btn, null, 0);
		}
	}

	/**
	 * Builds the dialog, shows it at once and returns it. The layout must hold views with ids msg,
	 * ok_btn and cancel_btn; otherwise findViewById returns null and this throws. It creates and
	 * shows views, so it needs to run on the UI thread.
	 */
	public static Dialog showGiftBelongsDialog(Context context, String msg, String btn, Intent intent, int isGiftLimited) {
		Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
		// Touching outside dismisses the dialog without running either button listener.
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.kk_room_gift_belong_dialog, null);
		TextView tv = ((TextView) view.findViewById(R.id.msg));
		tv.setText(msg);
		Button b = (Button) view.findViewById(R.id.ok_btn);
		b.setText(btn);
		b.setOnClickListener(new DialogOkListener(dialog, intent, context, isGiftLimited));
		view.findViewById(R.id.cancel_btn).setOnClickListener(new DialogCancelListener(dialog));
		dialog.setContentView(view);
		dialog.show();

		return dialog;
	}
	
	/**
	 * Resolves the room id from an intent. The int extra roomId is used when it is positive.
	 * Otherwise the roomid query parameter of the data URI is parsed, then the url string extra,
	 * and each successful parse overwrites the previous value. For example, with no extra (-1), a
	 * data query roomid=12 and a url extra of "34", the result is 34. If neither parses, the
	 * result stays -1, or whatever non-positive extra was given.
	 */
	public static int getRoomId(Intent intent) {
		int roomId = -1;
		roomId = intent.getIntExtra("roomId", -1);
		if (roomId <= 0) {
			Uri uri = intent.getData();
			if (uri != null) {
				// getQueryParameter returns null when the parameter is absent; parseInt then
				// throws, the trace is printed and roomId keeps its value.
				String param = uri.getQueryParameter("roomid");
				try {
					roomId = Integer.parseInt(param);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String kupaiid = intent.getStringExtra("url");
			if (kupaiid != null) {
				try {
					roomId = Integer.parseInt(kupaiid);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		return roomId;
	}
	
	/**
	 * Turns chat text into a styled Spanned. The HTML parser is given the custom HtmlSchema before
	 * use, and the two SAX property exceptions are rethrown unchecked. The text colour and
	 * emoticon converter are set on the text parser before parse() produces the result.
	 */
	public static Spanned parseTxtToHtml(String txt, Html.ImageGetter imageGetter,
			Html.TagHandler tagHandler, EmoticonHtmlConverter emoticonConverter, int color) {
		HtmlParserFactory parser = new HtmlParserFactory();
		try {
			parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", new HtmlSchema());
		} catch (SAXNotRecognizedException e) {
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new RuntimeException(e);
		}
	       
		TxtToHtmlParser txtParser = new TxtToHtmlParser(txt, null, null, parser);
		txtParser.setTextColor(color);
		txtParser.setEmoticonConverter(emoticonConverter);
		Spanned spanned  = txtParser.parse();
		return spanned;
	}
	
	/**
	 * Maps a numeric error code to a string resource id, with many codes sharing one resource. For
	 * example, 91, which parseResponse returns for an empty or unreadable reply, gives the timeout
	 * text, and 1020003 gives the invalid-parameter text. Any unlisted code, such as 42 or -1,
	 * gives the unknown-error text.
	 */
	public static int getErrorMessageRes(int errorType) {
		int resId = R.string.kk_error_unknow;

		switch (errorType) {
		case 1:
			resId = R.string.kk_error_no_network;
			break;
		case 2:
			resId = R.string.kk_no_sdcard;
			break;
		case 3:
			resId = R.string.kk_error_file_not_found;
			break;
		case 80:
			resId = R.string.kk_upload_cancel;
			break;
		case 90:
			resId = R.string.kk_error_socket;
			break;
		case 91:
			resId = R.string.kk_error_timeout;
			break;
		case 92:
			resId = R.string.kk_error_io;
			break;
		case 93:
			resId = R.string.kk_upload_url_invalid;
			break;
		case 103:
			resId = R.string.kk_error_server_rc;
			break;
		case 1020001:
		case 1020002:
		case 1020003:
		case 1020004:
		case 1020005:
		case 1020006:
		case 1020007:
		case 1060001:
		case 1060002:
		case 1060003:
		case 1060004:
		case 1060005:
		case 1060006:
		case 1060007:
		case 1060008:
			resId = R.string.kk_error_invalid_param;
			break;
		case 1020103:
		case 1020110:
		case 1060103:
			resId = R.string.kk_duplicate_account;
			break;
		case 1020104:
		case 1020108:
		case 1020109:
		case 1060106:
		case 1310104:
			resId = R.string.kk_blank_user;
			break;
		case 1020105:
			resId = R.string.kk_register_limit_hint;
			break;
		case 1020106:
		case 1020107:
		case 1060107:
		case 1060108:
		case 1310105:
		case 1310106:
			resId = R.string.kk_user_ip_limit;
			break;
		case 1030001:
		case 1030002:
		case 1030003:
		case 1070001:
		case 1070002:
		case 1070003:
		case 1070004:
		case 1070102:
			resId = R.string.kk_error_invalid_param;
			break;
		case 1030102:
			resId = R.string.kk_account_pwd_wrong;
			break;
		case 1050102:
			resId = R.string.old_password_error;
			break;
		case 1060012:
		case 1140005:
		case 1150005:
		case 5020004:
		case 5020008:
			resId = R.string.kk_error_invalid_name;
			break;
		case 1070103:
			resId = R.string.kk_not_registered;
			break;
		case 1130104:
		case 1130105:
		case 1130106:
			resId = R.string.kk_blank_user;
			break;
		case 1140102:
		case 1150102:
			resId = R.string.kk_more_count_bind_failed;
			break;
		case 1180009:
		case 1290009:
			resId = R.string.kk_error_not_code;
			break;
		case 1180103:
			resId = R.string.send_message_error_phone_bind;
			break;
		case 1220009:
			resId = R.string.send_message_error_phone_bind_limit;
			break;
		case 1220011:
			resId = R.string.send_message_error_notreg;
			break;
		case 1220012:
			resId = R.string.send_message_error_registered;
			break;
		case 1290102:
			resId = R.string.kk_error_not_phone;
			break;
		case 1290103:
			resId = R.string.kk_error_not_user;
			break;
		case 1310012:
			resId = R.string.kk_register_failed_verify_error;
			break;
		case 1310103:
			resId = R.string.kk_register_failed_used;
			break;
		case 1410102:
			resId = R.string.reset_already_change_login_name;
			break;
		case 1410103:
			resId = R.string.kk_duplicate_account;
			break;
		case 1410104:
			resId = R.string.reset_login_name_fail;
			break;
		case 2220013:
			resId = R.string.kk_match_notinfo_error;
			break;
		case 2220014:
			resId = R.string.kk_match_has_error;
			break;
		case 2220015:
			resId = R.string.kk_match_end_error;
			break;
		case 2230007:
			resId = R.string.kk_room_vote_cant_self;
			break;
		case 2230008:
			resId = R.string.kk_room_vote_match_not_started;
			break;
		case 2230009:
			resId = R.string.kk_room_vote_match_has_end;
			break;
		case 2230010:
			resId = R.string.kk_room_vote_match_has_voted;
			break;
		case 2230011:
			resId = R.string.kk_room_vote_match_no_vote_ticket;
			break;
		case 2230012:
			resId = R.string.kk_room_vote_match_no_this_match;
			break;
		case 2230013:
			resId = R.string.kk_room_vote_match_user_not_join;
			break;
		case 3030001:
		case 3030002:
		case 3030003:
		case 3030004:
		case 3040001:
		case 3040002:
		case 3040003:
		case 3040004:
			resId = R.string.kk_error_invalid_param;
			break;
		case 4010001:
		case 4010002:
		case 4010003:
		case 4010004:
		case 4010005:
		case 4010006:
		case 4010007:
			resId = R.string.kk_error_invalid_param;
			break;
		case 4010008:
			resId = R.string.kk_get_upload_url_failed;
			break;
		case 5010001:
		case 5010002:
			resId = R.string.kk_error_invalid_param;
			break;
		case 5010102:
			resId = R.string.kk_no_this_user;
			break;
		case 5020102:
			resId = R.string.kk_error_reduplicate_nickname;
			break;
		case 5100001:
		case 5100002:
		case 5100003:
		case 5100004:
		case 5100005:
		case 5100006:
			resId = R.string.kk_load_failed;
			break;
		case 5100104:
			resId = R.string.kk_buy_failed_not_exists;
			break;
		case 5100105:
			resId = R.string.kk_buy_failed_need_not;
			break;
		case 5100106:
			resId = R.string.kk_buy_failed_not_enough_money;
			break;
		case 5120101:
			resId = R.string.kk_not_enough_money;
			break;
		case 5120102:
			resId = R.string.kk_buy_limited;
			break;
		case 5120103:
			resId = R.string.kk_buy_not_exists;
			break;
		case 5170001:
		case 5170002:
		case 5170003:
		case 5170004:
		case 5170005:
		case 5170006:
		case 5170007:
		case 5170008:
		case 5170009:
		case 5170010:
		case 5170011:
		case 5170012:
		case 5170105:
		case 5170107:
		case 5170108:
			resId = R.string.kk_pay_failed;
			break;
		case 5170101:
			resId = R.string.kk_add_form_failed;
			break;
		case 5170102:
		case 5170103:
			resId = R.string.kk_search_form_failed;
			break;
		case 5170104:
			resId = R.string.kk_wait_form_timeout;
			break;
		case 5170106:
			resId = R.string.kk_fill_money_wrong_pwd;
			break;
		case 7010001:
		case 7010002:
		case 7010003:
			resId = R.string.kk_more_setting_feedback_commit_failed;
			break;
		case 7020001:
		case 7020002:
		case 7020003:
		case 7020004:
		case 7020005:
		case 7020006:
			resId = R.string.kk_error_invalid_param;
			break;	
		case 30001005:
			resId = R.string.kk_error_http_invalid_token;
			break;
		case 40070102:
			resId = R.string.kk_register_getaward_inused;
			break;
		case 40070105:
			resId = R.string.kk_register_getaward_nullity;
			break;
		default:
			break;
		}

		return resId;
	}

	/**
	 * The HTTP builders from here on follow one pattern. Each fills a JSONObject with a FuncTag,
	 * usually platform 2, and the request's fields, then appends its text unencoded to a fixed
	 * entrance address. JSONObject.put only throws for a null name or a non-finite number, so the
	 * catch blocks do not fire for these int, long and String values. Here the stored actor id is
	 * the user and type becomes pictureType.
	 */
	public static String getPictureUploadUrl(int type) {
		JSONObject o = new JSONObject();
		
		try {
			o.put("FuncTag", 10004001);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("pictureType", type);
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}
	
	/**
	 * Builds a signed login request for account logins (loginType -2, -3, -4) and uuid logins
	 * (21). The signed string lists deviceUId (only when a device id exists), FuncTag, loginType
	 * and platform as name:value pairs, then the secret field's name with no value; EncodeMD5
	 * combines it with the secret to give sv. For loginType -2 with no device id, the string is
	 * FuncTag:40000002loginType:-2platform:2up: and the secret is the credential. Any other
	 * loginType produces a request with neither credential nor sv.
	 */
	public static String getLoginUrl(String userName,String sv,int loginType,boolean hasKey) {
		String password = null;
		JSONObject o = new JSONObject();
		try {
			if(MeshowUtils.getDeviceId() != null) {
				o.put("deviceUId", MeshowUtils.getDeviceId());
			}
			
			o.put("FuncTag", 40000002);
			o.put("loginType", loginType);
			o.put("platform", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Mirrors the JSON fields above, with deviceUId included under the same null check, so sv
		// covers exactly the fields that are sent.
		String paramString = (MeshowUtils.getDeviceId() != null? "deviceUId:" + MeshowUtils.getDeviceId() : "") + "FuncTag:" + 40000002 + "loginType:" + loginType + "platform:" + 2;

		switch (loginType) {
		case -2:
		case -3:
		case -4:
			// With hasKey, the sv argument is used as the password and combined with the user name
			// by buildEncodedCredentials; without it, the user name itself is sent as the
			// credential. Either way, sv is then overwritten with the signature.
			if(hasKey){
				password = MeshowUtils.buildEncodedCredentials(userName, sv);
			} else {
				password = userName;
			}
			
			paramString += "up:";
			
			sv = PlayerEngine.EncodeMD5(paramString, password);

			try {
				o.put("up", password);
				o.put("sv", sv);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 21:
			String uuid = null;
			try {
				if (!TextUtils.isEmpty(userName)) {
					uuid = "uuid=" + URLEncoder.encode(userName, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// A null return means no URL could be built; UTF-8 is a standard charset, so this
				// is not reached in practice.
				return null;
			}
			// The encoded uuid=<URL-encoded name> text is both the uuid field and the signing
			// secret.
			password = PlayerEngine.EncodeUserNameAndPassword(uuid);

			paramString += "uuid:";
			
			sv = PlayerEngine.EncodeMD5(paramString, password);

			try {
				o.put("uuid", password);
				o.put("sv", sv);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();

	}

	/**
	 * Builds the signed third-party login request from a BaseLoginRequest. The signed string lists
	 * channel, deviceUId if present, FuncTag, gender, nickname if non-empty, openPlatform, photo
	 * if non-null, platform, sessionId if non-null and userId if the stored actor id is positive.
	 * It ends with uuid:, and the encoded uuid is the secret.
	 */
	public static String getThirdPartyLoginUrl(BaseLoginRequest result) {
		String uuid=null;
		try {
			if (!TextUtils.isEmpty(result.getUuid())) {
				uuid = "uuid=" + URLEncoder.encode(result.getUuid(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		 
		String encodedUuid = PlayerEngine.EncodeUserNameAndPassword(uuid); 

		String paramString = "channel:" + UserSettings.getInstance().getChannel() + (MeshowUtils.getDeviceId() != null ? "deviceUId:" + MeshowUtils.getDeviceId() : "")
				+ "FuncTag:" + 40000003 + "gender:" + result.getGender();
		
		// The nickname is signed as raw text, while the JSON receives its URL-encoded form.
		if(!TextUtils.isEmpty(result.getNickname())) {
			paramString += "nickname:" + result.getNickname();
		}
		
		paramString += "openPlatform:" + result.getOpenPlatform();
		
		if(result.getPhoto() != null) {
			paramString += "photo:" + result.getPhoto();
		}
		
		paramString += "platform:" + 2;
     	
		if(result.getSessionId() != null) {
			paramString += "sessionId:" + result.getSessionId();
		}

		if(UserSettings.getInstance().getActorId() > 0) {
			paramString += "userId:" + UserSettings.getInstance().getActorId();
		}
		
		paramString += "uuid:";		
		
		String sv = PlayerEngine.EncodeMD5(paramString, encodedUuid);
		
		JSONObject o = new JSONObject();
		
		try {
			o.put("channel", Integer.valueOf(UserSettings.getInstance().getChannel()));
			// deviceUId here and photo below are put unconditionally, but JSONObject.put with a
			// null value removes the key, so a null still leaves them out, matching the signed
			// string.
			o.put("deviceUId", MeshowUtils.getDeviceId());
			o.put("FuncTag", 40000003);
			o.put("gender", result.getGender());
		
			try {
				if(!TextUtils.isEmpty(result.getNickname())) {
					o.put("nickname", URLEncoder.encode(result.getNickname(),"UTF-8"));
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		
			o.put("openPlatform", result.getOpenPlatform());
			o.put("photo", result.getPhoto());
			o.put("platform", 2);
			if(result.getSessionId() != null) {
				o.put("sessionId", result.getSessionId());
			}

			if(UserSettings.getInstance().getActorId() > 0) {
				o.put("userId", UserSettings.getInstance().getActorId());
			}
			
			o.put("uuid", encodedUuid);
			o.put("sv", sv);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}
	
	/**
	 * Sends gender, plus the nickname URL-encoded when non-empty; ptivilege, when non-empty, is
	 * sent as followedIds. The catch takes Exception because URLEncoder.encode's checked exception
	 * is thrown inside the same block.
	 */
	public static String getModifyNicknameUrl(String ptivilege, int sex, String nickName) {
		JSONObject o = new JSONObject();

		try {
			o.put("FuncTag", 10001008);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("gender", sex);
			if (!TextUtils.isEmpty(nickName)) {
				o.put("nickname", URLEncoder.encode(nickName, "UTF-8"));
			}

			if (ptivilege != null && !"".equals(ptivilege)) {
				o.put("followedIds", ptivilege);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Sends only what changed. The nickname goes when non-empty and different from the stored one,
	 * gender and city when not -1 and different from the stored values, and the photo whenever
	 * non-empty. For example, a profile with gender -1 never sends gender, and one whose city
	 * equals the stored city sends no city. The actor id and token are always included.
	 */
	public static String getModifyProfileUrl(UserProfile profile) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005002);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			if (!TextUtils.isEmpty(profile.getNickName()) && !profile.getNickName().equals(UserSettings.getInstance().getNickName())) {

				try {
					if (!TextUtils.isEmpty(profile.getNickName())) {
						o.put("nickname", URLEncoder.encode(profile.getNickName(), "UTF-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (profile.getGender() != -1 && profile.getGender() != UserSettings.getInstance().getSex()) {
				o.put("gender", profile.getGender());
			}

			if (profile.getCityId() != -1 && profile.getCityId() != UserSettings.getInstance().getCityId()) {
				o.put("city", profile.getCityId());
			}

			if (!TextUtils.isEmpty(profile.getPhoto())) {
				o.put("photo", profile.getPhoto());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * function is placed as the FuncTag, so the caller picks the operation; requestIndex becomes
	 * pageIndex.
	 */
	public static String getUserListUrl(int function, int userId, int requestIndex) {
		JSONObject o = new JSONObject();

		try {
			o.put("FuncTag", function);
			o.put("platform", 2);
			o.put("userId", userId);
			o.put("pageIndex", requestIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * anchorLevel is sent as inRoom, numperPage as countPerPage, and version is fixed at 42.
	 */
	public static String getRecordListUrl(int userId, int requestIndex, int numperPage, int anchorLevel) {
		JSONObject o = new JSONObject();

		try {
			o.put("FuncTag", 10006004);
			o.put("userId", userId);
			o.put("version", 42);
			o.put("pageIndex", requestIndex);
			o.put("countPerPage", numperPage);
			o.put("inRoom", anchorLevel);
			o.put("platform", 2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getNewsCommentUrl(int userId, int newsId, String token) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10006012);
			o.put("userId", userId);
			o.put("newsId", newsId);
			o.put("token", token);
			o.put("platform", 2);
			o.put("version", 42);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Category 0 sends no userId field; the page size is fixed at 20, and refresh is passed
	 * through as a long.
	 */
	public static String getNewsListUrl(int category, int requestIndex, long refresh) {
		JSONObject o = new JSONObject();

		try {
			o.put("FuncTag", 10006014);
			if (category != 0) {
				o.put("userId", category);
			}
			o.put("pageIndex", requestIndex);
			o.put("countPerPage", 20);
			o.put("refresh", refresh);
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * pageindex is sent as start and screenSize as offset, the latter as a string.
	 */
	public static String getNewsDetailUrl(int newsId, int pageindex, String screenSize) {
		JSONObject o = new JSONObject();

		try {
			o.put("FuncTag", 10006007);
			o.put("newsId", newsId);
			o.put("start", pageindex);
			o.put("offset", screenSize);
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * myId is sent as newsId, with the stored actor id and token; no platform field is sent.
	 */
	public static String getNewsLikeUrl(int myId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10006003);
			o.put("newsId", myId);
			o.put("token", UserSettings.getInstance().getToken());
			o.put("userId", UserSettings.getInstance().getActorId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * content is URL-encoded and left out when empty; a toUserId of 0 leaves out the reply target.
	 */
	public static String getNewsPostUrl(int myId, int toUserId, int newsId, String token,
			String content) {
		JSONObject post = new JSONObject();
		try {
			post.put("FuncTag", 10006005);
			post.put("userId", myId);
			post.put("token", token);
			post.put("newsId", newsId);
			if (!TextUtils.isEmpty(content)) {
				post.put("content", URLEncoder.encode(content, "UTF-8"));
			}
			post.put("platform", 2);
			if (toUserId != 0) {
				post.put("toUserId", toUserId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + post.toString();
	}

	/**
	 * num becomes rewardCount; a toUserId of 0 leaves out the target, as in getNewsPostUrl.
	 */
	public static String getNewsRewardUrl(int myId, int toUserId, int newsId, String token, int num) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10006013);
			o.put("userId", myId);
			o.put("token", token);
			o.put("newsId", newsId);
			o.put("rewardCount", num);
			o.put("platform", 2);
			if (toUserId != 0) {
				o.put("toUserId", toUserId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * myId is sent as newsId, with neither user id nor token.
	 */
	public static String getNewsDeleteUrl(int myId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10006015);
			o.put("newsId", myId);
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getNewsCategoryUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10006016);
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * context and msgType are sent only for deleteType 2, with time as context and newsUser as
	 * msgType; other types send only the type with the user's id and token.
	 */
	public static String getMessageDeleteUrl(int type, long time, int newsUser) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10006103);
			o.put("token", UserSettings.getInstance().getToken());
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("platform", 2);
			o.put("deleteType", type);
			if (type == 2) {
				o.put("context", time);
				o.put("msgType", newsUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Uses the given user id, not the stored one, and sends no token.
	 */
	public static String getUserInfoUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005001);
			o.put("platform", 2);
			o.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * isLuckyId is sent as luckyId together with idType and the stored actor id and token.
	 */
	public static String getLuckyUrl(int isLuckyId, int idType) {
		JSONObject o = new JSONObject();
		try {
			o.put("token", UserSettings.getInstance().getToken());
			o.put("luckyId", isLuckyId);
			o.put("idType", idType);
			o.put("FuncTag", 10005046);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * uid is sent as ucId.
	 */
	public static String getUcUrl(int uid) {
		JSONObject o = new JSONObject();
		try {
			o.put("token", UserSettings.getInstance().getToken());
			o.put("ucId", uid);
			o.put("FuncTag", 10005033);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getFamilyUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005042);
			o.put("platform", 2);
			o.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * followid is sent under followedIds, with the stored actor id and token.
	 */
	public static String getFollowUrl(int followid) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10003001);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("followedIds", followid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Same shape as getFollowUrl, but the target goes under canceledId.
	 */
	public static String getUnfollowUrl(int unfollowid) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10003002);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("canceledId", unfollowid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * The one-argument URLEncoder.encode uses the platform default charset. Each encoded backslash
	 * %5C is then doubled, so the text a\b becomes a%5Cb and then a%5C%5Cb in the JSON.
	 */
	public static String getFeedbackUrl(String content) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10007001);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			if (!TextUtils.isEmpty(content)) {
				o.put("content", URLEncoder.encode(content).replaceAll("%5C", "%5C%5C"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Signed request that changes the dp value; an empty up falls back to the stored one. dp is
	 * first encoded as the text dp=<dp>, and that encoded value is both signed and sent. The
	 * signed string ends with userId:, and the secret is the actor id as text, so for actor id 7
	 * EncodeMD5 gets ...up:<up>userId: and "7".
	 */
	public static String getDpUpdateUrl(String up, String dp) {
		if (TextUtils.isEmpty(up)) {
			up = UserSettings.getInstance().getUp();
		}

		String paramString = "dp=" + dp;

		String encryptDp = PlayerEngine.EncodeUserNameAndPassword(paramString);

		paramString = "dp:" + encryptDp + "FuncTag:" + 40000008 + "platform:" + 2 + "token:"
				+ UserSettings.getInstance().getToken() + "up:" + up + "userId:";

		String sv = PlayerEngine.EncodeMD5(paramString, UserSettings.getInstance().getActorId() + "");

		JSONObject o = new JSONObject();
		try {
			o.put("dp", encryptDp);
			o.put("FuncTag", 40000008);
			o.put("platform", 2);
			o.put("token", UserSettings.getInstance().getToken());
			o.put("up", up);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("sv", sv);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * up is first combined with the actor id by buildEncodedCredentials, then signed as in
	 * getDpUpdateUrl, with the actor id text as the secret.
	 */
	public static String getUpUpdateUrl(String up) {
		up = MeshowUtils.buildEncodedCredentials("" + UserSettings.getInstance().getActorId(), up);

		String paramString = "FuncTag:" + 40000012 + "platform:" + 2 + "token:"
				+ UserSettings.getInstance().getToken() + "up:" + up + "userId:";

		String sv = PlayerEngine.EncodeMD5(paramString, UserSettings.getInstance().getActorId() + "");

		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 40000012);
			o.put("up", up);
			o.put("platform", 2);
			o.put("sv", sv);
			o.put("token", UserSettings.getInstance().getToken());
			o.put("userId", UserSettings.getInstance().getActorId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * userId is sent as photoId and url as photoUrl; the requester is the stored actor.
	 */
	public static String getPhotoUrl(int userId, String url) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10004002);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("photoId", userId);
			o.put("photoUrl", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * An empty search text sends no fuzzyString; otherwise it is URL-encoded.
	 */
	public static String getSearchUrl(String fuzzy) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10002008);
			o.put("platform", 2);
			try {
				if (!TextUtils.isEmpty(fuzzy)) {
					o.put("fuzzyString", URLEncoder.encode(fuzzy, "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Reports device details from the request, and the token is left out when empty. Spaces in the
	 * finished JSON are replaced with %20, so a model value X Y is sent as X%20Y; no other
	 * character is escaped.
	 */
	public static String getDeviceInfoUrl(ConnectRequest request) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10007003);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			if (!TextUtils.isEmpty(UserSettings.getInstance().getToken())) {
				o.put("token", UserSettings.getInstance().getToken());
			}
			o.put("imei", request.imei);
			o.put("ipSource", request.ipSource);
			o.put("ipVersion", request.ipVersion);
			o.put("model", request.model);
			o.put("release", request.release);
			o.put("screenHeight", request.screenHeight);
			o.put("screenWidth", request.screenWidth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString().replaceAll(" ", "%20");
	}

	public static String getVersionUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10009001);
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getLogoutUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10008006);
			o.put("platform", 2);
			o.put("token", UserSettings.getInstance().getToken());
			o.put("userId", UserSettings.getInstance().getActorId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * time becomes periodOfValidity, and referrerId is sent only when positive.
	 */
	public static String getPropUrl(int propId, int time, int referrerId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005010);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("propId", propId);
			o.put("periodOfValidity", time);

			if (referrerId > 0) {
				o.put("referrerId", referrerId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Paging and sorting are fixed: 20 per page, orderBy 0, ascending, category 0.
	 */
	public static String getPropListUrl(int pageindex) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005011);
			o.put("platform", 2);
			o.put("pageIndex", pageindex);
			o.put("numPerPage", 20);
			o.put("orderBy", 0);
			o.put("sortMode", "asc");
			o.put("category", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * roomId is sent as carId, with validity 12, accessMode 1 and an empty giveTo.
	 */
	public static String getCarBuyUrl(int roomId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005012);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("carId", roomId);
			o.put("validity", 12);
			o.put("accessMode", 1);
			o.put("giveTo", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * roomId is sent as userId.
	 */
	public static String getUserStatusUrl(int roomId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005019);
			o.put("platform", 2);
			o.put("userId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}
	
	public static String getUserRankUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005052);
			o.put("platform", 2);
			o.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * userId is sent only for a positive actor id, but the token always is.
	 */
	public static String getUserAccountUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10003015);
			o.put("platform", 2);
			o.put("token", UserSettings.getInstance().getToken());
			if(UserSettings.getInstance().getActorId() > 0) {
				o.put("userId", UserSettings.getInstance().getActorId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getUserCoinUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005025);
			o.put("platform", 2);
			o.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getAnchorListUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005014);
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Card payment request, sent to a different host used by the payment builders. chargeMoney is
	 * multiplied by 100, so 50 becomes a payMoney of 5000, unlike the three-argument getPayUrl,
	 * which sends its amount unchanged. referrerId and couponId are sent only when positive.
	 */
	public static String getPayUrl(int chargeMoney, int cardValue, String cardCode, String cardPwd, int cardType,
			int referrerId, int couponId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005017);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("paymentMode", 4);
			o.put("payMoney", chargeMoney * 100);

			// orderId joins, with dashes, the current date as yyyyMMdd in the device's default
			// time zone, a fixed middle part, and the clock in tens of milliseconds; a clock
			// reading of 12345 ms gives 1234 as the last part.
			StringBuilder strbuilder = new StringBuilder();
			long thisLong = System.currentTimeMillis();

			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			strbuilder.append(format.format(thisLong));
			strbuilder.append("-").append(191180).append("-");
			strbuilder.append(thisLong / 10);

			o.put("orderId", strbuilder.toString());

			o.put("cardValue", cardValue);
			o.put("cardCode", cardCode);
			o.put("cardPwd", cardPwd);
			o.put("cardType", cardType);

			if (referrerId > 0) {
				o.put("referrerId", referrerId);
			}

			if (couponId > 0) {
				o.put("couponId", couponId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api8.service.example:8080/api8/entrance?parameter=" + o.toString();
	}

	public static String getFansUrl(int rooId, int pageIndex) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10004003);
			o.put("platform", 2);
			o.put("userId", rooId);
			o.put("pageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * The given userId is the reported user (reportId), and message is sent as the reason.
	 */
	public static String getReportUrl(int userId, int newsId, String message) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10003016);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("reportId", userId);
			o.put("newsId", newsId);
			o.put("reason", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Same FuncTag as getReportUrl, but with roomId in place of newsId and reason.
	 */
	public static String getRoomReportUrl(int userId, int roomId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10003016);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("reportId", userId);
			o.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Differs from getLiveStartUrlForBind only in its FuncTag.
	 */
	public static String getApplyUrlForBind() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10001016);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getLiveStartUrlForBind() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10001017);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Takes the user id as given and sends no token.
	 */
	public static String getLiveEndUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005013);
			o.put("platform", 2);
			o.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Sends chargeMoney unchanged as payMoney with paymentMode 2; the optional ids are sent only
	 * when positive.
	 */
	public static String getPayUrl(int chargeMoney, int referrerId, int couponId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005028);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("paymentMode", 2);

			o.put("payMoney", chargeMoney);

			if (referrerId > 0) {
				o.put("referrerId", referrerId);
			}

			if (couponId > 0) {
				o.put("couponId", couponId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api8.service.example:8080/api8/entrance?parameter=" + o.toString();
	}

	/**
	 * The FuncTag is sent as a string, the amount is unchanged, and the JSON goes under params on
	 * another path of the payment host.
	 */
	public static String getPayCouponUrl(int chargeMoney, int referrerId, int extra, int couponId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", Integer.toString(10005901));
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("platform", 2);
			o.put("paymentMode", 13);
			o.put("payMoney", chargeMoney);
			if (referrerId > 0) {
				o.put("referrerId", referrerId);
			}

			if (couponId > 0) {
				o.put("couponId", couponId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api8.service.example:8080/api8/s0?params=" + o.toString();
	}

	/**
	 * Sends only FuncTag, user id and token, with no platform field.
	 */
	public static String getSessionUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10001025);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getRoomInfoUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005030);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/** The user's reward tasks of the given type (10005020). */
	public static String getTaskListUrl(int type) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005020);
			o.put("type", type);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/** Takes the reward of task taskId (10005022). */
	public static String getTaskRewardUrl(int taskId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005022);
			o.put("taskId", taskId);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getRoomOnlineUrl(int roomId, int adminId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10003017);
			o.put("roomId", roomId);
			o.put("adminId", adminId);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getRoomKickUrl(int roomId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10003018);
			o.put("roomId", roomId);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * orderId is sent as text, with the stored actor id and token.
	 */
	public static String getOrderUrl(String orderId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005027);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * A plain query URL instead of JSON: userId and token are appended as they are, with no
	 * encoding.
	 */
	public static String getApplyActorUrl() {
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("http://www.service.example/m/applyActor/index.php?userId=").append(UserSettings.getInstance().getActorId())
				.append("&token=").append(UserSettings.getInstance().getToken());
		return paramBuilder.toString();
	}

	/**
	 * userId is sent as familyId.
	 */
	public static String getFamilyRankUrl(int userId, int rankType, int slotType) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10008003);
			o.put("platform", 2);
			o.put("familyId", userId);
			o.put("rankType", rankType);
			o.put("slotType", slotType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * userId is sent as familyId; the requester is the stored actor with its token.
	 */
	public static String getFamilyMemberUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10008005);
			o.put("token", UserSettings.getInstance().getToken());
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("familyId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Same fields as getFamilyMemberUrl, under another FuncTag.
	 */
	public static String getFamilyApplyUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10008007);
			o.put("token", UserSettings.getInstance().getToken());
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("familyId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * userId becomes familyId, month becomes period, and mingeId becomes medalId as a long.
	 */
	public static String getFamilyMedalUrl(int userId, int month, long mingeId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10008021);
			o.put("token", UserSettings.getInstance().getToken());
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("familyId", userId);
			o.put("period", month);
			o.put("medalId", mingeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getMedalListUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10001020);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * type becomes smsType; no user id or token is sent.
	 */
	public static String getSmsCodeUrl(String userName, int type) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10001022);
			o.put("phoneNum", userName);
			o.put("smsType", type);
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * The verification code is sent as a plain field with no sv, unlike getPhoneVerifyUrl.
	 */
	public static String getPhoneBindUrl(String userName, String code) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10001018);
			o.put("phoneNum", userName);
			o.put("verifyCode", code);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Signed with the verification code as the secret: the signed string is
	 * FuncTag:40000010phoneNum:<phone>platform:2verifyCode:, and the code itself also goes into
	 * the JSON.
	 */
	public static String getPhoneVerifyUrl(String userName, String code) {
		String paramString = "FuncTag:" + 40000010 + "phoneNum:" + userName + "platform:"
				+ 2 + "verifyCode:";
		String sv = PlayerEngine.EncodeMD5(paramString, code);

		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 40000010);
			o.put("phoneNum", userName);
			o.put("verifyCode", code);
			o.put("platform", 2);
			o.put("sv", sv);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * userId is taken as given, but the stored token is sent.
	 */
	public static String getBagUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005051);
			o.put("userId", userId);
			o.put("platform", 2);
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Signed like getPhoneVerifyUrl, but the signed string starts with channel and an optional
	 * deviceUId, and it includes userId:<id> only when the stored actor id is positive. The JSON
	 * adds userId under the same check, so both stay in step. deviceUId is left out of the JSON by
	 * JSONObject.put when the device id is null.
	 */
	public static String getPhoneUpdateUrl(String userName, String code) {
		int id = UserSettings.getInstance().getActorId();

		String paramString;
		if (id > 0) {
			paramString = "channel:" + UserSettings.getInstance().getChannel() + (MeshowUtils.getDeviceId() != null ? "deviceUId:" + MeshowUtils.getDeviceId() : "")
					+ "FuncTag:" + 40000011 + "phoneNum:" + userName + "platform:" + 2 + "userId:"
					+ id + "verifyCode:";
		} else {
			paramString = "channel:" + UserSettings.getInstance().getChannel() + (MeshowUtils.getDeviceId() != null ? "deviceUId:" + MeshowUtils.getDeviceId() : "")
					+ "FuncTag:" + 40000011 + "phoneNum:" + userName + "platform:" + 2
					+ "verifyCode:";
		}

		String sv = PlayerEngine.EncodeMD5(paramString, code);
		JSONObject o = new JSONObject();
		try {
			o.put("channel", Integer.valueOf(UserSettings.getInstance().getChannel()));
			o.put("deviceUId", MeshowUtils.getDeviceId());
			o.put("FuncTag", 40000011);
			o.put("phoneNum", userName);
			o.put("verifyCode", code);
			o.put("platform", 2);
			if (id > 0) {
				o.put("userId", UserSettings.getInstance().getActorId());
			}
			o.put("sv", sv);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * params must hold at least three entries: media URL, image URL and text. Empty text is left
	 * out. If params is shorter, the exception is caught and the JSON keeps only the fields put
	 * before it.
	 */
	public static String getPublishUrl(int type, int mediaType, long time, String[] params) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10006002);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("type", type);
			o.put("mediaType", mediaType);
			o.put("mediaDur", time);
			o.put("platform", 2);
			o.put("mediaUrl", params[0]);
			o.put("imageUrl", params[1]);
			if (!TextUtils.isEmpty(params[2])) {
				o.put("content", URLEncoder.encode(params[2], "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Signed with the actor id text as the secret. The new name is signed raw but sent
	 * URL-encoded, and if encoding fails the raw name is sent.
	 */
	public static String getNicknameUrl(String name) {
		String password = UserSettings.getInstance().getUp();

		String paramString = "FuncTag:" + 40000014 + "loginType:"
				+ UserSettings.getInstance().getLoginType() + "newname:" + name + "platform:" + 2 + "token:"
				+ UserSettings.getInstance().getToken() + "up:" + password + "userId:";

		String sv = PlayerEngine.EncodeMD5(paramString, UserSettings.getInstance().getActorId() + "");
		String newName = name;

		try {
			newName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 40000014);
			o.put("platform", 2);
			o.put("up", password);
			o.put("loginType", UserSettings.getInstance().getLoginType());
			o.put("sv", sv);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
			o.put("newname", newName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Credentials are built from the phone number and the new password; this request carries no
	 * sv.
	 */
	public static String getResetPasswordUrl(String phoneNum, String password) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10001005);
			o.put("platform", 2);
			o.put("phoneNum", phoneNum);
			o.put("up", MeshowUtils.buildEncodedCredentials(phoneNum, password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * roomId, when positive, is sent as referrerId.
	 */
	public static String getRegisterUrl(String userName, String password, long roomId) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10001002);
			o.put("platform", 2);
			o.put("channel", UserSettings.getInstance().getChannel());
			o.put("deviceUId", MeshowUtils.getDeviceId());
			o.put("up", MeshowUtils.buildEncodedCredentials(userName, password));
			if (roomId > 0) {
				o.put("referrerId", roomId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getQuickRegisterUrl(String sendTime) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 40000009);
			o.put("platform", 2);
			o.put("channel", UserSettings.getInstance().getChannel());
			o.put("deviceUId", MeshowUtils.getDeviceId());
			o.put("sendTime", sendTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	public static String getRecommendListUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10002001);
			o.put("platform", 2);
			if (UserSettings.getInstance().getActorId() > 0) {
				o.put("userId", UserSettings.getInstance().getActorId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api2.service.example:8080/app/entrance?parameter=" + o.toString();
	}

	/**
	 * Sent to the payment host instead of the general entrance.
	 */
	public static String getFillPreferentialUrl() {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10005035);
			o.put("platform", 2);
			o.put("userId", UserSettings.getInstance().getActorId());
			o.put("token", UserSettings.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api8.service.example:8080/api8/entrance?parameter=" + o.toString();
	}

	/**
	 * Reads a whole reply and hands it to parser. Returns -1 when in or parser is null, 91 when
	 * nothing could be read or the text is empty, and otherwise whatever parser.parse returns.
	 * Lines are joined without their line breaks, which is harmless for JSON, since raw line
	 * breaks can only sit between tokens. The reader uses the platform default charset.
	 */
	public static int parseResponse(InputStream in, BaseParser parser) {
		int rc = -1;

		if (in != null && parser != null) {
			String json = null;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer sb = new StringBuffer();

				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				json = sb.toString();
			} catch (Exception e) {
				// A read failure leaves json null even if some lines were read, so the failure is
				// reported as 91.
				e.printStackTrace();
			}

			if (json != null && !"".equals(json)) {
				rc = parser.parse(json);
			} else {
				rc = 91;
			}
		}
		return rc;
	}

	/**
	 * Parses a JSON array of rooms into RankUser items, reading each key only when present. Null
	 * entries are skipped. If an entry is not an object or a value has the wrong type, the
	 * exception stops the loop and the items parsed so far are returned; invalid array text gives
	 * an empty list.
	 */
	public static ArrayList parseRoomList(String json) {
		ArrayList roomList = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			int len = ja.length();

			for (int i = 0; i < len; i++) {
				// JSONArray.get returns JSONObject.NULL for a JSON null, and its toString is
				// "null", so this test is what skips such entries.
				if (ja.get(i) == null || ja.get(i).toString().equals("null")) {
					continue;
				}

				JSONObject o = (JSONObject) ja.get(i);
				RankUser roomInfo = new RankUser();
				if (o.has("userId")) {
					roomInfo.setUserId(o.getInt("userId"));
					// One userId value fills both the user id and the room id.
					roomInfo.setRoomId(o.getInt("userId"));
				}
				if (o.has("validId")) {
					// validId holds a JSON object in text form, which getString returns as text,
					// so it is parsed a second time for id, idType and isLight.
					String validId = o.getString("validId");
					if (!TextUtils.isEmpty(validId)) {
						JSONObject vj = new JSONObject(validId);
						if(vj.has("id")){
							roomInfo.setLuckyId(vj.getInt("id"));
						}
						
						if(vj.has("idType")){
							roomInfo.setIdType(vj.getInt("idType"));
						}
						
						if(vj.has("isLight")){
							roomInfo.setIsLight(vj.getInt("isLight"));
						}
					}
				}

				if (o.has("actorLevel")) {
					roomInfo.setActorLevel(o.getInt("actorLevel"));
				}
				// The 128 portrait wins when both sizes are present.
				if (o.has("portrait_path_128")) {
					roomInfo.setPortraitUrl(o.getString("portrait_path_128"));
				} else if (o.has("portrait_path_256")) {
					roomInfo.setPortraitUrl(o.getString("portrait_path_256"));
				}

				if (o.has("onlineCount")) {
					roomInfo.setOnlineCount(o.getInt("onlineCount"));
				}
				if (o.has("poster_path_1280")) {
					roomInfo.setPosterUrl(o.getString("poster_path_1280"));
				}
				if (o.has("poster_path_272")) {
					roomInfo.setPosterSmallUrl(o.getString("poster_path_272"));
				}

				if (o.has("max")) {
					roomInfo.setMaxCount(o.getInt("max"));
				}

				if (o.has("playtime")) {
					roomInfo.setPlayTime(o.getLong("playtime"));
				}

				if (o.has("richLevel")) {
					roomInfo.setRichLevel(o.getInt("richLevel"));
				}
				if (o.has("nickname")) {
					roomInfo.setNickName(o.getString("nickname").trim());
				}

				if (o.has("gender")) {
					roomInfo.setGender(o.getInt("gender"));
				}

				if (o.has("contribution")) {
					roomInfo.setContribution(o.getLong("contribution"));
				}

				if (o.has("signature")) {
					roomInfo.setSignature(o.getString("signature"));
				}

				if (o.has("isRookie")) {
					roomInfo.setIsRookie(o.getInt("isRookie"));
				}
				
				if (o.has("isWeekly")) {
					roomInfo.setIsWeekly(o.getInt("isWeekly"));
				}

				roomList.add(roomInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomList;
	}

	/**
	 * Parses photo entries with the same pattern; a null or non-object entry, or a wrong value
	 * type, ends the loop and returns what was parsed so far.
	 */
	public static ArrayList parsePhotoList(String json) {
		ArrayList photoList = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			int len = ja.length();

			for (int i = 0; i < len; i++) {
				JSONObject o = (JSONObject) ja.get(i);
				PhotoInfo photoInfo = new PhotoInfo();
				if (o.has("photoId")) {
					photoInfo.setPhotoId(o.getInt("photoId"));
				}

				if (o.has("photo_path_1280")) {
					photoInfo.setPhotoUrl(o.getString("photo_path_1280"));
				}

				if (o.has("photo_path_128")) {
					photoInfo.setThumbnailUrl(o.getString("photo_path_128"));
				}

				photoList.add(photoInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoList;
	}

	/**
	 * Maps medal entries onto SelectableItem: medalTitle becomes the label, medalType the selected
	 * value, and familyId the priority; medalId and leftTime are read as longs.
	 */
	public static ArrayList parseMedalList(String json) {
		ArrayList medalList = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			int len = ja.length();

			for (int i = 0; i < len; i++) {
				JSONObject o = (JSONObject) ja.get(i);
				SelectableItem item = new SelectableItem();
				if (o.has("medalId")) {
					item.setMedalId(o.getLong("medalId"));
				}

				if (o.has("medalTitle")) {
					item.setLabel(o.getString("medalTitle"));
				}

				if (o.has("medalType")) {
					item.setSelected(o.getInt("medalType"));
				}

				if (o.has("familyId")) {
					item.setPriority(o.getInt("familyId"));
				}

				if (o.has("leftTime")) {
					item.setLeftTime(o.getLong("leftTime"));
				}

				medalList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return medalList;
	}

	/**
	 * Room-socket builders from here on use MsgTag instead of FuncTag, return the bare JSON text
	 * and carry softVersion 10027.
	 */
	public static String getMsgVersionMsg() {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010299);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * userId and token are sent only when a token is stored; without one, the message carries just
	 * the room, platform and fixed fields. container is fixed at 14.
	 */
	public static String getRoomEnterMsg(int roomId) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010201);
			o.put("roomId", roomId);
			o.put("platform", 2);
			if(UserSettings.getInstance().getToken() != null) {
				o.put("userId", UserSettings.getInstance().getActorId());
				o.put("token", UserSettings.getInstance().getToken());
			}
			o.put("softVersion", 10027);
			o.put("container", 14);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}

	/**
	 * The first argument is sent as chatType and the second as dUserId; buildChatMessage(String)
	 * passes 0 and 0 for a public line. contentType is always 1, and the text is sent unencoded.
	 */
	public static String getChatMsg(int myid, int userId, String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010209);
			o.put("chatType", myid);
			o.put("dUserId", userId);
			o.put("contentType", 1);
			o.put("content", msg);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}

	public static String getModMsg() {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010270);
			o.put("platform", 2);
			o.put("softVersion", 10027);
			o.put("modType", 211);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}

	/**
	 * id is a long, and modType 211 matches getModMsg.
	 */
	public static String getSongDeleteMsg(long id) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010272);
			o.put("id", id);
			o.put("platform", 2);
			o.put("softVersion", 10027);
			o.put("modType", 211);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}

	/**
	 * Sends no platform field, unlike the other room messages.
	 */
	public static String getGiftVersionMsg(int version) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010207);
			o.put("giftVersion", version);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}

	public static String getModListMsg() {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010266);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * start and end are sent as startIndex and endIndex.
	 */
	public static String getMsgRangeMsg(int start, int end) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010206);
			o.put("platform", 2);
			o.put("startIndex", start);
			o.put("endIndex", end);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	public static String getMsgCountMsg() {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010216);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	public static String getChatListMsg() {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010243);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	public static String getSongStatusMsg() {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010233);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}

	public static String getSongIdMsg(String songid) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010219);
			o.put("platform", 2);
			o.put("songId", songid);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	public static String getLiveMsg(String live) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010244);
			o.put("platform", 2);
			o.put("a", live);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}

	/**
	 * isMystore picks the key for num: storeHouseCount when true, giftCount otherwise; exactly one
	 * of them is sent.
	 */
	public static String getGiftSendMsg(int giftId, int userId, int num, boolean isMystore) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010208);
			o.put("giftId", giftId);
			o.put("dUserId", userId);
			if (isMystore) {
				o.put("storeHouseCount", num);
			} else {
				o.put("giftCount", num);
			}
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}
	
	public static String getUserMsg(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010223);
			o.put("userId", userId);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}
	public static String getUserDetailMsg(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010224);
			o.put("userId", userId);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}


		return o.toString();
	}

	/**
	 * van is sent as count.
	 */
	public static String getSeatMsg(int index, int van) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010213);
			o.put("seatIndex", index);
			o.put("platform", 2);
			o.put("count", van);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o.toString();
	}

	/**
	 * index becomes position, current becomes price, and the third argument goes under ucId, as
	 * the ucId parameter of buildGrabParkMessage shows.
	 */
	public static String getPriceMsg(int index, int current, int myPrice) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010227);
			o.put("position", index);
			o.put("price", current);
			o.put("ucId", myPrice);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * id and index are sent only when positive, under the keys i and c; getRankUrl passes 0 and 0,
	 * so neither is sent.
	 */
	public static String getTopListMsg(long id, int index) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010264);
			o.put("platform", 2);
			o.put("softVersion", 10027);
			if (id > 0) {
				o.put("i", id);
			}

			if (index > 0) {
				o.put("c", index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * Same shape as getTopListMsg, under its own MsgTag.
	 */
	public static String getTopListCountMsg(long id, int index) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010263);
			o.put("platform", 2);
			o.put("softVersion", 10027);
			if (id > 0) {
				o.put("i", id);
			}

			if (index > 0) {
				o.put("c", index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	public static String getSongListMsg() {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010269);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * The live type has two tags: 10010210 here and 10010211 in getLiveTypeStartMsg, with the same
	 * fields.
	 */
	public static String getLiveTypeMsg(int type) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010210);
			o.put("liveType", type);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	public static String getLiveTypeStartMsg(int type) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010211);
			o.put("liveType", type);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/** Public chat line to everybody (chatType 0, no target). */
	public static String buildChatMessage(String text) {
		return getChatMsg(0, 0, text);
	}

	/**
	 * Same as getChatMsg, with its arguments in the same order.
	 */
	public static String buildChatMessage(int chatType, int userId, String text) {
		return getChatMsg(chatType, userId, text);
	}

	/** Members from startIndex to endIndex (10010206). */
	public static String buildMemberListRequest(int startIndex, int endIndex) {
		return getMsgRangeMsg(startIndex, endIndex);
	}

	/** Bid for parking place position (1-based) at price with car ucId (10010227). */
	public static String buildGrabParkMessage(int position, int price, int ucId) {
		return getPriceMsg(position, price, ucId);
	}

	/**
	 * Produces the same message as buildGrabParkMessage.
	 */
	public static String getParkCarUrl(int position, int price, int ucId) {
		return getPriceMsg(position, price, ucId);
	}

	/** Grab seat seatIndex with count (10010213). */
	public static String getGrabSeatUrl(int seatIndex, int count) {
		return getSeatMsg(seatIndex, count);
	}

	/**
	 * Same as getGiftSendMsg; fromStoreHouse selects the count key.
	 */
	public static String getGiftSendUrl(int giftId, int userId, int count, boolean fromStoreHouse) {
		return getGiftSendMsg(giftId, userId, count, fromStoreHouse);
	}

	/** Kick userId out of the room (10010223). */
	public static String buildKickRequest(int userId) {
		return getUserMsg(userId);
	}

	/**
	 * buildKickRequest, buildKickMessage and getUserCardUrl all return the same getUserMsg text.
	 */
	public static String buildKickMessage(int userId) {
		return getUserMsg(userId);
	}

	public static String getUserCardUrl(int userId) {
		return getUserMsg(userId);
	}

	/** Shut userId up (10010224). */
	public static String buildShutUpRequest(int userId) {
		return getUserDetailMsg(userId);
	}

	/**
	 * Same text as buildShutUpRequest.
	 */
	public static String buildActionMessage(int userId) {
		return getUserDetailMsg(userId);
	}

	/** userId's profile in the room (10010225). */
	public static String getUserProfileUrl(int userId) {
		JSONObject o = new JSONObject();
		try {
			o.put("MsgTag", 10010225);
			o.put("userId", userId);
			o.put("platform", 2);
			o.put("softVersion", 10027);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/** The room's rank list (10010264). */
	public static String buildRoomRankRequest() {
		return getTopListMsg(0, 0);
	}

	/**
	 * Same as buildRoomRankRequest.
	 */
	public static String getRankUrl() {
		return getTopListMsg(0, 0);
	}

	/** Sent once the room info arrives (10010263); non-positive values are left out. */
	public static String buildRegisterRequest(long id, int count) {
		return getTopListCountMsg(id, count);
	}

	/** Gift adverts for the gift list version (10010207). */
	public static String buildGiftAdvsRequest(int giftVersion) {
		return getGiftVersionMsg(giftVersion);
	}

	/**
	 * Plain alias of getSongListMsg.
	 */
	public static String buildSongListRequest() {
		return getSongListMsg();
	}

	/**
	 * Plain alias of getModListMsg.
	 */
	public static String buildAdventureListRequest() {
		return getModListMsg();
	}

	/** The lucky-star module (10010270, modType 211). */
	public static String buildLuckyStarRequest() {
		return getModMsg();
	}

	/**
	 * Parses a coupon reply into maps keyed couponId, couponValid, cnt and rechargeValue (from
	 * rate). The coupons value is read as text and parsed again as an array. An et of 0 is stored
	 * as 0; other values are turned into whole days by toDayCount, so an et of 90000000 gives 2.
	 * Any exception ends parsing silently and returns the maps built so far; a missing or empty
	 * coupons value gives an empty list.
	 */
	public static List parseCouponList(String json) {
		List results = new ArrayList();
		try {
			JSONObject o = new JSONObject(json);
			String couponsStr = optStringValue("coupons", o);
			if(!TextUtils.isEmpty(couponsStr)){
				JSONArray ja = new JSONArray(couponsStr);
				int len = ja.length();

				for (int i = 0; i < len; i++) {
					o = (JSONObject) ja.get(i);
					Map<String, Object>map = new HashMap<String, Object>();
					if(o.has("couponId")){
						map.put("couponId", o.getInt("couponId"));
					}
					
					if(o.has("et")) {
						long df = o.getLong("et");
						if(df == 0L) {
							// Both branches store a long, so couponValid always holds a Long.
							map.put("couponValid", df);
						} else {
							map.put("couponValid", toDayCount(df));
						}
					}
					
					if(o.has("cnt")){
						map.put("cnt", o.getInt("cnt"));
					}
					
					if(o.has("rate")){
						map.put("rechargeValue", o.getInt("rate"));
					}
					results.add(map);
				}
			}
		} catch (Exception e) {
		}
		return results;
	}
	
	/**
	 * Returns the named value as text, or null when the key is absent or reading fails. getString
	 * coerces non-string values, so a nested array comes back as its JSON text.
	 */
	public static String optStringValue(String name, JSONObject jo) {
		String value = null;
		if (jo.has(name)) {
			try {
				value = jo.getString(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	/**
	 * Converts a millisecond span into whole days, rounded down, plus one. At 86400000 ms per day,
	 * 3600000 ms gives 1 and 90000000 ms gives 2. The divisor fits in an int and long division by
	 * it cannot throw, so the catch never fires. 0 ms would give 1; parseCouponList stores 0
	 * itself instead of calling this.
	 */
	public static long toDayCount(long df) {
		
		long day = 0;
		
		try {
			day = df / (1000 * 60 * 60 * 24) + 1;
		} catch(Exception e) {
		}
		return day;
	}
	
	/**
	 * Sizes an in-memory cache from the app's memory class in megabytes: a third of it, capped,
	 * returned in bytes. For a memory class of 64, 64/3 is 21 and the cap gives 8, so the result
	 * is 8388608 bytes; for 16, 16/3 is 5 and the result is 5242880 bytes.
	 */
	public static int getMemoryCacheSize(Context context) {
	    final int MEM_CACHE_DIVIDER = 3;
	     
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	     
	    int avail = am.getMemoryClass() / MEM_CACHE_DIVIDER;
	 
	    // at most 8 MB
	    if (avail > 8) {
	        avail = 8;
	    }
	    
	    return avail * 1024 * 1024;
	}
}
