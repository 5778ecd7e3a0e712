/*
 * Shows a full-screen dialog listing labelled fields and free-text descriptions. Callers build it
 * through createInstance, which puts the InfoField list into the arguments bundle as parcelables.
 * getContentView inflates the layout and keeps the ListView, and onActivityCreated later reads the
 * list back and hands it to InfoAdapter. Each InfoField's type picks one of two row layouts, and
 * its color resource is looked up only when the row is drawn.
 */
package com.britetro.visual.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;

import java.util.ArrayList;
import java.util.List;

public class AdditionalInfoFragment extends BritetroFullScreenDialogFragment
{
    public static final String TAG = "com.britetro.COMPANY_ADDITIONAL_INFO_FRAGMENT";

    ListView _lvInfo;

    /**
     * A null list is replaced by an empty one, so getFields always finds a list under "fields" and
     * the adapter always has backing data.
     */
    public static AdditionalInfoFragment createInstance(ArrayList<InfoField> fields){
        AdditionalInfoFragment fragment = new AdditionalInfoFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("fields", fields==null?new ArrayList<InfoField>():fields);
        fragment.setArguments(args);

        return  fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.company_additional_info_layout, null);
        _lvInfo = (ListView)view.findViewById(R.id.lvInfo);

        return view;
    }

    @Override
    protected String getTitleText() {
        // Read through the application's resources, so the title does not depend on the fragment's
        // own context.
        return BritetroApplication.getInstance().getResources().getString(R.string.company_additional_info);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Uses _lvInfo captured in getContentView, so that method has to have run before this
        // point.
        super.onActivityCreated(savedInstanceState);
        _lvInfo.setAdapter(new InfoAdapter(getActivity(),
                                           android.R.layout.simple_list_item_1,
                                           getFields()));
    }

    private ArrayList<InfoField> getFields(){
        return getArguments().getParcelableArrayList("fields");
    }

    /**
     * Row data carried through the arguments bundle. type must be TYPE_FIELD or TYPE_TEXT, since
     * InfoAdapter reports exactly two view types. fieldValueColor holds a color resource id, not
     * an ARGB value.
     */
    public static class InfoField implements Parcelable{
        public static final int TYPE_FIELD = 0;
        public static final int TYPE_TEXT = 1;

        public int type = TYPE_FIELD;
        public String fieldName;
        public String fieldValue;
        public int fieldValueColor = R.color.company_additional_info_field_name_color;

        public InfoField(String fieldName, String fieldValue) {
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order type, name, value, color must match the Parcel constructor below, which
            // reads the fields back in the same sequence.
            dest.writeInt(type);
            dest.writeString(fieldName);
            dest.writeString(fieldValue);
            dest.writeInt(fieldValueColor);
        }

        protected InfoField(Parcel source){
            type = source.readInt();
            fieldName = source.readString();
            fieldValue = source.readString();
            fieldValueColor = source.readInt();
        }

        public static final Parcelable.Creator<InfoField> CREATOR = new Parcelable.Creator<InfoField>() {
            @Override
            public InfoField createFromParcel(Parcel source) {
                return new InfoField(source);
            }

            @Override
            public InfoField[] newArray(int size) {
                return new InfoField[size];
            }
        };
    }

    /**
     * Non-static so that getResources in getView resolves to the enclosing fragment's resources,
     * since ArrayAdapter has no such method.
     */
    class InfoAdapter extends ArrayAdapter<InfoField>{

        public InfoAdapter(Context context, int resource, List<InfoField> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getItemViewType(int position) {
            // ListView recycles rows only between items with the same view type, so each type must
            // lie in 0..1 to fit getViewTypeCount.
            return getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            InfoField cif = getItem(position);
            // Both cases inflate a fresh row on every call, so the passed convertView is never
            // reused.
            switch (getItemViewType(position)){
                case InfoField.TYPE_FIELD:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.company_additional_info_field_layout, null);
                    ((TextView)view.findViewById(R.id.tvFieldName)).setText(cif.fieldName);
                    TextView tvFieldValue = (TextView)view.findViewById(R.id.tvFieldValue);

                    tvFieldValue.setText(cif.fieldValue);
                    // getColor turns the stored resource id into the actual color value.
                    tvFieldValue.setTextColor(getResources().getColor(cif.fieldValueColor));
                    break;
                case InfoField.TYPE_TEXT:
                    // Text rows show only fieldValue; fieldName is not displayed for this type.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.company_additional_info_descr_layout, null);
                    ((TextView)view.findViewById(R.id.tvDescription)).setText(cif.fieldValue);
                    break;
            }
            return view;
        }
    }
}
