/*
 * Turns a mall-ad response into one MallAdBean per image, taken from the caret-separated PIC
 * string at the top level rather than from a DATA array. A RESULT other than "0" gives null, and a
 * JSON failure returns the list as it stood, which is still empty at that point.
 */
package com.renrorio.lhb.utils;

import android.text.TextUtils;

import com.renrorio.lhb.model.MallAdBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserMallAds {
	public List<MallAdBean> parse(String string) {
		List<MallAdBean> list = new ArrayList<MallAdBean>();
		try {
			JSONObject json = new JSONObject(string);
			String resultCode = json.getString("RESULT");
			if (resultCode.equals("0")) {
				// A missing or empty PIC leaves this as "", which splits to a single empty piece
				// and so yields an empty list.
				String source = "";
				if (json.has("PIC") && !"".equals(json.getString("PIC"))) {
					source = json.getString("PIC");
				}
				String[] imgs = source.split("\\^");
				// For example "a.jpg^^b.jpg" splits into three pieces; the blank middle one is
				// dropped, giving two beans.
				for (int i = 0; i < imgs.length; i++) {
					if (!TextUtils.isEmpty(imgs[i])) {
						MallAdBean bean = new MallAdBean();
						bean.setImg(imgs[i]);
						list.add(bean);
					}
				}
			} else {
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
