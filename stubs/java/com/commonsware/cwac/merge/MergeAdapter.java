package com.commonsware.cwac.merge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for CommonsWare's cwac-merge MergeAdapter, which no registry serves: a small
 * replacement with the members the app calls. It shows the adapters and views added to it, in the
 * order they were added, as one list. A view added with addView is one row of its own and is not
 * enabled, so the list does not report clicks on it.
 */
public class MergeAdapter extends BaseAdapter {

	// Each piece is either a ListAdapter or a single View
	private final List<Object> pieces = new ArrayList<Object>();

	public MergeAdapter() {
	}

	public void addAdapter(ListAdapter adapter) {
		// Unlike cwac-merge, no observer is registered on the added adapter, so its later data
		// changes do not refresh this list.
		pieces.add(adapter);
		notifyDataSetChanged();
	}

	public void addView(View view) {
		pieces.add(view);
		notifyDataSetChanged();
	}

	private static int countOf(Object piece) {
		if (piece instanceof ListAdapter) {
			return ((ListAdapter) piece).getCount();
		}
		return 1;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Object piece : pieces) {
			total += countOf(piece);
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (Object piece : pieces) {
			int size = countOf(piece);
			if (position < size) {
				if (piece instanceof ListAdapter) {
					return ((ListAdapter) piece).getItem(position);
				}
				return piece;
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is returned, not the piece adapter's own id as in cwac-merge.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 0;
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				total += ((ListAdapter) piece).getViewTypeCount();
			}
		}
		return Math.max(total, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = 0;
		for (Object piece : pieces) {
			int size = countOf(piece);
			if (position < size) {
				if (piece instanceof ListAdapter) {
					int type = ((ListAdapter) piece).getItemViewType(position);
					return type < 0 ? type : typeOffset + type;
				}
				// Added views are never recycled into another row
				return AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}
			if (piece instanceof ListAdapter) {
				typeOffset += ((ListAdapter) piece).getViewTypeCount();
			}
			position -= size;
		}
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Object piece : pieces) {
			int size = countOf(piece);
			if (position < size) {
				if (piece instanceof ListAdapter) {
					return ((ListAdapter) piece).isEnabled(position);
				}
				return false;
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Object piece : pieces) {
			int size = countOf(piece);
			if (position < size) {
				if (piece instanceof ListAdapter) {
					return ((ListAdapter) piece).getView(position, convertView, parent);
				}
				return (View) piece;
			}
			position -= size;
		}
		return null;
	}
}
