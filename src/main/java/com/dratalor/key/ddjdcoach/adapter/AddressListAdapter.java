/*
 * List adapter for saved addresses: each row shows name, phone and the province-to-detail address
 * joined without separators, and forwards taps on the default checkbox, edit and delete to
 * LocationManageActivity by row position. The context passed in must be that activity, since the
 * constructor casts it.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.person.LocationManageActivity;
import com.dratalor.key.ddjdcoach.model.Locations;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 收货地址列表：设为默认、编辑、删除交给 LocationManageActivity
 */
public class AddressListAdapter extends MyBaseAdapter<Locations.AddressListEntity> {
    private LocationManageActivity activity;

    public AddressListAdapter(Context context, List<Locations.AddressListEntity> list, PullToRefreshListView listView, String title) {
        super(context, list);
        // The cast throws ClassCastException if any other Context is passed.
        activity = (LocationManageActivity) context;
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent, List<Locations.AddressListEntity> datas, LayoutInflater inflater) {
        // convertView is reused without a holder, so each bind repeats the findViewById lookups.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_address, parent, false);
        Locations.AddressListEntity address = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_item_address_name)).setText(address.getName());
        ((TextView) view.findViewById(R.id.tv_item_address_phone)).setText(address.getTelphoneNum());
        ((TextView) view.findViewById(R.id.tv_item_address_detail)).setText(address.getProvince() + address.getCity()
                + address.getCounty() + address.getStreet() + address.getAddressDetail());
        CheckBox defaultBox = (CheckBox) view.findViewById(R.id.cb_item_address_default);
        // isDefault equal to 1 marks the default address; its box shows checked and is disabled so
        // it cannot be tapped again, while the other rows stay tappable.
        defaultBox.setChecked(address.getIsDefault() == 1);
        defaultBox.setEnabled(address.getIsDefault() != 1);
        defaultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per bind, so a recycled view gets a fresh listener for its
                // new row.
                activity.setDefault(position);
            }
        });
        view.findViewById(R.id.tv_item_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.editAddress(position);
            }
        });
        view.findViewById(R.id.tv_item_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is routed through a dialog in the activity rather than removing the item
                // here.
                activity.showDeleteDialog(position);
            }
        });
        return view;
    }
}
