/*
 * Turns JSON response strings into beans and bean lists for ads, industries, comments, about info
 * and app entries. Each parser reads one top-level array by key and maps the known fields of each
 * element onto a bean. It returns null when the input is null or empty, or when an element carries
 * a "state" key. JSON errors are printed and swallowed, so a caller may get a partly filled
 * result. The two app parsers also look up each app id in the shared Constant.installedlist and
 * copy its local state, path and package name.
 */
package com.renrorio.yunqihui.utils;

import android.content.Context;
import android.util.Log;

import com.renrorio.yunqihui.bean.AboutBean;
import com.renrorio.yunqihui.bean.AdBean;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.bean.CommentBean;
import com.renrorio.yunqihui.bean.IndusBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * 解析首页ad参数
	 */
	public static ArrayList<AdBean> analyHomeAd(String json) {
		// Null or empty input gives null. A missing "ad" array makes getJSONArray throw; that
		// exception is caught, so the result is an empty list. If, say, the third element has a
		// "state" key, the two ads already parsed are dropped and null is returned.
		ArrayList<AdBean> list = null;
		if (json != null && !json.equals("")) {
			list = new ArrayList<AdBean>();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("ad");
				for (int i = 0; i < jsonArray.length(); i++) {
					AdBean adbean;
					JSONObject object = (JSONObject) jsonArray.get(i);
					if (object.has("state")) {
						return null;
					}
					adbean = new AdBean();

					// Each field is set only when its key is present, so an absent key leaves the
					// bean's default value.
					if (object.has("id")) {
						adbean.setId(object.getString("id").toString());
					}
					if (object.has("img")) {
						adbean.setImg(object.getString("img").toString());
					}
					if (object.has("icon")) {
						adbean.setIcon(object.getString("icon").toString());
					}
					if (object.has("intro")) {
						adbean.setIntro(object.getString("intro").toString());
					}
					if (object.has("type3")) {
						adbean.setType3(object.getString("type3").toString());
					}
					if (object.has("name")) {
						adbean.setName(object.getString("name").toString());
					}
					list.add(adbean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 
	 * 解析About参数
	 * */
	public static AboutBean analyOur(String json) {
		// Every element builds a fresh bean that replaces the previous one, so the result reflects
		// only the last element of "our". An empty array or empty input gives null. The "details"
		// value is stored as the intro.
		AboutBean aboutbean = null;
		try {
			if (json != null && !json.equals("")) {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonarray = jsonObject.getJSONArray("our");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject object = (JSONObject) jsonarray.get(i);
					if (object.has("state")) {
						return null;
					}
					aboutbean = new AboutBean();
					if (object.has("id")) {
						aboutbean.setId(object.getString("id").toString());
					}
					if (object.has("logo")) {
						aboutbean.setLogo(object.getString("logo").toString());
					}
					if (object.has("details")) {
						aboutbean.setIntro(object.getString("details")
								.toString());
					}
				}
			} else {
				aboutbean = null;
			}
		} catch (JSONException e) {
			// A JSONException partway through still returns the bean built from the elements read
			// before it.
			e.printStackTrace();
		}
		return aboutbean;
	}

	/**
	 * 解析首页indus参数
	 */
	public static ArrayList<IndusBean> analyHomeIndus(String json) {
		// Same flow as analyHomeAd, over the "indus" array, keeping only id, icon and name.
		ArrayList<IndusBean> list = null;
		if (json != null && !json.equals("")) {
			list = new ArrayList<IndusBean>();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("indus");
				for (int i = 0; i < jsonArray.length(); i++) {
					IndusBean indusbean;
					JSONObject object = (JSONObject) jsonArray.get(i);
					if (object.has("state")) {
						return null;
					}
					indusbean = new IndusBean();

					if (object.has("id")) {
						indusbean.setId(object.getString("id").toString());
					}
					if (object.has("icon")) {
						indusbean.setIcon(object.getString("icon").toString());
					}
					if (object.has("name")) {
						indusbean.setName(object.getString("name").toString());
					}
					list.add(indusbean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 
	 * 解析ApkInfo参数
	 * */
	public static ApkBean analyApkinfo(Context con, String json,
			SqliteDBApkHelper helper) {
		// Every element of "apkinfo" fills the same single bean, so a later element overwrites
		// fields set by an earlier one. An empty array returns a bean with no fields set.
		ApkBean bean = null;
		if (json != null && !json.equals("")) {
			bean = new ApkBean();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				JSONArray jsonarray = jsonObject.getJSONArray("apkinfo");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject object = (JSONObject) jsonarray.get(i);
					if (object.has("state")) {
						return null;
					}
					if (object.has("id")) {
						bean.setApkid(object.getString("id").toString());
						try {
							// The state starts at "-1" and is replaced only through the first
							// installed-list entry whose id equals this one. A state of "1" or "0"
							// there is copied, along with that entry's non-null path and package
							// name. The search stops at this first matching entry, so a match
							// whose state is anything else, or null, leaves "-1".
							if (Constant.installedlist != null
									&& Constant.installedlist.size() > 0) {
								bean.setApkstate("-1");
								for (int e = 0; e < Constant.installedlist
										.size(); e++) {
									// Null entries, and entries with a null id, are skipped rather
									// than ending the search.
									if (Constant.installedlist.get(e) != null
											&& Constant.installedlist.get(e)
													.getApkid() != null) {
										if (bean.getApkid().equals(
												Constant.installedlist.get(e)
														.getApkid())) {
											if (Constant.installedlist.get(e)
													.getApkstate() != null) {
												if (Constant.installedlist
														.get(e).getApkstate()
														.equals("1")) {
													bean.setApkstate("1");
													if (Constant
															.installedlist
															.get(e)
															.getApkpath() != null) {
														bean.setApkpath(Constant.installedlist
																.get(e)
																.getApkpath());
													}
													if (Constant
															.installedlist
															.get(e)
															.getPackagename() != null) {
														bean.setPackagename(Constant.installedlist
																.get(e)
																.getPackagename());
													}
													break;
												} else if (Constant
														.installedlist.get(e)
														.getApkstate()
														.equals("0")) {
													bean.setApkstate("0");
													if (Constant
															.installedlist
															.get(e)
															.getApkpath() != null) {
														bean.setApkpath(Constant.installedlist
																.get(e)
																.getApkpath());
													}
													if (Constant
															.installedlist
															.get(e)
															.getPackagename() != null) {
														bean.setPackagename(Constant.installedlist
																.get(e)
																.getPackagename());
													}
												}
											}
											break;
										}
									}
								}
							} else {
								bean.setApkstate("-1");
							}
						} catch (Exception e) {
							// Any exception during the lookup resets the state to "-1", and
							// parsing continues with the remaining fields.
							bean.setApkstate("-1");
							e.printStackTrace();
						}
					} else {
						// An element without an id cannot be matched against installed apps, so it
						// is marked "-1".
						bean.setApkstate("-1");
					}
					if (object.has("icon")) {
						bean.setApkicon(object.getString("icon").toString());
					}
					if (object.has("path")) {
						bean.setApkNetUrl(object.getString("path").toString());
					}
					if (object.has("name")) {
						bean.setApkname(object.getString("name").toString());
					}
					if (object.has("fromto")) {
						bean.setApkfrom(object.getString("fromto").toString());
					}
					if (object.has("intro")) {
						bean.setApkintro(object.getString("intro").toString());
					}
					if (object.has("version")) {
						bean.setApkversion(object.getString("version")
								.toString());
					}
					// A missing size is replaced by the fixed placeholder text below instead of
					// staying null.
					if (object.has("size")) {
						bean.setApksize(object.getString("size").toString());
					} else {
						bean.setApksize("未知");
					}
					if (object.has("hot")) {
						bean.setApkhot(object.getString("hot").toString());
					}
					if (object.has("score")) {
						bean.setScore(object.getString("score").toString());
					}
					// 一个pic就是一个图片的连接接
					if (object.has("pic")) {
						// Each array entry that is a JSON object contributes its "pic" string, and
						// non-object entries are skipped. An object without "pic" adds an empty
						// string, so the list can hold blanks. Any failure here is printed and
						// leaves the image list unset, while the other fields still parse.
						try {

							JSONArray imgarr = object.getJSONArray("pic");
							ArrayList<String> img = new ArrayList<String>();
							for (int p = 0; p < imgarr.length(); p++) {
								Object imgv = imgarr.get(p);
								if (imgv instanceof JSONObject) {
									JSONObject imgobj = (JSONObject) imgv;
									String str = new String();
									try {
										str = imgobj.getString("pic")
												.toString();
									} catch (Exception e) {
										e.printStackTrace();
									}
									img.add(str);
								}
							}
							bean.setImg(img);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The time is stored raw here, whereas analyIndusApkList turns numeric seconds
					// into a date.
					if (object.has("time")) {
						Log.d("TestInfo", "------apk time:"
								+ object.getString("time").toString());
						bean.setApktime(object.getString("time").toString());
					}
					if (object.has("comment")) {
						bean.setApkcomment(object.getString("comment")
								.toString());
					}
					if (object.has("commentnum")) {
						bean.setApkcommentnum(object.getString("commentnum")
								.toString());
					}

				}

			} catch (JSONException e) {
				// A JSONException leaves the bean with whatever fields were set before it.
				e.printStackTrace();
			}

		}
		return bean;
	}

	/**
	 * 
	 * 解析getcomment参数
	 * */
	public static ArrayList<CommentBean> analyGetcomment(String json) {
		// Works like analyHomeAd over "getcomment". Here the bean is created before the "state"
		// check, and the "fromto" value becomes the commenter name.
		ArrayList<CommentBean> list = null;
		if (json != null && !json.equals("")) {
			list = new ArrayList<CommentBean>();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("getcomment");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					CommentBean bean = new CommentBean();
					// A single flagged element discards every comment parsed before it.
					if (object.has("state")) {
						return null;
					}
					if (object.has("id")) {
						bean.setId(object.getString("id").toString());
					}
					if (object.has("content")) {
						bean.setContent(object.getString("content").toString());
					}
					if (object.has("fromto")) {
						bean.setName(object.getString("fromto").toString());
					}
					if (object.has("score")) {
						bean.setScore(object.getString("score").toString());
					}
					if (object.has("time")) {
						bean.setTime(object.getString("time").toString());
					}
					list.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 
	 * 解析IndusApkList
	 * */
	public static ArrayList<ApkBean> analyIndusApkList(
			SqliteDBApkHelper helper, String json, String key) {
		// The array key is passed in, so this one parser serves several app lists. Each element
		// becomes its own bean, and its local state is looked up the same way as in analyApkinfo.
		ArrayList<ApkBean> list = null;
		if (json != null && !json.equals("")) {
			list = new ArrayList<ApkBean>();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					if (object.has("state")) {
						return null;
					}

					ApkBean bean = new ApkBean();
					if (object.has("id")) {
						bean.setApkid(object.getString("id").toString());
						try {
							if (Constant.installedlist != null
									&& Constant.installedlist.size() > 0) {
								bean.setApkstate("-1");
								for (int e = 0; e < Constant.installedlist
										.size(); e++) {
									if (Constant.installedlist.get(e) != null
											&& Constant.installedlist.get(e)
													.getApkid() != null) {
										if (bean.getApkid().equals(
												Constant.installedlist.get(e)
														.getApkid())) {
											if (Constant.installedlist.get(e)
													.getApkstate() != null) {
												if (Constant.installedlist
														.get(e).getApkstate()
														.equals("1")) {
													bean.setApkstate("1");
													if (Constant
															.installedlist
															.get(e)
															.getApkpath() != null) {
														bean.setApkpath(Constant.installedlist
																.get(e)
																.getApkpath());
													}
													if (Constant
															.installedlist
															.get(e)
															.getPackagename() != null) {
														bean.setPackagename(Constant.installedlist
																.get(e)
																.getPackagename());
													}
													break;
												} else if (Constant
														.installedlist.get(e)
														.getApkstate()
														.equals("0")) {
													bean.setApkstate("0");
													if (Constant
															.installedlist
															.get(e)
															.getApkpath() != null) {
														bean.setApkpath(Constant.installedlist
																.get(e)
																.getApkpath());
													}
													if (Constant
															.installedlist
															.get(e)
															.getPackagename() != null) {
														bean.setPackagename(Constant.installedlist
																.get(e)
																.getPackagename());
													}
												}
											}
											break;
										}
									}

								}
							} else {
								bean.setApkstate("-1");
							}

						} catch (Exception e) {
							bean.setApkstate("-1");
							e.printStackTrace();
						}
					} else {
						bean.setApkstate("-1");
					}
					if (object.has("path")) {
						bean.setApkNetUrl(object.getString("path").toString());
					}
					if (object.has("name")) {
						bean.setApkname(object.getString("name").toString());
					}
					if (object.has("icon")) {
						String str = object.getString("icon").toString();
						Log.d("Message", ">>>>>>>>>icon:" + str);
						bean.setApkicon(str);
					}
					if (object.has("size")) {
						bean.setApksize(object.getString("size").toString());
					} else {
						bean.setApksize("未知");
					}
					if (object.has("intro")) {
						bean.setApkintro(object.getString("intro").toString());
					}
					// Here the "hot" value goes to the count field, whereas analyApkinfo stores it
					// as hot.
					if (object.has("hot")) {
						bean.setApkcount(object.getString("hot").toString());
					}
					if (object.has("time")) {
						String str = object.getString("time").toString();
						// A numeric value with no dash is taken as epoch seconds. For example, "0" becomes
						// 1970-01-01 in UTC, shifted by the device time zone. Any other value is
						// kept as it is, already formatted as a date.
						if (!str.contains("-")) {
							try {
								long time = Long.parseLong(str);
								Date d = new Date(time * 1000);
								SimpleDateFormat sf = new SimpleDateFormat(
										"yyyy-MM-dd");
								String times = sf.format(d);
								bean.setPublishedTime(times);
							} catch (NumberFormatException e) {
								bean.setPublishedTime(str);
							}
						} else {
							bean.setPublishedTime(str);
						}

					}
					if (object.has("recommend")) {
						bean.setRecommend(object.getString("recommend")
								.toString());
					}
					// A bean is added only after all its fields are set. An exception partway
					// through the array returns the beans added so far.
					list.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	/**
	 * 解析callback字段
	 * 
	 * @throws JSONException
	 * */
	public static String analyCheck(String json) throws JSONException {
		// Returns the "callback" string, or null for null or empty input. Invalid JSON or a
		// missing key is caught inside and also gives null, so the declared JSONException is not
		// raised by this body.
		String check = null;
		// The empty-string check runs first, but "".equals(null) is false, so a null input still
		// reaches the null test without throwing.
		if ("".equals(json) || json == null) {
		} else {
			try {
				check = new JSONObject(json).getString("callback").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return check;
	}

}
