/*
 * Shows each action entry's serial number as a single text row, reusing row views through a
 * ViewHolder kept in the view's tag. Every row's text gets the same fixed colour, so a selected
 * row is marked only by the list selector the fragment sets.
 */
package dradeBex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranor.inspectionreporttool.R;

import java.util.ArrayList;

public class ActionSerialNumberAdapter extends BaseAdapter {

	/**
	 * The caller's list is used directly; the fragment reads items back through getItem to load an
	 * entry's details.
	 */
	ArrayList<ActionListDetailsModel> actionList;
	Context mContext;

	public ActionSerialNumberAdapter(Context context,
			ArrayList<ActionListDetailsModel> actionList) {
		this.mContext = context;
		this.actionList = actionList;
	}

	@Override
	public int getCount() {
		return this.actionList.size();
	}

	@Override
	public ActionListDetailsModel getItem(int position) {
		return this.actionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id. Entries are looked up by position, not by their
		// action id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.serial_number_list_row, null);

			holder = new ViewHolder();
			holder.txtSerailNum = (TextView) convertView.findViewById(R.id.txtSerialNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtSerailNum
				.setText(this.actionList.get(position).getSerialNum());
		// The colour is set on every bind, not only at inflation, so recycled rows never keep a
		// different colour.
		holder.txtSerailNum.setTextColor(Color.parseColor("#5E34B0"));
		return convertView;
	}

	static class ViewHolder {
		TextView txtSerailNum;
	}
}
