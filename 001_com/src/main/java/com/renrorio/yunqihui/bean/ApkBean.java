/*
 * Serializable record of one app, holding every detail as a string plus a list of image strings.
 * SqliteDBApkHelper stores and reads back only apkid, apkname, apkicon, apksize, packagename,
 * apkstate, apkpath and apkversion. All other fields therefore come back null after a round trip
 * through that table. SearchAppAdapter reads apkname and apkicon, the latter as the URL it passes
 * to FinalBitmap.
 */
package com.renrorio.yunqihui.bean;

import java.util.ArrayList;

import java.io.Serializable;

public class ApkBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key of the downloadapk table; updates and deletes there match on it.
	 */
	private String apkid;
	/**
	 * Rows with a null name are left out of SqliteDBApkHelper's list query.
	 */
	private String apkname;
	private String apkicon;
	private String apkNetUrl;
	private String apkfrom;
	private String apkintro;
	private String apkversion;
	/**
	 * Like every numeric-looking field here, this is kept as text; this class does no parsing.
	 */
	private String apksize;
	private String apkhot;
	private String score;
	private String apktime;
	private String apkcomment;
	private String apkcommentnum;
	private String apkcount;
	private String publishedTime;
	private String recommend;
	private String apkstate;
	private String apkpath;
	/**
	 * QueryDownLoadApkByPagename looks rows up by this value and returns the first match.
	 */
	private String packagename;
	/**
	 * The database helper does not persist this list; the setter stores the given list and the
	 * getter returns that same instance.
	 */
	private ArrayList<String> img;

	public String getApkid() {
		return apkid;
	}

	public void setApkid(String apkid) {
		this.apkid = apkid;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public String getApkicon() {
		return apkicon;
	}

	public void setApkicon(String apkicon) {
		this.apkicon = apkicon;
	}

	public String getApkNetUrl() {
		return apkNetUrl;
	}

	public void setApkNetUrl(String apkNetUrl) {
		this.apkNetUrl = apkNetUrl;
	}

	public String getApkfrom() {
		return apkfrom;
	}

	public void setApkfrom(String apkfrom) {
		this.apkfrom = apkfrom;
	}

	public String getApkintro() {
		return apkintro;
	}

	public void setApkintro(String apkintro) {
		this.apkintro = apkintro;
	}

	public String getApkversion() {
		return apkversion;
	}

	public void setApkversion(String apkversion) {
		this.apkversion = apkversion;
	}

	public String getApksize() {
		return apksize;
	}

	public void setApksize(String apksize) {
		this.apksize = apksize;
	}

	public String getApkhot() {
		return apkhot;
	}

	public void setApkhot(String apkhot) {
		this.apkhot = apkhot;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getApktime() {
		return apktime;
	}

	public void setApktime(String apktime) {
		this.apktime = apktime;
	}

	public String getApkcomment() {
		return apkcomment;
	}

	public void setApkcomment(String apkcomment) {
		this.apkcomment = apkcomment;
	}

	public String getApkcommentnum() {
		return apkcommentnum;
	}

	public void setApkcommentnum(String apkcommentnum) {
		this.apkcommentnum = apkcommentnum;
	}

	public String getApkcount() {
		return apkcount;
	}

	public void setApkcount(String apkcount) {
		this.apkcount = apkcount;
	}

	public String getPublishedTime() {
		return publishedTime;
	}

	public void setPublishedTime(String publishedTime) {
		this.publishedTime = publishedTime;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getApkstate() {
		return apkstate;
	}

	public void setApkstate(String apkstate) {
		this.apkstate = apkstate;
	}

	public String getApkpath() {
		return apkpath;
	}

	public void setApkpath(String apkpath) {
		this.apkpath = apkpath;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public ArrayList<String> getImg() {
		return img;
	}

	public void setImg(ArrayList<String> img) {
		this.img = img;
	}

	@Override
	public String toString() {
		// Prints every field, including img through the list's own toString; unset fields appear
		// as "null".
		return "ApkBean [" + "apkid=" + apkid + ", " + "apkname=" + apkname + ", " + "apkicon=" + apkicon + ", " + "apkNetUrl=" + apkNetUrl + ", " + "apkfrom=" + apkfrom + ", " + "apkintro=" + apkintro + ", " + "apkversion=" + apkversion + ", " + "apksize=" + apksize + ", " + "apkhot=" + apkhot + ", " + "score=" + score + ", " + "apktime=" + apktime + ", " + "apkcomment=" + apkcomment + ", " + "apkcommentnum=" + apkcommentnum + ", " + "apkcount=" + apkcount + ", " + "publishedTime=" + publishedTime + ", " + "recommend=" + recommend + ", " + "apkstate=" + apkstate + ", " + "apkpath=" + apkpath + ", " + "packagename=" + packagename + ", " + "img=" + img + "]";
	}
}
