/*
 * Shows the contacts of one tapped map cluster as a list dialog titled with the first item's
 * address. createInstance converts each cluster item's contact to a Balloon and stores the list in
 * the fragment arguments. onCreate reads it back, and onCreateDialog builds an AlertDialog whose
 * rows come from BalloonAdapter. Tapping a row passes the chosen contact to the parent
 * AbstractContactsMapFragment.
 */
package com.britetro.visual.main.map;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.simpleobject.place.Contact;
import com.britetro.utility.ConvertUtility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterItemsDialog extends DialogFragment {
  public static final String KEY_ITEMS = "key_addresses_items";
  private String mTitle;
  private ArrayList<Balloon> mItems;

  /**
   * Each item's contact is cast to Balloon, so every contact in the cluster must be a Balloon or
   * the loop throws ClassCastException.
   */
  public static ClusterItemsDialog createInstance(Collection<AbstractContactsMapFragment.ContactClusterItem> items) {
    ClusterItemsDialog dialog = new ClusterItemsDialog();
    final ArrayList<Balloon> balloons = new ArrayList<>();
    for (AbstractContactsMapFragment.ContactClusterItem item : items) {
      balloons.add((Balloon)item.getContact());
    }
    Bundle args = new Bundle();
    args.putParcelableArrayList(KEY_ITEMS, balloons);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The list is read from the arguments rather than kept from createInstance, so it is still
    // there after the fragment is recreated.
    mItems = getArguments().getParcelableArrayList(KEY_ITEMS);
    // Requires at least one item: an empty list makes get(0) throw.
    mTitle = mItems.get(0).getAddress();
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setAdapter(new BalloonAdapter(getContext(), mItems), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        // The dialog must be shown from the child fragment manager of an
        // AbstractContactsMapFragment; otherwise this cast fails or the parent is null.
        final AbstractContactsMapFragment fragment = (AbstractContactsMapFragment) getParentFragment();
        fragment.onClusterItemInfoWindowClick((Contact) mItems.get(which));
      }
    });
    builder.setCancelable(true)
        .setNegativeButton(R.string.close, null)
        .setTitle(mTitle);

    AlertDialog dialog = builder.create();
    // Divider colour and a 1 dp height are set on the list view of the dialog that create() has
    // just built.
    dialog.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.company_item_border_color)));
    dialog.getListView().setDividerHeight(ConvertUtility.dpToPixels(getContext(), 1));
    return dialog;
  }

  private class BalloonAdapter extends ArrayAdapter<Balloon>{

    public BalloonAdapter(final Context context, final List<Balloon> balloons) {
      // The layout and its tvTitle field are passed so the base adapter can build a default row,
      // but getView below builds every row itself.
      super(context, R.layout.company_cashier_item, R.id.tvTitle, balloons);
    }

    @NonNull
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      View view;
      TextView tvTitle;
      // A new row is set up once: the subtitle is hidden, the title's bottom margin is removed and
      // it may wrap to 5 lines. A recycled row already has these settings.
      if (convertView == null) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.company_cashier_item, parent, false);
        view.findViewById(R.id.tvSubtitle).setVisibility(View.GONE);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams();
        mlp.bottomMargin = 0;
        tvTitle.setLayoutParams(mlp);
        tvTitle.setMaxLines(5);
      } else {
        view = convertView;
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
      }
      // Row text is the Balloon's toString(), and its preview image is loaded into the avatar view
      // through Picasso.
      tvTitle.setText(getItem(position).toString());
      Picasso.with(getContext())
          .load(getItem(position).getImagePreview())
          .into((ImageView) view.findViewById(R.id.ivCompanyAvatar));
      return view;
    }
  }
}
