/*
 * Supplies rows for a list view from m_newsData, which callers fill, along with m_mainActivity,
 * before rows are requested. getCount reports the list size, and getView builds each row by
 * inflating newslist_item, binding the item's text fields and either loading its picture URL or
 * hiding the image.
 */
package com.raltatec.wxnt.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.raltatec.wxnt.MainActivity;
import com.raltatec.wxnt.R;
import com.raltatec.wxnt.bean.NewsData;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	public MainActivity m_mainActivity;

	public List<NewsData.ListData.NewsList> m_newsData = new ArrayList<NewsData.ListData.NewsList>();

	@Override
	public int getCount() {

		return m_newsData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Needs m_mainActivity set first; a new row view is inflated on every call.
		View view = View.inflate(m_mainActivity, R.layout.newslist_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_source = (TextView) view
				.findViewById(R.id.newslist_item_source);
		holder.iv_newsPic = (SmartImageView) view
				.findViewById(R.id.listview_item_pic);
		holder.tv_title = (TextView) view
				.findViewById(R.id.newslist_item_title);
		holder.tv_des = (TextView) view
				.findViewById(R.id.newslist_item_digest);
		holder.tv_time = (TextView) view
				.findViewById(R.id.newslist_item_ptime);

		// position stays below getCount, so this get stays in range.
		NewsData.ListData.NewsList newsData = m_newsData.get(position);

		holder.tv_title.setText(newsData.title);
		holder.tv_des.setText(newsData.smalltext);
		holder.tv_source.setText("今日南通");
		// newspath is what appears in the time field.
		holder.tv_time.setText(newsData.newspath);
		// null, empty and the literal text "null" all count as no picture.
		if (newsData.titlepic != null && !"".equals(newsData.titlepic) && !newsData.titlepic.equals("null")) {
			holder.iv_newsPic.setImageUrl(newsData.titlepic);
		}else{
			holder.iv_newsPic.setVisibility(View.GONE);
		}

		return view;
	}

	public class ViewHolder {

		TextView tv_source;
		SmartImageView iv_newsPic;
		TextView tv_title;
		TextView tv_des;
		TextView tv_time;
	}
}
