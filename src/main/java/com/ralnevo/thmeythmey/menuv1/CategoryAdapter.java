/*
 * Feeds a list of categories to a list view, showing each one's name and color swatch and marking
 * only the last row with a radio image. setData must run before rows are drawn. It caches the
 * size, so null data gives zero rows. Rows reuse a Holder kept in the view tag.
 */
package com.ralnevo.thmeythmey.menuv1;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.MyBaseAdapterWithImageLoader;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Category;

import java.util.List;

public class CategoryAdapter extends MyBaseAdapterWithImageLoader {

	private List<Category> categories;
	/**
	 * Size cached by setData, or zero when the list is null.
	 */
	private int itemCount;
	private long serverTime;

	public CategoryAdapter(Context context) {
		super(context);
	}

	public void setData(List<Category> categories) {
		this.categories = categories;
		if (categories != null) {
			itemCount = categories.size();
		} else {
			itemCount = 0;
		}
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (categories != null)
			return categories.get(position).getId();
		return 0;
	}

	private void onBindData(Holder holder, Category category) {
		holder.tv.setText(category.getName());
		// The stored color has no leading '#', so one is prepended; for example "1E88E5" becomes
		// "#1E88E5".
		holder.imvColor.setBackgroundColor(Color.parseColor("#" + category.getColor()));

		// With 5 items, only position 4 shows the radio. INVISIBLE keeps the image's space, so
		// rows stay aligned.
		if (holder.position == (itemCount-1)) {
			holder.imvRadio.setVisibility(View.VISIBLE);
		} else {
			holder.imvRadio.setVisibility(View.INVISIBLE);
		}
	}

	private void onCreateRow(View v, Holder h) {
		h.tv = v.findViewById(R.id.sample_activity_list_child_item_text);
		h.imvColor = v.findViewById(R.id.imvColor);
		h.imvRadio = v.findViewById(R.id.imvRadio);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		Holder h;
		if (convertView == null) {
			h = new Holder();
			v = mInflater.inflate(R.layout.listitem_menu_item, parent, false);
			// Recycled views read this same Holder back from the tag.
			v.setTag(h);
			onCreateRow(v, h);
		} else {
			v = convertView;
			h = (Holder) v.getTag();
		}
		Category category = categories.get(position);
		// The position is stored because onBindData decides the radio's visibility from it.
		h.position = position;
		onBindData(h, category);
		return v;
	}


	class Holder {
		TextView tv;
		ImageView imvColor, imvRadio;
		int position;
	}
}
