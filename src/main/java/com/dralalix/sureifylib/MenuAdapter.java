/*
 * Binds the slide-menu rows. Each row shows a config item's name, an icon chosen by its group
 * value id, an optional label from the matching SlideMenuInfo, and, for the products entry, a
 * count badge. updateDataSet must run before rows can be bound: it stores both lists, drops the
 * notifications and my-health items, and refreshes the list. getView then inflates or reuses a
 * row, fills its text and accessibility description, reads the products count from preferences,
 * and sets the icon through setMenuItemImage. Fonts come from the one FontUtil built in the
 * constructor.
 */
package com.dralalix.sureifylib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.config.model.SlideMenuInfoData;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuAdapter extends BaseAdapter {

	Activity context;
	FontUtil fontUtil;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, not a copy, so items removed in updateDataSet are also gone
	 * from the caller's list.
	 */
	private ArrayList<DralalixConfig.Item> mData;
	private ArrayList<SlideMenuInfoData.SlideMenuInfo> slideMenuInfoArrayList;

	public MenuAdapter(Activity context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		fontUtil = new FontUtil(context);
	}

	public void updateDataSet(ArrayList<DralalixConfig.Item> listDataChild,
							  ArrayList<SlideMenuInfoData.SlideMenuInfo> slideMenuInfoArrayList) {

		this.slideMenuInfoArrayList = slideMenuInfoArrayList;
		this.mData = listDataChild;

		// Items are removed through the iterator, so the list can shrink while it is walked
		// without a ConcurrentModificationException; a null listDataChild throws here.
		Iterator<DralalixConfig.Item> iterator = mData.iterator();
		while (iterator.hasNext()) {
			DralalixConfig.Item item = iterator.next();
			switch (DralalixConfig.ConfigItem.fromString(item.getGroup_value_id())) {

				case MENU_NOTIFICATIONS:
				case MENU_MYHEALTH:
					iterator.remove();
					break;

				// An item of any other listed group stays in the list.
				default:

			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// A single row layout serves every item, so any recycled convertView is a menu_item view.
		return 1;
	}

	@Override
	public int getCount() {
		// Until updateDataSet first runs, the list is null and the menu shows zero rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public DralalixConfig.Item getItem(int position) {
		try {
			// A position out of range returns null instead of throwing.
			return mData.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This read is outside the try block, so a bad position throws from getView instead of
		// being swallowed.
		final DralalixConfig.Item item = mData.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menu_item, null);
		}

		// Any failure while binding is swallowed, and the row is returned as far as it was filled.
		try {
			RelativeLayout menuLayout = (RelativeLayout) convertView.findViewById(R.id.menu_layout);
			ImageView menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
			TextView menuText = (TextView) convertView.findViewById(R.id.menu_text);
			TextView productBadge = convertView.findViewById(R.id.products_badge);
			TextView menuLabelText = (TextView) convertView.findViewById(R.id.menu_new_label);

			menuLabelText.setTypeface(fontUtil.getAppRegularFont());
			menuText.setText(item.getName());
			menuText.setTypeface(fontUtil.getAppBoldFont());
			productBadge.setTypeface(fontUtil.getAppBoldFont());


			SlideMenuInfoData.SlideMenuInfo slideMenuInfo = null;

			// A recycled row may still show the previous item's icon; clearing it means a group
			// with no icon case shows no icon.
			menuIcon.setImageDrawable(null);

			// set menu item text
			slideMenuInfo = getSlideMenuInfo(item);
			if (slideMenuInfo != null) {
				// A label that is blank after trimming counts as no label. With the label "New"
				// and the name "Rewards", the description is "New Rewards" followed by a space, a
				// newline and "menu button".
				if (slideMenuInfo.getLabel() != null && !slideMenuInfo.getLabel().trim().isEmpty()) {
					menuLabelText.setText(slideMenuInfo.getLabel());
					menuLabelText.setVisibility(View.VISIBLE);
					menuLayout.setContentDescription(slideMenuInfo.getLabel() + " " + item.getName() + " \n menu button");

				} else {
					menuLabelText.setVisibility(View.GONE);
					menuLayout.setContentDescription(item.getName() + " \n menu button");
				}
			} else {
				menuLabelText.setVisibility(View.GONE);
				menuLayout.setContentDescription(item.getName() + " \n menu button");
			}


			// set products notifocations count
			if (DralalixConfig.ConfigItem.fromString(item.getGroup_value_id()) == DralalixConfig.ConfigItem.MENU_PRODUCTS) {
				// Reads preferences through the library's application context, not through the
				// adapter's Activity.
				Context context = DralalixLib.applicationConfig.getAppContext();
				SharedPreferences prefs = context.getSharedPreferences("myproducts", Context.MODE_PRIVATE);
				int restoredText = prefs.getInt("productscount", 0);
				productBadge.setText(restoredText + "");
				// The badge is hidden first and shown only for a count above zero, so a missing
				// count (default 0) or a negative one shows no badge.
				productBadge.setVisibility(View.GONE);
				if (restoredText > 0) {
					productBadge.setVisibility(View.VISIBLE);
				}

			} else {
				productBadge.setVisibility(View.GONE);
			}


			// set menu item image
			setMenuItemImage(item, menuIcon);

		} catch (Exception e) {

		}


		return convertView;
	}

	/**
	 * Returns the first entry whose trimmed group id maps to the same ConfigItem as the item's.
	 * Entries or items with a null id never match, and a null or empty list gives null.
	 */
	private SlideMenuInfoData.SlideMenuInfo getSlideMenuInfo(DralalixConfig.Item item) {
		if (slideMenuInfoArrayList != null && slideMenuInfoArrayList.size() > 0) {
			for (SlideMenuInfoData.SlideMenuInfo slideMenuInfo : slideMenuInfoArrayList) {
				if (slideMenuInfo.getGroupValueId() != null
						&& item.getGroup_value_id() != null
						&& DralalixConfig.ConfigItem.fromString(slideMenuInfo.getGroupValueId().trim()) == DralalixConfig.ConfigItem.fromString(item.getGroup_value_id().trim())) {
					return slideMenuInfo;
				}
			}
		}
		return null;
	}

	private void setMenuItemImage(DralalixConfig.Item item, ImageView menuIcon) {

		// Picks the drawable by the item's group; the default case leaves the icon that getView
		// cleared.
		switch (DralalixConfig.ConfigItem.fromString(item.getGroup_value_id())) {
			case MENU_NOTIFICATIONS:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_notification));
				break;

			case MENU_MYHEALTH:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_mylife));
				break;

			case MENU_DASHBOARD:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_dashboard));
				break;

			case MENU_CHALLENGES:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_challenges));
				break;

			case MENU_REWARDS:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_rewards));
				break;

			case MENU_PRODUCTS:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_products));
				break;

			case MENU_MYLIFE:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_life));
				break;

			case MENU_POLICIES:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_policies));
				break;

			case MENU_PAYMENTS:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.ic_credit_card_multiple));
				break;

			case MENU_LEARNING_CENTER:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_learning_center));
				break;

			case MENU_DEVICES:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_devices));
				break;

			case MENU_SETTINGS:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_settings));
				break;

			case MENU_HELP:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_help));
				break;

			case MENU_PROVIDE_FEEDBACK:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.icon_menu_feedback));
				break;

			case MENU_MYAGE:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.ic_myage));
				break;

			case MENU_CHECKLIST:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.ic_nav_checklists));
				menuIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, context, R.color.primary));
				break;
			case MENU_LEADERBOARD:
				menuIcon.setImageDrawable(context.getDrawable(R.drawable.ic_leaderboard_icon));
				break;

			default:

				break;
		}

		// tint the menu icon with the theme's primary color
		menuIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.colorPrimary, context, R.color.colorPrimary));
	}
}
