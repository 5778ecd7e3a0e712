/*
 * Runs a navigation drawer whose RecyclerView shows the logged-in user in row 0 and the entries of
 * a LeftMenuOptions object in the rows after it. onAttach takes the activity as the selection
 * callback. onCreate pulls services and any saved selection. onActivityCreated calls setUp to wire
 * the DrawerLayout and toggle and to run the first selection, then attaches the adapter and
 * divider decorator. A row tap goes through performItemClick: selectItem asks the activity to
 * allow the change, leftItemClickInt runs the item's own action, and setSelectedView repaints the
 * old and new rows found by a view tag. Between onResume and onPause a local broadcast receiver
 * redraws the user row when location state changes.
 */
package com.britetro.visual.main.drawer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.authorization.Authorization;
import com.britetro.location.UserLocationManager;
import com.britetro.network.Network;
import com.britetro.simpleobject.User;
import com.britetro.utility.ConvertUtility;
import com.britetro.utility.utility.Utility;
import com.britetro.utility.widget.CircleImageView;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.main.profile.settings.BritetroToolbarPreferenceFragment;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment
{
	/**
	 * Row 1 is the first menu entry, because adapter position 0 is always the user row.
	 */
	private static final int DEFAULT_SELECTED_POSITION = 1;
	/**
	 * Filled in onCreate; the adapter uses mAuthorization for the logged-in user shown in row 0.
	 */
	Authorization mAuthorization;
	Network mNetwork;
	UserLocationManager mLocationManager;
	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * The drawer is shown on launch until the user manually expands it.
	 * This shared preference tracks this.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;


	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	public ActionBarDrawerToggle mDrawerToggle;

	public DrawerLayout mDrawerLayout;
	private RecyclerView mDrawerListView;
	private View mFragmentContainerView;

	/**
	 * Adapter position of the highlighted row. It is saved in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private int mCurrentSelectedPosition = DEFAULT_SELECTED_POSITION;
	/**
	 * A value of -1 means no caller chose a starting row. setUp reads this only on a fresh start.
	 */
	private int mDefaultSelectedPosition = -1;
	/**
	 * When true, setUp skips the first click action and the automatic opening, because the
	 * restored state already covers them.
	 */
	private boolean mFromSavedInstanceState;
	/**
	 * In-memory copy of the PREF_USER_LEARNED_DRAWER preference, set once the drawer has been
	 * opened.
	 */
	private boolean mUserLearnedDrawer;
	private LinearLayoutManager mLinearLayoutManager;
	private LeftMenuOptions mLeftMenuOptions;
	/**
	 * Tag placed on the row view drawn as selected, so setSelectedView can find it later with
	 * findViewWithTag and un-highlight it.
	 */
	private static final String sSelectedRowTag = "selected_row_tag";
	/**
	 * Value selectItem returns when the callback refuses a change. Integer.MIN_VALUE can never be
	 * an adapter position.
	 */
	private static int sNotSelectedItemPosition = Integer.MIN_VALUE;
	private static final String STATE_DRAWER_INDICATOR_ENABLED = "com.britetro.navigationdrawer.drawerindicatorenabled";

	/**
	 * The adapter reads this object with no null check, so it must be set before the list is laid
	 * out.
	 */
	public void setLeftMenuOptions(LeftMenuOptions leftMenuOptions)
	{
		mLeftMenuOptions = leftMenuOptions;
	}

	public NavigationDrawerFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppComponent appComponent = BritetroApplication.getAppComponent(getActivity());

		mNetwork = BritetroApplication.getInstance().networkComponent().network();
		mAuthorization = BritetroApplication.getInstance().authComponent().service();
		mLocationManager = appComponent.locationManager();

		// Read on every create, so the drawer opens by itself only until the user has opened it
		// once.
		mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
			.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null)
		{
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Runs here, not in onCreateView, because the drawer layout and the fragment container
		// live in the activity's view hierarchy.
		setUp(R.id.navigation_drawer, (DrawerLayout) getActivity().findViewById(R.id.drawer_layout));

		LeftMenuAdapter adapter = new LeftMenuAdapter(getActivity());

		// The layout manager is kept so selectRow can look up on-screen row views by position.
		mDrawerListView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getActivity()));

		mDrawerListView.setAdapter(adapter);
		mDrawerListView.addItemDecoration(new InternalItemDecorator());

		// Needed so the home button reaches onOptionsItemSelected, which passes it to the drawer
		// toggle.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);
		mDrawerListView = (RecyclerView) view.findViewById(R.id.lvMainMenu);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		IntentFilter intentFilter = new IntentFilter("com.britetro.service.location.REQUEST_LOCATION_SETTINGS");
		intentFilter.addAction("com.britetro.service.location.REQUEST_LOCATION_RESULT");
		// The receiver is registered only while resumed, and onPause removes it. Registration
		// happens before the settings check so the receiver is already in place.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocationReceiver, intentFilter);
		mLocationManager.checkLocationSettingsState();
	}

	@Override
	public void onPause()
	{
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocationReceiver);
		super.onPause();
	}

	public boolean isDrawerOpen()
	{
		// Returns false before setUp has run, because mDrawerLayout is still null then.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Activity results reach nested fragments only through this forwarding. Null entries in
		// the list are skipped.
		List<Fragment> fragmentList = getChildFragmentManager().getFragments();
		if (fragmentList != null)
		{
			for (Fragment fragment : fragmentList)
			{
				if (fragment != null)
				{
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * Only records the request. It takes effect only if called before setUp on a fresh start. For
	 * example, calling it with 3 before onActivityCreated makes setUp select row 3 instead of row
	 * 1.
	 */
	public void setCurrentSelectedPosition(int position)
	{
		mDefaultSelectedPosition = position;
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout)
	{
		// The view with this id is the drawer pane that openDrawer and closeDrawer move.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
		{
			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
				// Returns early once the fragment is detached, because getActivity would then give
				// no activity for hiding the keyboard.
				if (!isAdded() || !NavigationDrawerFragment.this.isAdded())
				{
					return;
				}

				Utility.hideSoftKeyboard(getActivity(), mDrawerLayout);
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				if (NavigationDrawerFragment.this.isAdded())
				{
					Utility.hideSoftKeyboard(getActivity(), mDrawerLayout);

					// The first opening stores the flag, so later fresh launches no longer open
					// the drawer by themselves.
					if (!mUserLearnedDrawer)
					{
						mUserLearnedDrawer = true;
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
						sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
					}
				}
			}
		};

		// syncState is posted so it runs after the DrawerLayout has restored its open or closed
		// state; the indicator then matches it.
		mDrawerLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				mDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// On a fresh start the chosen row's action runs with no view and without asking the
		// callback, and the drawer opens if the user has never opened it.
		if (!mFromSavedInstanceState)
		{
			if (mDefaultSelectedPosition != -1)
			{
				mCurrentSelectedPosition = mDefaultSelectedPosition;
			}
			leftItemClickInt(null, mCurrentSelectedPosition);
			if (!mUserLearnedDrawer)
			{
				mDrawerLayout.openDrawer(mFragmentContainerView);
			}
		}
	}

	/**
	 * Only works once onActivityCreated has set the adapter.
	 */
	public void notifyDataSetChanged()
	{
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * When there is no callback or the callback accepts, stores the new position, closes the
	 * drawer and returns the old position; otherwise returns the refusal marker. For example, if
	 * the current row is 1 and row 3 is tapped and accepted, the current row becomes 3 and the
	 * method returns 1.
	 */
	private int selectItem(int position)
	{
		if (mCallbacks == null || mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedPosition, position))
		{
			int tmp = mCurrentSelectedPosition;
			mCurrentSelectedPosition = position;
			if (mDrawerLayout != null)
			{
				mDrawerLayout.closeDrawer(mFragmentContainerView);
			}
			return tmp;
		}
		return sNotSelectedItemPosition;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement the callbacks; any other activity ends in the
			// rethrown ClassCastException.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// With no callback, later calls to selectItem accept every change without asking.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toggle consumes the home button when it opens or closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Has no null check, unlike openDrawer, so call it only after setUp.
	 */
	public void closeDrawer()
	{
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	public void openDrawer()
	{
		if (mDrawerLayout != null && !isDrawerOpen())
		{
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}
	}

	/**
	 * findViewByPosition finds only rows that are laid out, so a row off screen is silently not
	 * selected.
	 */
	public void selectRow(int row)
	{
		if (mLinearLayoutManager != null)
		{
			View v = mLinearLayoutManager.findViewByPosition(row);
			if (v != null)
			{
				performItemClick(v, row);
			}
		}

	}

	/**
	 * Runs after selectItem has already moved mCurrentSelectedPosition. The previously tagged row
	 * is repainted as unselected at prevPosition, then the new view gets the tag and is painted as
	 * selected.
	 */
	private void setSelectedView(View selectedView, int prevPosition)
	{
		View view = mDrawerListView.findViewWithTag(sSelectedRowTag);
		if (view != selectedView && view != null)
		{
			view.setTag(null);
			getAdapter().fillLeftRow(view, prevPosition, false);
		}

		selectedView.setTag(sSelectedRowTag);
		getAdapter().fillLeftRow(selectedView, mCurrentSelectedPosition, true);
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface NavigationDrawerCallbacks
	{
		/**
		 * Called when an item in the navigation drawer is selected.
		 *
		 * @param fromPosition
		 * @param toPosition
		 */
		boolean onNavigationDrawerItemSelected(int fromPosition, int toPosition);
	}

	/**
	 * Binds row 0 with the user's name, avatar and current city. It also sets the location icon
	 * and the click action for the city line.
	 */
	private class UserItemDecorator
	{
		private User mUser;
		private UserLocationManager mLocationManager;

		public UserItemDecorator(@NonNull User user)
		{
			mUser = user;
			mLocationManager = BritetroApplication.getInstance().getAppComponent().locationManager();
		}

		public int getLayoutId()
		{
			return R.layout.left_drawer_user_item;
		}

		public void decorateView(View convertView)
		{
			Context context = convertView.getContext();

			String firstName = mUser.getFirstName();
			String lastName = mUser.getLastName();

			((TextView) convertView.findViewById(R.id.tvName)).setText(firstName.concat("\n").concat(TextUtils.isEmpty(lastName) ? " " : lastName));

			TextView tvLocation = (TextView) convertView.findViewById(R.id.tvCityName);
			tvLocation.setOnClickListener(mOnClickListener);
			// The city name comes from the location manager on each bind, so the receiver's
			// notifyItemChanged(0) brings it up to date.
			tvLocation.setText(text());
			tvLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, getLocationIcon(context), null);

			String avatarURLString = mUser.getAvatarUrl();
			CircleImageView ivAvatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);

			Picasso.with(context).load(avatarURLString).into(ivAvatar);
		}

		private String text()
		{
			return mLocationManager.getLocationCity().getName();
		}

		private boolean isManual()
		{
			return mLocationManager.getPreference().isManuallyCity();
		}

		/**
		 * A manually chosen city shows geo_manual. Otherwise geo_auto shows when location is
		 * enabled and geo_off when it is not.
		 */
		private Drawable getLocationIcon(Context context)
		{
			int r;
			if (isManual())
			{
				r = R.drawable.geo_manual;
			} else
			{
				boolean isLocationEnable = mLocationManager.isLocationEnabled();
				if (isLocationEnable)
				{
					r = R.drawable.geo_auto;
				} else
				{
					r = R.drawable.geo_off;
				}
			}
			return context.getResources().getDrawable(r);
		}

		/**
		 * Tapping the city opens a preference screen built from two preference keys.
		 */
		private final View.OnClickListener mOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Context context = v.getContext();
				ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(context.getString(R.string.help_about_category_key),
					context.getString(R.string.preference_code_reg_key)));
				Fragment fragment = BritetroToolbarPreferenceFragment.newInstance(arrayList);
				FragmentNavigatorUtils.fromFragmentActivity(NavigationDrawerFragment.this).showFragment(fragment);
			}
		};
	}

	/**
	 * Keeps the adapter position from bind time. onBindViewHolder replaces it on each bind, so
	 * recycled views get the right position.
	 */
	private class ItemClickListener implements View.OnClickListener
	{
		private int mPosition;

		public ItemClickListener(int position)
		{
			mPosition = position;
		}

		@Override
		public void onClick(View v)
		{
			performItemClick(v, mPosition);
		}
	}

	private void performItemClick(View v, int position)
	{
		int prevPosition = selectItem(position);
		// Only act on the row and repaint rows when the callback accepted the change; otherwise
		// prevPosition is the Integer.MIN_VALUE marker.
		if (prevPosition != sNotSelectedItemPosition)
		{
			leftItemClickInt(v, position);
			setSelectedView(v, prevPosition);
		}
	}

	/**
	 * Draws a divider line under row 0, and adds padding above row 1 and below the last row.
	 */
	private class InternalItemDecorator extends RecyclerView.ItemDecoration
	{
		private RectF mRectF;
		private Paint mPaint;
		private float mDividerHeight;

		public InternalItemDecorator()
		{
			mRectF = new RectF();
			mPaint = new Paint();
			mPaint.setColor(getContext().getResources().getColor(R.color.navigation_drawer_separator_color));

			mDividerHeight = getContext().getResources().getDimension(R.dimen.navigation_drawer_separator_thickness);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
		{
			// Draws only while row 0 is laid out. The rectangle covers the bottom mDividerHeight
			// pixels of row 0, inside its start and end padding. For example, a bottom of 200 and
			// a height of 2 draw from 198 to 200.
			View view = parent.getLayoutManager().findViewByPosition(0);
			if (view != null)
			{
				int bottomPosition = view.getBottom();

				mRectF.top = (float) (bottomPosition - mDividerHeight);
				mRectF.bottom = bottomPosition;
				mRectF.left = ViewCompat.getPaddingStart(view);
				mRectF.right = view.getWidth() - ViewCompat.getPaddingEnd(view);

				c.drawRect(mRectF, mPaint);
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			RecyclerView.LayoutManager lm = parent.getLayoutManager();
			Context context = view.getContext();
			int position = lm.getPosition(view);

			// Row 1 is checked first. With only two rows, position 1 is also the last row, so it
			// gets top padding only.
			if (position == lm.getItemCount() - 1 || position == 1)
			{
				int padding = context.getResources().getDimensionPixelSize(R.dimen.navigation_drawer_row_padding);
				if (position == 1)
				{
					outRect.top = padding;
				} else
				{
					outRect.bottom = padding;
				}

			} else if (position == 0)
			{
				outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.navigation_drawer_separator_thickness);
			}
		}
	}

	/**
	 * Position 0 always has TYPE_USER. Every other position takes its type and content from
	 * LeftMenuOptions at that same adapter position. The count is the options count plus one for
	 * the user row.
	 */
	public class LeftMenuAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter
	{
		private static final int TYPE_USER = 1;
		private static final int TYPE_LOCATION_SETTING = 2;
		private LayoutInflater mInflater;

		private UserItemDecorator mUserItemDecorator;

		public LeftMenuAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			mUserItemDecorator = new UserItemDecorator(mAuthorization.getLoggedInUser());
		}

		/**
		 * Builds the row's icon and title colors. For non-user rows the pressed state is added
		 * before the wildcard, because StateListDrawable uses the first matching state. A selected
		 * row shows the selected icon and color in every state. An unselected row switches to them
		 * only while pressed.
		 */
		public void fillLeftRow(@Nonnull View v, int position, boolean selected)
		{
			int type = getItemViewType(position);

			LeftMenuOptions.BaseItem drawerItem = mLeftMenuOptions.obtainItemDecorator(position);

			TextView tvSubtitle = (TextView) v.findViewById(R.id.tvSubtitle);

			// An empty subtitle hides its view, so the title is not offset by a blank line.
			if (TextUtils.isEmpty(drawerItem.subtitle()))
			{
				tvSubtitle.setVisibility(View.GONE);
			} else
			{
				tvSubtitle.setVisibility(View.VISIBLE);
				tvSubtitle.setText(drawerItem.subtitle());
			}

			TextView tvName = (TextView) v.findViewById(R.id.tvTitle);
			tvName.setText(drawerItem.text());

			StateListDrawable iconDrawable = null;
			Drawable selectedIcon = null;
			Drawable defaultIcon = null;

			if (type != TYPE_USER)
			{
				iconDrawable = new StateListDrawable();
				defaultIcon = drawerItem.icon();
				selectedIcon = drawerItem.selectedIcon();
				iconDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedIcon);

				final TextView tvNotifications = (TextView) v.findViewById(R.id.tvNotification);
				// The notification badge is always hidden here.
				tvNotifications.setVisibility(View.GONE);
			}
			if (selected)
			{
				if (iconDrawable != null)
				{
					iconDrawable.addState(StateSet.WILD_CARD, selectedIcon);
				}
				int[][] states = {StateSet.WILD_CARD};
				int[] colors = {drawerItem.selectedTextColor()};
				ColorStateList colorStateList = new ColorStateList(states, colors);
				tvName.setTextColor(colorStateList);
			} else
			{
				if (iconDrawable != null)
				{
					iconDrawable.addState(StateSet.WILD_CARD, defaultIcon);
				}

				int[][] states = {{-android.R.attr.state_pressed}, {android.R.attr.state_pressed}};
				int[] colors = {drawerItem.textColor(), drawerItem.selectedTextColor()};
				ColorStateList colorStateList = new ColorStateList(states, colors);
				tvName.setTextColor(colorStateList);
			}
			if (iconDrawable != null)
			{
				ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
				ivIcon.setImageDrawable(iconDrawable);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
			View view = null;
			switch (viewType)
			{
				case TYPE_USER:
					// TYPE_USER gets the user layout. Every other type shares the generic item
					// layout.
					view = mInflater.inflate(mUserItemDecorator.getLayoutId(), viewGroup, false);
					break;
				default:
					view = mInflater.inflate(R.layout.left_drawer_item, viewGroup, false);
					break;
			}

			return new RecyclerView.ViewHolder(view)
			{
				@Override
				public String toString()
				{
					return super.toString();
				}
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			View convertView = holder.itemView;
			int type = getItemViewType(position);

			if (type == TYPE_USER)
			{
				mUserItemDecorator.decorateView(convertView);
			} else
			{
				// The click listener and the tag are set again on each bind, because a recycled
				// view may still carry another position's listener and selection tag.
				convertView.setOnClickListener(new ItemClickListener(position));

				if (position == mCurrentSelectedPosition)
				{
					convertView.setTag(sSelectedRowTag);
					fillLeftRow(convertView, position, true);
				} else
				{
					convertView.setTag(null);
					fillLeftRow(convertView, position, false);
				}
			}
		}

		@Override
		public int getItemViewType(int position)
		{
			int viewType;
			if (position == 0)
			{
				viewType = TYPE_USER;
			} else
			{
				viewType = mLeftMenuOptions.obtainItemDecorator(position).type();
			}
			return viewType;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getItemCount()
		{
			// Adds one for the user row at position 0.
			return mLeftMenuOptions.getItemsCount() + 1;
		}

		@Override
		public long getHeaderId(int position)
		{
			// All TYPE_LOCATION_SETTING rows share header id 2, so they are grouped under one
			// sticky header. Every other row returns -1.
			int type = getItemViewType(position);
			return type == TYPE_LOCATION_SETTING ? type : -1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup)
		{
			// The header is a plain 1dp line with a fixed color, so onBindHeaderViewHolder has
			// nothing to bind.
			View view = new View(mInflater.getContext());
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtility.dpToPixels(mInflater.getContext(), 1.0F)));
			view.setBackgroundColor(Color.parseColor("#FFDDDDDD"));

			return new RecyclerView.ViewHolder(view)
			{
				@Override
				public String toString()
				{
					return super.toString();
				}
			};
		}

		@Override
		public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i)
		{
		}
	}

	private LeftMenuAdapter getAdapter()
	{
		// Valid only after onActivityCreated has set the adapter.
		return (LeftMenuAdapter) mDrawerListView.getAdapter();
	}

	private View getSelectedView()
	{
		return mDrawerListView.findViewWithTag(sSelectedRowTag);
	}

	private ActionBar getActionBar()
	{
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Sets the position directly, without asking the callback, and runs the item's click with v.
	 * That view is null when called from setUp. Nothing runs when no options are set or the
	 * position has no item.
	 */
	private void leftItemClickInt(View v, int position)
	{
		mCurrentSelectedPosition = position;
		if (mLeftMenuOptions != null)
		{
			LeftMenuOptions.BaseItem drawerItem = mLeftMenuOptions.obtainItemDecorator(position);
			if (drawerItem != null)
			{
				drawerItem.click(v);
			}
		}
	}

	/**
	 * Redraws only the user row, and only while the fragment is resumed.
	 */
	private final BroadcastReceiver mLocationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (isResumed())
			{
				getAdapter().notifyItemChanged(0);
			}
		}
	};

}
