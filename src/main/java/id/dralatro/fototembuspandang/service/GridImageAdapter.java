/*
 * Feeds a Gallery from a list of drawable resource ids and recycles item views as the Gallery
 * hands them back.
 */
package id.dralatro.fototembuspandang.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import id.dralatro.fototembuspandang.NewHomeActivity;
import id.dralatro.fototembuspandang.R;

import java.util.List;

/**
 * The wallpapers of the gallery, ADDED_EXTRA more items than images so that the gallery can wrap
 * around: position p shows image p % size, and its ImageView's tag is that image's index.
 */
public class GridImageAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> imagesUrl;

	public GridImageAdapter(Context context, List<Integer> imagesUrl) {
		this.context = context;
		this.imagesUrl = imagesUrl;
	}

	@Override
	public int getCount() {
		// The list must not be empty, since every position is reduced by % size. With 46 images,
		// position 47 shows image 1.
		return imagesUrl.size() + NewHomeActivity.ADDED_EXTRA;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id, not a view or a bitmap.
		return imagesUrl.get(position % imagesUrl.size());
	}

	@Override
	public long getItemId(int position) {
		// This is the raw position, so two positions that show the same image still get different
		// ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when the Gallery has none to recycle. A recycled view keeps
			// its old image and tag until the lines below overwrite both.
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.gridview_image);
		int index = position % imagesUrl.size();
		image.setImageResource(imagesUrl.get(index));
		image.setTag(index);
		return convertView;
	}
}
