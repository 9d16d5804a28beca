/*
 * Binds a list of CommentBean items to comment rows showing user, content, time and a star rating,
 * reusing recycled views through a ViewHolder kept in each view's tag.
 */
package com.renrorio.yunqihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	List<CommentBean> commentBeans;
	LayoutInflater inflater;
	Context con;
	public CommentAdapter(Context con, List<CommentBean> commentBeans){
		this.commentBeans = commentBeans;
		this.inflater = LayoutInflater.from(con);
		this.con = con;
	}
	@Override
	public int getCount() {
		return commentBeans.size();
	}

	@Override
	public Object getItem(int pos) {
		return commentBeans.get(pos);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View conventview, ViewGroup arg2) {
		// A fresh view is inflated only when none is recycled; otherwise the holder cached in its
		// tag is reused.
		ViewHolder holder = null;
		if(conventview == null){
			conventview = inflater.inflate(R.layout.comment_item,null);
			holder = new ViewHolder();
			holder.comment_user = (TextView)conventview.findViewById(R.id.comment_user);
			holder.comment_content = (TextView)conventview.findViewById(R.id.comment_content);
			holder.comment_time = (TextView)conventview.findViewById(R.id.comment_time);
			holder.comment_score = (RatingBar)conventview.findViewById(R.id.comment_score);
			conventview.setTag(holder);
		}else{
			holder = (ViewHolder) conventview.getTag();
		}
		// For an empty list or a null item, binding is skipped and the view is returned as it was.
		if(commentBeans !=null && commentBeans.size()>0&&commentBeans.get(pos)!=null){
			if(commentBeans.get(pos).getName()!=null){
				holder.comment_user.setText(commentBeans.get(pos).getName());
			}
			if(commentBeans.get(pos).getScore()!=null){
				// The score must be a numeric string; anything else shows no stars.
				try {
					// A score string such as "3.5" is passed to the bar as 3.5f.
					holder.comment_score.setRating(Float.parseFloat(commentBeans.get(pos).getScore()));
				} catch (NumberFormatException e) {
					holder.comment_score.setRating(0);
				}
			}
			if(commentBeans.get(pos).getTime()!=null){
				holder.comment_time.setText(commentBeans.get(pos).getTime());
			}
			if(commentBeans.get(pos).getContent()!=null){
				holder.comment_content.setText(commentBeans.get(pos).getContent());
		}
		}
		return conventview;
	}
	/**
	 * Holds the four child views, which are looked up once per inflated row.
	 */
	class ViewHolder{
		TextView comment_user,comment_time,comment_content;
		RatingBar comment_score;
	}

}
